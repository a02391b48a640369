/*
 * Button that adds no behaviour of its own: each of its three constructors hands its arguments
 * unchanged to the framework's CustomFontButton, which supplies all styling.
 */
package com.selbevan.font;

import android.content.Context;
import android.util.AttributeSet;

public class CustomFontButton extends com.prinevio.ichframework.font.CustomFontButton {
    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontButton(Context context) {
        super(context);
    }
}
