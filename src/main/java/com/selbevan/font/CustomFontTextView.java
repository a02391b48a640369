/*
 * Text view built on the framework's CustomFontTextView; its constructors pass through unchanged,
 * and setTextColor forwards to the parent, making the same call a second time if the first one
 * throws an exception.
 */
package com.selbevan.font;

import android.content.Context;
import android.util.AttributeSet;

public class CustomFontTextView extends com.prinevio.ichframework.font.CustomFontTextView {

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context) {
        super(context);
    }


    @Override
    public void setTextColor(int color) {
        try {
            super.setTextColor(color);
        } catch (Exception e) {
            super.setTextColor(color);
        }
    }

}
