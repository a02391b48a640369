/*
 * Pager adapter that gives a ViewPager one page per ModuleInfo entry, using views of the host
 * screen that are passed to its constructor. instantiateItem adds each inflated page to the pager
 * and returns the page itself as its key, so isViewFromObject compares by identity and destroyItem
 * removes that same view. Each page's close button hides the slider container and both arrow
 * images and shows the web layout. Those four views stay owned by the screen that created the
 * adapter.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * This class is used to display the module slider pages by using this adapter.
 */

public class AboutModuleInfoPageAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * Holds a reference to this same adapter instance.
     */
    AboutModuleInfoPageAdapter adapter;
    ArrayList<ModuleInfo> moduleInfo;
    Cursor returnCursor;
    Context mContext;
    /**
     * Reassigned on every instantiateItem, so it refers only to the button of the page created
     * most recently.
     */
    ImageView introSliderCloseBtn ;
    LinearLayout hidelayout;
    LinearLayout weblayout;
    ImageView leftLayout;
    ImageView rightLayout;



    public AboutModuleInfoPageAdapter(Context mContext, ArrayList<ModuleInfo> moduleInfo, LinearLayout hidelayout, LinearLayout weblayout, ImageView leftLayout, ImageView rightLayout)
    {
        this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = this;
        this.moduleInfo = moduleInfo;
        this.mContext = mContext;
        this.hidelayout = hidelayout;
        this.weblayout = weblayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives a pager with no pages.
        return moduleInfo.size();
    }
    @Override
    public Object instantiateItem(View container, final int position) {
        // Inflated with no parent so the pager can attach it below. Every position inflates the
        // same layout.
        RelativeLayout viewLayout = (RelativeLayout)inflater.inflate(R.layout.setting_slider_fragment, null);
        introSliderCloseBtn = (ImageView)viewLayout.findViewById(R.id.intro_slider_close_btn);
        introSliderCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing switches the host screen from the slider to the web panel: the container
                // and both arrows become GONE and the web layout becomes VISIBLE.
                hidelayout.setVisibility(View.GONE);
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
                weblayout.setVisibility(View.VISIBLE);

            }
        });
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
        // rebuilds all pages.
        return POSITION_NONE;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
