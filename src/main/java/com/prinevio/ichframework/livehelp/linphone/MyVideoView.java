/*
 * VideoView that keeps the video's aspect ratio once changeVideoSize has given it a size; until
 * then it measures like a plain view.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    private int mVideoWidth = 0, mVideoHeight = 0;

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Keep the video's aspect ratio within the available space
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            // Example: a 1280x720 video in a 1000x1000 space gives 1280*1000 > 1000*720, so height
            // becomes 1000*720/1280 = 562 after integer division and width stays 1000.
            if ( mVideoWidth * height  > width * mVideoHeight ) {
                height = width * mVideoHeight / mVideoWidth;
            } else if ( mVideoWidth * height  < width * mVideoHeight ) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);

    }

    public void changeVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;


        // Fixes the surface buffer size and requests a layout pass, so onMeasure runs again with
        // the new ratio.
        getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        requestLayout();
        invalidate();

    }
}
