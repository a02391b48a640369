package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * Comma-separated autocomplete field that turns each completed entry into a token: a chip drawn
 * from the view that getViewForObject builds for the chosen object. Typed text that matches no
 * suggestion becomes the object defaultObject returns (null: no token).
 */
public abstract class TokenAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    private Object selectedObject;

    public TokenAutoCompleteTextView(Context context) {
        super(context);
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    public TokenAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    public TokenAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    protected abstract View getViewForObject(Object object);

    protected abstract Object defaultObject(String completionText);

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        selectedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    protected void replaceText(CharSequence text) {
        Object object = selectedObject != null ? selectedObject : defaultObject(text.toString());
        selectedObject = null;
        if (object == null) {
            return;
        }
        super.replaceText(text);
        Editable editable = getText();
        int end = editable.length();
        while (end > 0 && (editable.charAt(end - 1) == ' ' || editable.charAt(end - 1) == ',')) {
            end--;
        }
        int start = Math.max(0, end - text.length());
        View chip = getViewForObject(object);
        chip.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        chip.layout(0, 0, chip.getMeasuredWidth(), chip.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, chip.getMeasuredWidth()), Math.max(1, chip.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        chip.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        editable.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
