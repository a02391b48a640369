package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Row of tabs (icon over label) for a ViewPager: a tap shows that page, and the tab of the
 * current page is marked with the indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private ArrayList<Integer> drawableIds = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private int textColor = Color.BLACK;
    private int indicatorColor = Color.BLUE;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTextColorId(int color) {
        textColor = color;
    }

    public void setDrawAblesIds(ArrayList<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    public void setLables(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorColor = color;
        markSelected(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            tab.setText(i < labels.size() ? labels.get(i) : "");
            if (i < drawableIds.size()) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, drawableIds.get(i), 0, 0);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markSelected(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        markSelected(pager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setBackgroundColor(i == position ? indicatorColor : Color.TRANSPARENT);
        }
    }
}
