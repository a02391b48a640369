/*
 * Edit text that swaps any requested typeface for one of the app's shared custom faces and reports
 * back-key releases to an optional listener. Both setTypeface overloads map a style constant to a
 * face held by the static CustomTypeFace.customTypeFace, creating it on first use. The listener
 * set through setOnEditTextImeBackListener is called from onKeyPreIme.
 */
package com.selbevan.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.prinevio.ichframework.font.CustomTypeFace;

public class CustomFontEditText extends AppCompatEditText {

    private EditTextImeBackListener mOnImeBack;

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontEditText(Context context) {
        super(context);
    }

    /**
     * The face passed in is used only for its style: BOLD gives the shared bold face, ITALIC the
     * medium face, BOLD_ITALIC the semi-bold face and every other style the regular face; in the
     * layout editor nothing is set at all.
     */
    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            // Builds the shared CustomTypeFace once from this view's context; later calls from any
            // view that checks this field reuse it.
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

    /**
     * Same mapping as the one-argument overload, but tf is never read and only style decides, so
     * setTypeface(anyFace, Typeface.ITALIC) yields the medium face.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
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

    // Notifies the listener when the back key is released before the keyboard handles it
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) mOnImeBack.onImeBack(this);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public interface EditTextImeBackListener {
        public abstract void onImeBack(CustomFontEditText ctrl);
    }

}
