package com.prinevio.ichframework.mygoals.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.mygoals.adapter.SectionsPagerAdapter;
import com.prinevio.ichframework.mygoals.ui.MyGoalListFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

import java.util.ArrayList;

/**
 * My goals module (99): tabs for completed, to-do and saved-for-later goals, one goal list each,
 * opening on the to-do tab. The pager keeps the tabs beside the shown one, whose lists load once
 * when their views are made: a tab the user switches to makes its view again, so it loads the
 * goals as they are now (after goals were marked done or saved for later on another tab).
 */
public class MyGoalsContainerFragment extends ModuleContainer {

    public static MyGoalsContainerFragment newInstance() {
        return new MyGoalsContainerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!Utils.isTablet(ctx)) {
            setHeader(R.drawable.icon_header_careplan, getCarePlanTitle(ctx), ContextCompat.getColor(ctx, R.color.color_care_plan_theme));
        } else {
            initHeader(R.drawable.draw_icon_careplan, getCarePlanTitle(ctx), this, R.color.black);
        }
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(ctx);
        ViewPager pager = new ViewPager(ctx);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Same order as the adapter's tab titles: "Completed", "To do", "Upcoming".
        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(MyGoalListFragment.newInstance("CompletedGoals"));
        fragments.add(MyGoalListFragment.newInstance("todoGoals"));
        fragments.add(MyGoalListFragment.newInstance("laterGoals"));
        pager.setAdapter(new SectionsPagerAdapter(ctx, getChildFragmentManager(), fragments));
        tabs.setupWithViewPager(pager);
        pager.setCurrentItem(1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment tab = fragments.get(position);
                // two transactions: detached and attached again in one, the fragment keeps its view
                if (tab.isAdded()) {
                    getChildFragmentManager().beginTransaction().detach(tab).commitNow();
                    getChildFragmentManager().beginTransaction().attach(tab).commitNow();
                }
            }
        });
        return root;
    }
}
