/*
 * Radio button that replaces any requested typeface with one of the app's shared custom faces,
 * using the same style-to-face mapping as the custom edit text; the faces come from the static
 * CustomTypeFace.customTypeFace, which the first call creates from this view's context and later
 * calls reuse.
 */
package com.selbevan.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.prinevio.ichframework.font.CustomTypeFace;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context) {
        super(context);
    }

    /**
     * Only the style of tf counts: BOLD maps to bold, ITALIC to medium, BOLD_ITALIC to semi-bold
     * and anything else to regular, while in the layout editor the call sets nothing.
     */
    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            if (CustomTypeFace.customTypeFace == null) CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());
            if (tf.getStyle() == Typeface.BOLD) {
                super.setTypeface(CustomTypeFace.customTypeFace.bold);
            } else if (tf.getStyle() == Typeface.ITALIC) {
                super.setTypeface(CustomTypeFace.customTypeFace.medium);
            } else if (tf.getStyle() == Typeface.BOLD_ITALIC) {
                super.setTypeface(CustomTypeFace.customTypeFace.semiBold);
            } else {
                super.setTypeface(CustomTypeFace.customTypeFace.regular);
            }
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Here the style argument alone picks the face; tf is never read.
        if (!isInEditMode()) {
            if (CustomTypeFace.customTypeFace == null) CustomTypeFace.customTypeFace = new CustomTypeFace(getContext());
            if (style == Typeface.BOLD) {
                super.setTypeface(CustomTypeFace.customTypeFace.bold);
            } else if (style == Typeface.ITALIC) {
                super.setTypeface(CustomTypeFace.customTypeFace.medium);
            } else if (style == Typeface.BOLD_ITALIC) {
                super.setTypeface(CustomTypeFace.customTypeFace.semiBold);
            } else {
                super.setTypeface(CustomTypeFace.customTypeFace.regular);
            }
        }
    }

    /**
     * Forwards the color to the parent, repeating the same call if the first one throws.
     */
    @Override
    public void setTextColor(int color) {
        try {
            super.setTextColor(color);
        } catch (Exception e) {
            super.setTextColor(color);
        }
    }

}
