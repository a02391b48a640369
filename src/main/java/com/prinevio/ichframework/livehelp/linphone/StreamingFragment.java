/*
 * Plays a looping video in a custom video view, taken from a "url" argument or a default link, and
 * switched to a copy under the app's external files "video_files" folder when one exists.
 * onCreateView wires the views and registers this fragment as the prepared and error listener.
 * onPrepared then turns on looping, hides the progress bar, records the video size, attaches
 * size-change and seek-complete listeners, builds a countdown timer over the video's duration and
 * starts playback. playMedia and stopMedia share those size fields and rely on the timer built in
 * onPrepared. onStop ends playback and cancels the timer.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.DownloadVideoFilesService;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;

import java.io.File;

public class StreamingFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private MyVideoView videoviewer;
    private ProgressBar loading;
    /**
     * Used when there are no arguments or no "url" key; onCreateView may replace it with a local
     * file path.
     */
    private String defaultVideoLink = "http://203.0.113.10/userbusy/Busy.mp4";
    private CountDownTimer timer;
    private int mVideoWidth, mVideoHeight;
    private boolean isTransferingCall = false;
    public static final String TAG = StreamingFragment.class.getSimpleName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.live_help_streaming, container, false);

        Bundle b = getArguments();
        if(b != null){
            // A bundle without "url" keeps the default link.
            defaultVideoLink = b.getString("url", defaultVideoLink);
            isTransferingCall = b.getBoolean("isTransferingCall");
        }
        loading = (ProgressBar) v.findViewById(R.id.live_help_VideoView_progress);
        videoviewer = (MyVideoView) v.findViewById(R.id.live_help_VideoView);
        // Prefer a locally downloaded copy of the video when one exists
        String file_path = getActivity().getExternalFilesDir(null) + File.separator + "video_files" + File.separator;
        // The local name comes from DownloadVideoFilesService.getFileName, so a copy saved under
        // that name is found here.
        String file = file_path + DownloadVideoFilesService.getFileName(defaultVideoLink);
        File f = new File(file);
        if (f.exists()) {
            // From here on the link holds a file path rather than a network address.
            defaultVideoLink = file;
            Log.d(TAG, "video streaming from local : " + defaultVideoLink);
        }
        videoviewer.setVideoURI(Uri.parse(defaultVideoLink));
        videoviewer.requestFocus();
        videoviewer.setKeepScreenOn(true);
        // Preparation runs asynchronously after setVideoURI, so onPrepared is called later, not
        // during this method.
        videoviewer.setOnErrorListener(this);
        videoviewer.setOnPreparedListener(this);

        return v;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.d(TAG, "media player preparing.......");
        mp.setLooping(true);
        loading.setVisibility(View.GONE);
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                Log.d(TAG, "onVideoSizeChanged called " + width + ":" + height);
                // A zero dimension means the size is not known yet, so it is ignored rather than
                // shrinking the view to nothing.
                if (width == 0 || height == 0) {
                    Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
                    return;
                }
                mVideoWidth = width;
                mVideoHeight = height;
                playMedia(true);
            }
        });

        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // After a seek, such as the rewind in stopMedia, a player that is not playing is
                // paused and its timer cancelled; the call layout is then restored whenever
                // InCallFragment exists.
                if (!mp.isPlaying()) {
                    System.out.println("inside the setOnSeekCompleteListener");
                    playMedia(false);
                }
                System.out.println("inside------ the setOnSeekCompleteListener");
                if (InCallFragment.isInstanciated()) {
                    InCallFragment.instance().resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
                }
            }
        });
        int duration = videoviewer.getDuration();
        videoviewer.getCurrentPosition();
        // Counts down the duration in milliseconds with 500 ms ticks; for example, 30000 gives
        // about 60 ticks before onFinish, which stops only a player that is no longer playing.
        timer = new CountDownTimer(duration, 500) {
            @Override
            public void onTick(long duration) {
                videoviewer.getCurrentPosition();
                videoviewer.getDuration();

            }

            @Override
            public void onFinish() {
                if (mp != null && !mp.isPlaying()) {
                    stopMedia();

                }
            }
        };
        playMedia(true);

    }


    /**
     * Turns milliseconds into minutes and zero-padded seconds; for example, 125000 gives 2 minutes
     * and (125000 - 120000) / 1000 = 5 seconds, so "2:05".
     */
    public String countTime(int time) {
        int minutes = time / 1000 / 60;
        int seconds = (time - minutes * 1000 * 60) / 1000;
        return minutes + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int arg) {
        // Returning false tells the player the error was not handled here.
        return false;
    }

    public void playMedia(boolean play) {
        System.err.println("height:- " + mVideoHeight);
        System.err.println("width:- " + mVideoWidth);
        if (play) {
            // Resizes to the latest recorded dimensions before starting, so size changes take
            // effect on replay.
            videoviewer.changeVideoSize(mVideoWidth,mVideoHeight);
            videoviewer.start();

            // Each call restarts the countdown from the full duration.
            timer.start();

        } else {
            videoviewer.pause();
            timer.cancel();
        }
    }

    public void stopMedia() {
        if (videoviewer != null) {
            // Rewinds only when not already at the start, so no seek or seek-complete callback
            // happens at position zero.
            if (videoviewer.getCurrentPosition() != 0) {
                videoviewer.pause();
                videoviewer.seekTo(0);

                timer.cancel();
            }
        }
    }

    @Override
    public void onStop(){
        // stopPlayback ends playback when the fragment is no longer visible.
        if(videoviewer != null){
            videoviewer.stopPlayback();
        }
        if(timer!=null){
            timer.cancel();
        }
        super.onStop();
    }

}
