/*
 * Styles the buttons of a RadioGroup as one joined, segmented bar tinted with a single colour.
 * updateBackground walks the children and gives the first, middle and last buttons their own
 * checked and unchecked shapes. It fills the checked shape and strokes the unchecked shape with
 * the tint, and gives each button a text colour list. It runs once after XML inflation and again
 * whenever the tint changes.
 */
package com.prinevio.ichframework.medicalsummary.widgets;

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

public class MedicalSummaryLabsTabs extends RadioGroup
{
	private int mTintColor;
	private int mCheckedTextColor= 0xffffffff;

	private int mUnCheckedTextColor;

	/**
	 * Pixel size of 1dp, used as the stroke width and the overlap margin. The int cast truncates,
	 * so a density of 2.0 gives 2 and a density of 0.75 gives 0.
	 */
	private int oneDP = 1;
	
	private Resources resources;

	public MedicalSummaryLabsTabs(final Context context)
	{
		super(context);
		resources = getResources();
		mTintColor = resources.getColor(R.color.my_diary_color);
		// This constructor reads a different unchecked text colour resource than the XML
		// constructor below.
		mUnCheckedTextColor = resources.getColor(R.color.care_plan_tab_button_unselected_color);
		oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
	}

	public MedicalSummaryLabsTabs(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		resources = getResources();
		mTintColor = resources.getColor(R.color.my_diary_color);
		mUnCheckedTextColor = resources.getColor(R.color.tab_button_unselected_text_color);
		oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
	}

	/**
	 * The XML children are attached by this point. Buttons added later in code need an explicit
	 * updateBackground call.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		updateBackground();
	}

	public void setTintColor(final int colour)
	{
		mTintColor = colour;
		updateBackground();
	}

	public void setTintColor(final int colour, final int textColor)
	{
		mTintColor = colour;
		mCheckedTextColor = textColor;
		updateBackground();
	}

	public void updateBackground()
	{
		// With three children, child 0 gets the left shapes, child 1 the middle shapes and child 2
		// the right shapes. With two children the middle loop is skipped, and with none nothing
		// happens.
		final int count = super.getChildCount();
		if (count > 1)
		{
			final View child=getChildAt(0);
			RadioGroup.LayoutParams layoutParams=(RadioGroup.LayoutParams)child.getLayoutParams();
			// The new params copy only width, height and weight, so any other margins on the child
			// are dropped. The -1dp right margin pulls the next button over by one stroke width,
			// so adjoining borders overlap instead of doubling.
			RadioGroup.LayoutParams newLayoutParams=new RadioGroup.LayoutParams(layoutParams.width, layoutParams.height, layoutParams.weight);
			newLayoutParams.setMargins(0,0,-oneDP,0);
			child.setLayoutParams(newLayoutParams);

			updateBackground(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);

			for (int i = 1; i < count - 1; ++i)
			{
				updateBackground(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
				
				final View child1=getChildAt(i);
				RadioGroup.LayoutParams layoutParams1=(RadioGroup.LayoutParams)child1.getLayoutParams();
				RadioGroup.LayoutParams newLayoutParams1=new RadioGroup.LayoutParams(layoutParams1.width, layoutParams1.height, layoutParams1.weight);
				newLayoutParams1.setMargins(0,0,-oneDP,0);
				child1.setLayoutParams(newLayoutParams1);
			}

			// The last button keeps its own layout params, so the right edge gets no negative
			// margin.
			updateBackground(getChildAt(count - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
		}
		else if (count == 1)
			updateBackground(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
	}

	@SuppressWarnings("deprecation")
	private void updateBackground(final View v, final int checked, final int unchecked)
	{
		// ColorStateList uses the first spec that matches, so a pressed button is grey whether or
		// not it is checked.
		final int[][] states = {
				new int[] { android.R.attr.state_pressed },
				new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked },
				new int[] { -android.R.attr.state_pressed, android.R.attr.state_checked }
		};

		final int[] colors = new int[] {
				Color.GRAY, mUnCheckedTextColor, mCheckedTextColor
		};

		ColorStateList csl = new ColorStateList(states, colors);
		((Button)v).setTextColor(csl);

		// mutate gives each button its own drawable state, so tinting one does not recolour other
		// users of the same resource. The casts below require shape (GradientDrawable) resources
		// and Button children.
		final Drawable mDrawableChecked = resources.getDrawable(checked).mutate();
		final Drawable mDrawableUnChecked = resources.getDrawable(unchecked).mutate();

		((GradientDrawable) mDrawableChecked).setColor(mTintColor);
		((GradientDrawable) mDrawableUnChecked).setStroke(oneDP, mTintColor);

		final StateListDrawable states1 = new StateListDrawable();
		states1.addState(new int[] { -android.R.attr.state_checked }, mDrawableUnChecked);
		states1.addState(new int[] { android.R.attr.state_checked }, mDrawableChecked);

		// setBackground exists only from API 16, so older releases fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			v.setBackground(states1);
		else
			v.setBackgroundDrawable(states1);
	}
}
