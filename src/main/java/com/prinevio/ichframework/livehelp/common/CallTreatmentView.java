package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the server's call treatment video (user busy / not found / unreachable, or the transfer
 * message). An error message ends the call when it has played; the transfer message repeats until
 * the call connects.
 */
public class CallTreatmentView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final VideoView videoView;
    private boolean isTransferingCall;

    public CallTreatmentView(Context context) {
        this(context, null);
    }

    public CallTreatmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setIsTransferingCall(boolean isTransferingCall) {
        this.isTransferingCall = isTransferingCall;
    }

    public void playErrorMessageVideo(String url) {
        if (url == null || url.isEmpty()) {
            onCompletion(null);
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void stopMedia() {
        videoView.stopPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isTransferingCall) {
            videoView.start();
        } else if (InCallService.getInstance() != null) {
            InCallService.getInstance().onErrorVideoCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isTransferingCall = false;
        onCompletion(mp);
        return true;
    }
}
