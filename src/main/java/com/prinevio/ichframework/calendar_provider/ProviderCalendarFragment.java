/*
 * Hosts the provider calendar module: its header, a list container and a detail container. On
 * tablets the event list and an empty day-detail fragment sit side by side in child fragments. On
 * phones only the list shows, and detail and week views are stacked into the list container on the
 * activity back stack. The floating button opens ProviderAddEventActivity with code 101. Results
 * come in directly, or through an Otto subscriber registered on ActivityResultBus between onStart
 * and onStop. A "save" result rebuilds the list, and child fragments get a reference to this
 * fragment so they can call back into it.
 */
package com.prinevio.ichframework.calendar_provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultBus;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultEvent;
import com.prinevio.ichframework.calendar_provider.weekview.WeekviewMainFragment;
import com.prinevio.ichframework.calendar_provider.weekview.beans.AddEventModelProvider;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;

public class ProviderCalendarFragment extends ModuleContainer {

    View view;
    FrameLayout listContainer;
    FrameLayout detailContainer;
    Context mContext;
    FloatingActionButton btn_float_calender;
    /**
     * True on any tablet, whatever its actual orientation; it chooses between side-by-side and
     * stacked layout.
     */
    boolean isLandscape;
    ProviderCalendarDetailViewFragment calendarDetailViewFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calnew_mainlayout_provider, container, false);
        mContext = getActivity();
        // Doctor-app tablets get initHeader with a black tint; all other cases use setHeader with
        // the calendar theme colour.
        if(Utils.isTablet(getActivity()) &&  AppSharedPref.isDoctorApp(mContext)){
            initHeader(R.drawable.draw_icon_calender, getCalendarTitle(ctx), this, R.color.black);

        }else {
            setHeader(R.drawable.mycal_calendar, getCalendarTitle(ctx),
                    getResources().getColor(R.color.color_calendar_theme));
        }

        getUIControl();
        getDeviceOrientaion();
        return view;
    }
    @Override
    public void onHeaderInfoSelected(View node)
    {
        super.onHeaderInfoSelected(node);
        showModuleInfoPopup(getActivity(), node, "calendar");
    }
    @Override
    public void onInfoClick(ImageView infoPicture)
    {
        showModuleInfoPopup(mContext, infoPicture, "calendar");
    }
    void getUIControl(){
        listContainer=(FrameLayout)view.findViewById(R.id.listcontainer);
        detailContainer=(FrameLayout)view.findViewById(R.id.detailscontainer);
        btn_float_calender=(FloatingActionButton)view.findViewById(R.id.compose);
        btn_float_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProviderAddEventActivity.class);
                startActivityForResult(intent, 101);
                // Disabled to block double launches; onActivityResult enables it again for every
                // request code.
                btn_float_calender.setEnabled(false);
            }
        });
    }
    void getDeviceOrientaion(){
        if (Utils.isTablet(mContext)) {
            // Set before the load calls, because loadDetailInfoFragment reads it to pick the
            // container.
            isLandscape = true;
            loadEventListFragment();
            // Null model and date give an empty day view with a blank header until a day is
            // chosen.
            loadDetailInfoFragment(null,null,false);
        } else {
            loadEventListFragment();
            isLandscape = false;
        }

    }
    /**
     * Passes the day's events and date as serializable arguments. On phones the detail goes into
     * listcontainer on the activity back stack: add when backStack is true keeps the list under
     * it, and replace swaps it out. On tablets it replaces detailscontainer in the child fragment
     * manager without back-stack entries.
     */
    public void loadDetailInfoFragment(ArrayList<AddEventModelProvider> modelList,Calendar dateHeader,boolean backStack) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("model", modelList);
        bundle.putSerializable("date",dateHeader);
        ProviderCalendarDetailViewFragment calendarDetailViewFragment = new ProviderCalendarDetailViewFragment();
        calendarDetailViewFragment.setArguments(bundle);
        if (!isLandscape) {
            FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
            if (backStack) {
                fragmentTransaction.add(R.id.listcontainer, calendarDetailViewFragment).addToBackStack(null).commit();

            } else {
                fragmentTransaction.replace(R.id.listcontainer, calendarDetailViewFragment).addToBackStack(null).commit();

            }
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.detailscontainer, calendarDetailViewFragment).commitAllowingStateLoss();
        }
        // commit only schedules the transaction, so this reference is set before the new
        // fragment's own lifecycle calls run.
        calendarDetailViewFragment.setNotifyFagmentManager(ProviderCalendarFragment.this);
    }
    /**
     * Replaces the list child fragment with a fresh one; used at start-up, after a save, and from
     * the detail fragment after an event is edited.
     */
    public void loadEventListFragment() {
        ProviderCalendarEventListFragment listFragment = new ProviderCalendarEventListFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.listcontainer, listFragment).commitAllowingStateLoss();
        listFragment.setNotifyFagmentManager(ProviderCalendarFragment.this);

    }
    public void removeBackStack(){
        requireFragmentManager().popBackStack();
    }
    /**
     * Adds the week view over the list on the activity back stack, then gives it this fragment,
     * the list fragment and the calendar to show.
     */
    void loadWeekViewFragment(Calendar calendar,ProviderCalendarEventListFragment listFragment){
        WeekviewMainFragment weekviewMainFragment=new WeekviewMainFragment();
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.listcontainer,weekviewMainFragment).addToBackStack(null).commit();
        weekviewMainFragment.setNotifyFagmentManager(this,listFragment);
        weekviewMainFragment.setCalendar(calendar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button is null until onCreateView runs, and results can arrive through the bus at
        // any time between onStart and onStop.
        if(btn_float_calender!=null) {
            btn_float_calender.setEnabled(true);
        }
        switch (requestCode) {
            case 101:
                if (resultCode == getActivity().RESULT_OK) {
                    String option = data.getStringExtra("option");
                    // Only the "save" option reloads the list; other options leave it as it is.
                    if(option.equals("save")){
                        loadEventListFragment();
                    }
                }
                break;


        }
    }
    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so events are received only while the fragment is
        // started.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }
}
