/*
 * A RadioGroup styled as a segmented control, where each child Button gets a state-list background
 * built from shape drawables tinted with one color, plus text colors for the pressed, unchecked
 * and checked states. Styling runs once inflation finishes, and again whenever a tint setter or
 * the public updateBackground is called. The first, middle and last children use different
 * drawable pairs, and a lone child uses a default pair. Children added in code after inflation are
 * styled only once updateBackground runs again.
 */
package com.prinevio.ichframework.healthtracker.view;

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
 * Segmented control built on a RadioGroup.
 * when we select segments at run time,  programmatically please use setChecked(true)
 */
public class SegmentedTab extends RadioGroup {

    /**
     * Stroke width and negative right margin in pixels. The constructors replace this default with
     * 1dp converted for the screen and truncated to int, so a density of 1.5 gives 1 pixel and 3.0
     * gives 3.
     */
    private int oneDP = 1;  //stroke width of the segment outlines, 1dp

    private int mTintColor;    //color you like to show background color selected layer
    private int mCheckedTextColor;
    private int mUnCheckedTextColor;

    private Resources resources;

    public SegmentedTab(Context context) {
        super(context);
        this.resources = getResources();
        mCheckedTextColor = Color.WHITE;
        mTintColor = resources.getColor(R.color.black_66);
        mUnCheckedTextColor = resources.getColor(R.color.black_33);
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    public SegmentedTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = getResources();
        mCheckedTextColor = Color.WHITE;
        mTintColor = resources.getColor(R.color.black_66);
        mUnCheckedTextColor = resources.getColor(R.color.black_33);
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        // Children declared in XML exist only after inflation completes, so styling runs here
        // rather than in the constructors.
        super.onFinishInflate();
        updateBackground();
    }

    /**
     * Uses one color for both the tint and the unchecked text, and leaves the checked text color
     * unchanged.
     */
    public void setTintColor(int tintColor){
        this.mTintColor = tintColor;
        this.mUnCheckedTextColor = tintColor;
        updateBackground();
    }

    public void setTintColor(int tintColor, int mCheckedTextColor){
        this.mTintColor = tintColor;
        this.mCheckedTextColor = mCheckedTextColor;
        updateBackground();
    }

    /**
     * Applies the segment backgrounds and text colors to the child buttons
     */
    public void updateBackground(){
        int count = super.getChildCount();
        if(count>1){    //we need to setup background for more than one button
            //setup first button
            View firstChild = getChildAt(0);
            // The cast requires the children to carry this group's LinearLayout-based
            // LayoutParams. The fresh instance copies only width, height and weight.
            LayoutParams firstLp = (LayoutParams) firstChild.getLayoutParams();
            LayoutParams newFirstLp = new LayoutParams(
                    firstLp.width, firstLp.height, firstLp.weight);
            // A negative right margin of oneDP makes each segment's outline overlap its
            // neighbor's, so adjacent borders draw as one line. The last child keeps its own
            // params.
            newFirstLp.setMargins(0,0,-oneDP,0);  //single dp for overlapping outline strokes
            firstChild.setLayoutParams(newFirstLp);
            updateBackground(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);

            //setup all middle buttons
            for(int idx=1; idx<count-1; idx++){
                updateBackground(getChildAt(idx), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                View child = getChildAt(idx);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                LayoutParams newLp = new LayoutParams(
                        lp.width, lp.height, lp.weight);
                newLp.setMargins(0,0,-oneDP,0);
                child.setLayoutParams(newLp);
            }
            //setup last button
            updateBackground(getChildAt(count-1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
        } else if(count == 1){  //Only one RadioButton so setup only default radio buttons
            updateBackground(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    /**
     * idx and uncheckContrIdx are drawable resource ids for the checked and unchecked shapes. They
     * must be GradientDrawables, and the view must be a Button, or the casts throw
     * ClassCastException.
     */
    private void updateBackground(View view, int  idx, int uncheckContrIdx){
        // pressed, unchecked, checked
        int[][] statesText =  {{android.R.attr.state_pressed}, {-android.R.attr.state_pressed, -android.R.attr.state_checked}, {-android.R.attr.state_pressed, android.R.attr.state_checked}};
        // ColorStateList uses the first matching state set, so a pressed button shows gray
        // whatever its checked state.
        int[] colornsText = {Color.GRAY, mUnCheckedTextColor, mCheckedTextColor};
        ColorStateList stateListText = new ColorStateList(statesText, colornsText);
        Button btn = ((Button) view);
        btn.setTextColor(stateListText);

        // mutate() gives these drawables their own state, so the fill and stroke set below do not
        // alter other users of the same resources.
        Drawable dChecked = resources.getDrawable(idx).mutate();
        Drawable dUnChecked = resources.getDrawable(uncheckContrIdx).mutate();
        ((GradientDrawable) dChecked).setColor(mTintColor);
        ((GradientDrawable) dUnChecked).setStroke(oneDP, mTintColor);
        // RadioButton selector
        StateListDrawable states = new StateListDrawable();
        // The unchecked shape gets only a tint outline, while the checked one is filled with the
        // tint. The two state sets exclude each other, so their order does not affect matching.
        states.addState(new int[] {-android.R.attr.state_checked}, dUnChecked);
        states.addState(new int[] {android.R.attr.state_checked}, dChecked);

        // setBackground exists from API 16; older versions use the deprecated equivalent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(states);
        }
        else {
            //noinspection deprecation
            view.setBackgroundDrawable(states);
        }
    }
}
