/*
 * Hosts a ViewPager with a TabLayout, building its pages from fragment and title lists supplied by
 * the caller and styling the tabs from stored settings. Callers set the lists, colors, mode and
 * gravity through the setters before the view is created. onViewCreated reads them once and
 * applies them to the tab bar, then fills the pager, then sets the icons, in that order. Setters
 * called after onViewCreated only change fields, and they take effect only when the view is built
 * again.
 */
package com.prinevio.ichframework.Utills;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.List;

public class CustomiseTabLayoutFragment extends Fragment {
    ArrayList<String> arrayListOfTabTitle;
    ArrayList<Fragment> arrayListOfTabFragment;
    ArrayList<Integer> arrayListOfTabIcons;
    private int unSelectedTextColor;
    private int selectedTextColor;
    private int tabBarBackgroundColor;
    private int tabIndicatorColor;
    private TabLayout tabLayout;
    boolean isTabModeFixed, isTabModeScrollable;
    boolean isGravityCenter, isGravityFill;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;

    boolean showTitle = true;
    public CustomiseTabLayoutFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customise_tab_layout_fragment, container, false);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        viewPager =  view.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(0);
        tabLayout = view.findViewById(R.id.tabs);
        // Linking before the adapter exists works because the tabs are rebuilt from the adapter's
        // pages and titles when setupViewPager sets it later.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    public void setTabIconsArray(ArrayList<Integer> colorArray) {
        arrayListOfTabIcons = colorArray;
    }

    public void setColorOfSelectedTabIndicator(int color) {
        tabIndicatorColor = color;
    }

    public void setColorOfSelectedAndUnSelectedText(int unSelectedTextColor, int selectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setColorOfTabBarBackground(int color) {
        tabBarBackgroundColor = color;
    }

    public void setTitleArray(ArrayList<String> arrayListOfTabTitle) {
        this.arrayListOfTabTitle = arrayListOfTabTitle;
    }

    public void setFragmentArray(ArrayList<Fragment> arrayListOfTabFragment) {
        this.arrayListOfTabFragment = arrayListOfTabFragment;
    }

    /**
     * Any value other than MODE_FIXED selects scrollable; if this is never called, both flags stay
     * false and the layout keeps its own mode.
     */
    public void setTabMode (int mode) {
        if (mode == TabLayout.MODE_FIXED) {
            isTabModeFixed = true;
            isTabModeScrollable = false;
        }  else {
            isTabModeScrollable = true;
            isTabModeFixed = false;
        }

    }

    /**
     * Anything but GRAVITY_CENTER means fill; if this is never called, the layout keeps its own
     * gravity.
     */
    public void setTabGravity (int gravity) {
        if (gravity == TabLayout.GRAVITY_CENTER) {
            isGravityCenter = true;
            isGravityFill = false;
        } else {
            isGravityFill = true;
            isGravityCenter = false;
        }
    }

    public void showTitle (boolean flag) {
        showTitle = flag;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Zero means unset here, so a color int of 0 is never applied.
        if(tabIndicatorColor != 0){
            tabLayout.setSelectedTabIndicatorColor(tabIndicatorColor);
        }

        // Text colors are applied only as a pair; if either one is 0, the layout keeps its default
        // text colors.
        if (selectedTextColor != 0 && unSelectedTextColor != 0) {
            tabLayout.setTabTextColors(unSelectedTextColor, selectedTextColor);
        }

        if (tabBarBackgroundColor != 0) {
            appBarLayout.setBackgroundColor(tabBarBackgroundColor);
        }



        if (isTabModeFixed) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        if (isTabModeScrollable) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        if (isGravityFill) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        if (isGravityCenter) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }


        // The pager must be filled before the icons are set, since the tabs exist only once the
        // adapter has pages.
        setupViewPager(viewPager);
        setupTabIcons();
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are added only when both lists exist and have equal size, and they are paired by
        // index; for example, 3 fragments with 2 titles gives an adapter with no pages.
        if (arrayListOfTabFragment != null && (arrayListOfTabTitle != null && arrayListOfTabFragment.size() == arrayListOfTabTitle.size())) {
            for (int i = 0; i < arrayListOfTabTitle.size(); i++) {
                adapter.addFragment(arrayListOfTabFragment.get(i), arrayListOfTabTitle.get(i));
            }
        }
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        // Icons go on the tabs by index, and only when there are no more icons than tabs; for
        // example, 2 icons for 3 tabs sets tabs 0 and 1, while 4 icons for 3 tabs sets none.
        if (arrayListOfTabIcons != null && arrayListOfTabIcons.size() <= tabLayout.getTabCount()) {
            for (int i = 0; i < arrayListOfTabIcons.size(); i++) {
                tabLayout.getTabAt(i).setIcon(arrayListOfTabIcons.get(i));
            }
        }
    }

    /**
     * Holds fragments and titles in parallel lists; addFragment appends to both, which keeps their
     * indices aligned so getPageTitle(i) matches getItem(i).
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer showTitle on every call, so when titles are turned off it returns
            // null and the tabs show no text.
            if (showTitle) {
                return mFragmentTitleList.get(position);
            }
            else {
                return null;
            }
        }
    }
}
