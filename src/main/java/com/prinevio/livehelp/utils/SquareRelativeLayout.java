/*
 * Relative layout that measures with its width constraint passed as the height constraint too, so
 * an exact width gives an equal height.
 */
package com.prinevio.livehelp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a width spec of EXACTLY 300px, the height is also measured under EXACTLY 300px,
        // giving 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the width in place of the height to the parent's size-change handling.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
