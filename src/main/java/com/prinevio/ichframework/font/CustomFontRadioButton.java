package com.prinevio.ichframework.font;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Purpose: the framework's name for the app's font radio button, which is
 * {@link com.selbevan.font.CustomRadioButton}.
 */
public class CustomFontRadioButton extends com.selbevan.font.CustomRadioButton {

    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontRadioButton(Context context) {
        super(context);
    }
}
