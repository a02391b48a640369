/*
 * Check box that adds no behaviour of its own: each of its three constructors passes its arguments
 * unchanged to the framework's CustomFontCheckBox, so all styling comes from that parent.
 */
package com.selbevan.font;

import android.content.Context;
import android.util.AttributeSet;

public class CustomFontCheckBox extends com.prinevio.ichframework.font.CustomFontCheckBox {
    public CustomFontCheckBox(Context context) {
        super(context);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
