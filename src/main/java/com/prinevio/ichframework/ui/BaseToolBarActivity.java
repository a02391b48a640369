/*
 * A base activity whose own layout is a toolbar above a frame. The overridden setContentView
 * inflates a subclass's layout into that frame instead of replacing the whole screen. onCreate
 * must therefore run before a subclass calls setContentView, since getUiControls sets
 * mContainerLayout. The fragment helpers target the same frame. The toolbar's up button goes to
 * backHandler, which pops the fragment back stack or finishes the activity.
 */
package com.prinevio.ichframework.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;

public class BaseToolBarActivity extends BaseFrameworkActivity {

    public FrameLayout mContainerLayout;
    public Toolbar toolbar;
    private View leftView;
    public TextView headerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version on purpose, since this class's own override adds views into
        // mContainerLayout, which does not exist yet.
        super.setContentView(R.layout.appcompact_toolbar);
        getUiControls();
    }

    /**
     * Both branches apply BaseTheme. Only the orientation differs: sensor landscape on tablets,
     * portrait otherwise. A theme applies only to views inflated after it is set.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.BaseTheme);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * On tablets only, the window is anchored top-right, given a transparent background and set to
     * watch touches outside it. Phones are left unchanged.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        }
    }

    /**
     * The title comes from a custom view added to the toolbar, with the built-in title hidden.
     * headerText is assigned only when a support action bar exists.
     */
    public void getUiControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.black_11));
        leftView = (View) findViewById(R.id.left_view);
        setColor(R.color.module_background);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View inflate = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, null);
            headerText = (TextView) inflate.findViewById(R.id.backText);
            toolbar.addView(inflate);
        }
        mContainerLayout = findViewById(R.id.fl_my_profile_container);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's layout attributes are not applied; the child is
        // added with the frame's default parameters.
        View child = LayoutInflater.from(this).inflate(layoutResID, null);
        mContainerLayout.addView(child);
    }

    public void addFragment(Fragment fragment) {
        FragmentUtils.replaceFragmentWithoutStack2(this, fragment, R.id.fl_my_profile_container);
    }

    public void secondaryFragment(Fragment fragment) {
        FragmentUtils.replaceFragment(this, fragment, R.id.fl_my_profile_container);
    }

    public void addFragmentWithStack(Fragment fragment) {
        FragmentUtils.addFragment(this, fragment, R.id.fl_my_profile_container);
    }

    public void setColor(int moduleColor) {
        toolbar.setBackgroundColor(Utils.getColor(this, R.color.module_background));
    }

    public void setToolbarTitle(String toolbarText) {
        headerText.setText(toolbarText);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After backHandler, the superclass still receives the item.
        if (item.getItemId() == android.R.id.home) {
            backHandler();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pops one back-stack entry and reapplies the white up arrow. With an empty stack, the
     * activity finishes instead.
     */
    public void backHandler() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Hides the left view when the layout has one; otherwise nothing changes.
     */
    public void setAsFullScreen() {
        if (leftView != null)
            leftView.setVisibility(View.GONE);
    }
}
