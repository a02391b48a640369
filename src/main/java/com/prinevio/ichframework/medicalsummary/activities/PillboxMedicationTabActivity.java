/*
 * Shows the medication pillbox like PillboxMedicationActivity but builds its own toolbar on
 * BaseFrameworkActivity. onCreate inflates the toolbar layout through super.setContentView, then
 * getUiControls caches the toolbar, a custom title view and the fragment container. Only after
 * that can the title be set and the fragment placed. The setContentView override adds layouts into
 * the cached container, so it depends on getUiControls having run first. The order in onCreate is
 * required, because the title and container fields stay null until getUiControls fills them.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medication.MyMedicationPillboxFragmentNew;

/**
 * Activity class for PillBox Screen
 */
public class PillboxMedicationTabActivity extends BaseFrameworkActivity {

    /**
     * TextView inside the custom view added to the toolbar; setToolbarTitle writes here.
     */
    private TextView headerText;
    private Toolbar toolbar;
    /**
     * Container below the toolbar that receives both setContentView layouts and the pillbox
     * fragment.
     */
    private FrameLayout mContainerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is called on purpose: the overridden version would add into
        // mContainerLayout, which is still null at this point.
        super.setContentView(R.layout.appcompact_toolbar_med);
        // This must run before setToolbarTitle and addFragment, since both use fields it assigns.
        getUiControls();
        int screenType = getIntent().getIntExtra("screenType", 0);
        setToolbarTitle(getResources().getString(R.string.mdcn_pillBox));
        callFragment(screenType);
    }

    private void callFragment(int screenType) {
        // Only screenType 0, the default when the extra is absent, loads the pillbox fragment.
        if(screenType==0) {
            loadFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns RESULT_OK with an empty intent and finishes, then still passes the item to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();//finishing activity
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("isFrom", "active_medication");
        MyMedicationPillboxFragmentNew myMedicationPillboxFragment = new MyMedicationPillboxFragmentNew();
        myMedicationPillboxFragment.setArguments(bundle);
        addFragment(myMedicationPillboxFragment);
    }

    private void getUiControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar and its title text are coloured here before the toolbar becomes the action
        // bar.
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.white));

        //---- set default color ----
        setColor(R.color.app_color);
        // After this call, getSupportActionBar returns this toolbar.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable drawable = Utils.getWhiteUpArrow(getApplicationContext());

            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden, so the title text shows only through headerText in the
            // custom view.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // If the action bar were null, this block would be skipped and headerText would stay
            // null, making setToolbarTitle fail.
            View mCustomView = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, null);
            headerText = (TextView) mCustomView.findViewById(R.id.backText);

            Drawable originalDrawable = toolbar.getOverflowIcon();
            if (originalDrawable != null) {
                // The overflow icon is wrapped and mutated before tinting white, so other users of
                // the same drawable are not recoloured.
                Drawable wrapDrawable = DrawableCompat.wrap(originalDrawable);
                DrawableCompat.setTint(wrapDrawable.mutate(), Utils.getColor(this, R.color.white));
                toolbar.setOverflowIcon(wrapDrawable);
            }
            toolbar.addView(mCustomView);
        }

        // The fragment container ID doubles as the target for inflated layouts.
        mContainerLayout = (FrameLayout) findViewById(R.id.fl_my_profile_container);
    }

    /**
     * Inflates the layout into the container below the toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated with no parent and appended to the container, leaving the toolbar
        // in place.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        mContainerLayout.addView(view);
    }

    private void addFragment(Fragment fragment) {
        // The fragment replaces whatever is in the container, per the helper used here.
        FragmentUtils.replaceFragmentWithoutStack2(this, fragment, R.id.fl_my_profile_container);
    }

    //---- set tool bar color ----
    private void setColor(int id) {
        // The colour resource ID is resolved to a colour value before use.
        toolbar.setBackgroundColor(Utils.getColor(this, id));
    }

    //---- title of the screen -----
    private void setToolbarTitle(String title) {
        // This needs getUiControls to have run first.
        headerText.setText(title);
    }
}
