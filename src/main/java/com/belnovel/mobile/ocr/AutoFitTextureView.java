package com.belnovel.mobile.ocr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

/**
 * A {@link android.view.TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    private static final String LOG_TAG = "AutoFitTextureView";

    /**
     * Both start at 0, which onMeasure treats as "no ratio set" and falls back to the default
     * TextureView measurement.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that is,
     * calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        Log.d(LOG_TAG,"INIT setAspectRatio " + width + "x" + height);
        // Zero is accepted and clears the ratio, because onMeasure skips the ratio when either
        // value is 0.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (mRatioWidth == 0 || mRatioHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Fits the ratio inside the offered box: if the width is too narrow for the full
            // height, the height shrinks instead. With 1080x1920 and a 3:4 ratio, 1080 < 1920*3/4
            // = 1440, so the size becomes 1080x1440.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                // Integer division truncates, so the measured size can be one pixel short of the
                // exact ratio.
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }
}
