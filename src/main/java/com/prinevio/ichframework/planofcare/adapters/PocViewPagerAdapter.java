/*
 * Pages a list of fragments held by this adapter in a ViewPager and passes page selection on to
 * one listener. The constructor registers the adapter as the pager's page-change listener. On each
 * selection the listener gets the new position and then a callback for every held fragment.
 * addFrag and removeAllFragments only change the list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.prinevio.ichframework.planofcare.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class PocViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private ArrayList<Fragment> mGoalTasksListFragments = new ArrayList<>();
    private onPageSelectedListener mOnPageSelected;
    private ViewPager viewPager;

    /**
     * Registers itself with the pager right away, so selection events arrive before any listener
     * is set; they are dropped until setOnPageChangeListener is called.
     */
    public PocViewPagerAdapter(FragmentManager manager, ViewPager pager) {
        super(manager);
        this.viewPager = pager;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        return mGoalTasksListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mGoalTasksListFragments.size();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Reports every fragment, not only the selected one, so the listener can update each page
     * against the new position.
     */
    @Override
    public void onPageSelected(int position) {
        if (mOnPageSelected != null) {
            mOnPageSelected.onPageSelected(position);
            for (Fragment fragment : mGoalTasksListFragments) {
                mOnPageSelected.onSelectedPage(fragment);
            }
        }
    }

    public interface onPageSelectedListener {
        void onPageSelected(int position);

        void onSelectedPage(Fragment fragment);
    }


    public void setOnPageChangeListener(onPageSelectedListener listener) {
        mOnPageSelected = listener;
    }

    public void addFrag(Fragment fragment) {
        this.mGoalTasksListFragments.add(fragment);
    }

    /**
     * Does not notify the pager; callers must call notifyDataSetChanged before the pager next asks
     * for pages.
     */
    public void removeAllFragments() {
        mGoalTasksListFragments.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }


}
