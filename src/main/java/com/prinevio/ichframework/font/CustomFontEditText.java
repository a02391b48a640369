package com.prinevio.ichframework.font;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Purpose: the framework's name for the app's font edit text, which is
 * {@link com.selbevan.font.CustomFontEditText}.
 */
public class CustomFontEditText extends com.selbevan.font.CustomFontEditText {

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontEditText(Context context) {
        super(context);
    }
}
