/*
 * Shows the health-tracker questions for a date picked in an embedded calendar, and sends footer
 * taps to the question, notes, history, graph and guidance screens. Picking a date calls
 * getHealthTrackData, whose web-service callback parses the reply into the static htDataObj,
 * symptomsList and generalList, and LoadSymtomView then fills the RecyclerView from those lists
 * through the segmented general and symptom buttons. Views and a Context are held in static fields
 * so that the static setSelectionTab can reach them, so getUIControls and the ctx assignment in
 * onCreateView must run before it. A local broadcast, registered with each view and removed in
 * onDestroyView, refetches the current date. On tablets the secondary screens open as dialogs or
 * through sectionsTabCallback, and on phones as separate activities.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeDialogFragment;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.CalendarDatePickerFragment;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.healthtracker.model.HtData;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.AskQuestionFragment;
import com.prinevio.ichframework.healthtracker.view.HTBaseFragment;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerNotesActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQuestionActivity;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.healthtracker.view.HtSectionsTabCallback;
import com.prinevio.ichframework.healthtracker.view.SegmentedTab;
import com.prinevio.ichframework.healthtracker.view.adapter.CustomSymptomQueListAdapter;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerNotesFragment;
import com.prinevio.ichframework.ui.DisclaimerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthTrackerMainFragment extends HTBaseFragment implements
        View.OnClickListener {

    private Context context;
    private LinearLayout symptomLayout,graphLayout;
    public LinearLayout historyLayout;
    private TextView emptyTv;
    private RecyclerView mRecyclerView;
    /**
     * Read from the IS_TABLET boolean resource in onCreateView; every footer action branches on
     * it, starting an activity when false and showing a dialog or calling back when true.
     */
    boolean isTable;

    private RecyclerView.Adapter mAdapter;

    /**
     * These views and ctx are static, so each new layout from onCreateView replaces those of any
     * earlier one, and setSelectionTab and the response callback always act on the most recently
     * inflated layout.
     */
    public static RadioButton symptomButton, generalButton;
    private RecyclerView.LayoutManager mLayoutManager;
    private SegmentedTab tabs;
    public static Context ctx;

    public static ImageView imgGuidance, imgGraph, imgHistory, imgNotes;
    public static TextView txtGuidance, txtGraph, txtHistory, txtNotes;
    public static LinearLayout guidanceLayoutTab;
    /**
     * Handed to every CustomSymptomQueListAdapter built here, so setHtCallBack has to run before a
     * list is shown for item taps to reach it; otherwise the adapter receives null.
     */
    public HealthTrackerItemSelectCallBack itemSelectCallback = null;
    /**
     * Used only by LoadGraphView on tablets, so it must be supplied through setHtCallBack before
     * the graph tab is tapped on a tablet.
     */
    public HtSectionsTabCallback sectionsTabCallback = null;
    /**
     * Both strings use the pattern yyyy-MM-dd, so the 5th day of the 3rd month ends in "-03-05".
     * today is fixed when the fragment object is built; selectedDate starts there and then follows
     * each fetched date, which the score broadcast reuses.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(new Date());
    String selectedDate = today;
    /**
     * Static and set on every fetch, so the last requested date can be read without a fragment
     * reference; before any fetch it holds the date of class loading.
     */
    public static String currentSelectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(new Date());
    /**
     * Replaced as a whole on each successful response, so they start empty and hold the last
     * parsed day until the next one arrives.
     */
    public static HtData htDataObj = new HtData();
    public static ArrayList<HtQuestions> symptomsList = new ArrayList<>();
    public static ArrayList<HtQuestions> generalList = new ArrayList<>();
    /**
     * Set back to true at each fetch and cleared only when a response reports guidance as off.
     */
    public static boolean IS_SHOW_GUIDANCE = true;
    private CalendarDatePickerFragment mCalendarFragment;

    /**
     * Receives every health-tracker fetch. Only a reply whose "success" field is 1 is parsed;
     * optInt gives 0 when the field is absent, so a missing flag or a null reply leads to the
     * empty message instead.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
            if (null != response && response.optInt("success") ==1) {
                htDataObj = new HtParser().parseHtData(response);
                symptomsList = htDataObj.getSymptomsList();
                generalList = htDataObj.getGeneralList();

                LoadSymtomView();

                if(isAdded()) {

                    // isGuidance decides whether the guidance tab is shown at all.
                    if (!htDataObj.isGuidance()) {
                        IS_SHOW_GUIDANCE = false;
                        guidanceLayoutTab.setVisibility(View.GONE);
                    } else {
                        guidanceLayoutTab.setVisibility(View.VISIBLE);
                    }


                    // isGuidanceData decides whether the visible tab responds to taps; both
                    // branches first turn all four tabs gray through setSelectionTab, and the
                    // no-data branch then gives the guidance label the border gray to mark it as
                    // disabled.
                    if (!htDataObj.isGuidanceData()) {
                        guidanceLayoutTab.setEnabled(false);
                        setSelectionTab(imgGuidance, txtGuidance);
                        txtGuidance.setTextColor(ctx.getResources().getColor(R.color.gray_border));
                    } else {
                        setSelectionTab(imgGuidance, txtGuidance);
                        guidanceLayoutTab.setEnabled(true);
                    }
                }


            } else {
                showEmptyData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_main_view_new,
                container, false);
        isTable = getResources().getBoolean(
                R.bool.IS_TABLET);
        context = getActivity();
        ctx = getActivity();
        getUIControls(view);
        setProgressBarLayout(view);
        // Registered here and removed in onDestroyView, so the receiver lasts exactly as long as
        // this view.
        registerHTScoreBroadcastReceiver();
        // No fetch starts in onCreateView itself; data only arrives when the calendar listener or
        // the score broadcast calls getHealthTrackData.
        setupNewCalendarView();

        // The disclaimer is offered only outside the doctor build, only while the stored user flag
        // asks for it, and only when it has both text and type; accepting persists the answer
        // through updateDisclaimer, rejecting sends a dashboard update broadcast.
        if (!AppSharedPref.isDoctorApp(context)) {
            if (UserPreference
                    .getUserData(context).isShowSymptomDisclaimer()) {
                Disclaimer disclaimer = UserPreference
                        .getUserData(context).getDisclaimers()
                        .getHealthTrackerDisclaimer();
                if(disclaimer.getText() != null && disclaimer.getType() != null) {
                    DisclaimerDialog disclaimerDialog = new DisclaimerDialog(context, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
                        @Override
                        public void acceptButtonClick(Dialog dialog) {
                            updateDisclaimer(disclaimer.getId(), dialog);
                        }

                        @Override
                        public void rejectButtonClick(Dialog dialog) {
                            Utility.updateDashboardBroadcast(getActivity());
                        }
                    });
                    disclaimerDialog.showDisclaimerDialog();
                }
            }
        }


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    /**
     * The date is stored in currentSelectedDate and selectedDate before the request is sent, so a
     * score broadcast that arrives mid-request refetches the same day; the progress bar shown here
     * is hidden at the start of callback.
     */
    private void getHealthTrackData(String selectDate) {
        showProgressBar();
        currentSelectedDate = selectDate;
        // Reset so that only the coming response can turn guidance off again.
        IS_SHOW_GUIDANCE = true;
        HealthTrackerWebservice.destroy();
        selectedDate = selectDate;
        HealthTrackerWebservice.getInstance(context).getPatientData(context,
                false, callback, UserPreference
                        .getUserData(context).getSessionToken(), selectDate);
    }

    /**
     * Returns the icons and labels of all four footer tabs to their gray state. It reads only the
     * static views and ctx, so it throws if called before any view has been created.
     */
    public static void setSelectionTab(ImageView imgV, TextView textView) {
        imgGuidance.setImageResource(R.drawable.ic_ht_cig_tab_guidance_gray);
        txtGuidance.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));

        imgGraph.setImageResource(R.drawable.ic_ht_cig_tab_graph_gray);
        txtGraph.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));


        imgHistory.setImageResource(R.drawable.ic_ht_cig_tab_history_gray);
        txtHistory.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));

        imgNotes.setImageResource(R.drawable.ic_ht_cig_tab_notes_gray);
        txtNotes.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));
    }

    /**
     * Binds the views, hides the footer in the doctor build, routes every tab to this fragment's
     * onClick, and lets the two segmented buttons switch the list between symptom and general
     * questions.
     */
    private void getUIControls(View ui) {

        imgGuidance = (ImageView) ui.findViewById(R.id.imgGuidance);
        imgGraph = (ImageView) ui.findViewById(R.id.imgGraph);
        imgHistory = (ImageView) ui.findViewById(R.id.imgHistory);
        imgNotes = (ImageView) ui.findViewById(R.id.imgNotes);

        txtGuidance = (TextView) ui.findViewById(R.id.txtGuidance);
        txtGraph = (TextView) ui.findViewById(R.id.txtGraph);
        txtHistory = (TextView) ui.findViewById(R.id.txtHistory);
        txtNotes = (TextView) ui.findViewById(R.id.txtNotes);

        LinearLayout footerLayout = (LinearLayout) ui.findViewById(R.id.footer_layout);
        if (AppSharedPref.isDoctorApp(context)) {
            footerLayout.setVisibility(View.GONE);
        }

        symptomLayout = (LinearLayout) ui.findViewById(R.id.health_tracker_symptom_tab);

        historyLayout = (LinearLayout) ui.findViewById(R.id.health_tracker_history_tab);

        graphLayout = (LinearLayout) ui.findViewById(R.id.health_tracker_graph_tab);

        guidanceLayoutTab = (LinearLayout) ui.findViewById(R.id.health_tracker_guidance_tab);

        emptyTv = (TextView) ui.findViewById(R.id.empty_msg);

        LinearLayout questionLayout = (LinearLayout) ui
                .findViewById(R.id.ask_question_tab);

        LinearLayout noteLayout = (LinearLayout) ui
                .findViewById(R.id.note_tab);

        questionLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        symptomLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        graphLayout.setOnClickListener(this);
        guidanceLayoutTab.setOnClickListener(this);

        symptomButton = (RadioButton) ui.findViewById(R.id.symptom_btn);
        generalButton = (RadioButton) ui.findViewById(R.id.general_btn);
        mRecyclerView = (RecyclerView) ui
                .findViewById(R.id.symptom_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        tabs = (SegmentedTab) ui
                .findViewById(R.id.ht_radio_tabs);
        tabs.setTintColor(Utils.getColor(context, R.color.cigna_water_blue));
        symptomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                populateSymptomTabData();
            }
        });
        generalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                populateGeneralQueData();
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The calendar is committed into calendar_container, future dates are turned off, and it is
     * moved to the current day; commit only schedules the transaction, while the setup calls after
     * it act on the fragment object directly.
     */
    private void setupNewCalendarView() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        CalendarFragment calendarFragment = new CalendarFragment();

        calendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // A selected day is formatted like the other dates, e.g. the 5th day of the 3rd
                // month becomes a string ending in "-03-05", and that day is fetched.
                String fetchDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
                getHealthTrackData(fetchDate);
            }

            @Override
            public void onMonthChange(Calendar calendar) {

            }
        });
        fragmentTransaction.replace(R.id.calendar_container, calendarFragment, null).commit();
        calendarFragment.enableFutureDate(false);
        calendarFragment.calendarViewShow(false);
        calendarFragment.goToDate(Calendar.getInstance());
    }


    /**
     * Builds a new adapter tagged "symptom" from the current static list on each call; a null or
     * empty list shows the symptom empty message instead.
     */
    private void populateSymptomTabData() {

        if (null != symptomsList && symptomsList.size() > 0) {
            mAdapter = new CustomSymptomQueListAdapter(context, symptomsList, "symptom", itemSelectCallback);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);

        } else {
            showEmptyView(context
                    .getString(R.string.symptom_empty_msg));
        }
    }

    /**
     * Same as populateSymptomTabData, but for the general list with the "general" tag and the
     * general-question empty message.
     */
    private void populateGeneralQueData() {
        if (null != generalList && generalList.size() > 0) {
            mAdapter = new CustomSymptomQueListAdapter(context, generalList, "general", itemSelectCallback);
            mRecyclerView.setAdapter(mAdapter);
            emptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            showEmptyView(context
                    .getString(R.string.general_question_empty_msg));
        }
    }


    /**
     * The message and the list are never shown together: the list is hidden whenever the text is
     * visible.
     */
    private void showEmptyView(String msg) {
        emptyTv.setVisibility(View.VISIBLE);
        emptyTv.setText(msg);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id; ask-question and notes are bound only here, while the other four tabs
     * also open secondary screens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.health_tracker_symptom_tab) {
            LoadSymtomView();
        } else if (v.getId() == R.id.health_tracker_graph_tab) {
            LoadGraphView();
        } else if (v.getId() == R.id.health_tracker_history_tab) {
            LoadHistoryView();
        } else if (v.getId() == R.id.health_tracker_guidance_tab) {
            loadGuidanceView();
        } else if (v.getId() == R.id.ask_question_tab) {
            startAskQuestionActivity();
        } else if (v.getId() == R.id.note_tab) {
            loadNotesView();
        }
    }

    /**
     * Phones open HealthTrackerQuestionActivity; tablets show AskQuestionFragment inside a titled
     * CustomizeDialogFragment with a close icon.
     */
    private void startAskQuestionActivity() {
        if (!isTable) {
            Intent questionIntent = new Intent();

            questionIntent
                    .setClass(context, HealthTrackerQuestionActivity.class);
            startActivity(questionIntent);
        } else {
            FragmentManager manager = getFragmentManager();
            AskQuestionFragment askQueFragment = new AskQuestionFragment();
            askQueFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                    R.style.HtDialogCustomStyle);
            CustomizeDialogFragment cdf = new CustomizeDialogFragment(
                    askQueFragment);
            String title = getResources().getString(
                    R.string.questions);
            cdf.setTitle(title).setCloseIcon(true)
                    .show(manager, "Dialog");
        }
    }

    /**
     * General questions take priority: if htDataObj has any, the general button is checked and
     * that list shown; otherwise symptoms are shown if present, else the empty message. With 0
     * general and 3 symptom questions the symptom button is checked and 3 rows appear. Exceptions
     * from these calls are printed and leave the current views as they were.
     */
    public void LoadSymtomView() {

        if (htDataObj.getGeneralList() != null) {
            try {
                if (htDataObj.getGeneralList().size() > 0) {
                    generalButton.setChecked(true);
                    populateGeneralQueData();
                } else if (symptomsList.size() > 0) {
                    symptomButton.setChecked(true);
                    populateSymptomTabData();
                } else {
                    showEmptyData();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showEmptyData();
        }

    }

    /**
     * Always uses the general-question empty message, whichever button is checked.
     */
    private void showEmptyData() {
        showEmptyView(context
                .getString(R.string.general_question_empty_msg));
    }

    /**
     * Phones start HealthTrackerNotesActivity; tablets show the notes fragment as a titled dialog
     * with a close icon.
     */
    private void loadNotesView() {
        if (!isTable) {
            Intent intent = new Intent();

            intent.setClass(context, HealthTrackerNotesActivity.class);
            startActivity(intent);
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            HealthTrackerNotesFragment htHistoryFragment = new HealthTrackerNotesFragment();
            htHistoryFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                    R.style.HtDialogCustomStyle);
            CustomizeDialogFragment cdf = new CustomizeDialogFragment(
                    htHistoryFragment);
            String title = getResources().getString(
                    R.string.notes);
            cdf.setTitle(title).setCloseIcon(true)
                    .show(fragmentManager, "Dialog");
        }
    }

    /**
     * Phones start GraphListActivity with the "graphtype" extra set to "healthtracker"; tablets
     * hand the graph to sectionsTabCallback.replaceGraph.
     */
    public void LoadGraphView() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, GraphListActivity.class);
            intent.putExtra("graphtype", "healthtracker");
            startActivity(intent);
        } else {
            sectionsTabCallback.replaceGraph();
        }
    }

    /**
     * Phones start HealthTrackerHistoryActivity; tablets show HealthTrackerHistoryFragment in a
     * dialog titled with the history string.
     */
    public void LoadHistoryView() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, HealthTrackerHistoryActivity.class);
            startActivity(intent);
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            HealthTrackerHistoryFragment htHistoryFragment = new HealthTrackerHistoryFragment();
            htHistoryFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                    R.style.HtDialogCustomStyle);
            CustomizeDialogFragment cdf = new CustomizeDialogFragment(
                    htHistoryFragment);
            String title = getResources().getString(
                    R.string.history);
            cdf.setTitle(title).setCloseIcon(true)
                    .show(fragmentManager, "Dialog");
        }
    }

    private void loadGuidanceView() {
        startGuidanceActivity();
    }

    /**
     * Phones start HealthTrackerGuidanceActivity; tablets show HealthTrackerGuidanceFragment in a
     * dialog titled with the guidance string.
     */
    private void startGuidanceActivity() {
        if (!isTable) {
            Intent intent = new Intent();
            intent.setClass(context, HealthTrackerGuidanceActivity.class);
            startActivity(intent);
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            HealthTrackerGuidanceFragment guidanceHistoryFragment = new HealthTrackerGuidanceFragment();
            guidanceHistoryFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                    R.style.HtDialogCustomStyle);
            CustomizeDialogFragment cdf = new CustomizeDialogFragment(
                    guidanceHistoryFragment);
            String title = getResources().getString(
                    R.string.guidance);
            cdf.setTitle(title).setCloseIcon(true)
                    .show(fragmentManager, "Dialog");
        }
    }


    /**
     * Stores both callbacks; the item callback reaches only adapters built after this call, while
     * the sections callback is read at each tablet graph tap.
     */
    public void setHtCallBack(HealthTrackerItemSelectCallBack callback,
                              HtSectionsTabCallback sectionsTabCallback) {
        this.itemSelectCallback = callback;
        this.sectionsTabCallback = sectionsTabCallback;
    }


    /**
     * The dialog is dismissed and the stored flag cleared only when the reply carries the success
     * key equal to 1; any other reply leaves the dialog open and the flag set, so the disclaimer
     * is offered again at the next onCreateView.
     */
    private void updateDisclaimer(String disclaimerId, final Dialog dialog) {

        UserWebService.getInstance(context).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response != null) {
                        if (response.has(Constants.SUCCESS_KEY)) {
                            // getInt throws JSONException when the value cannot be read as an int;
                            // that is caught below and only printed.
                            if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                                dialog.dismiss();
                                LogUtils.LOGD("Disclaimer put response", "" + response.getInt(Constants.SUCCESS_KEY));
                                UserModel userData = UserPreference.getUserData(getActivity());
                                userData.setShowSymptomDisclaimer(false);
                                UserPreference.setUserData(getActivity(), userData);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, disclaimerId);
    }

    /**
     * Fires on the local score action and refetches selectedDate, the last day requested or today
     * before any fetch.
     */
    BroadcastReceiver scoreRefreshBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("HT_SCORE", "Score broadcast received, going to refresh ht ");
            getHealthTrackData(selectedDate);
        }
    };

    private void registerHTScoreBroadcastReceiver() {
        // A sender must broadcast exactly this action string locally for the list to refresh.
        IntentFilter intentFilter = new IntentFilter("HT_SCORE_QUESTION_BC_LISTENER");
        Utility.registerLocalBroadcastReciever(ctx, scoreRefreshBroadcast, intentFilter);
    }

    private void unRegisterHTScoreBroadcastReceiver() {
        Utility.unRegisterLocalBroadcastReciever(ctx, scoreRefreshBroadcast);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The score receiver is registered with each view in onCreateView and removed when that
        // view is destroyed.
    }

    /**
     * Removes the receiver registered in onCreateView, so no refetch reaches a view that has been
     * torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterHTScoreBroadcastReceiver();
    }
}
