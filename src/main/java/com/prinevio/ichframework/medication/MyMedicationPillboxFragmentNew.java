/*
 * Shows one day of a medication pillbox. It requests that day's scheduled and as-needed doses,
 * sorts the scheduled doses by hour into morning (0–11), afternoon (12–17) and evening (18–23)
 * lists, and binds one list to a phone RecyclerView or a tablet ListView. A date change goes from
 * CalendarFragment.goToDate through onDateSelected, setCalendarToDateHeader and sendRequest to
 * pillboxDetailCallback and bindPillboxData. The fields selectedTimeofDay and isAsNeededClicked
 * decide which list the row menu reads and writes by index. Taken and missed actions update the
 * entry locally and send the status, and the reply rebuilds the phone list.
 */
package com.prinevio.ichframework.medication;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.MonthView;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medicalsummary.activities.AddMedicationActivity;
import com.prinevio.ichframework.medication.SwipMenuListviewUtiles.SwipeMenuListView;
import com.prinevio.ichframework.medication.adapters.PillBoxListViewTabletAdapter;
import com.prinevio.ichframework.medication.adapters.PillBoxListViewTabletAdapterAsNeeded;
import com.prinevio.ichframework.medication.adapters.PillboxAsNeededRecyclerViewAdapter;
import com.prinevio.ichframework.medication.adapters.PillboxRecyclerViewAdapter;
import com.prinevio.ichframework.medication.adapters.RecyclerItemClickListener;
import com.prinevio.ichframework.medication.model.PillBoxMessageModel;
import com.prinevio.ichframework.medication.model.PillboxDetailModel;
import com.prinevio.ichframework.medication.model.PillboxDetailModelAsNeeded;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment also acts as an AbsListView.OnScrollListener: onScroll moves the pillbox header by
 * half of how far it has scrolled out of view. Most other methods do one of three things: wire a
 * view listener, answer a web service callback, or rebind the current compartment's list to the
 * list view for the device.
 */
public class MyMedicationPillboxFragmentNew extends BaseFragment implements AbsListView.OnScrollListener {
    /**
     * Set only on tablets by getUIControlTablet. Phones use medication_recyclerListView from
     * getUIControlPhone, so the other one stays null, and each list-binding branch checks the
     * device type before touching either.
     */
    ListView medication_listView_tablet;
    SwipeMenuListView medication_listView;
    /**
     * Parent container that receives string commands through itemViewClickListener: "close",
     * "addMedication", "cabinet", "unreported" and "chemoGet". It is set through
     * setNotificationManager and has to be set before the view is created, because
     * getUIControlPhone sends "close" during onCreateView and only logs when the field is still
     * null.
     */
    MyMedicationFragmentContainerNew notifyFragmentManager;
    ImageView imgMorning, imgAfternoon, imgEvening, imgAsNeeded, imgLeft, imgRight;

    LinearLayout calendarLayout, addEventLayout, mainPillBoxLayout, optionLayout;
    LinearLayout morningLayout, afterNoonLayout, eveningLayout, asNeededLayout;
    CustomFontTextView txtMorning, txtAfternoon, txtEvening, txtAsNeeded, txtNumber1, txtNumber2, txtNumber3, txtNumber4, btnCalendar, txtHeadDate;
    /**
     * Current compartment: "morn", "noon", "eve" or "asNeeded". Every handler in the row menu
     * chooses its list from this value, and any value other than the first three falls through to
     * the as-needed list. bindPillboxData overwrites it from the clock hour after each reload
     * unless the as-needed compartment is selected.
     */
    public String selectedTimeofDay = "morn";
    TextView fab_add_event, txtToday, txtInfo;
    View view;
    /**
     * Name of the row last used by the drug-info or important-info actions; medicationMonograph
     * uses it as the dialog title when its reply arrives later.
     */
    public String selectedMedName;
    /**
     * Entry id (getId, not the medication id) of the row being marked missed. missedReasonCallback
     * passes it to the reason dialog, whose submit sends it with the "Missed" status.
     */
    public String selectedMedId;
    /**
     * Index into the current compartment's list, set by the row menu handlers. The reason dialog's
     * submit and the taken toggle write the new status at this index, so it has to match the list
     * named by selectedTimeofDay.
     */
    public int selectedPosition = 0;
    Context mContext;
    RelativeLayout imgMorningCloseOpenLayout, imgNoonCloseOpenLayout, imgEveningCloseOpenLayout, imgAsNeededCloseOpenLayout;
    /**************
     * Array List for pill box
     *************/
    ArrayList<PillboxDetailModel> pillboxDetailModelArrayListMorn, pillboxDetailModelArrayListNoon, pillboxDetailModelArrayListEve, pillboxDetailModelArrayList, pillboxDetailModelArrayListAsNeeded;

    MonthView monthView;

    PillboxRecyclerViewAdapter recyclerViewAdapter;
    PillBoxListViewTabletAdapter tabletAdapter;

    RecyclerView medication_recyclerListView;

    /**
     * Missed-dose reasons from the server. missedReasonCallback fills it once and it is then kept,
     * so later "missed" taps open the reason dialog at once. It stays null until the first fetch,
     * and showCustomDialogMissedMedReasons sizes its radio buttons from it.
     */
    ArrayList<String> reasonList;

    /**
     * missedReasonAnswer holds the chosen reason text. The reason dialog resets it to an empty
     * string each time it opens, and an empty value blocks submit.
     */
    String missedReasonAnswer, medicineId;
    ImageView imgInfoEvening;
    ImageView imgInfoAsNeeded;
    ImageView imgInfoMorning;
    ImageView imgInfoNoon;
    FrameLayout calendarContainer;
    CalendarFragment mCalendarFragment;
    /**
     * The date on screen. The arrow buttons change this same instance in place with add() and pass
     * it to the calendar fragment. setCalendarToDateHeader stores whatever Calendar it receives
     * here, so every holder of that instance sees later changes.
     */
    Calendar mainCalendar;
    /**
     * Cleared to false right after setUpCalendarView. The first onDateSelected then only sets it
     * to true and loads nothing, because onCreateView already loads today through
     * setCalendarToDateHeader; every later selection loads the chosen date.
     */
    boolean isFirstTime;
    LinearLayout tabsChemoTreatment;
    LinearLayout tabsAdherence, tabsMissedMed, tabsMedicineCabinet;
    /**
     * Set to true by diagnosisCallback when the primary disease key is "Cancer" in any letter
     * case, or when chronicConditions has a "cancer" key. Nothing in this class sets it back to
     * false.
     */
    boolean isCancerActive;
    /**
     * True while the as-needed compartment is chosen. It hides the missed action, sends "taken"
     * through TakenReasonActivity instead of a status toggle, greys out inactive rows, and makes
     * bindPillboxData keep the as-needed list after a reload.
     */
    boolean isAsNeededClicked;
    /**
     * Lock read from user data in onCreateView; when true, the add-medication button on phones or
     * the add layout on tablets is hidden.
     */
    boolean isAddMedicationLock;
    /**
     * On tablets this flag alone decides whether the calendar button opens or closes
     * calendarLayout. On phones the button reads calendarContainer's visibility instead.
     */
    boolean isCalendarButtonSelected;

    /**
     * Static, so it is shared by every instance: the last yyyy-MM-dd string passed to sendRequest.
     * It is reused to reload after TakenReasonActivity returns, and to check that the shown day is
     * not in the future before an as-needed dose is reported taken.
     */
    public static String globalDate;
    /**
     * Reply to a cabinet delete: shows the server's message and reloads the shown date. A reply
     * without "message" throws inside the try and is dropped, so no reload happens; a null reply
     * is ignored.
     */
    WebServiceV2.WebServiceCallback deleteCabinetDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                try {
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    setCalendarToDateHeader(mainCalendar);
                } catch (Exception e) {

                }
            }
        }
    };
    /**
     * Last visible-rect top seen by onScroll. The header is moved only when this value changes, so
     * repeated scroll callbacks at the same offset do nothing.
     */
    int lastTopValue = 0;
    /**
     * Reply to a monograph request. The HTML dialog opens only when success is 1 and the message
     * is something other than "No monograph found". That exact text, any other success value or a
     * null reply shows a toast instead; a missing field is printed and nothing is shown.
     */
    public WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            String message;
            if (result != null) {
                try {
                    if (result.getInt("success") == 1) {
                        message = result.getString("message");
                        if (message.equalsIgnoreCase("No monograph found")) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        } else {
                            showCustomDialogMonograph(selectedMedName, message);
                        }
                    } else {
                        Toast.makeText(mContext, "No monograph found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "No monograph found", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Drug name placed in the missed-reason dialog title; the missed handler sets it before the
     * dialog can open.
     */
    String missedDrugName = "";
    /**
     * Reply to the day's pillbox request, handled only when the string form of "success" is "1".
     * Gson maps the whole reply onto PillboxDetailResponse, so the instance created first is
     * replaced at once. As-needed entries are copied into PillboxDetailModel, so scheduled and
     * as-needed doses share one list type and the row menu can treat them alike.
     */
    WebServiceV2.WebServiceCallback pillboxDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null && result.optString("success").equals("1")) {

                PillboxDetailResponse pillboxDetailResponse = new PillboxDetailResponse();
                Gson gson = new Gson();
                pillboxDetailResponse = gson.fromJson(result.toString(), PillboxDetailResponse.class);
                Log.e("data", pillboxDetailResponse.getMessage().toString());
                PillBoxMessageModel pillboxMessage = pillboxDetailResponse.getMessage();
                ArrayList<PillboxDetailModel> PillboxDetailModelArrayList = pillboxMessage.getScheduled();
                pillboxDetailModelArrayListAsNeeded = new ArrayList<PillboxDetailModel>();
                // Each as-needed entry is rebuilt field by field. The food text is unwrapped from
                // its holder with getValue, and the time is set to an empty string because
                // as-needed doses have no scheduled time.
                for (PillboxDetailModelAsNeeded pillModel : pillboxMessage.getAsNeeded()) {
                    PillboxDetailModel pillboxAsNeededModel = new PillboxDetailModel();
                    pillboxAsNeededModel.setSpecialInstructions(pillModel.getSpecialInstructions());
                    pillboxAsNeededModel.setPharmaInfo(pillModel.getPharmaInfo());
                    pillboxAsNeededModel.setDispensableId(pillModel.getDispensableId());
                    pillboxAsNeededModel.setFormKey(pillModel.getFormKey());
                    pillboxAsNeededModel.setForm(pillModel.getForm());
                    pillboxAsNeededModel.setReason(pillModel.getReason());
                    pillboxAsNeededModel.setStatus(pillModel.getStatus());
                    pillboxAsNeededModel.setStrength(pillModel.getStrength());
                    pillboxAsNeededModel.setPopupText(pillModel.getPopupText());
                    pillboxAsNeededModel.setQuantity1(pillModel.getQuantity1());
                    pillboxAsNeededModel.setQuantity2(pillModel.getQuantity2());
                    pillboxAsNeededModel.setId(pillModel.getId());
                    pillboxAsNeededModel.setMedicationID(pillModel.getMedicationID());
                    pillboxAsNeededModel.setTime("");
                    pillboxAsNeededModel.setRoute(pillModel.getRoute());
                    pillboxAsNeededModel.setName(pillModel.getName());
                    pillboxAsNeededModel.setFoodText(pillModel.getFoodText().getValue());
                    pillboxAsNeededModel.setColor1(pillModel.getColor1());
                    pillboxAsNeededModel.setColor2(pillModel.getColor2());
                    pillboxAsNeededModel.setRouteKey(pillModel.getRouteKey());
                    pillboxAsNeededModel.setTakenHistory(pillModel.getTakenHistory());
                    pillboxAsNeededModel.setNew(pillModel.isNew());
                    pillboxAsNeededModel.setActive(pillModel.isActive());
                    pillboxDetailModelArrayListAsNeeded.add(pillboxAsNeededModel);
                }
                // The as-needed list is built first because bindPillboxData reads its size and
                // entries for the counter, the "new" badge and the state of the as-needed box.
                bindPillboxData(PillboxDetailModelArrayList);

            }
        }
    };
    /**
     * Reply to a taken, missed or pending update. It shows the server message and rebuilds the
     * phone RecyclerView over the current morning, afternoon or evening list, whose entry already
     * holds the new local status. It does not fetch the day again, and "asNeeded" leaves the list
     * unchanged.
     */
    WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                String message;
                try {
                    message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    // An empty list hides the RecyclerView and shows the compartment's "no
                    // medication" text in its place.
                    if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                        recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListMorn);
                        medication_recyclerListView.setAdapter(recyclerViewAdapter);
                        if (pillboxDetailModelArrayListMorn.size() > 0) {
                            medication_recyclerListView.setVisibility(View.VISIBLE);
                            txtInfo.setVisibility(View.GONE);
                        } else {
                            medication_recyclerListView.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                            txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_morning_medication));
                        }
                    } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                        recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListNoon);
                        medication_recyclerListView.setAdapter(recyclerViewAdapter);
                        if (pillboxDetailModelArrayListNoon.size() > 0) {
                            medication_recyclerListView.setVisibility(View.VISIBLE);
                            txtInfo.setVisibility(View.GONE);
                        } else {
                            medication_recyclerListView.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                            txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_afternoon_medication));
                        }
                    } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                        recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListEve);
                        medication_recyclerListView.setAdapter(recyclerViewAdapter);
                        if (pillboxDetailModelArrayListEve.size() > 0) {
                            medication_recyclerListView.setVisibility(View.VISIBLE);
                            txtInfo.setVisibility(View.GONE);
                        } else {
                            medication_recyclerListView.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                            txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }
    };
    /**
     * Reply to the missed-reason request: copies the "message" array into a fresh reasonList, then
     * opens the reason dialog for selectedMedId. Any error is logged and no dialog opens; a null
     * reply does nothing.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            if (result != null) {
                try {
                    JSONArray listOfReasons = result.getJSONArray("message");
                    reasonList = new ArrayList<String>();
                    for (int i = 0; i < listOfReasons.length(); i++) {
                        String reason = listOfReasons.getString(i);
                        reasonList.add(reason);
                    }
                    showCustomDialogMissedMedReasons(selectedMedId);

                } catch (Exception e) {
                    Log.e("Exception e", e.toString());
                }

            }
        }
    };
    /**
     * Reply to the diagnosis request, which only getUIControlTablet sends. It is handled only when
     * success is "1" and decides whether the chemo treatment tab is shown.
     */
    WebServiceV2.WebServiceCallback diagnosisCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            if (result != null && result.optString("success").equals("1")) {

                try {
                    JSONObject message = result.getJSONObject("message");

                    if (message.has("primaryDisease")) {
                        if (message.getJSONObject("primaryDisease").optString("key").equalsIgnoreCase("Cancer")) {
                            isCancerActive = true;
                        }
                    }
                    // getJSONObject throws when "chronicConditions" is missing. The catch then
                    // skips the visibility update below, so the tab keeps its layout state.
                    JSONObject chronicConditionsObj = message.getJSONObject("chronicConditions");
                    if (chronicConditionsObj.has("cancer")) {
                        isCancerActive = true;
                    }
                    // The doctor app does not show the tab even with cancer active, which matches
                    // getUIControlTablet hiding it there.
                    if (isCancerActive) {
                        if (!AppSharedPref.isDoctorApp(getActivity())) {
                            tabsChemoTreatment.setVisibility(View.VISIBLE);

                        }
                    } else {
                        tabsChemoTreatment.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Builds the screen in an order the later steps depend on. The context and lock flag come
     * first, then the phone or tablet views, which read both. The info icons and calendar follow,
     * and last comes the first load through setCalendarToDateHeader, which needs txtHeadDate and
     * txtToday from the device setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.mednew_pillbox_main_activity, container, false);

        mContext = getActivity();

        isAddMedicationLock = UserPreference.getUserData(getActivity()).isLockMedications();
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);

        // getDeviceOrientation returns Utils.isTablet, so true means the tablet layout path, not a
        // screen orientation.
        if (getDeviceOrientation()) {
            getUIControlTablet(view);
        } else {
            getUIControlPhone(view);
        }
        imgInfoMorning = (ImageView) view.findViewById(R.id.imgInfoMorning);
        imgInfoNoon = (ImageView) view.findViewById(R.id.imgInfoNoon);
        imgInfoEvening = (ImageView) view.findViewById(R.id.imgInfoEvening);
        imgInfoAsNeeded = (ImageView) view.findViewById(R.id.imgInfoAsNeeded);
        imgMorningCloseOpenLayout = (RelativeLayout) view.findViewById(R.id.imgMorningCloseOpenLayout);
        imgNoonCloseOpenLayout = (RelativeLayout) view.findViewById(R.id.imgNoonCloseOpenLayout);
        imgEveningCloseOpenLayout = (RelativeLayout) view.findViewById(R.id.imgEveningCloseOpenLayout);
        imgAsNeededCloseOpenLayout = (RelativeLayout) view.findViewById(R.id.imgAsNeededCloseOpenLayout);

        // setUpCalendarView runs before isFirstTime is cleared, so the calendar's first date
        // callback is the one skipped while today is loaded directly below.
        setUpCalendarView();
        // mainCalendar starts as the current moment; setCalendarToDateHeader formats it, updates
        // the header and loads that day.
        mainCalendar = Calendar.getInstance();
        isFirstTime = false;
        setCalendarToDateHeader(mainCalendar);


        // Phones only: adds a gray divider between rows and a touch listener. When a row is
        // tapped, the listener sets a click listener on that row's swipe_containerRelative. That
        // click opens optionDialogWindow with the tapped position, an index into the current
        // compartment's list.
        if (!getDeviceOrientation()) {

            DividerItemDecoration itemDecoration = new DividerItemDecoration(medication_recyclerListView.getContext(), DividerItemDecoration.VERTICAL);

            itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_gray));

            medication_recyclerListView.addItemDecoration(itemDecoration);
            medication_recyclerListView.addOnItemTouchListener(
                    new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {

                            RelativeLayout swipeContainerRelative = (RelativeLayout) view.findViewById(R.id.swipe_containerRelative);
                            swipeContainerRelative.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    optionDialogWindow(position);

                                }
                            });
                        }
                    })
            );
        }

        return view;

    }

    // link notify fragment manager to the medication container for click information
    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notifyFragmentManager = notificationManager;
    }

    /**
     * Despite its name, it reports the device type through Utils.isTablet. Every tablet/phone
     * branch in this class goes through it or calls Utils.isTablet directly.
     */
    boolean getDeviceOrientation() {
        return Utils.isTablet(getActivity());
    }

    /**
     * Finds the phone views and wires each button to its handler. The "close" command to the
     * container and the doctor-app check also run here, so both depend on setNotificationManager
     * having been called and on the lock flag having been read.
     */
    void getUIControlPhone(View view) {
        medication_recyclerListView = (RecyclerView) view.findViewById(R.id.medication_recyclerListView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        medication_recyclerListView.setLayoutManager(mLayoutManager);

        txtHeadDate = (CustomFontTextView) view.findViewById(R.id.txtHeadDate);
        btnCalendar = (CustomFontTextView) view.findViewById(R.id.calText);
        calendarButtonListener(btnCalendar);

        imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
        leftImageListener(imgLeft);

        imgRight = (ImageView) view.findViewById(R.id.imgRight);
        rightImageListener(imgRight);

        monthView = (MonthView) view.findViewById(R.id.calendarMonthView);
        monthView.enableFutureDate(true);
        monthViewListener(monthView);

        fab_add_event = (TextView) view.findViewById(R.id.fab_add_event);
        if (!isAddMedicationLock) {
            fab_add_event.setVisibility(View.VISIBLE);
        } else {
            fab_add_event.setVisibility(View.GONE);
        }

        addMedicationListener(fab_add_event);
        // Tells the container to close during phone setup; with no container set, this only logs.
        if (notifyFragmentManager != null) notifyFragmentManager.itemViewClickListener("close");
        else {
            Log.e("Error:", "null notifyFragmentManager");
        }

        txtMorning = (CustomFontTextView) view.findViewById(R.id.txtMorning);
        txtAfternoon = (CustomFontTextView) view.findViewById(R.id.txtAfternoon);
        txtEvening = (CustomFontTextView) view.findViewById(R.id.txtEvening);
        txtAsNeeded = (CustomFontTextView) view.findViewById(R.id.txtAsNeeded);
        txtNumber1 = (CustomFontTextView) view.findViewById(R.id.txtNumber1);
        txtNumber2 = (CustomFontTextView) view.findViewById(R.id.txtNumber2);
        txtNumber3 = (CustomFontTextView) view.findViewById(R.id.txtNumber3);
        txtNumber4 = (CustomFontTextView) view.findViewById(R.id.txtNumber4);

        imgMorning = (ImageView) view.findViewById(R.id.imgMorning);
        imgAfternoon = (ImageView) view.findViewById(R.id.imgAfternoon);
        imgEvening = (ImageView) view.findViewById(R.id.imgEvening);
        imgAsNeeded = (ImageView) view.findViewById(R.id.imgAsNeeded);
        morningLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout1);
        afterNoonLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout2);
        eveningLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout3);
        asNeededLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout4);
        mainPillBoxLayout = (LinearLayout) view.findViewById(R.id.mainPillBoxLayout);
        pillBoxMorningLayoutListener(morningLayout);
        pillBoxAfterNoonLayoutListener(afterNoonLayout);
        pillBoxEveningLayoutListener(eveningLayout);
        pillBoxAsNeededLayoutListener(asNeededLayout);

        // jump back to today's pillbox
        txtToday = (TextView) view.findViewById(R.id.txtToday);
        // Today resets mainCalendar and hands it to the calendar fragment. The reload happens when
        // the fragment's onDateSelected calls back, not here.
        txtToday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainCalendar = Calendar.getInstance();
                mCalendarFragment.goToDate(mainCalendar);
            }
        });

        // Runs after the lock check, so in the doctor app the add button stays hidden whatever the
        // lock says.
        if (AppSharedPref.isDoctorApp(mContext)) {
            fab_add_event.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the tablet views, slides in the option panel, routes the side tabs to the container,
     * and requests the diagnosis that decides the chemo tab. In the doctor app, the adherence,
     * chemo, missed and cabinet tabs and the add layout are hidden at the end, overriding the
     * lock-based choice above.
     */
    void getUIControlTablet(View view) {

        txtToday = (TextView) view.findViewById(R.id.txtToday);
        txtToday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainCalendar = Calendar.getInstance();
                mCalendarFragment.goToDate(mainCalendar);
            }
        });
        optionLayout = (LinearLayout) view.findViewById(R.id.optionLayout);
        rightSideAnimationWithFad(optionLayout);

        txtMorning = (CustomFontTextView) view.findViewById(R.id.txtMorning);
        txtAfternoon = (CustomFontTextView) view.findViewById(R.id.txtAfternoon);
        txtEvening = (CustomFontTextView) view.findViewById(R.id.txtEvening);
        txtAsNeeded = (CustomFontTextView) view.findViewById(R.id.txtAsNeeded);
        txtNumber1 = (CustomFontTextView) view.findViewById(R.id.txtNumber1);
        txtNumber2 = (CustomFontTextView) view.findViewById(R.id.txtNumber2);
        txtNumber3 = (CustomFontTextView) view.findViewById(R.id.txtNumber3);
        txtNumber4 = (CustomFontTextView) view.findViewById(R.id.txtNumber4);
        imgMorning = (ImageView) view.findViewById(R.id.imgMorning);
        imgAfternoon = (ImageView) view.findViewById(R.id.imgAfternoon);
        imgEvening = (ImageView) view.findViewById(R.id.imgEvening);
        imgAsNeeded = (ImageView) view.findViewById(R.id.imgAsNeeded);

        calendarLayout = (LinearLayout) view.findViewById(R.id.calendarLayout);

        medication_listView_tablet = (ListView) view.findViewById(R.id.medication_listView1);
        txtHeadDate = (CustomFontTextView) view.findViewById(R.id.txtHeadDate);
        btnCalendar = (CustomFontTextView) view.findViewById(R.id.calText);

        calendarButtonListener(btnCalendar);

        imgLeft = (ImageView) view.findViewById(R.id.imgLeft);
        leftImageListener(imgLeft);

        imgRight = (ImageView) view.findViewById(R.id.imgRight);
        rightImageListener(imgRight);

        monthView = (MonthView) view.findViewById(R.id.calendarMonthView);
        monthView.enableFutureDate(true);
        monthViewListener(monthView);
        addEventLayout = (LinearLayout) view.findViewById(R.id.add_event_layout);
        addMedicationListener(addEventLayout);
        if (!isAddMedicationLock) {
            addEventLayout.setVisibility(View.VISIBLE);
        } else {
            addEventLayout.setVisibility(View.GONE);
        }
        morningLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout1);
        afterNoonLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout2);
        eveningLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout3);
        asNeededLayout = (LinearLayout) view.findViewById(R.id.pillbox_layout4);
        mainPillBoxLayout = (LinearLayout) view.findViewById(R.id.mainPillBoxLayout);
        pillBoxMorningLayoutListener(morningLayout);
        pillBoxAfterNoonLayoutListener(afterNoonLayout);
        pillBoxEveningLayoutListener(eveningLayout);
        pillBoxAsNeededLayoutListener(asNeededLayout);
        tabsMedicineCabinet = (LinearLayout) view.findViewById(R.id.tabMedicineCabinet);
        tabletMedicineCabinetListener(tabsMedicineCabinet);
        tabsMissedMed = (LinearLayout) view.findViewById(R.id.tabMissedMeds);
        tabletMissedMedListener(tabsMissedMed);
        tabsChemoTreatment = (LinearLayout) view.findViewById(R.id.tabsChemoTreatment);
        tabletChemoTreatmentListener(tabsChemoTreatment);
        // Called after tabsChemoTreatment is found, because diagnosisCallback sets its visibility.
        getDiagnosis();
        tabsAdherence = (LinearLayout) view.findViewById(R.id.tabsAdherence);
        tabletAdherenceListener(tabsAdherence);
        if (AppSharedPref.isDoctorApp(mContext)) {
            tabsAdherence.setVisibility(View.GONE);
            tabsChemoTreatment.setVisibility(View.GONE);
            tabsMissedMed.setVisibility(View.GONE);
            addEventLayout.setVisibility(View.GONE);
            tabsMedicineCabinet.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom-sheet menu for row "position" of the current compartment. Each action looks up the
     * list from selectedTimeofDay when it is tapped, not when the menu opens. The position has to
     * still index that list; a reload that replaces the lists in the meantime makes the same index
     * refer to the new lists.
     */
    public void optionDialogWindow(final int position) {
        // main layout
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;

        // inflate layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(
                R.layout.mednew_pillbox_list_dialog,
                null
        );

        final CustomFontTextView drugInfoText = (CustomFontTextView) dialogView.findViewById(R.id.txtDrugInfo);
        final CustomFontTextView modifyText = (CustomFontTextView) dialogView.findViewById(R.id.txtModify);
        final LinearLayout modifyLayout = (LinearLayout) dialogView.findViewById(R.id.modifyLayout);
        final CustomFontTextView takenText = (CustomFontTextView) dialogView.findViewById(R.id.txtTaken);
        final CustomFontTextView missedText = (CustomFontTextView) dialogView.findViewById(R.id.txtMissed);
        final CustomFontTextView deleteText = (CustomFontTextView) dialogView.findViewById(R.id.txtDelete);
        final CustomFontTextView cancelText = (CustomFontTextView) dialogView.findViewById(R.id.txtCancel);
        final CustomFontTextView importantDrugInfo = (CustomFontTextView) dialogView.findViewById(R.id.importantDrugInfo);
        final CustomFontTextView specialInstruction = (CustomFontTextView) dialogView.findViewById(R.id.specialInstruction);
        final View deleteLine = dialogView.findViewById(R.id.deleteLine);
        final View modifyLine = dialogView.findViewById(R.id.modifyLine);
        final View missedLine = dialogView.findViewById(R.id.missedLine);
        final LinearLayout specialInstructionLayout = (LinearLayout) dialogView.findViewById(R.id.specialInstructionLayout);
        final LinearLayout missedLayout = (LinearLayout) dialogView.findViewById(R.id.missedLayout);
        LinearLayout deleteDialog = (LinearLayout) dialogView.findViewById(R.id.deleteLayout);

        if (!isAddMedicationLock) {
            deleteDialog.setVisibility(View.GONE);
            deleteLine.setVisibility(View.GONE);
        } else {
            deleteDialog.setVisibility(View.GONE);
            deleteLine.setVisibility(View.GONE);
        }


        // set layout params
        dialogView.setLayoutParams(params);
        dialogView.setBackgroundColor(Color.TRANSPARENT);

        // dialog
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams dialogLayoutParams = new WindowManager.LayoutParams();
        dialogLayoutParams.copyFrom(dialog.getWindow().getAttributes());
        dialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogLayoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(dialogLayoutParams);
        dialog.show();

        // Cancel only closes the menu.
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Marks the edit as started from the pillbox through the container's static
        // editMedicationFrom, then opens the editor for the row's medication id rather than its
        // entry id.
        modifyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyMedicationFragmentContainerNew.editMedicationFrom = "pillbox";
                String medicationID;
                String cabinetID;
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }


                PillboxDetailModel pillboxDetailModel = mypillboxDetailModelList.get(position);
                medicationID = pillboxDetailModel.getMedicationID();
                cabinetID = pillboxDetailModel.getId();
                cabinetID = mypillboxDetailModelList.get(position).getId();
                editMedication(medicationID);
                dialog.dismiss();
            }
        });

        // The status marks use the current compartment's list. A null status counts as Pending and
        // shows neither mark; Taken puts a tick beside the taken action, and Missed puts a cross
        // beside the missed action.
        String medicationStatus;
        ArrayList<PillboxDetailModel> mypillboxDetailModelList;
        if (selectedTimeofDay.equalsIgnoreCase("morn")) {
            mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
        } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
            mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
        } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
            mypillboxDetailModelList = pillboxDetailModelArrayListEve;
        } else {
            mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
        }
        medicationStatus = mypillboxDetailModelList.get(position).getStatus();
        if (medicationStatus == null) {
            medicationStatus = "Pending";
        }
        if (medicationStatus != null) {
            if (medicationStatus.equalsIgnoreCase("Pending")) {
                takenText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                missedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (medicationStatus.equalsIgnoreCase("Taken")) {
                mContext.getResources().getDrawable(R.drawable.tick);
                takenText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_small, 0);
                missedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (medicationStatus.equalsIgnoreCase("Missed")) {
                takenText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                missedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel_small, 0);
            }
        }

        // As-needed doses cannot be reported missed, so that action and its divider are hidden.
        if (isAsNeededClicked) {
            missedLayout.setVisibility(View.GONE);
            missedLine.setVisibility(View.GONE);

        } else {
            missedLayout.setVisibility(View.VISIBLE);
            missedLine.setVisibility(View.VISIBLE);

        }

        // Scheduled doses toggle: Pending or Missed becomes Taken, and Taken becomes Pending. The
        // local entry changes first, then the status is sent with the entry id. As-needed doses
        // open TakenReasonActivity instead. Doses dated after today are refused with a toast.
        takenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String medStatus;
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }
                if (!isAsNeededClicked) {

                    selectedPosition = position;
                    String timeNotTaken = mypillboxDetailModelList.get(position).getTime();
                    // Today at midnight, with the milliseconds kept, while the dose date below is
                    // cut to millisecond 0. A dose dated today therefore compares as earlier or
                    // equal (00:00:00.000 against, say, 00:00:00.437) and passes; a dose dated
                    // tomorrow is a full day later and fails.
                    Calendar calDate = Calendar.getInstance();
                    calDate.set(Calendar.HOUR_OF_DAY, 0);
                    calDate.set(Calendar.MINUTE, 0);
                    calDate.set(Calendar.SECOND, 0);
                    Date currenttDate = calDate.getTime();

                    Calendar calDateApi = DateUtils.getCalendarFromServerFormat(timeNotTaken);
                    calDateApi.set(Calendar.HOUR_OF_DAY, 0);
                    calDateApi.set(Calendar.MINUTE, 0);
                    calDateApi.set(Calendar.SECOND, 0);
                    calDateApi.set(Calendar.MILLISECOND, 0);

                    Date fromDatePlusOne = calDateApi.getTime();

                    // checkDates2 is true when the dose day is on or before today.
                    if (checkDates2(fromDatePlusOne, currenttDate)) {

                        // The status update is keyed by the entry id, while edit and delete use
                        // the medication id.
                        String medicationID = mypillboxDetailModelList.get(position).getId();
                        HashMap<String, String> status;
                        status = new HashMap<String, String>();
                        medStatus = mypillboxDetailModelList.get(position).getStatus();
                        if (medStatus == null) {
                            medStatus = "Pending";
                        }

                        if (medStatus != null) {
                            if (medStatus.equalsIgnoreCase("Pending") || medStatus.equalsIgnoreCase("Missed")) {
                                status.put("status", "Taken");
                                status.put("reason", "");
                                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                                    pillboxDetailModelArrayListMorn.get(selectedPosition)
                                            .setStatus("Taken");
                                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                                    pillboxDetailModelArrayListNoon.get(selectedPosition)
                                            .setStatus("Taken");
                                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                                    pillboxDetailModelArrayListEve.get(selectedPosition)
                                            .setStatus("Taken");
                                }
                            } else if (medStatus.equalsIgnoreCase("Taken")) {
                                status.put("status", "Pending");
                                status.put("reason", "");
                                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                                    pillboxDetailModelArrayListMorn.get(selectedPosition)
                                            .setStatus("Pending");
                                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                                    pillboxDetailModelArrayListNoon.get(selectedPosition)
                                            .setStatus("Pending");
                                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                                    pillboxDetailModelArrayListEve.get(selectedPosition)
                                            .setStatus("Pending");
                                }
                            }
                            // Recreates the MedicationWebservices singleton before the request, as
                            // most requests in this class do.
                            MedicationWebservices.destroy();
                            MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(
                                    true,
                                    UserPreference.getUserData(mContext).getSessionToken(),
                                    takenMissedCallback,
                                    medicationID,
                                    status);
                        } else {
                            Log.e("MedicationStatus error", "Status is null");
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // As-needed path: only active entries do anything. The shown day (globalDate)
                    // has to be on or before today. TakenReasonActivity then opens with type 1 and
                    // the medication id under request code 10, and onActivityResult reloads the
                    // day when it returns RESULT_OK.
                    if (mypillboxDetailModelList.get(position).isActive()) {
                        Calendar currentCalender = Calendar.getInstance();
                        // globalDate is reformatted with the web service formatter and compared
                        // with today's yyyy-MM-dd string. checkDates returns false on any parse
                        // failure, which leads to the toast.
                        if (checkDates(ConvertDateFomat(globalDate, new SimpleDateFormat("yyyy-MM-dd"), Constants.mMyCalendarWebServiceDateFormatter), myDate(currentCalender))) {
                            Intent intent = new Intent(getActivity(), TakenReasonActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("medicaitonID", mypillboxDetailModelList.get(position).getMedicationID());
                            startActivityForResult(intent, 10);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }

        });
        // For as-needed rows, an inactive entry gets its taken and modify actions disabled at half
        // opacity and the modify row hidden. The non-empty check guards get(position) against an
        // empty list.
        if (isAsNeededClicked) {
            if (pillboxDetailModelArrayListAsNeeded != null && pillboxDetailModelArrayListAsNeeded.size() > 0)
                if (pillboxDetailModelArrayListAsNeeded.get(position).isActive()) {
                    takenText.setEnabled(true);
                    takenText.setAlpha(1);
                    modifyText.setEnabled(true);
                    modifyText.setAlpha(1);
                    modifyLayout.setVisibility(View.VISIBLE);
                    modifyLine.setVisibility(View.VISIBLE);
                } else {
                    takenText.setEnabled(false);
                    takenText.setAlpha(0.5f);
                    modifyText.setEnabled(false);
                    modifyText.setAlpha(0.5f);
                    modifyLayout.setVisibility(View.GONE);
                    modifyLine.setVisibility(View.GONE);
                }
        }
        // Scheduled miss toggle. Pending or Taken needs a reason. With reasons cached, the reason
        // dialog opens at once; otherwise a fetch opens it from missedReasonCallback. The dialog's
        // submit then sends "Missed". Missed goes straight back to Pending.
        missedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String medStatus;
                selectedPosition = position;
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }

                missedDrugName = mypillboxDetailModelList.get(position).getName();
                String timeNotTaken = mypillboxDetailModelList.get(position).getTime();
                Calendar calDate = Calendar.getInstance();
                calDate.set(Calendar.HOUR_OF_DAY, 0);
                calDate.set(Calendar.MINUTE, 0);
                calDate.set(Calendar.SECOND, 0);
                Date currenttDate = calDate.getTime();

                Calendar calDateApi = DateUtils.getCalendarFromServerFormat(timeNotTaken);
                calDateApi.set(Calendar.HOUR_OF_DAY, 0);
                calDateApi.set(Calendar.MINUTE, 0);
                calDateApi.set(Calendar.SECOND, 0);
                calDateApi.set(Calendar.MILLISECOND, 0);

                Date fromDatePlusOne = calDateApi.getTime();

                // Same day check as the taken action: a dose dated after today shows the toast and
                // nothing is sent.
                if (checkDates2(fromDatePlusOne, currenttDate)) {
                    HashMap<String, String> status;
                    status = new HashMap<String, String>();
                    // Stored in a field because the reason dialog may open later from
                    // missedReasonCallback, which passes selectedMedId.
                    selectedMedId = mypillboxDetailModelList.get(selectedPosition).getId();
                    medStatus = mypillboxDetailModelList.get(position).getStatus();

                    if (medStatus == null) {
                        medStatus = "Pending";
                    }
                    if (medStatus != null) {
                        if (medStatus.equalsIgnoreCase("Pending") || medStatus.equalsIgnoreCase("Taken")) {
                            if (reasonList != null && reasonList.size() != 0) {
                                showCustomDialogMissedMedReasons(selectedMedId);
                            } else {
                                MedicationWebservices.getInstance(mContext).getMissedReason(true,

                                        UserPreference.getUserData(mContext).getSessionToken(),
                                        missedReasonCallback);
                            }
                        } else if (medStatus.equalsIgnoreCase("Missed")) {
                            // Undoing a miss sends Pending with an empty reason; the local entry
                            // is updated after the request has been started.
                            status.put("status", "Pending");
                            status.put("reason", "");
                            MedicationWebservices.destroy();
                            MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(
                                    true,
                                    UserPreference.getUserData(mContext).getSessionToken(),
                                    takenMissedCallback,
                                    selectedMedId,
                                    status);
                            mypillboxDetailModelList.get(position).setStatus("Pending");
                        }
                    } else {
                        Log.e("MedicationStatus error", "Status is null");
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Requests the monograph for the row's dispensable id when online; medicationMonograph
        // shows it with selectedMedName as the title. Offline, only a toast appears. The menu
        // closes either way.
        drugInfoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedPosition = position;
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }

                selectedMedName = mypillboxDetailModelList.get(position).getName();

                if (Utils.isOnline(mContext)) {
                    MedicationWebservices.destroy();
                    MedicationWebservices.getInstance(mContext).getMonograph(
                            true,

                            UserPreference.getUserData(mContext).getSessionToken(),
                            medicationMonograph,
                            mypillboxDetailModelList.get(position).getDispensableId());
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // Asks for confirmation before removing the medication from the cabinet. The button
        // labelled no is the positive one and only closes the dialog. The button labelled yes is
        // the negative one and sends the delete by medication id; its reply reloads the day.
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }

                selectedPosition = position;
                // A final copy of the chosen list, so the confirmation listener can use it.
                final ArrayList<PillboxDetailModel> mypillboxDetailModelList1 = mypillboxDetailModelList;

                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog alertInstance) {
                        alertInstance.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog alertInstance) {
                        alertInstance.dismiss();
                        String token = UserPreference.getUserData(mContext).getSessionToken();
                        MedicationWebservices.destroy();
                        MedicationWebservices.getInstance(mContext).deleteCabinetMedicine(true, token, deleteCabinetDetailCallback, mypillboxDetailModelList1.get(position).getMedicationID());
                    }
                })
                        .setTitle(mContext.getResources().getString(R.string.medication))
                        .setSubTitle(mContext.getResources().getString(R.string.remove_medicine_from_the_cabinet))
                        .setPositiveButton(mContext.getResources().getString(R.string.alert_noo))
                        .setNegativeButton(mContext.getResources().getString(R.string.alert_yess))
                        .showDialog();
            }
        });
        // Shows the row's pharma info in the web dialog, which loads it as a URL; an empty string
        // shows a "no important info" toast instead.
        importantDrugInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pharmaInfo = "";
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }
                selectedMedName = mypillboxDetailModelList.get(position).getName();
                pharmaInfo = mypillboxDetailModelList.get(position).getPharmaInfo();
                if (pharmaInfo.equals("")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_important_info), Toast.LENGTH_SHORT).show();
                } else {
                    showCustomDialogImportant(selectedMedName, pharmaInfo);
                }
                dialog.dismiss();
            }
        });
        // Shows the trimmed special instructions in a dialog with a close icon and buttons that do
        // nothing; empty instructions are replaced by a placeholder text.
        specialInstruction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedPosition = position;
                ArrayList<PillboxDetailModel> mypillboxDetailModelList;
                if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
                } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
                } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                    mypillboxDetailModelList = pillboxDetailModelArrayListEve;
                } else {
                    mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                        R.style.AppCompatAlertDialogStyleForMedication);
                String special = mypillboxDetailModelList.get(position).getSpecialInstructions().toString().trim();
                if (special.equals("")) {
                    special = mContext.getResources().getString(R.string.mdcn_no_instruction);
                }
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog alertInstance) {

                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog alertInstance) {

                    }
                }).setTitle(getResources().getString(R.string.mdcn_special_instructions)).setSubTitle(special).setCloseIcon().show();

                dialog.dismiss();
            }
        });
        // When the menu opens, the special-instructions row is hidden if the trimmed instructions
        // are empty, so that action only appears when there is text.
        String spcialInstruction = "";
        if (selectedTimeofDay.equalsIgnoreCase("morn")) {
            mypillboxDetailModelList = pillboxDetailModelArrayListMorn;
        } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
            mypillboxDetailModelList = pillboxDetailModelArrayListNoon;
        } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
            mypillboxDetailModelList = pillboxDetailModelArrayListEve;
        } else {
            mypillboxDetailModelList = pillboxDetailModelArrayListAsNeeded;
        }
        spcialInstruction = mypillboxDetailModelList.get(position).getSpecialInstructions().toString().trim();
        if (spcialInstruction.equals("")) {
            specialInstructionLayout.setVisibility(View.GONE);
        } else {
            specialInstructionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when d1 is on or before d2, with both parsed as yyyy-MM-dd, so the time of day does not
     * matter. Equal days return true and a later d1 returns false. An unparsable or null string
     * prints the error and returns false.
     */
    public static boolean checkDates(String d1, String d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (sdf.parse(d1).before(sdf.parse(d2))) {
                return true;
            } else if (sdf.parse(d1).equals(sdf.parse(d2))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when d1 is at or before d2, to the millisecond; a null d1 throws inside the try and
     * gives false. Callers zero the hour, minute and second of both dates first, so it compares
     * days.
     */
    public static boolean checkDates2(Date d1, Date d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (d1.before(d2)) {
                return true;
            } else if (d1.equals(d2)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Patient app: hands the edit to the first MyMedicationFragmentContainerNew found among the
     * activity's fragments and stops; if none is present, nothing happens. Doctor app: opens
     * AddMedicationActivity for a result instead.
     */
    private void editMedication(String medId) {
        if (!AppSharedPref.isDoctorApp(mContext)) {
            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            if (fragments == null) return;
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (fragment instanceof MyMedicationFragmentContainerNew) {
                        MyMedicationFragmentContainerNew container = (MyMedicationFragmentContainerNew) fragment;
                        container.loadEditMedicationFragment(medId);
                        return;
                    }
                }
            }
        } else {
            editMedicationForDoctor(medId);
        }
    }

    /**
     * Opens AddMedicationActivity with the medication id under request code 1; onActivityResult
     * reloads the shown day when it returns RESULT_OK.
     */
    public void editMedicationForDoctor(String medId) {
        Intent addMedication = new Intent(getActivity(), AddMedicationActivity.class);
        addMedication.putExtra("id", medId);
        startActivityForResult(addMedication, 1);
    }

    /**
     * Request 1 (doctor edit) reloads through setCalendarToDateHeader using mainCalendar. Request
     * 10 (as-needed taken) reloads globalDate directly. Other codes and cancelled results change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setCalendarToDateHeader(mainCalendar);
        }
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            sendRequest(globalDate);
        }
    }

    /**
     * Custom Dialog showing the important drug info page
     *
     * @param medName
     * @param message
     */
    public void showCustomDialogImportant(String medName, String message) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        final ImageView crossButton = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        final TextView drugName = (TextView) dialogView.findViewById(R.id.mednameMono);
        WebView webView = (WebView) dialogView.findViewById(R.id.webViewMonograph);
        drugName.setText(medName);
        webView.setClickable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The pharma info string is opened as a URL, with JavaScript turned on.
        webView.loadUrl(message);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Loading the URL here and returning false keeps tapped links inside this web view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // CustomizeAlertDialog hosts the inflated view, with the drug name as title and a close
        // icon.
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext, dialogView);
        alertDialog.setTitle(medName);
        alertDialog.setCloseIcon();
        alertDialog.show();
    }

    /**
     * Hides the view at once (alpha to 0 over 0 ms). It then slides the view in from 100 pixels
     * right of its place while fading it in, both over 500 ms. The AnimatorSet starts the slide
     * and the fade only after the instant hide ends.
     */
    public void rightSideAnimationWithFad(View view) {
        // animation 2
        ObjectAnimator obAnim = ObjectAnimator.ofFloat(view, "alpha", 0f);
        obAnim.setDuration(0);

        // animation 1
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(view, "translationX", 100f, 0f);
        moveAnim.setDuration(500);
        // animation 3
        ObjectAnimator obAnimHide = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        obAnimHide.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(moveAnim).with(obAnimHide).after(obAnim);
        animatorSet.start();
    }

    /**
     * Stores cal itself as mainCalendar and builds a zero-padded yyyy-MM-dd string; Calendar
     * months are 0-based, so month index 0 with day 9 gives "-01-09". For today, the header shows
     * the today text and the Today button is disabled; otherwise it shows the medium date and the
     * button is enabled. It then loads that day.
     */
    void setCalendarToDateHeader(Calendar cal) {

        mainCalendar = cal;
        int month = cal.get(Calendar.MONTH);
        month += 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dateString = cal.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day);
        // Medium-format text for the header, used only when the date is not today.
        String displayDate = DateUtils.convertDateToMediumFormat(mainCalendar.getTime());
        if (dateString.equals(myDate(Calendar.getInstance()))) {
            txtHeadDate.setText(R.string.mdcn_today);
            txtToday.setEnabled(false);
        } else {
            txtHeadDate.setText(displayDate);
            txtToday.setEnabled(true);
        }
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        ConvertDateFomat(dateString, myFormat, Constants.DAY_OF_MONTH_ONLY_FORMATTER);
        sendRequest(dateString);

    }

    /**
     * Saves the date to globalDate at once, then posts a message to a Handler on the calling
     * thread's Looper, delayed 100 ms. When the message fires, a fresh MedicationWebservices
     * requests the day's pillbox with pillboxDetailCallback. Each call posts its own message, so
     * two quick calls send two requests.
     */
    private void sendRequest(final String date) {
        globalDate = date;
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MedicationWebservices.destroy();
                MedicationWebservices.getInstance(mContext).getPillboxDetail(
                        true,

                        UserPreference.getUserData(getActivity()).getSessionToken(),
                        pillboxDetailCallback,
                        date
                );
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Same zero-padded yyyy-MM-dd format as setCalendarToDateHeader; used to compare the shown
     * date with today.
     */
    public String myDate(Calendar cal) {
        int month = cal.get(Calendar.MONTH);
        month += 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dateString = cal.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day);
        return dateString;
    }

    /**
     * Tablet: the flag switches calendarLayout between hidden and shown, with the slide-in
     * animation on opening. Phone: calendarContainer's current visibility decides, and opening
     * animates monthView.
     */
    public void calendarButtonListener(View attachButton) {
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDeviceOrientation()) {
                    if (isCalendarButtonSelected) {
                        calendarLayout.setVisibility(View.GONE);
                        isCalendarButtonSelected = false;
                    } else {
                        isCalendarButtonSelected = true;
                        calendarLayout.setVisibility(View.VISIBLE);
                        rightSideAnimationWithFad(calendarLayout);
                    }
                } else {

                    if (calendarContainer.getVisibility() == View.VISIBLE) {
                        calendarContainer.setVisibility(View.GONE);
                        isCalendarButtonSelected = false;
                    } else {
                        isCalendarButtonSelected = true;
                        calendarContainer.setVisibility(View.VISIBLE);
                        rightSideAnimationWithFad(monthView);
                    }
                }
            }
        });
    }

    /**
     * Moves mainCalendar back one day in place. add() carries across months, so the 1st becomes
     * the last day of the previous month. The calendar fragment then reports the date back through
     * onDateSelected, which reloads.
     */
    public void leftImageListener(View attachButton) {
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainCalendar.add(Calendar.DAY_OF_MONTH, -1);
                mCalendarFragment.goToDate(mainCalendar);
            }
        });
    }

    /**
     * Moves forward one day in the same way; the last day of a month becomes the 1st of the next.
     */
    public void rightImageListener(View attachButton) {
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainCalendar.add(Calendar.DAY_OF_MONTH, 1);
                mCalendarFragment.goToDate(mainCalendar);
            }
        });
    }

    /**
     * A tapped day in MonthView loads that date at once and closes the calendar. Tablets hide
     * calendarLayout but keep monthView visible for the next opening; phones hide monthView
     * itself. Arrow taps inside the month view do nothing here.
     */
    public void monthViewListener(MonthView monthView) {

        monthView.setOnMonthViewClickListener(new MonthView.MonthViewDateClickListner() {
            @Override
            public void onDateClickListener(Calendar cal) {
                setCalendarToDateHeader(cal);
                if (getDeviceOrientation()) {
                    calendarLayout.setVisibility(View.GONE);
                    MyMedicationPillboxFragmentNew.this.monthView.setVisibility(View.VISIBLE);
                    isCalendarButtonSelected = false;
                } else {
                    MyMedicationPillboxFragmentNew.this.monthView.setVisibility(View.GONE);
                    isCalendarButtonSelected = true;
                }
            }

            @Override
            public void onRightClickListener(Calendar cal) {

            }

            @Override
            public void onLeftClickListener(Calendar cal) {

            }

        });
    }


    /**
     * Reformats a date string from one pattern to another. A null string, or one of length 0 or 1,
     * returns an empty string, and so does text the input pattern cannot parse.
     */
    public static String ConvertDateFomat(String stringDate, SimpleDateFormat stringSimpleDateFormat, SimpleDateFormat dateSimpleDateFormat) {

        if (stringDate != null && stringDate.length() > 1) {
            Date date = null;
            try {
                date = stringSimpleDateFormat.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return "";
            }
            stringDate = dateSimpleDateFormat.format(date);
            return stringDate;
        } else {
            return "";

        }

    }

    /**
     * Pillbox List Listener
     */

    public void pillBoxMorningLayoutListener(View MorningView) {
        // Selects the morning compartment: its box icon opens and the others close, and its label
        // and icon take the active style while the others take the inactive one. The morning list
        // is then bound to the device's list view. The as-needed icon uses its no-medication image
        // when that list is null or empty.
        MorningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTimeofDay = "morn";
                isAsNeededClicked = false;
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);
                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);

                txtMorning.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_teal);

                txtAfternoon.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_white);

                txtEvening.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_white);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_white);

                if (pillboxDetailModelArrayListAsNeeded == null || pillboxDetailModelArrayListAsNeeded.size() <= 0) {
                    txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                    txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                    imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_nomedication);
                } else
                    imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                // Tablet adapters get the container for row actions, and in the doctor app they
                // also get this fragment.
                if (Utils.isTablet(mContext)) {
                    tabletAdapter = new PillBoxListViewTabletAdapter(mContext, pillboxDetailModelArrayListMorn);
                    tabletAdapter.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapter.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }
                    medication_listView_tablet.setAdapter(tabletAdapter);

                    // A null or empty list hides the list view and shows the "no morning
                    // medication" text in its place.
                    if (pillboxDetailModelArrayListMorn != null && pillboxDetailModelArrayListMorn.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_morning_medication));
                    }
                } else {
                    recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListMorn);
                    medication_recyclerListView.setAdapter(recyclerViewAdapter);
                    if (pillboxDetailModelArrayListMorn != null && pillboxDetailModelArrayListMorn.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_morning_medication));
                    }
                }
            }
        });
    }

    /**
     * Same steps as the morning listener, applied to the afternoon compartment and
     * pillboxDetailModelArrayListNoon.
     */
    public void pillBoxAfterNoonLayoutListener(View MorningView) {
        MorningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTimeofDay = "noon";
                isAsNeededClicked = false;
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);

                txtMorning.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_white);

                txtAfternoon.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_teal);

                txtEvening.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_white);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_white);
                if (pillboxDetailModelArrayListAsNeeded == null || pillboxDetailModelArrayListAsNeeded.size() <= 0) {
                    txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                    txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                    imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_nomedication);
                } else
                    imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);

                if (getDeviceOrientation()) {
                    tabletAdapter = new PillBoxListViewTabletAdapter(mContext, pillboxDetailModelArrayListNoon);
                    tabletAdapter.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapter.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }
                    medication_listView_tablet.setAdapter(tabletAdapter);
                    if (pillboxDetailModelArrayListNoon != null && pillboxDetailModelArrayListNoon.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_afternoon_medication));
                    }
                } else {
                    recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListNoon);
                    medication_recyclerListView.setAdapter(recyclerViewAdapter);
                    if (pillboxDetailModelArrayListNoon != null && pillboxDetailModelArrayListNoon.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_afternoon_medication));
                    }
                }
            }
        });
    }

    /**
     * Same steps as the morning listener, applied to the evening compartment and
     * pillboxDetailModelArrayListEve.
     */
    public void pillBoxEveningLayoutListener(View MorningView) {
        MorningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTimeofDay = "eve";
                isAsNeededClicked = false;
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);

                txtMorning.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_white);

                txtAfternoon.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_white);

                txtEvening.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_teal);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_white);
                if (pillboxDetailModelArrayListAsNeeded == null || pillboxDetailModelArrayListAsNeeded.size() <= 0) {
                    txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                    txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                    imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_nomedication);
                } else
                    imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                if (getDeviceOrientation()) {
                    tabletAdapter = new PillBoxListViewTabletAdapter(mContext, pillboxDetailModelArrayListEve);
                    tabletAdapter.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapter.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }

                    medication_listView_tablet.setAdapter(tabletAdapter);
                    if (pillboxDetailModelArrayListEve != null && pillboxDetailModelArrayListEve.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                    }
                } else {
                    recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListEve);
                    medication_recyclerListView.setAdapter(recyclerViewAdapter);
                    if (pillboxDetailModelArrayListEve != null && pillboxDetailModelArrayListEve.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                    }
                }

            }
        });
    }

    /**
     * Selects the as-needed compartment and sets isAsNeededClicked, which changes the actions in
     * the row menu. It binds the as-needed list with its own adapters, and the phone adapter also
     * gets this fragment. The color filter on the icon is cleared so the active image shows
     * unaltered.
     */
    public void pillBoxAsNeededLayoutListener(View MorningView) {
        MorningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTimeofDay = "asNeeded";
                isAsNeededClicked = true;
                imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                txtMorning.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_white);

                txtAfternoon.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_white);

                txtEvening.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_white);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_teal);
                imgAsNeeded.setColorFilter(null);

                if (getDeviceOrientation()) {
                    PillBoxListViewTabletAdapterAsNeeded tabletAdapterAsNeeded;
                    tabletAdapterAsNeeded = new PillBoxListViewTabletAdapterAsNeeded(mContext, pillboxDetailModelArrayListAsNeeded);
                    tabletAdapterAsNeeded.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapterAsNeeded.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }
                    medication_listView_tablet.setAdapter(tabletAdapterAsNeeded);
                    if (pillboxDetailModelArrayListAsNeeded != null && pillboxDetailModelArrayListAsNeeded.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                    }
                } else {
                    PillboxAsNeededRecyclerViewAdapter pillboxAsNeededRecyclerViewAdapter = new PillboxAsNeededRecyclerViewAdapter(mContext, pillboxDetailModelArrayListAsNeeded, MyMedicationPillboxFragmentNew.this);
                    medication_recyclerListView.setAdapter(pillboxAsNeededRecyclerViewAdapter);
                    if (pillboxDetailModelArrayListAsNeeded != null && pillboxDetailModelArrayListAsNeeded.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText("No as needed Medication");
                    }
                }

            }
        });
    }


    /**
     * Forwards the add action to the container as "addMedication".
     */
    public void addMedicationListener(View addMedication) {
        addMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyFragmentManager.itemViewClickListener("addMedication");

            }
        });
    }

    /**
     * The tablet cabinet tab forwards "cabinet" to the container.
     */
    public void tabletMedicineCabinetListener(View addMedication) {
        addMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyFragmentManager.itemViewClickListener("cabinet");
            }
        });
    }

    /**
     * The tablet missed-meds tab forwards "unreported" to the container.
     */
    public void tabletMissedMedListener(View addMedication) {
        addMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyFragmentManager.itemViewClickListener("unreported");
            }
        });
    }

    /**
     * The tablet chemo tab forwards "chemoGet" to the container.
     */
    public void tabletChemoTreatmentListener(View addMedication) {
        addMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyFragmentManager.itemViewClickListener("chemoGet");
            }
        });
    }

    public void tabletAdherenceListener(View addMedication) {
        addMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Parallax for the pillbox header: reads the part of mainPillBoxLayout that is still visible
     * and, when its top has changed, moves the layout down by half that amount. A hidden top of 80
     * px gives setY(40), and 81 gives 40.5, because dividing by 2.0 keeps the half pixel.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        Rect scrollBounds = new Rect();
        mainPillBoxLayout.getLocalVisibleRect(scrollBounds);
        if (lastTopValue != scrollBounds.top) {
            lastTopValue = scrollBounds.top;
            mainPillBoxLayout.setY((float) (scrollBounds.top / 2.0));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Converts dp to pixels with the display density and truncates: 10 dp at density 2.625 is
     * 26.25, returned as 26.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Custom Dialog with Monograph Info
     *
     * @param medName
     * @param monographInfo
     */
    public void showCustomDialogMonograph(String medName, String monographInfo) {
        // main layout
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;

        // inflate layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(
                R.layout.my_medication_cabinet_monograph_full_screen,
                null
        );

        TextView drugName = (TextView) dialogView.findViewById(R.id.mednameMono);
        WebView webView = (WebView) dialogView.findViewById(R.id.webViewMonograph);

        drugName.setText(medName);

        // The monograph arrives as HTML text and is loaded as data (UTF-8, empty base URL), not
        // fetched as a URL as in the important-info dialog.
        webView.loadDataWithBaseURL("", monographInfo, "text/html", "UTF-8", "");

        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext, dialogView);
        alertDialog.setTitle(medName);
        alertDialog.setCloseIcon();
        alertDialog.show();
    }

    /**
     * Builds the missed-reason dialog and needs a non-null reasonList. One radio button per reason
     * goes into a vertical RadioGroup in list order, and picking one stores its text. Submitting
     * without a pick shows a toast and keeps the dialog open. With a pick, it marks the entry at
     * selectedPosition Missed locally and sends "Missed" plus the reason for id.
     */
    public void showCustomDialogMissedMedReasons(final String id) {
        // main layout
        missedReasonAnswer = "";
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;

        // inflate layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(
                R.layout.my_medication_missed_meds_reason_popup,
                null
        );

        final ImageView crossButton = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        final LinearLayout scrollLayout = (LinearLayout) dialogView.findViewById(R.id.scrollLayoutBody);

        final Button submitButton = (Button) dialogView.findViewById(R.id.missedReasonSubmitButton);

        final TextView reasonText = (TextView) dialogView.findViewById(R.id.reasonText);

        // Buttons are added in reasonList order, so a button's index in the group equals its
        // reason's index.
        final RadioButton buttons[] = new RadioButton[reasonList.size()];
        final RadioGroup radioGroup = new RadioGroup(mContext);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < reasonList.size(); i++) {
            buttons[i] = new RadioButton(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Button tint needs API 21, hence the version check; older versions keep the
                // default tint.
                buttons[i].setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.cigna_green)));

            }
            buttons[i].setHighlightColor(getResources().getColor(R.color.cigna_green));
            radioGroup.addView(buttons[i]);
            buttons[i].setText(reasonList.get(i));
            buttons[i].setTextColor(mContext.getResources().getColor(R.color.black_11));
        }

        // Raw pixel padding of 7 above and below the group.
        radioGroup.setPadding(0, 7, 0, 7);
        scrollLayout.addView(radioGroup);


        final CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext, dialogView);
        // The title is the layout's reasonText label followed by the drug name saved by the missed
        // handler.
        alertDialog.setTitle(reasonText.getText() + " " + missedDrugName);
        alertDialog.setCloseIcon();
        alertDialog.show();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up in the dialog view and turned into its child index,
                // which indexes reasonList; the third button gives index 2 and so the third
                // reason.
                int childPosition = radioGroup.indexOfChild(dialogView.findViewById(radioGroup.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(childPosition);

            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (missedReasonAnswer.isEmpty()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    alertDialog.dismiss();
                    HashMap<String, String> status;
                    status = new HashMap<String, String>();
                    status.put("status", "Missed");
                    status.put("reason", missedReasonAnswer);
                    // The local entry is marked Missed before the request, so the list that
                    // takenMissedCallback rebuilds shows it.
                    if (selectedTimeofDay.equalsIgnoreCase("morn")) {
                        pillboxDetailModelArrayListMorn.get(selectedPosition)
                                .setStatus("Missed");
                    } else if (selectedTimeofDay.equalsIgnoreCase("noon")) {
                        pillboxDetailModelArrayListNoon.get(selectedPosition)
                                .setStatus("Missed");
                    } else if (selectedTimeofDay.equalsIgnoreCase("eve")) {
                        pillboxDetailModelArrayListEve.get(selectedPosition)
                                .setStatus("Missed");
                    }

                    MedicationWebservices.destroy();
                    MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(
                            true,
                            UserPreference.getUserData(mContext).getSessionToken(),
                            takenMissedCallback,
                            id,
                            status);
                }
            }
        });
    }

    /**
     * Rebuilds the morning, afternoon and evening lists from the scheduled list by the hour of
     * each dose time: 0–11 morning, 12–17 afternoon, 18–23 evening. Hour 11 goes to morning, 12
     * and 17 to afternoon, and 18 to evening, so each entry lands in exactly one list. It then
     * updates the badges, counts and as-needed box, and picks the compartment to show.
     */
    public void bindPillboxData(ArrayList<PillboxDetailModel> pillboxDetailModelArrayList) {
        pillboxDetailModelArrayListMorn = new ArrayList<>();
        pillboxDetailModelArrayListEve = new ArrayList<>();
        pillboxDetailModelArrayListNoon = new ArrayList<>();

        this.pillboxDetailModelArrayList = pillboxDetailModelArrayList;

        for (int i = 0; i < pillboxDetailModelArrayList.size(); i++) {
            String time = pillboxDetailModelArrayList.get(i).getTime();
            String medium = DateUtils.getMediumDateFormat(time);
            Calendar calendar = DateUtils.getCalendarFromServerFormat(time);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 0 && hour < 12) {
                pillboxDetailModelArrayListMorn.add(pillboxDetailModelArrayList.get(i));

            }
            if (hour >= 12 && hour < 18) {
                pillboxDetailModelArrayListNoon.add(pillboxDetailModelArrayList.get(i));
            }
            if (hour >= 18 && hour < 24) {
                pillboxDetailModelArrayListEve.add(pillboxDetailModelArrayList.get(i));
            }
        }

        // All four "new" badges are reset first; each then shows if at least one entry in its
        // compartment is new.
        imgInfoMorning.setVisibility(View.GONE);
        imgInfoNoon.setVisibility(View.GONE);
        imgInfoEvening.setVisibility(View.GONE);
        imgInfoAsNeeded.setVisibility(View.GONE);
        for (PillboxDetailModel pillboxDetailModel : pillboxDetailModelArrayListMorn) {
            if (pillboxDetailModel.isNew()) {
                imgInfoMorning.setVisibility(View.VISIBLE);
                break;
            }
        }

        for (PillboxDetailModel pillboxDetailModel : pillboxDetailModelArrayListNoon) {
            if (pillboxDetailModel.isNew()) {
                imgInfoNoon.setVisibility(View.VISIBLE);
                break;
            }
        }
        for (PillboxDetailModel pillboxDetailModel : pillboxDetailModelArrayListEve) {
            if (pillboxDetailModel.isNew()) {
                imgInfoEvening.setVisibility(View.VISIBLE);
                break;
            }
        }
        for (PillboxDetailModel pillboxDetailModel : pillboxDetailModelArrayListAsNeeded) {
            if (pillboxDetailModel.isNew()) {
                imgInfoAsNeeded.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Counters show the list sizes as text; three morning doses give "3".
        txtNumber1.setText("" + pillboxDetailModelArrayListMorn.size());
        txtNumber2.setText("" + pillboxDetailModelArrayListNoon.size());
        txtNumber3.setText("" + pillboxDetailModelArrayListEve.size());
        txtNumber4.setText("" + pillboxDetailModelArrayListAsNeeded.size());
        // An empty as-needed list disables its box, so its click listener does not run and that
        // compartment cannot be opened.
        if (pillboxDetailModelArrayListAsNeeded != null && pillboxDetailModelArrayListAsNeeded.size() <= 0) {
            asNeededLayout.setBackgroundResource(R.drawable.ic_pill_box_bg_s);
            asNeededLayout.setEnabled(false);
            txtNumber4.setText("0");
            txtNumber4.setTextColor(getResources().getColor(R.color.black00));
            txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
        } else {
            // A non-empty as-needed list enables its box and shows its open/close icon layout.
            imgAsNeededCloseOpenLayout.setVisibility(View.VISIBLE);
            asNeededLayout.setBackgroundResource(R.drawable.ic_pill_box_bg_s);
            asNeededLayout.setEnabled(true);
            txtNumber4.setTextColor(getResources().getColor(R.color.black00));
            txtAsNeeded.setTextColor(getResources().getColor(R.color.black_11));
        }

        // Unless as-needed is selected, the compartment comes from the current clock hour, not the
        // shown date. At 14:30 the hour is 14, so "noon" is selected and the afternoon list is
        // shown, replacing any compartment the user had picked before the reload.
        if (!isAsNeededClicked) {

            Calendar calendar = Calendar.getInstance();
            String timeString = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" +
                    calendar.get(Calendar.YEAR);
            String dateMon = ConvertDateFomat(timeString, Constants.mAppDateFormat, Constants.mHourOnlyFormatter);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours 0–11 select morning, with the same styling and binding as the morning
            // listener.
            if (hour >= 0 && hour < 12) {
                selectedTimeofDay = "morn";
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);

                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);

                txtMorning.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_teal);

                txtAfternoon.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_white);

                txtEvening.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_white);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_white);
                if (pillboxDetailModelArrayListAsNeeded == null || pillboxDetailModelArrayListAsNeeded.size() <= 0) {
                    txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                    txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                    imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_nomedication);
                } else
                    imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                if (getDeviceOrientation()) {
                    tabletAdapter = new PillBoxListViewTabletAdapter(mContext, pillboxDetailModelArrayListMorn);
                    tabletAdapter.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapter.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }
                    medication_listView_tablet.setAdapter(tabletAdapter);

                    if (pillboxDetailModelArrayListMorn != null && pillboxDetailModelArrayListMorn.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_morning_medication));
                    }
                } else {
                    recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListMorn);
                    medication_recyclerListView.setAdapter(recyclerViewAdapter);
                    if (pillboxDetailModelArrayListMorn.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_morning_medication));
                    }

                }
            }
            // Hours 12–17 select afternoon, styled and bound as in the afternoon listener.
            if (hour >= 12 && hour < 18) {
                selectedTimeofDay = "noon";
                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);


                txtMorning.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_white);

                txtAfternoon.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_teal);

                txtEvening.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_white);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_white);
                if (pillboxDetailModelArrayListAsNeeded == null || pillboxDetailModelArrayListAsNeeded.size() <= 0) {
                    txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                    txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                    imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_nomedication);
                } else
                    imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                if (getDeviceOrientation()) {
                    tabletAdapter = new PillBoxListViewTabletAdapter(mContext, pillboxDetailModelArrayListNoon);
                    tabletAdapter.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapter.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }
                    medication_listView_tablet.setAdapter(tabletAdapter);
                    if (pillboxDetailModelArrayListNoon != null && pillboxDetailModelArrayListNoon.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_afternoon_medication));
                    }
                } else {
                    recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListNoon);
                    medication_recyclerListView.setAdapter(recyclerViewAdapter);
                    if (pillboxDetailModelArrayListNoon.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_afternoon_medication));
                    }

                }
            }
            // Hours 18–23 select evening, styled and bound as in the evening listener.
            if (hour >= 18 && hour < 24) {
                selectedTimeofDay = "eve";
                imgEveningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_open);
                imgMorningCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                imgNoonCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);

                txtMorning.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber1.setTextColor(getResources().getColor(R.color.black00));
                imgMorning.setImageResource(R.drawable.med_new_time_morning_white);

                txtAfternoon.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber2.setTextColor(getResources().getColor(R.color.black00));
                imgAfternoon.setImageResource(R.drawable.med_new_time_noon_white);

                txtEvening.setTextColor(getResources().getColor(R.color.black_11));
                txtNumber3.setTextColor(getResources().getColor(R.color.black00));
                imgEvening.setImageResource(R.drawable.med_new_time_evening_teal);

                txtAsNeeded.setTextColor(getResources().getColor(R.color.white_pillbox));
                txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_white);
                if (pillboxDetailModelArrayListAsNeeded == null || pillboxDetailModelArrayListAsNeeded.size() <= 0) {
                    txtNumber4.setTextColor(getResources().getColor(R.color.black00));
                    txtAsNeeded.setTextColor(getResources().getColor(R.color.cigna_gray_text));
                    imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_nomedication);
                } else
                    imgAsNeededCloseOpenLayout.setBackgroundResource(R.drawable.ic_pill_box_close);
                if (getDeviceOrientation()) {
                    tabletAdapter = new PillBoxListViewTabletAdapter(mContext, pillboxDetailModelArrayListEve);
                    tabletAdapter.setNotifyManager(notifyFragmentManager);
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        tabletAdapter.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                    }

                    medication_listView_tablet.setAdapter(tabletAdapter);
                    if (pillboxDetailModelArrayListEve != null && pillboxDetailModelArrayListEve.size() > 0) {
                        medication_listView_tablet.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_listView_tablet.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                    }
                } else {
                    recyclerViewAdapter = new PillboxRecyclerViewAdapter(mContext, pillboxDetailModelArrayListEve);
                    medication_recyclerListView.setAdapter(recyclerViewAdapter);
                    if (pillboxDetailModelArrayListEve.size() > 0) {
                        medication_recyclerListView.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    } else {
                        medication_recyclerListView.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                    }

                }
            }

        } else {
            // With as-needed selected, the reload keeps that compartment and rebinds its list with
            // the as-needed adapters.
            txtAsNeeded.setTextColor(getResources().getColor(R.color.black_11));
            txtNumber4.setTextColor(getResources().getColor(R.color.black00));
            imgAsNeeded.setImageResource(R.drawable.med_new_time_as_needed_teal);
            imgAsNeeded.setColorFilter(null);

            if (getDeviceOrientation()) {
                PillBoxListViewTabletAdapterAsNeeded tabletAdapterAsNeeded;
                tabletAdapterAsNeeded = new PillBoxListViewTabletAdapterAsNeeded(mContext, pillboxDetailModelArrayListAsNeeded);
                tabletAdapterAsNeeded.setNotifyManager(notifyFragmentManager);
                if (AppSharedPref.isDoctorApp(mContext)) {
                    tabletAdapterAsNeeded.setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew.this);
                }
                medication_listView_tablet.setAdapter(tabletAdapterAsNeeded);
                if (pillboxDetailModelArrayListAsNeeded != null && pillboxDetailModelArrayListAsNeeded.size() > 0) {
                    medication_listView_tablet.setVisibility(View.VISIBLE);
                    txtInfo.setVisibility(View.GONE);
                } else {
                    medication_listView_tablet.setVisibility(View.GONE);
                    txtInfo.setVisibility(View.VISIBLE);
                    txtInfo.setText(mContext.getResources().getString(R.string.mdcn_no_evening_medication));
                }
            } else {
                PillboxAsNeededRecyclerViewAdapter pillboxAsNeededRecyclerViewAdapter = new PillboxAsNeededRecyclerViewAdapter(mContext, pillboxDetailModelArrayListAsNeeded, MyMedicationPillboxFragmentNew.this);
                medication_recyclerListView.setAdapter(pillboxAsNeededRecyclerViewAdapter);
                if (pillboxDetailModelArrayListAsNeeded != null && pillboxDetailModelArrayListAsNeeded.size() > 0) {
                    medication_recyclerListView.setVisibility(View.VISIBLE);
                    txtInfo.setVisibility(View.GONE);
                } else {
                    medication_recyclerListView.setVisibility(View.GONE);
                    txtInfo.setVisibility(View.VISIBLE);
                    txtInfo.setText(mContext.getResources().getString(R.string.No_as_needed_Medication));
                }
            }
        }
    }

    /**
     * Requests the diagnosis that diagnosisCallback uses for the chemo tab, after recreating the
     * web service singleton.
     */
    void getDiagnosis() {
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(mContext).getDiagnosis(
                false,

                UserPreference.getUserData(getActivity()).getSessionToken(),
                diagnosisCallback);
    }

    // set up calendar view
    private void setUpCalendarView() {
        // Puts a new CalendarFragment into calendar_container through the activity's fragment
        // manager and registers the date listener. It sets the fragment's selected-day color,
        // hides its header, switches its view toggle off, then moves it to today.
        calendarContainer = (FrameLayout) view.findViewById(R.id.calendar_container);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                // the first selection comes from the initial goToDate call
                if (isFirstTime) {
                    setCalendarToDateHeader(selectedDate);
                } else {
                    isFirstTime = true;
                }


                // After any selection the calendar panel closes: tablets hide calendarLayout and
                // phones hide calendarContainer.
                if (getDeviceOrientation()) {
                    calendarLayout.setVisibility(View.GONE);
                    isCalendarButtonSelected = false;
                } else {

                    calendarContainer.setVisibility(View.GONE);
                    isCalendarButtonSelected = true;
                }
            }

            @Override
            public void onMonthChange(Calendar cal) {

            }
        });
        // commitAllowingStateLoss lets the transaction go through without throwing even after the
        // activity state has been saved.
        fragmentTransaction.replace(R.id.calendar_container, mCalendarFragment, null).commitAllowingStateLoss();
        mCalendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.nice_blue));
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.goToDate(Calendar.getInstance());

    }

}
