/*
 * Hosts the event create/edit flow. On creation it colors the top bar, sets the title and reads an
 * optional parcelable event under "event_to_edit". It then places an AddEditEventFragment, built
 * from the same extras, into the container. The title switches to edit mode only when that
 * parcelable is present, and getCommunityEventToEdit exposes it afterwards. The
 * OnEventAddedListener is held in a static field, so it belongs to the class rather than to any
 * one activity.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.community.ui.phone.CommunityBaseActivity;
import com.prinevio.ichframework.model.CommunityEvent;

public class AddEventFragmentActivity extends CommunityBaseActivity {
    /**
     * Step indices 0, 1 and 2, which the step fragments pass to AddEditEventFragment.changeStep to
     * move between pages.
     */
    public final static byte STEP_1 = 0;
    public final static byte STEP_2 = 1;
    public final static byte STEP_3 = 2;
    private static AddEventFragmentActivity instance;
    /**
     * Static, so one listener is shared by every instance and stays set after the activity is
     * destroyed; it is registered through the static setter.
     */
    private static OnEventAddedListener onEventAddedClickListner;
    TextView screen_title_textview;
    private CommunityEvent communityEventToEdit;

    public static OnEventAddedListener getOnEventAddedClickListner() {
        return onEventAddedClickListner;
    }

    public static void setOnEventAddedClickListner(OnEventAddedListener eventAddedClickListner) {
        AddEventFragmentActivity.onEventAddedClickListner = eventAddedClickListner;
    }

    public CommunityEvent getCommunityEventToEdit() {
        return communityEventToEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On tablet resources the orientation is requested before super.onCreate and before the
        // content view is set.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fragment_activity_container_layout);
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBarRelativeLayout);
        setHeaderColor(topBar);

        screen_title_textview = (TextView) findViewById(R.id.screen_title_textview);
        screen_title_textview.setText(R.string.create_event);

        // Extras may be null; then no event is being edited and the create title set above stays.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            communityEventToEdit = extras.getParcelable("event_to_edit");
            if (communityEventToEdit != null) {
                // This literal overrides the create_event resource title only when an event was
                // passed in.
                screen_title_textview.setText("Edit Event");
            }
        }

        ImageView header_back_button = (ImageView) findViewById(R.id.backButton);
        header_back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                AddEventFragmentActivity.this.finish();

            }
        });
        // Only on a fresh start. After recreation the FragmentManager restores the existing
        // fragment, and replacing it again would discard the restored one.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The same extras, possibly null, are handed on to the fragment unchanged.
            ft.replace(R.id.fragmentContainer, AddEditEventFragment.newInstance(extras));
            ft.commit();
        }
        hideKeyBoard();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

    }

    /**
     * Hides the soft keyboard only when some view holds focus; any exception is printed and
     * swallowed.
     */
    public void hideKeyBoard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result callbacks for the flow: onEventAdded carries the new event, while onEventEdit carries
     * nothing.
     */
    public interface OnEventAddedListener {
        void onEventAdded(CommunityEvent event);

        void onEventEdit();
    }
}
