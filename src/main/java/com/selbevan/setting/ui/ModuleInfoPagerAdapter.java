/*
 * Pager adapter for a module intro slider shown inside a dialog, with one page per ModuleInfo
 * entry and each page showing that entry's image. The close button on every page dismisses the
 * dialog passed in. instantiateItem adds each page to the pager and returns it as its own key, so
 * isViewFromObject compares by identity and destroyItem removes the same view.
 */
package com.selbevan.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * This class is used to display the module intro slider pages by using this adapter.
 */

public class ModuleInfoPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    ModuleInfoPagerAdapter adapter;
    ArrayList<ModuleInfo> moduleInfo;
    Context mContext;
    /**
     * Owned by the caller. The close button on any page dismisses it.
     */
    Dialog dialog;
    /**
     * Overwritten on each instantiateItem, so it holds only the latest page's button.
     */
    ImageView introSliderCloseBtn ;


    public ModuleInfoPagerAdapter(Context mContext, ArrayList<ModuleInfo> moduleInfo, Dialog dialog)
    {
        this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = this;
        this.moduleInfo = moduleInfo;
        this.mContext = mContext;
        this.dialog = dialog;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
    @Override
    public int getCount() {
        return moduleInfo.size();
    }
    @Override
    public Object instantiateItem(View container, final int position) {
        // Inflated without a parent; the pager attaches it below.
        RelativeLayout viewLayout = (RelativeLayout)inflater.inflate(R.layout.intro_slider_layout, null);
        ImageView moduleImageView = (ImageView)viewLayout.findViewById(R.id.moduleimage);
        // The image resource is set and the view is made VISIBLE so the slide image is drawn.
        moduleImageView.setImageResource(moduleInfo.get(position).getModuleImage());
        moduleImageView.setVisibility(View.VISIBLE);
        introSliderCloseBtn = (ImageView)viewLayout.findViewById(R.id.intro_slider_close_btn);
        introSliderCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView modulediscription = (TextView)viewLayout.findViewById(R.id.modulediscription);
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
