/*
 * Hosts the calendar module and arranges its fragments in a list container and a detail container.
 * On tablets the event list and a detail day view sit side by side in child fragments. On phones,
 * detail and week views are pushed into the list container through the activity's back stack.
 * Child fragments get a reference to this fragment so they can ask it to reload the list or pop
 * the back stack. A floating button opens AddEventActivity, and its results arrive either directly
 * or through ActivityResultBus while the fragment is started.
 */
package com.prinevio.ichframework.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultBus;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultEvent;
import com.prinevio.ichframework.calendar.model.AddEventModel;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar.weekview.WeekviewMainFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarNewMainFragment extends ModuleContainer {

    View view;
    Context mContext;
    FrameLayout listContainer;
    FrameLayout detailContainer;
    FloatingActionButton btn_float_calender;
    /**
     * Set from the tablet check, not the real orientation; true means the two-pane layout.
     */
    boolean isLandscape;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.calnew_mainlayout, container, false);
        mContext = getActivity();
        // Tablets outside the doctor app get the icon header with this fragment as listener; all
        // other cases get the themed header.
        if (Utils.isTablet(getActivity())&&!AppSharedPref.isDoctorApp(mContext)) {
            initHeader(R.drawable.draw_icon_calender, getCalendarTitle(ctx), this,R.color.black);
        } else {
            setHeader(R.drawable.mycal_calendar, getCalendarTitle(ctx), getResources().getColor(R.color.color_calendar_theme));
        }
        getUIControl();
        // Loads the first fragments, so it runs after the container views have been looked up.
        getDeviceOrientaion();

        return view;
    }

    void getUIControl() {
        listContainer = (FrameLayout) view.findViewById(R.id.listcontainer);
        detailContainer = (FrameLayout) view.findViewById(R.id.detailscontainer);
        btn_float_calender = (FloatingActionButton) view.findViewById(R.id.compose);
        btn_float_calender.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddEventActivity.class);
                startActivityForResult(intent, 101);
                // Disabled to stop a double launch; onActivityResult turns it back on for any
                // result.
                btn_float_calender.setEnabled(false);
            }
        });
    }

    void getDeviceOrientaion() {
        if (Utils.isTablet(mContext)) {
            isLandscape = true;
            loadEventListFragment();
            // Null model and date give an empty day view with a blank header in the detail pane.
            loadDetailInfoFragment(null, null);
        } else {
            loadEventListFragment();
            isLandscape = false;
        }
    }


    public void loadDetailInfoFragment(ArrayList<AddEventModel> eventModelList, Calendar date ) {

        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("model", eventModelList);
        dataBundle.putSerializable("date", date);
        CalendarDetailViewFragment calendarFragment = new CalendarDetailViewFragment();
        calendarFragment.setArguments(dataBundle);

        if (!isLandscape) {
            // Phone: the detail replaces the list in the list container, and going back restores
            // the list.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.listcontainer, calendarFragment).addToBackStack(null).commit();
        } else {
            FragmentManager mFrgManager = getChildFragmentManager();
            // commitAllowingStateLoss lets the swap go through even after state has been saved, at
            // the risk of losing it on restore.
            mFrgManager.beginTransaction().replace(R.id.detailscontainer, calendarFragment).commitAllowingStateLoss();
        }

        // commit only schedules the transaction, so this reference is in place before the new
        // fragment builds its views.
        calendarFragment.setNotifyFagmentManager(this);

    }

    /**
     * Same as loadDetailInfoFragment except that phones add the detail on top instead of
     * replacing, keeping the fragment underneath alive.
     */
    public void loadDetailInfoFragmentFromWeekView(ArrayList<AddEventModel> eventModelList, Calendar date ) {

        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("model", eventModelList);
        dataBundle.putSerializable("date", date);
        CalendarDetailViewFragment calendarFragment = new CalendarDetailViewFragment();
        calendarFragment.setArguments(dataBundle);

        if (!isLandscape) {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                    add(R.id.listcontainer, calendarFragment).addToBackStack(null).commit();
        } else {
            FragmentManager mFrgManager = getChildFragmentManager();
            mFrgManager.beginTransaction().replace(R.id.detailscontainer, calendarFragment).commitAllowingStateLoss();
        }

        calendarFragment.setNotifyFagmentManager(this);

    }

    /**
     * Always uses the child manager, so the list is swapped without touching the activity's back
     * stack.
     */
    public void loadEventListFragment() {
        CalendarEventListFragment calendarFragment = new CalendarEventListFragment();
        FragmentManager mFrgManager = getChildFragmentManager();
        mFrgManager.beginTransaction().replace(R.id.listcontainer, calendarFragment).commitAllowingStateLoss();
        calendarFragment.setNotifyFagmentManager(this);

    }

    public void removeBackStack(){
        // Pops the activity-level back stack that the phone-mode transactions pushed onto.
        if(getActivity().getSupportFragmentManager()!=null)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Adds the week view on top of the list container with a back-stack entry on every device; the
     * setters run after commit, before the fragment is created.
     */
    void loadWeekViewFragment(ArrayList<GetupcomingEventModel> eventModelList, Calendar date, CalendarEventListFragment calendarEventListFragment) {

        Log.e("Date Clicked3",date.get(Calendar.MONTH)+" "+date.get(Calendar.DAY_OF_MONTH)+" "+
                date.get(Calendar.YEAR)+" ");
        WeekviewMainFragment calendarFragment = new WeekviewMainFragment();

        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).
                add(R.id.listcontainer, calendarFragment).addToBackStack(null).commit();

        calendarFragment.setNotifyFagmentManager(this, calendarEventListFragment);
        calendarFragment.setCalendar(date);
        calendarFragment.setUpcomingEventList(eventModelList);
      }


    @Override
    public void onHeaderInfoSelected(View v) {
        super.onHeaderInfoSelected(v);
        // Shows the calendar info popup anchored to the tapped header view.
        showModuleInfoPopup(getActivity(), v, "calendar");
    }

    @Override
    public void onInfoClick(ImageView imgView) {
        showModuleInfoPopup(mContext, imgView, "calendar");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when no view has been created yet.
        if (btn_float_calender!= null)
            btn_float_calender.setEnabled(true);
        if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                String option = data.getStringExtra("option");
                // Only a "save" result rebuilds the list.
                if (option.equals("save")) {
                    loadEventListFragment();
                }
            }
        }
    }

    //For OnActivityResult
    private Object mActivityResultSubscriber = new Object()
    {
        // Otto calls this for each ActivityResultEvent posted on the bus and forwards it to
        // onActivityResult.
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event)
        {
            int requestCode = event.getRequestCode();
            int resultCode  = event.getResultCode();
            Intent data     = event.getData();
            CalendarNewMainFragment.this.onActivityResult( requestCode, resultCode, data );
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is registered only between onStart and onStop, so bus results are
        // delivered only while the fragment is started.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

}
