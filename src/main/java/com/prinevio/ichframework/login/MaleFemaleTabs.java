/*
 * Styles a RadioGroup as a joined row of segment buttons. The first child gets left-rounded
 * backgrounds, inner children get middle ones and the last gets right-rounded ones, while a single
 * child gets the default ones. Each background is a state list of two tinted GradientDrawables:
 * filled with the tint when checked and outlined with a one-dp stroke when not. Text colours
 * switch between the checked and unchecked colours. Styling is applied after inflation and again
 * whenever a tint setter runs, so children added in code need an explicit updateBackground call.
 */
package com.prinevio.ichframework.login;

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

/**
 * This class is gender selection
 */
public class MaleFemaleTabs extends RadioGroup
{

    /**
     * Pixel width of one dp, computed by each constructor, and used for the stroke width and the
     * overlap margin. For example, density 2.0 gives 2, while 1.5 truncates to 1.
     */
    private int     oneDP               = 1;
    private int     mTintColor;
    private int     mCheckedTextColor   = Color.WHITE;
    private int     mUnCheckedTextColor = Color.GRAY;

    private Resources resources           = getResources();

    public MaleFemaleTabs(Context context)
    {

        super(context);
        mTintColor = resources.getColor(R.color.login_male_selected_color);
        // The single-argument constructor uses a different unchecked text colour resource from the
        // inflation constructor.
        mUnCheckedTextColor = resources.getColor(R.color.care_plan_tab_button_unselected_color);
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.getDisplayMetrics());

    }

    public MaleFemaleTabs(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        mTintColor = resources.getColor(R.color.login_male_selected_color);
        mUnCheckedTextColor = resources.getColor(R.color.tab_button_unselected_text_color);
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.getDisplayMetrics());

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        updateBackground();
    }

    public void setTintColor(int tintColor)
    {

        this.mTintColor = tintColor;
        updateBackground();
    }

    public void setTintColor(int tintColor, int checkedTextColor)
    {

        this.mTintColor = tintColor;
        this.mCheckedTextColor = checkedTextColor;
        updateBackground();
    }

    public void updateBackground()
    {

        int count = super.getChildCount();
        // Zero children leave the group untouched.
        if (count > 1)
        {
            // Set the first
            View currentView = getChildAt(0);
            // A negative right margin of one dp on every child but the last makes neighbouring
            // outlines overlap into a single line. With three children, children 0 and 1 get the
            // margin and child 2 does not. The params are rebuilt from width, height and weight
            // only.
            LayoutParams lp = (LayoutParams) currentView.getLayoutParams();
            lp = new LayoutParams(lp.width, lp.height, lp.weight);
            lp.setMargins(0, 0, -oneDP, 0);
            currentView.setLayoutParams(lp);
            updateBackground(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);

            // Set the middle
            for (int i = 1; i < count - 1; i++)
            {
                updateBackground(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                currentView = getChildAt(i);
                lp = (LayoutParams) currentView.getLayoutParams();
                lp = new LayoutParams(lp.width, lp.height, lp.weight);
                lp.setMargins(0, 0, -oneDP, 0);
                currentView.setLayoutParams(lp);
            }

            // Set the last
            updateBackground(getChildAt(count - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
        }
        else if (count == 1)
        {
            // A lone child keeps its margins and gets the default drawables.
            updateBackground(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    /**
     * Each child must be a Button and each drawable resource a GradientDrawable, or the casts
     * throw.
     */
    private void updateBackground(View v, int checkedBackgroundId, int uncheckedBackgroundId)
    {

        // Set text color.
        final int[][] states = new int[][]
        { new int[]
          { android.R.attr.state_pressed }, new int[]
          { -android.R.attr.state_pressed, -android.R.attr.state_checked }, new int[]
          { -android.R.attr.state_pressed, android.R.attr.state_checked }, };

        // Colours line up with the states above by index. Pressed wins because a ColorStateList
        // takes the first matching state set.
        final int[] colors = new int[]
        { Color.GRAY, mUnCheckedTextColor, mCheckedTextColor };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        ((Button) v).setTextColor(colorStateList);

        // Set background color.
        Drawable checked = resources.getDrawable(checkedBackgroundId).mutate();
        // mutate() gives these copies their own state, so tinting them does not change other users
        // of the same drawable resources.
        Drawable unchecked = resources.getDrawable(uncheckedBackgroundId).mutate();
        ((GradientDrawable) checked).setColor(mTintColor);
        ((GradientDrawable) unchecked).setStroke(oneDP, mTintColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]
        { -android.R.attr.state_checked }, unchecked);
        drawable.addState(new int[]
        { android.R.attr.state_checked },
                checked);
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            v.setBackground(drawable);
        }
        else
        {
            v.setBackgroundDrawable(drawable);
        }
    }
}
