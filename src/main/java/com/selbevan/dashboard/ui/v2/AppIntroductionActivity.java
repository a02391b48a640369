/*
 * Runs a three-page introduction slider with arrow, skip and "start using app" controls. onCreate
 * inflates the layout and getUiControls connects a ViewPager to a fragment adapter and a page
 * indicator. A page-change listener keeps fragmentCounter equal to the shown page, which the arrow
 * buttons use to step one page. The skip label is hidden on the last page. Both the skip label and
 * the last page's start button start UIController screen 4 and finish the activity. The last page
 * can also store a flag so that the intro is not shown again.
 */
package com.selbevan.dashboard.ui.v2;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.patientapp.CirclePageIndicator;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.UIController;
import com.selbevan.setting.ui.ResourceManager;

public class AppIntroductionActivity extends BaseFrameworkActivity {

    private ViewPager mViewPager;
    private ImageView leftSlide;
    private ImageView rightSlide;
    private TextView skipSlider;
    private CirclePageIndicator indicator;
    /**
     * Index of the page last reported by onPageSelected; starts at 0, matching the pager's first
     * page, since no selection event fires for the initial page.
     */
    private int fragmentCounter = 0;


    /**
     * Orientation is locked once the window attaches: sensor landscape when the IS_TABLET boolean
     * resource is true, otherwise sensor portrait.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        if(getResources().getBoolean(R.bool.IS_TABLET)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introslider_layout);
        getUiControls();
    }

    private void getUiControls(){

        // ResourceManager receives this activity as its context before any views are looked up.
        ResourceManager.initializeContext(this);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        skipSlider = (TextView) findViewById(R.id.skipslider);
        leftSlide = (ImageView) findViewById(R.id.ivleft);
        rightSlide = (ImageView) findViewById(R.id.ivright);

        rightSlide.setOnClickListener(rightClickListener);
        leftSlide.setOnClickListener(leftClickListener);

        rightSlide.setVisibility(View.VISIBLE);

        mViewPager = (ViewPager)findViewById(R.id.viewPager);
        skipSlider.setOnClickListener(skipClickListener);

        AppIntroductionAdapter adapterObj = new AppIntroductionAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapterObj);
        // The indicator is attached after the adapter is set, so it has the three-page count to
        // draw from.
        indicator.setViewPager(mViewPager);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 is the last index because getCount returns 3; if the page count changes,
                // this index must change with it.
                fragmentCounter = position;
                if(position == 2){
                    skipSlider.setVisibility(View.GONE);
                }else {
                    skipSlider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * FragmentStatePagerAdapter builds a new fragment each time getItem is called and discards
     * page fragments it no longer keeps, so the pages hold no state beyond what they recreate in
     * onCreateView.
     */
    private class AppIntroductionAdapter extends FragmentStatePagerAdapter {

        public AppIntroductionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int location) {
            // Index 0 and 1 map to the first two pages; any other index, including 2, yields the
            // third page.
            if(location == 0){
                return new AppIntroductionFragment1();
            } else if (location == 1){
                return new AppIntroductionFragment2();
            }else{
                return new AppIntroductionFragment3();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    public static class AppIntroductionFragment1 extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.app_first_slider_view, container, false);
            // On tablets the header text from the layout is replaced with the tablet-specific
            // string.
            if(Utils.isTablet(getActivity())){
                TextView header = (TextView) rootView.findViewById(R.id.header);
                header.setText(getString(R.string.app_intro_first_tab));
            }

            return rootView;
        }

    }

    public static class AppIntroductionFragment2 extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.app_second_slider_view, container, false);
            // On tablets only the subheader text is replaced.
            if(Utils.isTablet(getActivity())){
                TextView subheader = (TextView) rootView.findViewById(R.id.subheader);
                subheader.setText(getString(R.string.app_intro_text_three));
            }

            return rootView;
        }

    }

    public static class AppIntroductionFragment3 extends Fragment {

        private CheckBox checkBox;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.app_third_slider_view, container, false);

            RelativeLayout skipLayout = (RelativeLayout) rootView.findViewById(R.id.skipLayout);

            checkBox = (CheckBox) rootView.findViewById(R.id.dontShowCheckBox);
            checkBox.setOnClickListener(checkBoxClickListener);
            TextView startUsingApp = (TextView) rootView.findViewById(R.id.startUsingApp);
            startUsingApp.setOnClickListener(skipClickListener);
            return rootView;
        }

        /**
         * Field initialisers run when the fragment is constructed, but checkBox is read only at
         * click time, after onCreateView has assigned it. Only a checked box writes true;
         * unchecking afterwards writes nothing, so the stored value stays as it is.
         */
        private View.OnClickListener checkBoxClickListener = view -> {
            if(checkBox.isChecked()){
                AppSharedPref.setIntroSliderVisiblity(getActivity(),true);
            }
        };

        /**
         * getActivity() is the hosting AppIntroductionActivity, so this finishes the whole slider
         * after requesting screen 4 from UIController.
         */
        private View.OnClickListener skipClickListener = view -> {
            UIController.getInstance(getActivity()).startActivity(4);
            getActivity().finish();
        };

    }

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ViewPager clamps out-of-range items, so on page 0 this asks for -1 and the pager
            // stays on 0; onPageSelected does not fire, and fragmentCounter stays 0.
            mViewPager.setCurrentItem(fragmentCounter -1);
        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the last page this asks for 3, which the pager clamps to 2, so nothing changes;
            // from page 1 it asks for 2, and onPageSelected then sets fragmentCounter to 2 and
            // hides the skip label.
            mViewPager.setCurrentItem(fragmentCounter+1);
        }
    };

    /**
     * Same action as the last page's start button, reachable from pages 0 and 1 while the skip
     * label is visible.
     */
    private View.OnClickListener skipClickListener = view -> {
        UIController.getInstance(this).startActivity(4);
        finish();
    };
}
