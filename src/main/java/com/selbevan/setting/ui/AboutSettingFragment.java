/*
 * Shows an about screen made of a slider of module images and an HTML info panel. onCreateView
 * loads the slide list from ResourceManager, connects the views found in getControls to a
 * ViewPager through AboutModuleInfoPageAdapter, and sets the container background to the current
 * slide's image. Taps on the left and right arrows step the pager and toggle arrow visibility. The
 * page-change listener recomputes both arrows and the background on every selection. getControls
 * also reads an HTML asset into the WebView that the adapter's close button reveals.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.Utills.CirclePageIndicator;
import com.selbevan.patientapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AboutSettingFragment extends Fragment {
    /**
     * selectedImageIndex is static and outlives the fragment instance; mainLayout is reset on every
     * onCreateView by getControls.
     */
    Context context;
    LinearLayout mainLayout;
    static int selectedImageIndex;

    ArrayList<ModuleInfo> value;
    ImageView leftSlide;
    ImageView rightSlide;
    CirclePageIndicator indicator;
    LinearLayout weblayout;
    WebView webView;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.setting_about_fragment, container, false);
        context = getActivity();

        // The empty list is replaced two lines below. initializeContext is called first so that
        // ResourceManager has this screen's context before getSliders runs.
        value = new ArrayList<ModuleInfo>();
        ResourceManager.initializeContext(context);
        value = ResourceManager.getSliders();

        // Must run before setAdapter and the listener setup, because it assigns mViewPager, the
        // arrows, the indicator and mainLayout.
        getControls(view);
        // The adapter receives mainLayout, the web layout and both arrows so that its close button
        // can switch this screen to the web panel.
        mViewPager.setAdapter(new AboutModuleInfoPageAdapter(context, value, mainLayout,weblayout, leftSlide, rightSlide));

        // The pager starts on the first page, so the right arrow starts visible. The left arrow
        // keeps its layout-defined visibility until a page is selected or an arrow is tapped.
        rightSlide.setVisibility(View.VISIBLE);
        Drawable rightnavicon = getResources().getDrawable(R.drawable.slider_right_nav_button);
        rightSlide.setImageDrawable(rightnavicon);

        Drawable leftnavicon = getResources().getDrawable(R.drawable.slider_left_nav_button);
        leftSlide.setImageDrawable(leftnavicon);

        leftSlide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back one page while the pager is not on the first page. A tap on the first
                // page hides the left arrow instead of moving.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem()-1), true);
                    rightSlide.setVisibility(View.VISIBLE);
                } else {
                    leftSlide.setVisibility(View.GONE);
                }
            }
        });

        rightSlide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps forward while the pager is before the last page. With 3 slides and current
                // item 2, the test 2 < 2 is false, so the right arrow is hidden instead.
                if (mViewPager.getCurrentItem() < value.size() - 1) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem()+1), true);
                    leftSlide.setVisibility(View.VISIBLE);
                } else {
                    rightSlide.setVisibility(View.GONE);
                }
            }
        });

        indicator.setViewPager(mViewPager);

        // Only a non-empty list sets the initial background, which avoids calling get(0) on an
        // empty list.
        if (value.size() >  0)
        {
            mainLayout.setBackgroundResource(value.get(0).getModuleImage());
        }

        // Page changes are registered on the indicator, not directly on the pager.
        indicator.setOnPageChangeListener(OnPageChangeLitner);

        return view;
    }

    /**
     * Looks up every view used by onCreateView and the listeners, then fills the WebView from an
     * HTML asset.
     */
    private void getControls(View view) {
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mainLayout = (LinearLayout) view.findViewById(R.id.view_container);

        weblayout = (LinearLayout) view.findViewById(R.id.weblayout);
        webView = (WebView) view.findViewById(R.id.infowebview);

        leftSlide = (ImageView) view.findViewById(R.id.ivleft);
        rightSlide = (ImageView) view.findViewById(R.id.ivright);

        String htmlAsString = null;
        try {
            InputStream is = getActivity().getAssets().open("html/setting_about_info.html");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            htmlAsString = sb.toString();
            is.close();
        } catch (IOException e) {
            // On IOException, htmlAsString stays null and that null is passed to the WebView
            // below.
            e.printStackTrace();

        }
        // The base URL is null, and the page is passed as HTML text with UTF-8 as its stated
        // encoding.
        webView.loadDataWithBaseURL(null,htmlAsString,"text/html", "UTF-8", null);
    }


    /**
     * This listener is used to listen the page change if the page is changed, images will be set to background of the view.
     */
    private ViewPager.OnPageChangeListener OnPageChangeLitner = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each selection sets the container background to the drawable id of the selected
            // slide.
            mainLayout.setBackgroundResource(value.get(position).getModuleImage());

            // The left arrow is hidden only on page 0.
            if(mViewPager.getCurrentItem()< 1)
            {
                leftSlide.setVisibility(View.GONE);
            }
            else
            {
                leftSlide.setVisibility(View.VISIBLE);
            }

            // The right arrow is hidden on the last page. With 4 slides, position 3 gives 3 >= 3
            // and the arrow hides, while position 2 keeps it visible.
            if (mViewPager.getCurrentItem() >= value.size()-1)
            {
                rightSlide.setVisibility(View.GONE);
            }
            else
            {
                rightSlide.setVisibility(View.VISIBLE);
            }
        }

        // Scroll progress and scroll state are ignored; only onPageSelected reacts.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
