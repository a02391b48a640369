/*
 * Drives the events screen: it fetches events from CommunityWebService in global, nearby or search
 * mode, keeps the latest results in mEventList, and shows them in one of three child fragments
 * swapped into fragmentContainerFrame. The toggle row cycles the view list, then calendar, then
 * map, then back to list. Each successful server response replaces mEventList in place and
 * rebuilds whichever child is current. A context menu on the sort row switches between nearby and
 * global, and the search box starts search mode with a URL-encoded phrase. The live instance is
 * exposed through a static getter and registered as the static listener of EventsListFragment and
 * AddEventFragmentActivity, so adding or editing an event reloads the current mode.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.EventsMapViewFragment;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.community.ui.phone.EventsFragmentActivity;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class EventsMainFragment extends Fragment implements View.OnClickListener, EventsListFragment.EventsListRecievedListener, AddEventFragmentActivity.OnEventAddedListener {

    /**
     * Mode values passed to loadEvents and kept in selectedMode; nearby sends stored coordinates,
     * search sends the search phrase, and global sends neither.
     */
    public static final int MODE_GLOBAL = 0;
    public static final int MODE_NEARBY = 1;
    public static final int MODE_SEARCH = 2;

    // events data and its container fragment list.
    private EventsListFragment mEventsListFragment;
    /**
     * Shared by the list, calendar and map children; updates clear it and add to it rather than
     * replacing the reference.
     */
    public ArrayList<CommunityEvent> mEventList;

    // views
    private RelativeLayout mToggleEventViewRL;
    private TextView mToogleText;
    private ImageView mToggleIcon;
    private Context mContext;
    private FrameLayout mFragmentContainerFrame;
    private RelativeLayout sortRelativeLayout;  // relative layout main
    private TextView sortByCaptionTextView; // textview caption - constant
    private TextView sortByValueTextView;   // textview value which changes -

    /**
     * Set at the end of onCreateView and cleared in onDestroy, so getInstance returns null outside
     * that span.
     */
    private static EventsMainFragment instance;
    private EditText searchEditTextView;

    // events data and mapview
    private EventsMapViewFragment mEventsMapViewFragment;

    // events data and calender fragment
    private CalendarFragment mEventsCalendarViewFragment;

    // all fragment types for this events fragment
    private final int LIST_FRAGMENT = 0;
    /**
     * These values are stored in mCurrentFragmentType to record which child fragment is currently
     * showing in the container.
     */
    private final int CALENDAR_FRAGMENT = 1;
    private final int MAP_FRAGMENT = 2;

    // current fragment type
    private int mCurrentFragmentType = LIST_FRAGMENT;

    /**
     * Holds the phrase for MODE_SEARCH; text typed into the edit text arrives here trimmed and
     * URL-encoded as UTF-8.
     */
    private String search = "";

    public static EventsMainFragment getInstance() {
        return instance;
    }

    public int selectedMode = MODE_GLOBAL;
    /**
     * A value of -1 means no mode has been saved by initSearchMode, so clearSearchPhrase leaves
     * selectedMode unchanged.
     */
    int backupSelectedMode = -1;


    public EventsMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_events_main, container, false);
        mContext = getActivity();

        mFragmentContainerFrame = (FrameLayout) rootView.findViewById(R.id.fragmentContainerFrame);
        FloatingActionButton composeButton = (FloatingActionButton) rootView.findViewById(R.id.compose);
        composeButton.setOnClickListener(this);

        // In the doctor variant of the app, the compose button is tinted with app_color instead of
        // its default tint.
        if (AppSharedPref.isDoctorApp(mContext)) {
            composeButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.app_color)));
        }
        mToggleEventViewRL = (RelativeLayout) rootView.findViewById(R.id.toggleEventViewRL);
        mToggleEventViewRL.setOnClickListener(this);
        mToogleText = (TextView) rootView.findViewById(R.id.toggleText);
        mToggleIcon = (ImageView) rootView.findViewById(R.id.toggleIcon);

        // The search field exists only in some layouts, so the search listeners are attached only
        // when it is found.
        if(rootView.findViewById(R.id.searchEditTextView)!=null) {
            searchEditTextView = (EditText) rootView.findViewById(R.id.searchEditTextView);
            initSearch();
        }

        sortRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.sortRelativeLayout);
        // Registering the row for a context menu is what allows onClick to open the sort menu with
        // openContextMenu.
        registerForContextMenu(sortRelativeLayout);
        sortRelativeLayout.setOnClickListener(this);
        sortByCaptionTextView = (TextView) rootView.findViewById(R.id.sortByCaptionTextView);
        Typeface tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
        sortByCaptionTextView.setTypeface(tf_Bd);
        sortByValueTextView = (TextView) rootView.findViewById(R.id.sortByValueTextView);
        sortByValueTextView.setTypeface(tf_Bd);
        sortRelativeLayout.setEnabled(true);

        //set the listener for fragment
        EventsListFragment.sEventsListRecievedListener = this;

        // load
        loadEvents(MODE_GLOBAL);


        // The instance is published only after the first global load has been started, and it is
        // also hooked up so new or edited events trigger a reload.
        instance = EventsMainFragment.this;
        AddEventFragmentActivity.setOnEventAddedClickListner(this);
        return rootView;
    }

    /**
     * Two listeners work together here: the editor action runs a search, while the text watcher
     * only keeps the search phrase in step with the text and loads nothing.
     */
    private void initSearch() {
        searchEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean eventEdditorAction = false;
                // Only the Done and Search actions are handled and consumed by returning true; any
                // other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Editable editable = searchEditTextView.getText();
                    if(editable!=null){
                        // hide the keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditTextView.getWindowToken(), 0);
                        String searchParam = null;
                        try {
                            // The text is trimmed and then encoded, so "yoga class " becomes
                            // "yoga+class"; if encoding fails, searchParam stays null and search()
                            // ignores it.
                            searchParam = URLEncoder.encode(editable.toString().trim(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // search() skips empty phrases, so pressing Search on a blank field sends
                        // no request.
                        search(searchParam);
                    }
                    eventEdditorAction = true;
                }
                return eventEdditorAction;
            }
        });
        searchEditTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String searchParam = null;
                    try {
                        searchParam = URLEncoder.encode(s.toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // This runs on every edit, so clearing the field sets search to "" without
                    // triggering a reload.
                    search = searchParam;
                    LogUtils.LOGD("EventsMainFragment", search);
                }
            }
        });
    }

    /**
     * Restores the mode saved by initSearchMode, if any, but does not reload events on its own.
     */
    public void clearSearchPhrase() {
        search = "";
        if (backupSelectedMode > -1) {
            selectedMode = backupSelectedMode;
        }
    }

    /**
     * Saves the current mode before a search begins so that clearSearchPhrase can return to it
     * afterwards.
     */
    public void initSearchMode(){
        backupSelectedMode = selectedMode;
    }

    /**
     * Stores the text exactly as given, without URL encoding, for the next MODE_SEARCH load.
     */
    public void setSearchPhrase(String text) {

        search = text;
    }

    /**
     * A phrase of at least one character switches to MODE_SEARCH and loads; a null or empty phrase
     * leaves everything unchanged.
     */
    public void search(String searchParam) {
        if (searchParam != null && searchParam.length() >= 1) {
            search = searchParam;
            loadEvents(MODE_SEARCH);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing both static references stops callbacks from reaching this fragment after it has
        // been destroyed.
        instance = null;
        AddEventFragmentActivity.setOnEventAddedClickListner(null);
        super.onDestroy();
    }

    @Override
    public void onEventAdded(CommunityEvent communityEvent) {
        // Reloads in whatever mode was last requested, so a newly added event appears in the
        // current global, nearby or search results.
        loadEvents(selectedMode);
    }

    @Override
    public void onEventEdit() {
        loadEvents(selectedMode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mToggleEventViewRL.getId()) {
            toggleEventsView();
        } else if (v.getId() == R.id.compose) {
            // On tablets the parent CommunityContainer handles creating a new event; on phones a
            // separate AddEventFragmentActivity is started instead.
            if (Utils.isTablet(mContext)) {
                CommunityContainer fragment = (CommunityContainer) getParentFragment();
                fragment.onNewEventButtonClicked();
            } else {
                Intent i = new Intent(mContext, AddEventFragmentActivity.class);
                startActivity(i);
            }

        } else if (v.getId() == sortRelativeLayout.getId()) {
            // Opens the menu that was registered on this row; its items are handled in
            // onContextItemSelected.
            getActivity().openContextMenu(v);
        }
    }

    /**
     * Each tap advances one step in the cycle list, calendar, map, list, and every step builds a
     * new child from mEventList.
     */
    private void toggleEventsView() {

        if (mCurrentFragmentType == LIST_FRAGMENT) {
            // load the calender view
            loadEventsCalendarFragment();
        } else if (mCurrentFragmentType == CALENDAR_FRAGMENT) {

            loadEventsMapFragment();

        } else if (mCurrentFragmentType == MAP_FRAGMENT) {

            loadEventsListFragment(mEventList, true);
        }

    }

    /**
     * A new list fragment is created on every call, and the toggle label is set to the next view
     * in the cycle, which is the calendar.
     */
    private void loadEventsListFragment(ArrayList<CommunityEvent> eventList, boolean updateEventListLoaded) {
        mEventsListFragment = new EventsListFragment();
        mEventsListFragment.setEventsData(eventList);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainerFrame, mEventsListFragment);
        fragmentTransaction.commit();
        mCurrentFragmentType = LIST_FRAGMENT;
        mToggleIcon.setImageResource(R.drawable.ic_calender);
        mToogleText.setText(R.string.calendar);
    }

    private void loadEventsMapFragment() {
        // The map is built from the current mEventList, and its toggle label points to the list
        // view next.
        mEventsMapViewFragment = EventsMapViewFragment.newInstance(mEventList);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainerFrame, mEventsMapViewFragment);
        fragmentTransaction.commit();
        mCurrentFragmentType = MAP_FRAGMENT;
        mToggleIcon.setImageResource(R.drawable.list_view_icon);
        mToogleText.setText(R.string.list);

    }

    /**
     * Builds the calendar with its view toggle and header turned off, and the date callbacks left
     * empty, so it only displays marks.
     */
    private void loadEventsCalendarFragment() {
        mEventsCalendarViewFragment = new CalendarFragment();
        mEventsCalendarViewFragment.toggleCalendarViewON(false);
        mEventsCalendarViewFragment.hideShowCalendarHeader(false);
        mEventsCalendarViewFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {

            }

            @Override
            public void onMonthChange(Calendar calendar) {

            }
        });
        // set events data
        ArrayList<Date> mCalendarDateEventList = new ArrayList<Date>();
        for (int i = 0; mEventList != null && i < mEventList.size(); i++) {
            Date startDate = mEventList.get(i).getStartDate();
            Date endDate = mEventList.get(i).getEndDate();
            new DateTime(startDate).toDateMidnight();
            new DateTime(endDate).toDateMidnight();
            // Only each event's start date is marked, so an event that spans several days shows a
            // single mark.
            mCalendarDateEventList.add(startDate);

        }
        // The same community color is used both for the selected date and for the event marks.
        mEventsCalendarViewFragment.setDateSelectedColor(Utils.getColor(getActivity(), R.color.my_community_color));
        mEventsCalendarViewFragment.setEvents(mCalendarDateEventList, Utils.getColor(getActivity(), R.color.my_community_color));
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainerFrame, mEventsCalendarViewFragment);
        fragmentTransaction.commit();

        // update toggle icons and text.
        mCurrentFragmentType = CALENDAR_FRAGMENT;
        // The calendar's toggle label points to the map, which is the next view in the cycle.
        mToggleIcon.setImageResource(R.drawable.map_view);
        mToogleText.setText(R.string.map);
    }

    /**
     * Called by EventsListFragment; it copies the received events into mEventList, treats null as
     * an empty list and re-enables the sort row, but does not rebuild the child.
     */
    @Override
    public void onEventsListRecieved(List<CommunityEvent> events) {
        sortRelativeLayout.setEnabled(true);
        if (mEventList == null) mEventList = new ArrayList<CommunityEvent>();
        mEventList.clear();
        if (events != null) {
            mEventList.addAll(events);
        }
    }

    /**
     * Rebuilds the child of the current type with fresh data and leaves the toggle position where
     * it is.
     */
    private void refreshCurrentFragment() {
        if (mCurrentFragmentType == CALENDAR_FRAGMENT) {
            // refresh calendar
            loadEventsCalendarFragment();
        } else if (mCurrentFragmentType == MAP_FRAGMENT) {
            loadEventsMapFragment();
        } else if (mCurrentFragmentType == LIST_FRAGMENT) {
            // refresh list.
            loadEventsListFragment(mEventList, false);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.events_context_menu, menu);
        menu.setHeaderTitle(R.string.sort_by);
    }

    /**
     * On phones the host activity is cast to EventsFragmentActivity and asked to hide its search
     * bar; on tablets the field is cleared, which through the text watcher also resets search to
     * "".
     */
    public void resetSearchField() {
        if(!Utils.isTablet(getActivity())) {
            ((EventsFragmentActivity)getActivity()).hideSearchBar();
        } else {
            // hide the keyboard
            if(searchEditTextView!=null) {
                searchEditTextView.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditTextView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu offers only nearby and global; search mode is entered only through the search
        // field.
        int itemId = item.getItemId();
        if (itemId == R.id.nearbyItem) {
            loadEvents(MODE_NEARBY);
            return true;
        }
        if (itemId == R.id.globalItem) {
            loadEvents(MODE_GLOBAL);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * selectedMode is recorded before the connectivity check, so an offline call still switches
     * the mode that later reloads will use.
     */
    public void loadEvents(int selectedOption) {
        selectedMode = selectedOption;
        if (MyCommunityUtils.isOnline(mContext)) {
            String latitude = "0.0";
            String longitude = "0.0";
            // Coordinates are read from shared preferences only for nearby; the "0.0" defaults are
            // never sent, because the other modes pass null.
            if (selectedOption == MODE_NEARBY) {
                latitude = MyCommunityUtils.getFromSharedPref(mContext, "lat");
                longitude = MyCommunityUtils.getFromSharedPref(mContext, "long");
            }
            CommunityWebService.getInstance(mContext).updateContext(mContext);
            WebServiceV2.WebServiceCallback callBack = new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject responseObject) {
                    onDataRecieved(responseObject);
                }
            };
            if(selectedOption==MODE_GLOBAL) {
                sortByValueTextView.setText(R.string.global);
                // All three modes pass the same 0 and 50 arguments and differ only in the
                // latitude, longitude and search arguments; search mode leaves the sort label
                // unchanged.
                CommunityWebService.getInstance(mContext).getEvetns(true, callBack, UserPreference.getUserData(mContext).getSessionToken(), 0, 50, null, null, null);
            } else if(selectedOption==MODE_NEARBY) {
                sortByValueTextView.setText(R.string.nearby);
                CommunityWebService.getInstance(mContext).getEvetns(true, callBack, UserPreference.getUserData(mContext).getSessionToken(), 0, 50, latitude, longitude, null);
            } else if(selectedOption==MODE_SEARCH){
                CommunityWebService.getInstance(mContext).getEvetns(true, callBack, UserPreference.getUserData(mContext).getSessionToken(), 0, 50, null, null, search);
            }
        } else {
            // When offline, no request is sent and mEventList keeps its previous contents.
            MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "No network access", "Internet not available");
        }
    }

    /**
     * A success of 1 replaces the events and refreshes the view; any other success value with a
     * message shows that message and refreshes with the old data; a response without success does
     * nothing.
     */
    private void onDataRecieved(JSONObject responseObject) {
        if (responseObject != null) {
            try {
                if (responseObject.has("success")) {
                    if (responseObject.optInt("success") == 1) {
                        // Parsing happens before mEventList is cleared, so an exception thrown
                        // while parsing is caught below and the previous list stays intact.
                        ArrayList<CommunityEvent> eventsList = CommunityEvent.parseCommunityEvetns(responseObject);
                        if (mEventList == null)
                            mEventList = new ArrayList<CommunityEvent>();
                        mEventList.clear();
                        mEventList.addAll(eventsList);
                        refreshCurrentFragment();
                    }else{
                        if(responseObject.has("message")) {
                            MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "Events data", responseObject.optString("message"));
                            refreshCurrentFragment();
                        }
                    }
                }
            }catch(Exception e){

            }
        } else {
            // A null response only shows a retry dialog and leaves the current list and view
            // unchanged.
            MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "Error", "No data found. Please retry again.");
        }
    }
}
