/*
 * Fetches the user's scrapbook messages from the web service when its view is created, groups
 * consecutive messages with the same day, and shows them as a vertical list with a header date and
 * a day button. The callback fills two index-aligned lists, day keys in dateArrayList and one
 * single-key map per day in dateEventArrayListModel, which the adapter reads directly. The arrows,
 * the month view, the calendar fragment, item taps and deletes all move the shared eventCount and
 * subCount indices, then refresh the header, the scroll position or the selection.
 * setNotifyFagmentManager must be called before the add button, a delete or a finished load, since
 * all three call the parent through those references.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.calendar.MonthView;
import com.prinevio.ichframework.Utills.calendar.MonthViewDateModel;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookV2WebService.ScrapbookV2Service;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.EventListRecyclerViewAdapter;
import com.selbevan.scrapbook.ui.new_scrapbook.interfaces.ListviewClickListner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment is a main fragment.
 * This fragment handle top button and adapter.
 */

public class ScrapbookEventListFragment extends BaseFragment implements ListviewClickListner {

    FloatingActionButton fab_add_event;
    CustomFontTextView btnCalendar;
    ImageView imgLeft, imgRight;
    RecyclerView listView;
    CustomFontTextView txtHeadDate;
    MonthView monthView;
    EventListRecyclerViewAdapter adapter;
    View view;
    /**
     * True while the calendar button has opened the calendar container. Picking a date resets it
     * to false, so the next press of the button opens the container again.
     */
    boolean isCalendarButtonSelected;
    /**
     * eventCountLimit is the number of day groups, set when events load and lowered when a whole
     * day is deleted. subCount is the index of the selected message within the day at eventCount.
     */
    int eventCountLimit, subCount, i = 2;
    ArrayList<HashMap<String, ArrayList<String>>> dateEventArrayList = new ArrayList<>();
    /**
     * One single-key map per day, whose key is the day string at the same index in dateArrayList.
     * The adapter is built over this same list, so changes here show up after
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, ArrayList<MessageModel>>> dateEventArrayListModel = new ArrayList<>();
    /**
     * Day strings in medium date format, in the order the server returned the messages. Index i
     * here and index i in dateEventArrayListModel always refer to the same day, so both lists must
     * be added to and removed from together.
     */
    ArrayList<String> dateArrayList = new ArrayList<>();
    /**
     * Index of the day shown in the header and used as the scroll target. The delayed and posted
     * scroll runnables read this field when they run, not when they are posted.
     */
    int eventCount = 0;
    FrameLayout calendarContainer;
    ScrapbookNewMainFragment notifyFagmentManager;
    /**
     * Passed back to the parent fragment and the adapter with each detail request, so the detail
     * side can call back into this list.
     */
    ScrapbookEventListFragment notifyListFragmentManager;
    /**
     * Created only in setUpCalendarView, which runs after a load that produced at least one day,
     * so it stays null until then.
     */
    CalendarFragment mCalendarFragment;

    /**
     * Holds one entry per message, not per day, so a day with three messages adds three entries
     * for the same date.
     */
    ArrayList<MonthViewDateModel> monthViewDateModelsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.newscrapbook_mainlayout, container, false);
        context = getActivity();

        // Runs before the request is sent, because the callback writes to the views found here.
        getUIControl(view);
        // getUserData is assumed to return a user here; the token is passed with the events
        // request.
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        showProgressBar();
        //webservice call for get event list
        ScrapbookV2Service.getInstance(context).getEvents(sessionToken, getEventCallback);
        return view;
    }

    /**
     * Builds the calendar fragment, wires its date callback and puts it into calendar_container
     * through the activity's fragment manager. Each load that finds events calls it again, and
     * replace swaps out the earlier instance.
     */
    private void setUpCalendarView() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final Calendar date) {

                Log.d("Date Clicked",date.get(Calendar.MONTH) + " "+ date.get(Calendar.DATE) + " "
                        + date.get(Calendar.YEAR) + " ");

                // The date pick closes the calendar, so the flag is cleared so that the next
                // button press reopens it rather than trying to close it.
                isCalendarButtonSelected = false;
                String month;
                String day;
                // Calendar.MONTH is zero-based, so one is added before formatting. For example,
                // month index 2 becomes 3, and the switch pads it to "03"; 10 to 12 are used as
                // they are. Days are padded the same way, so 7 becomes "07".
                int Month = date.get(Calendar.MONTH) + 1;
                int Day = date.get(Calendar.DATE);
                switch (Month) {
                    case 0:
                        month = "0" + Month;
                        break;
                    case 1:
                        month = "0" + Month;
                        break;
                    case 2:
                        month = "0" + Month;
                        break;
                    case 3:
                        month = "0" + Month;
                        break;
                    case 4:
                        month = "0" + Month;
                        break;
                    case 5:
                        month = "0" + Month;
                        break;
                    case 6:
                        month = "0" + Month;
                        break;
                    case 7:
                        month = "0" + Month;
                        break;
                    case 8:
                        month = "0" + Month;
                        break;
                    case 9:
                        month = "0" + Month;
                        break;
                    default:
                        month = "" + Month;
                }

                switch (Day) {
                    case 0:
                        day = "0" + Day;
                        break;
                    case 1:
                        day = "0" + Day;
                        break;
                    case 2:
                        day = "0" + Day;
                        break;
                    case 3:
                        day = "0" + Day;
                        break;
                    case 4:
                        day = "0" + Day;
                        break;
                    case 5:
                        day = "0" + Day;
                        break;
                    case 6:
                        day = "0" + Day;
                        break;
                    case 7:
                        day = "0" + Day;
                        break;
                    case 8:
                        day = "0" + Day;
                        break;
                    case 9:
                        day = "0" + Day;
                        break;
                    default:
                        day = "" + Day;
                }

                // Builds a year-month-day string. It can only match if the medium format produced
                // at load has exactly this shape, because contains compares whole strings.
                String seldate = date.get(Calendar.YEAR) + "-" + month + "-"
                        + day;
                Log.e("Selected Date", seldate);
                if (dateArrayList.contains(seldate)) { //if database contain same date in calendar record then show messages.
                    // indexOf returns the first match. Groups come from consecutive runs of the
                    // server order, so a date returned in two separate runs appears twice, and
                    // only the first is reached this way.
                    eventCount = dateArrayList.indexOf(seldate);
                    String headerDate = dateArrayList.get(eventCount);

                    Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(headerDate);
                    txtHeadDate.setText(headerDate);
                    Calendar calendarForCurrent = Calendar.getInstance();
                    int currentDate = calendarForCurrent.get(Calendar.DATE);
                    int calForHeaderD = calendarForHeader.get(Calendar.DATE);

                    // Only the day-of-month numbers of today and of the header date are compared,
                    // and the today text replaces the date when they are equal.
                    if (currentDate == calForHeaderD) {
                        txtHeadDate.setText(R.string.newScrap_today);
                    }
                    int calendarDay = calendarForHeader.get(Calendar.DATE);
                    // %02d pads the day to two digits, so day 7 shows as "07".
                    btnCalendar.setText(String.format("%02d", calendarDay));

                    // The scroll is posted to run on a later turn of the main loop rather than at
                    // once inside the click callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPosition(eventCount);
                        }
                    });
                    // Both the month view and the fragment container are hidden, so whichever
                    // calendar was used to pick the date is closed.
                    monthView.setVisibility(View.GONE);
                    calendarContainer.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, R.string.newScrap_no_data_availbale_on_this_date, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMonthChange(Calendar date) {

            }
        });

        // commit is asynchronous, so the setters below configure the fragment object before its
        // transaction has run.
        transaction.replace(R.id.calendar_container, mCalendarFragment, null).commit();
        //Here we are adding color at that particular date
        int color = getActivity().getResources().getColor(R.color.scrapbook_color_code);
        mCalendarFragment.setDateSelectedColor(color);

        // Hide and show calendar
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.enableFutureDate(false);
        mCalendarFragment.hideShowCalendarHeader(false);
    }

    /**
     * Stores the parent, which handles navigation, and the list instance that is handed back with
     * detail requests. Both are used by the add button, deletes and the load callback.
     */
    public void setNotifyFagmentManager(ScrapbookNewMainFragment notifyFagmentManager, ScrapbookEventListFragment notifyListFragmentManager) {
        this.notifyFagmentManager = notifyFagmentManager;
        this.notifyListFragmentManager = notifyListFragmentManager;
    }

    public void getUIControl(View view) {
        // Sets up the progress bar that showProgressBar in onCreateView relies on, so it must run
        // first.
        setProgressBarLayout(view);

        btnCalendar = (CustomFontTextView) view.findViewById(R.id.calText);
        imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
        imgRight = (ImageView) view.findViewById(R.id.imgRight);
        listView = (RecyclerView) view.findViewById(R.id.listView);
        txtHeadDate = (CustomFontTextView) view.findViewById(R.id.txtHeadDate);
        monthView = (MonthView) view.findViewById(R.id.calendarMonthView);
        fab_add_event = (FloatingActionButton) view.findViewById(R.id.compose);
        calendarContainer = (FrameLayout) view.findViewById(R.id.calendar_container);

        // In landscape the add button is hidden. In portrait it asks the parent to open the
        // add-event screen with null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fab_add_event.setVisibility(View.GONE);
        } else {
            fab_add_event.setVisibility(View.VISIBLE);
            fab_add_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyFagmentManager.loadAddEventFragment(null);
                }
            });
        }


        // Holds the day of the month. The button shows it unpadded, for example "7", until a load
        // sets the padded day of the first group.
        Calendar calendarForCurrent = Calendar.getInstance();
        int currentMonth = calendarForCurrent.get(Calendar.DATE);
        btnCalendar.setText(currentMonth + "");

        calendarButtonListener(btnCalendar);
        leftImageListener(imgLeft);
        rightImageListener(imgRight);

        // The month view uses the same date-to-index lookup as the calendar fragment listener. A
        // date with no group shows a toast and leaves the current day unchanged.
        monthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
            @Override
            public void onDateClickListener(Calendar calendar) {
                isCalendarButtonSelected = false;
                String month;
                String day;
                int Month = calendar.get(Calendar.MONTH) + 1;
                int Day = calendar.get(Calendar.DATE);
                switch (Month) {
                    case 0:
                        month = "0" + Month;
                        break;
                    case 1:
                        month = "0" + Month;
                        break;
                    case 2:
                        month = "0" + Month;
                        break;
                    case 3:
                        month = "0" + Month;
                        break;
                    case 4:
                        month = "0" + Month;
                        break;
                    case 5:
                        month = "0" + Month;
                        break;
                    case 6:
                        month = "0" + Month;
                        break;
                    case 7:
                        month = "0" + Month;
                        break;
                    case 8:
                        month = "0" + Month;
                        break;
                    case 9:
                        month = "0" + Month;
                        break;
                    default:
                        month = "" + Month;
                }

                switch (Day) {
                    case 0:
                        day = "0" + Day;
                        break;
                    case 1:
                        day = "0" + Day;
                        break;
                    case 2:
                        day = "0" + Day;
                        break;
                    case 3:
                        day = "0" + Day;
                        break;
                    case 4:
                        day = "0" + Day;
                        break;
                    case 5:
                        day = "0" + Day;
                        break;
                    case 6:
                        day = "0" + Day;
                        break;
                    case 7:
                        day = "0" + Day;
                        break;
                    case 8:
                        day = "0" + Day;
                        break;
                    case 9:
                        day = "0" + Day;
                        break;
                    default:
                        day = "" + Day;
                }

                String seldate = calendar.get(Calendar.YEAR) + "-" + month + "-"
                        + day;

                // The tapped date is looked up among the loaded day strings, and its index becomes
                // the new current day.
                if (dateArrayList.contains(seldate)) { //if database contain same date in calendar record then show messages.
                    eventCount = dateArrayList.indexOf(seldate);
                    String headerDate = dateArrayList.get(eventCount);
                    Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(headerDate);
                    txtHeadDate.setText(headerDate);
                    Calendar calendarForCurrent = Calendar.getInstance();
                    int currentDate = calendarForCurrent.get(Calendar.DATE);
                    int calForHeaderD = calendarForHeader.get(Calendar.DATE);

                    if (currentDate == calForHeaderD) {
                        txtHeadDate.setText(R.string.newScrap_today);
                    }
                    int calendarDay = calendarForHeader.get(Calendar.DATE);
                    btnCalendar.setText(String.format("%02d", calendarDay));

                    // The scroll is deferred to a later main-loop turn, and it reads eventCount
                    // when it runs.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPosition(eventCount);
                        }
                    });
                    monthView.setVisibility(View.GONE);
                    calendarContainer.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, R.string.newScrap_no_data_availbale_on_this_date, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLeftClickListener(Calendar calendar) {

                // Not required for the calendar view
            }

            @Override
            public void onRightClickListener(Calendar calendar) {
               // Not required for the calendar view
            }
        });


    }


    /**
     * Each press flips the flag and shows or hides the calendar container. The month view's
     * visibility is not changed here.
     */
    public void calendarButtonListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCalendarButtonSelected) {
                    isCalendarButtonSelected = false;
                    calendarContainer.setVisibility(View.GONE);
                } else {
                    isCalendarButtonSelected = true;
                    calendarContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Moves to the next higher index in dateArrayList. eventCountLimit is the day count, set when
     * events load and lowered when a day is removed, so the index is clamped to the last day.
     */
    public void leftImageListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is raised first and clamped back if it reaches the limit. For example,
                // with 3 days and eventCount 2, it becomes 3, the toast shows, and it is set back
                // to 2.
                eventCount++;
                if (eventCount >= eventCountLimit) {

                    Toast.makeText(context, R.string.no_previous_data_available, Toast.LENGTH_SHORT).show();
                    eventCount = eventCountLimit - 1;
                } else {
                    String headerDate = dateArrayList.get(eventCount);
                    Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(headerDate);
                    txtHeadDate.setText(headerDate);
                    Calendar calendarForCurrent = Calendar.getInstance();
                    int currentDate = calendarForCurrent.get(Calendar.DATE);
                    int calForHeaderD = calendarForHeader.get(Calendar.DATE);

                    if (currentDate == calForHeaderD) {
                        txtHeadDate.setText(R.string.newScrap_today);
                    }
                    int calendarDay = calendarForHeader.get(Calendar.DATE);
                    btnCalendar.setText(String.format("%02d", calendarDay));
                    // A smooth scroll starts first. After 300 ms a direct scrollToPosition to the
                    // same index runs, so the list ends on that day even if the smooth scroll has
                    // not arrived yet.
                    listView.smoothScrollToPosition(eventCount);

                    int h = 300;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.scrollToPosition(eventCount);
                        }
                    }, h);
                }
            }
        });
    }

    /**
     * Moves to the next lower index, toward the first day the server returned. Below zero it shows
     * a toast and stays at 0. Unlike the left arrow, there is no delayed follow-up scroll.
     */
    public void rightImageListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventCount--;
                if (eventCount < 0) {
                    Toast.makeText(context, R.string.no_next_data_available, Toast.LENGTH_SHORT).show();
                    eventCount = 0;
                } else {
                    String headerDate = dateArrayList.get(eventCount);
                    Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(headerDate);
                    txtHeadDate.setText(headerDate);

                    Calendar calendarForCurrent = Calendar.getInstance();
                    int currentDate = calendarForCurrent.get(Calendar.DATE);
                    int calForHeaderD = calendarForHeader.get(Calendar.DATE);
                    if (currentDate == calForHeaderD) {
                        txtHeadDate.setText(R.string.newScrap_today);
                    }
                    int calendarDay = calendarForHeader.get(Calendar.DATE);
                    btnCalendar.setText(String.format("%02d", calendarDay));
                    listView.smoothScrollToPosition(eventCount);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Also used by the load callback to decide whether to open the first message at once.
     */
    boolean isLandscape() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Called with a day index and a message index within that day. It also runs from the load
     * callback in landscape with 0 and 0. It sets both shared indices, refreshes the header and
     * marks the selection, but does not scroll.
     */
    @Override
    public void itemClickListener(int position, int position2) {

        eventCount = position;
        subCount = position2;

        Log.e("Sub Count1", String.valueOf(subCount));

        String headerDate = dateArrayList.get(position);
        Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(headerDate);
        txtHeadDate.setText(headerDate);
        Calendar calendarForCurrent = Calendar.getInstance();
        int currentDate = calendarForCurrent.get(Calendar.DATE);
        int calForHeaderD = calendarForHeader.get(Calendar.DATE);
        if (currentDate == calForHeaderD) {
            txtHeadDate.setText(R.string.newScrap_today);
        }
        int calendarDay = calendarForHeader.get(Calendar.DATE);
        btnCalendar.setText(String.format("%02d", calendarDay));


        setItemSelection();
    }


    /**
     * Clears the selected flag on every message of every day, then sets it on the message at
     * eventCount and subCount. Both indices must be valid for the current lists, or the final get
     * throws IndexOutOfBoundsException.
     */
    void setItemSelection() {

        for (int i = 0; i < dateArrayList.size(); i++) {
            String keyDate = dateArrayList.get(i);
            ArrayList<MessageModel> messageModelArrayList = dateEventArrayListModel.get(i).get(keyDate);
            for (MessageModel eventItem : messageModelArrayList) {
                eventItem.setIsSelected(false);
            }
        }
        String keyDate = dateArrayList.get(eventCount);
        dateEventArrayListModel.get(eventCount).get(keyDate).get(subCount).setIsSelected(true);
        // The whole list is rebound, because flags may have changed in any day.
        adapter.notifyDataSetChanged();
    }

    /**
     * Removal works on the day at eventCount and the message at subCount, both set by the last
     * item selection.
     */
    @Override
    public void itemDeleteClickListener(final int position) {

        String key = dateArrayList.get(eventCount);
        // if day has multiples item then first remove from dateEventArrayListModel array list object and then after if array length greater then one then remove from array list
        ArrayList<MessageModel> value = dateEventArrayListModel.get(eventCount).get(key);
        // With several messages, only the selected one is removed. If it was the last, subCount
        // now equals the size, so selection moves to the first message of the next index. For
        // example, with 3 messages and subCount 2, the size becomes 2, then subCount becomes 0 and
        // eventCount increases by 1.
        if (value.size() > 1) {
            value.remove(subCount);
            if (subCount == value.size() && value.size() > 0) {
                subCount = 0;
                eventCount++;
            }
        } else {
            // With a single message, the whole day leaves both aligned lists, so eventCount now
            // points at the day that followed it.
            dateEventArrayListModel.remove(eventCount);
            dateArrayList.remove(eventCount);
            eventCountLimit = dateArrayList.size();
            subCount = 0;
        }

        adapter.notifyDataSetChanged();
        // value is the list read before removal, which still holds its one message in the single
        // case. The detail view is refreshed when eventCount is below the last index or is 0;
        // otherwise the detail is cleared. For example, after removing day 1 of 4, the size is 3
        // and eventCount 1 is below 2, so the detail is refreshed.
        if ((eventCount < dateArrayList.size() - 1 && value.size() > 0) || eventCount == 0) {
            try {
                // Throws when eventCount is now past the end, for example after the only day was
                // deleted. The catch then asks the parent to reload the list.
                String dateLatest = dateArrayList.get(eventCount);
                MessageModel messageModel;
                ArrayList<MessageModel> valueLatest = dateEventArrayListModel.get(eventCount).get(dateLatest);
                // A day with one message always shows item 0. Otherwise the message at subCount is
                // shown, which can be 0 after the rollover above.
                if (valueLatest.size() == 1) {
                    messageModel = valueLatest.get(0);
                } else {
                    messageModel = valueLatest.get(subCount);
                }

                notifyFagmentManager.loadDetailInfoFragment(messageModel, notifyListFragmentManager);
                // The header uses key, the day string read before removal, not dateLatest.
                Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(key);
                txtHeadDate.setText(key);
                Calendar calendarForCurrent = Calendar.getInstance();
                int currentDate = calendarForCurrent.get(Calendar.DATE);
                int calForHeaderD = calendarForHeader.get(Calendar.DATE);
                if (currentDate == calForHeaderD) {
                    txtHeadDate.setText(R.string.newScrap_today);
                }
                int calendarDay = calendarForHeader.get(Calendar.DATE);
                btnCalendar.setText(String.format("%02d", calendarDay));

                setItemSelection();

            } catch (Exception e) {
                // In landscape the detail pane is also cleared with nulls after the list is
                // reloaded.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    notifyFagmentManager.loadEventListFragment();
                    notifyFagmentManager.loadDetailInfoFragment(null, null);
                } else {
                    notifyFagmentManager.loadEventListFragment();
                }
            }
        } else {
            notifyFagmentManager.loadDetailInfoFragment(null, notifyListFragmentManager);
        }

    }


    /**
     * Runs once the events request returns. It parses the messages into the shared lists, builds
     * the adapter and the calendars, and in landscape opens the first message.
     */
    WebServiceV2.WebServiceCallback getEventCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The progress bar is hidden before the isAdded check. After that check returns, no
            // views or context are touched on a detached fragment.
            hideProgressBar();
            if (!isAdded()) {
                return;
            }

            if (response != null) {
                // optString returns an empty string when "success" is missing, so such a response
                // is ignored in the same way as a failure.
                String status = response.optString("success");
                if (status.equals("1")) {
                    try {
                        // getJSONArray throws if "message" is missing. The catch below then logs
                        // it, and the lists stay cleared.
                        JSONArray messageList = response.getJSONArray("message");
                        String previousEventDate = "";
                        ArrayList<MessageModel> messageModelArrayList = null;
                        // The lists are cleared in place rather than replaced, so an adapter built
                        // on an earlier load keeps pointing at these same objects.
                        dateEventArrayList.clear();
                        dateEventArrayListModel.clear();
                        dateArrayList.clear();

                        monthViewDateModelsList = new ArrayList<>();

                        for (int i = 0; i < messageList.length(); i++) {

                            JSONObject jsonObject = messageList.getJSONObject(i);
                            String messageId = jsonObject.optString("id");
                            String text = jsonObject.optString("text");
                            String date = jsonObject.optString("date");
                            String[] separatedDate = date.split("T");
                            String eventDate = "";

                            // The medium date becomes the grouping key and the header text. The
                            // short date feeds the calendar entries, and the time is stored on the
                            // message.
                            eventDate = DateUtils.getMediumDateFormat(date);
                            String calDate = DateUtils.getShortDateFormat(date);
                            String time = DateUtils.getTimeStringFromServerFormat(date);

                            ArrayList<MediaModel> mediaArray = new ArrayList<>();
                            // getJSONArray throws when "media" is missing or is not an array,
                            // which stops parsing of every remaining message and jumps to the
                            // catch.
                            JSONArray jsonArray = jsonObject.getJSONArray("media");
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // jsonObject is reused for each media item. This is only done
                                    // after all the message fields above have been read from it.
                                    jsonObject = jsonArray.getJSONObject(j);
                                    String mediaId = jsonObject.optString("id");
                                    String mediaType = jsonObject.optString("type");
                                    String Thumbnail = jsonObject.optString("thumbnail");
                                    String name = jsonObject.optString("name");
                                    String mediaUrl = jsonObject.optString("file");

                                    MediaModel imageMediaModel = new MediaModel();

                                    imageMediaModel.set_id(mediaId);
                                    imageMediaModel.setName(name);
                                    imageMediaModel.setType(mediaType);
                                    imageMediaModel.setThumbnail(Thumbnail);
                                    imageMediaModel.setURL(mediaUrl);
                                    mediaArray.add(imageMediaModel);
                                }
                            }

                            MessageModel messageModelObj = new MessageModel();
                            messageModelObj.setId(messageId);
                            messageModelObj.setDate(date);
                            messageModelObj.setText(text);
                            messageModelObj.setOnlyDate(eventDate);
                            messageModelObj.setOnlyTime(time);
                            messageModelObj.setMedia(mediaArray);
                            messageModelObj.setIsSelected(false);
                            // Consecutive messages with the same day share one list. A group is
                            // committed when the day changes, and again at the last message. For
                            // example, days A, A, B: A opens [m0]; m1 is added to it; at B the A
                            // group is committed, [m2] opens, and since B is last it is committed
                            // too, giving keys A and B.
                            if (eventDate.equals(previousEventDate)) {
                                if (messageModelArrayList == null) {

                                } else {
                                    messageModelArrayList.add(messageModelObj);
                                    if (i == messageList.length() - 1) {
                                        HashMap<String, ArrayList<MessageModel>> item = new HashMap<String, ArrayList<MessageModel>>();
                                        item.put(eventDate, messageModelArrayList);
                                        dateEventArrayListModel.add(item);
                                        dateArrayList.add(eventDate);
                                    }
                                }
                            } else {
                                if (messageModelArrayList != null) {
                                    HashMap<String, ArrayList<MessageModel>> item = new HashMap<String, ArrayList<MessageModel>>();
                                    item.put(previousEventDate, messageModelArrayList);
                                    dateEventArrayListModel.add(item);
                                    dateArrayList.add(previousEventDate);
                                }
                                messageModelArrayList = new ArrayList<>();
                                messageModelArrayList.add(messageModelObj);
                                if (i == messageList.length() - 1) {
                                    HashMap<String, ArrayList<MessageModel>> item = new HashMap<String, ArrayList<MessageModel>>();
                                    item.put(eventDate, messageModelArrayList);
                                    dateEventArrayListModel.add(item);
                                    dateArrayList.add(eventDate);
                                }
                            }
                            // Recorded after grouping, so the next message compares against this
                            // one's day.
                            previousEventDate = eventDate;


                            //Create calendar events here
                            Calendar calendar = DateUtils.getCalendarFromShortFormat(calDate);
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                            int monthIndex = calendar.get(Calendar.MONTH) + 1;
                            int currentYear = calendar.get(Calendar.YEAR);
                            MonthViewDateModel monthViewDateModel = new MonthViewDateModel();
                            monthViewDateModel.setDateColorBackground("#ff6600");
                            monthViewDateModel.setDay(dayOfMonth);
                            monthViewDateModel.setMonth(monthIndex);
                            monthViewDateModel.setYear(currentYear);
                            monthViewDateModelsList.add(monthViewDateModel);
                        }


                        // With no groups the list is hidden, and the header, the adapter and the
                        // calendar fragment are left unset, so eventCountLimit stays at its
                        // previous value.
                        if (dateEventArrayListModel.size() == 0) {
                            listView.setVisibility(View.GONE);
                        } else {
                            adapter = new EventListRecyclerViewAdapter(context, dateEventArrayListModel, dateArrayList);
                            listView.setAdapter(adapter);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            listView.setLayoutManager(linearLayoutManager);
                            adapter.setNotifyFagmentManager(notifyFagmentManager, notifyListFragmentManager);
                            // Set here so that the left arrow clamps against the number of day
                            // groups just built.
                            eventCountLimit = dateArrayList.size();
                            // The header starts on the first day in server order, matching
                            // eventCount, which the arrows treat as index 0.
                            String headerDate = dateArrayList.get(0);
                            Calendar calendarForHeader = DateUtils.getCalendarFromMediumFormat(headerDate);
                            txtHeadDate.setText(headerDate);

                            Calendar calendarForCurrent = Calendar.getInstance();
                            int currentDate = calendarForCurrent.get(Calendar.DATE);
                            int calForHeaderD = calendarForHeader.get(Calendar.DATE);
                            if (currentDate == calForHeaderD) {
                                txtHeadDate.setText(R.string.newScrap_today);
                            }
                            int calendarDay = calendarForHeader.get(Calendar.DATE);
                            btnCalendar.setText(String.format("%02d", calendarDay));

                            // The list is passed through a static field on MonthView, which every
                            // MonthView instance shares. It is assigned before init is called.
                            MonthView.myDateList = monthViewDateModelsList;
                            monthView.init(context);

                            ArrayList<Date> events = new ArrayList<>();
                            for (MonthViewDateModel model : monthViewDateModelsList) {
                                Calendar calendar = Calendar.getInstance();
                                // The month is converted back to zero-based. The time of day comes
                                // from the current moment, because getInstance starts from now.
                                calendar.set(model.getYear(), model.getMonth() - 1, model.getDay());

                                Date d = calendar.getTime();
                                events.add(d);
                            }

                            // Must come before setEvents, because this call creates
                            // mCalendarFragment.
                            setUpCalendarView();
                            mCalendarFragment.setEvents(events, 0);

                        }


                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                    }

                    // In landscape the first item of the first day is opened and selected at once.
                    // This runs outside the try, so after a parse failure it runs only if groups
                    // were built and an adapter exists.
                    if (isLandscape() && dateEventArrayListModel.size() > 0 && adapter != null) {

                        // The first message of the first day is sent to the parent's detail view.
                        // Then itemClickListener with 0 and 0 syncs the header and the highlight
                        // with it.
                        MessageModel messageModel = dateEventArrayListModel.get(0).get(dateArrayList.get(0)).get(0);
                        notifyFagmentManager.onEventItemClickListener(messageModel, notifyListFragmentManager);
                        itemClickListener(0, 0);
                    }


                }
            }
        }
    };
}
