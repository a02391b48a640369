/*
 * Shows a two-tab pager: vitals first, health tracker second, each a GraphListFragment told its
 * list by a "graphtype" argument. onCreateView reads the tablet flag before building the UI,
 * because setupViewPager uses it to decide whether the list fragments get the item callback. Each
 * tab header is a custom TextView whose colour changes on selection. setGraphCallBack must be
 * called before the view is created, since the callback is only handed out while the pages are
 * built.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;

public class ProgressGraphSelectorFragment extends Fragment {

   /**
    * Read from a boolean resource, not from Utils.isTablet as the container fragment does.
    */
   private  boolean isTable;

    private TabLayout tabLayout;

    /**
     * Stays null until setGraphCallBack is called, and reaches the list fragments only on tablets.
     */
    private GraphItemSelectCallback itemSelectCallback = null ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cigna_progress_graph_selector_fragment_view, container, false);
        // Must be set before getUiControls runs, because setupViewPager reads it.
        isTable = getResources().getBoolean(R.bool.IS_TABLET);
        getUiControls(view);
        return view;
    }


    private void getUiControls(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The pager gets its adapter before setupWithViewPager, so the tab layout builds one tab
        // per page (two) with the adapter's titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);


        // Swaps each tab's default view for an inflated TextView; the first tab starts black_11
        // and every other tab starts gray.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The layout's root view is cast to TextView, so viewpager_title_view must have a
            // TextView as its root.
            View tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_title_view, null);
            tabLayout.getTabAt(i).setCustomView((TextView) tab);
            if (i == 0) {
                ((TextView) tab).setTextColor(Utils.getColor(getActivity(), R.color.black_11));
            } else {
                ((TextView) tab).setTextColor(Utils.getColor(getActivity(), R.color.cigna_gray_text));
            }
        }


        // The listener is added after the initial selection, so tab 0 keeps black_11 rather than
        // blue until the user selects another tab and comes back.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            public void onTabSelected(TabLayout.Tab tab) {
                if(tab!=null){
                    // Finds the text by android.R.id.text1 inside the custom view, so the inflated
                    // title view must carry that id or this lookup returns null.
                    TextView text = (TextView) (tab.getCustomView().findViewById(android.R.id.text1));
                    // A selected tab turns blue_icon.
                    text.setTextColor(Utils.getColor(getActivity(), R.color.blue_icon));
                }
            }

            // An unselected tab goes to black_11, not the gray it started with; after one switch,
            // tabs show blue and black only.
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = (TextView) (tab.getCustomView().findViewById(android.R.id.text1));
                text.setTextColor(Utils.getColor(getActivity(), R.color.black_11));
            }

            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.LOGD("dev", "reselected called");

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter is built on the activity's fragment manager, not the child fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPager);


        // Title order must match the order fragments are added below: vitals at index 0, health
        // tracker at index 1.
        String[] titlesArray = {getString(R.string.vitals).toUpperCase(), getString(R.string.health_tracker).toUpperCase()};
        adapter.setTitles(titlesArray);
        // The page listener has an empty body; tab colours are driven by the TabLayout listener
        // instead.
        adapter.setOnPageChangeListener(new ViewPagerAdapter.onPageSelectedListener() {

            public void onPageSelected(int currentPage) {


            }
        });

        GraphListFragment vitalGraphFragment = new GraphListFragment();
        Bundle vitalgraphBundle = new Bundle();
        // On phones no callback is set, so the list fragments get none from here.
        if(isTable) {
            vitalGraphFragment.setGraphCallBack(itemSelectCallback);
        }
        // "vital" selects the vitals list for the first page.
        vitalgraphBundle.putString("graphtype", "vital");
        vitalGraphFragment.setArguments(vitalgraphBundle);
        adapter.addFrag(vitalGraphFragment);

        GraphListFragment graphListFragment = new GraphListFragment();
        Bundle bundle = new Bundle();
        if(isTable) {
            graphListFragment.setGraphCallBack(itemSelectCallback);
        }
        // "healthtracker" selects the second page's list.
        bundle.putString("graphtype", "healthtracker");
        graphListFragment.setArguments(bundle);
        adapter.addFrag(graphListFragment);
        // The adapter is set only after both fragments are added, so the pager starts with two
        // pages.
        viewPager.setAdapter(adapter);
    }

    /**
     * Affects only pages built after this call, because the callback is copied into the list
     * fragments in setupViewPager.
     */
    public void setGraphCallBack(GraphItemSelectCallback graphCallBack) {
        itemSelectCallback = graphCallBack;
    }
}
