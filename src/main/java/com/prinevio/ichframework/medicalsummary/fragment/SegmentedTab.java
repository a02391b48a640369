/*
 * Styles the buttons in a RadioGroup as one joined segmented bar. After inflation, or whenever a
 * tint is set, updateBackground walks the children in order. The first gets left-end drawables,
 * inner ones get middle drawables and the last gets right-end drawables, while a single child gets
 * the default shape. Each button then gets a text color state list and a checked/unchecked
 * background built from mutated copies of those shapes, tinted with mTintColor. Children are cast
 * to RadioGroup.LayoutParams and Button, so every child must be a Button subclass placed directly
 * in this group.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.prinevio.ichframework.R;

public class SegmentedTab extends RadioGroup {
    private int mTintColor;
    /**
     * One density-independent pixel in whole pixels. It is used both as the unchecked stroke width
     * and as the overlap between neighbours; on a density 3.0 screen it is 3.
     */
    private int oneDP;
    private int mCheckedTextColor = Color.WHITE;
    private int mUnCheckedTextColor = R.color.color_medical_summary_theme;
    private int colorTheme = R.color.color_medical_summary_theme;
    private final Resources resources = getResources();
    public SegmentedTab(Context context) {
        super(context);
        oneDP = 1;
        mTintColor = resources.getColor(colorTheme);
        mUnCheckedTextColor = resources.getColor(colorTheme);
        // The cast truncates, so on a density 1.5 screen the 1.5px result becomes 1.
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        oneDP = 1;
        mTintColor = resources.getColor(colorTheme);
        mUnCheckedTextColor = resources.getColor(colorTheme);
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children exist only once inflation finishes, so styling is applied here. Buttons
        // added later in code are not styled until a setTintColor call.
        updateBackground();
    }

    public void setTintColor(int tintColor) {
        mTintColor = tintColor;
        updateBackground();
    }

    public void setColorTheme(int colorCode) {
        // Only stores the value; it is read at the next updateBackground, which runs through
        // setTintColor or inflation.
        colorTheme = colorCode;
    }

    public void setTintColor(int tintColor, int checkedTextColor) {
        mTintColor = tintColor;
        mCheckedTextColor = checkedTextColor;
        updateBackground();
    }

    private void updateBackground() {
        int count = super.getChildCount();
        if (count > 1) {
            View first = getChildAt(0);
            RadioGroup.LayoutParams firstParams = (RadioGroup.LayoutParams) first.getLayoutParams();
            // The new params copy only width, height and weight, so any other margins or gravity
            // on the child are dropped.
            RadioGroup.LayoutParams firstParams1 = new RadioGroup.LayoutParams(firstParams.width, firstParams.height, firstParams.weight);
            // A right margin of minus one dp makes each button overlap the next by the stroke
            // width, so two adjacent borders draw as a single line. The last button keeps its own
            // params.
            firstParams1.setMargins(0, 0, -oneDP, 0);
            first.setLayoutParams(firstParams1);
            updateBackground(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);

            // Covers children 1 to count-2; with exactly two children the loop is skipped and only
            // the left and right shapes are used.
            for (int i = 1; i < count - 1; i++) {
                updateBackground(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                View v = getChildAt(i);
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) v.getLayoutParams();
                RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(params.width, params.height, params.weight);
                params1.setMargins(0, 0, -oneDP, 0);
                v.setLayoutParams(params1);

            }
            updateBackground(getChildAt(count - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);

        } else if (count == 1) {
            updateBackground(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    private void updateBackground(View v, int checkedResId, int uncheckedResId) {
        // State sets are matched in order, so a pressed button takes the first color whether or
        // not it is checked.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked},
        };
        final int[] colors = new int[]{
                colorTheme,
                mUnCheckedTextColor,
                mCheckedTextColor,

        };

        final ColorStateList csl = new ColorStateList(states, colors);
        ((Button) v).setTextColor(csl);

        Drawable checked = resources.getDrawable(checkedResId);
        // mutate gives this button its own drawable state, so tinting it does not change other
        // users of the same resource.
        checked = checked.mutate();
        Drawable unchecked = resources.getDrawable(uncheckedResId);
        unchecked = unchecked.mutate();
        // Change radio button's color programmatically
        ((GradientDrawable) checked).setColor(mTintColor);
        ((GradientDrawable) unchecked).setStroke(oneDP, mTintColor);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        sld.addState(new int[]{android.R.attr.state_checked}, checked);

        // Older platform versions use the deprecated setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setBackground(sld);

        } else {
            v.setBackgroundDrawable(sld);

        }

    }
}
