/*
 * Activity that hosts PlanOfCareNotesFragment under a toolbar whose title is shown by a separate
 * custom TextView. onCreate sets the theme and orientation, builds the toolbar, adjusts the window
 * on tablets and places the fragment in fl_my_profile_container. The up arrow calls backHandler,
 * which pops the fragment back stack when it has entries and otherwise finishes the activity.
 */
package com.prinevio.ichframework.notes;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;

public class PlanOfCareNotesActivity extends BaseFrameworkActivity {
    public static String NOTES_REQUEST_FROM_KEY = "not_request_from_module";
    public static String EXTRA_POC_DATA = "extra_poc_data";
    public static String NOTES_GET_ROUTE = "notes_get_route";
    public static String NOTES_POST_ROUTE = "notes_post_route";
    public static String NOTES_REQ_FROM_TASK_MANAGER = "task_manager";
    public static String NOTES_REQ_FROM_TASK_POC = "poc_doc";
    public static String NOTES_REQ_FROM_TASK_POC_PATIENT = "poc_patient";
    public static String TASK_GOAL_TITLE = "task_goal_title";

    public Toolbar toolbar;
    public TextView headerText;
    private AppBarLayout mAppBarLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        // Theme and orientation are set before super.onCreate, because a theme must be in place
        // before the window's views are created.
        setAsDialog();
        super.onCreate(bundle);
        setContentView(R.layout.planofcare_notes_acitivity);
        getUiControls();
        // Runs after getUiControls. The soft-input mode keeps the keyboard hidden on entry and
        // stops it from resizing the layout.
        setRightToDialog();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PlanOfCareNotesFragment shareDiaryFragment = new PlanOfCareNotesFragment();
        addFragment(shareDiaryFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume. headerText is only assigned when getUiControls finds an
        // action bar, so setToolbarTitle depends on that.
        setToolbarTitle(getString(R.string.comments));
    }

    public void setRightToDialog() {
        boolean isTablet = Utils.isTablet(this);
        // Tablets only: top-centre gravity is set on the window's layout parameters, the
        // background becomes transparent, and the window is flagged to receive touches outside it.
        // Phones are left unchanged.
        if (isTablet) {
            WindowManager.LayoutParams d = getWindow().getAttributes();
            d.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    public void setAsDialog() {
        boolean isTablet = Utils.isTablet(this);
        // Both branches set the same theme. Only the orientation differs: sensor landscape on
        // tablets, fixed portrait on phones.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            this.setTheme(R.style.BaseTheme);
        } else {
            this.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    public void addFragment(Fragment shareDiaryFragment) {
        // Replaces whatever is in fl_my_profile_container with the given fragment.
        FragmentUtils.replaceFragmentWithoutStack2(this, shareDiaryFragment, R.id.fl_my_profile_container);
    }

    public void setToolbarTitle(String s) {
        headerText.setText(s);
    }

    public void getUiControls() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.white));
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Set GUI color
        setColor(R.color.app_color);

        setSupportActionBar(toolbar);
        // Elevation is set to zero on both the app bar and the toolbar, so neither casts a shadow.
        mAppBarLayout.setElevation(0);
        toolbar.setElevation(0);
        if (getSupportActionBar() != null) {
            Drawable iconback = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(iconback);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden. The mp_custom_back_tv view added to the toolbar below
            // shows the title through headerText.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater inflator = getLayoutInflater();
            View v = inflator.inflate(R.layout.mp_custom_back_tv, null);
            headerText = (TextView) v.findViewById(R.id.backText);
            Drawable drawable = toolbar.getOverflowIcon();
            if (drawable != null) {
                // The overflow icon is wrapped and mutated before tinting, so the white tint
                // applies to this copy and not to a drawable shared with other users.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), Utils.getColor(this, R.color.white));
                toolbar.setOverflowIcon(drawable);
            }

            toolbar.addView(v);
        }
    }

    public void setColor(int color) {
        // toolbar must already be assigned, as getUiControls does before it calls this method.
        toolbar.setBackgroundColor(Utils.getColor(this, color));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow is handled here; super is still called for every item.
        if (id == android.R.id.home) {
            backHandler();
        }
        return super.onOptionsItemSelected(item);
    }

    public void backHandler() {
        // If the back stack has entries, the top one is popped and the white up arrow is set
        // again. If it has none, the activity finishes.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Drawable iconback = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(iconback);
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
