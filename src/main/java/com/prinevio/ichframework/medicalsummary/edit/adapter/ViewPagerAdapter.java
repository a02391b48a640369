/*
 * Supplies a ViewPager with fragments in the order they were added through addFrag, plus optional
 * page titles. The constructor registers this adapter as the pager's page change listener. Each
 * page selection is then forwarded to the listener set with setOnPageChangeListener.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {


    /**
     * Page order follows the order of addFrag calls, and getItem returns the stored instance
     * itself.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Optional; when set it needs an entry for every page position, because getPageTitle indexes
     * it directly.
     */
    private String titles[];
    private ViewPager viewPager;

    private onPageSelectedListener mOnPageSelected;


    public ViewPagerAdapter(FragmentManager manager, ViewPager viewPager) {
        super(manager);
        this.viewPager = viewPager;
        // Registering here means selection events reach onPageSelected from the time the adapter
        // is built.
        this.viewPager.addOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(onPageSelectedListener mOnPageSelected) {
        this.mOnPageSelected = mOnPageSelected;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Appends the fragment without calling notifyDataSetChanged.
     */
    public void addFrag(Fragment fragment) {
        mFragmentList.add(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null)
            return titles[position];
        // With no titles set, every page title is null.
        return null;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selections that happen before a listener is set are dropped.
     */
    @Override
    public void onPageSelected(int position) {
        if (mOnPageSelected != null)
            mOnPageSelected.onPageSelected(position);
    }

    public interface onPageSelectedListener {
        void onPageSelected(int position);

    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

}
