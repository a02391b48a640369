/*
 * Hosts the main dashboard screen: it inflates a layout with a module_frag container and decides
 * which child dashboard fragment to swap into it. On view creation it first asks HTHelper for
 * guided-session data, unless the guided-tile flag is set or the user is viewing a patient. A
 * session with modules is stored on the application, its message is saved and an alarm is
 * scheduled; otherwise, or on error, a fixed dashboard fragment replaces the container. It also
 * writes the header name, loads calendar type lookups into two static collections when the user's
 * modules include "timeline", and, while resumed, listens for a user-change broadcast to refresh
 * the name and the directive child.
 */
package com.selbevan.home.ui.model;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.model.Typelookup;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.dashboard.ui.DirectiveDashboardFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notification.GuidedSessionNotificationHelper;
import com.prinevio.ichframework.ui.ChatBotHelper;
import com.selbevan.cigna.CignaDashboardFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.SafePassDashboardFragment;
import com.selbevan.timeline.TimelineMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardPlaceHolderFragment extends BaseFragment {

    /**
     * Serves both as the log tag and as the tag under which the directive child fragment is
     * committed.
     */
    public static final String TAG = "DashboardPlaceHolderFragment";
    /**
     * Tags passed to replace() so the committed dashboard child can later be found by tag in the
     * activity's fragment manager.
     */
    private static final String CIGNA_TAG = "CIGNA";
    private static final String SAFEPASS_TAG = "SAFEPASS";

    private View view;
    /**
     * Last non-null response seen by callback; its string form becomes the directive child's
     * "cardjson" argument.
     */
    private JSONObject myJson;
    /**
     * Filled from message.brandURL in setDashboardBrandImage and only stored here.
     */
    private String brandURL;
    /**
     * Re-read in onAttach, onCreate and onCreateView; used as host for fragment transactions and
     * the chat bot, so child adds are skipped while it is null.
     */
    private FragmentActivity act;

    /**
     * Null until addingDirectiveDashboardFragment runs, so refreshDirectiveDashboard does nothing
     * before that.
     */
    private DirectiveDashboardFragment directiveDashboardFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept rather than the activity, so preference reads and the
        // ICHApplication cast in checkGuidedSession do not depend on the host activity.
        this.context = context.getApplicationContext();
        act = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
    }


    private void settingDashBoard() {
        LogUtils.LOGD("SAFE_PASS_FLOW", "settingDashBoard() , " + TAG);
        // Guided-session check runs only when both conditions are false; e.g. a caretaker viewing
        // a patient goes straight to the fixed dashboard without a network round trip.
        if (!AppSharedPref.isShowGuidedDashboardTile(context) && !UserPreference.getUserData(context).isViewingPatient()) {
            checkGuidedSession();
        } else {
            getDashBoardData();
        }

        // Header text is the patient's name while viewing a patient, otherwise the user's own full
        // name.
        UserModel model = UserPreference.getUserData(context);
        if (model != null) {
            if (model.isViewingPatient()) {
                caretakerTv.setText(model.getPatientName());
            } else {
                createHeader(model.getFullName());
            }
        }
        setProfileName();
    }

    /**
     * Also called by changeUserBroadcast so the header follows a user switch without recreating
     * the view.
     */
    private void setProfileName() {
        UserModel model = UserPreference.getUserData(context);
        if (model != null) {
            if (model.isViewingPatient()) {
                caretakerTv.setText(model.getPatientName());
            } else {
                createHeader(model.getFullName());
            }
        }
    }

    private CustomFontTextView caretakerTv = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        act = getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.directive_dashboard_main, container, false);
        // Must run before settingDashBoard, which writes into caretakerTv and shows the progress
        // bar that setProgressBarLayout prepares here.
        initView(view);
        LogUtils.LOGD("SAFE_PASS_FLOW", "onCreateView() , " + TAG);
        settingDashBoard();
        LogUtils.LOGD("GUIDANCE_FLOW", "DBPHFRAG on onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        // Stored for checkGuidedSession, which passes it to HTHelper as the host.
        parent = getActivity();
        setProgressBarLayout(view);
        caretakerTv = (CustomFontTextView) view.findViewById(R.id.caretaker_tv);
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            caretakerTv.setVisibility(View.GONE);
        } else {
            caretakerTv.setVisibility(View.GONE);
        }

        // The chat bot is wired up on phones only; on tablets its container keeps its layout
        // default.
        if (!Utils.isTablet(act)) {
            initChatBot(view);
        }

        ImageView imgHitTimeLinePhone = (ImageView) view.findViewById(R.id.imgHitTimeLinePhone);
        // A "timeline" module triggers the calendar lookup fetch; the timeline image stays hidden
        // in both branches but still gets a click listener that opens TimelineMainActivity.
        if (UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("timeline")) {
            imgHitTimeLinePhone.setVisibility(View.GONE);
            getCalendarTypeLookup();
        } else {
            imgHitTimeLinePhone.setVisibility(View.GONE);
        }
        imgHitTimeLinePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TimelineMainActivity.class);
                startActivity(intent);
            }
        });

        if (Utils.isTablet(getActivity())) {
            imgHitTimeLinePhone.setVisibility(View.GONE);
        }
    }

    private void initChatBot(View view) {
        LinearLayout chatbot_container = (LinearLayout) view.findViewById(R.id.bot_container);
        // Shown only when the fragment has an activity and the chat bot preference is on; any
        // other case hides the whole container.
        if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {
            ImageView chatbot = (ImageView) view.findViewById(R.id.bot_fab_iv);
            ImageView closeButton = (ImageView) view.findViewById(R.id.close_iv);
            LinearLayout popOver = (LinearLayout) view.findViewById(R.id.bot_pop_over);
            ChatBotHelper.initChatBot(act, popOver, chatbot, closeButton);
            chatbot_container.setVisibility(View.VISIBLE);
        } else {
            chatbot_container.setVisibility(View.GONE);
        }
    }

    /**
     * Precondition: initView must have run, because caretakerTv is null until then.
     */
    protected void createHeader(String name) {
        caretakerTv.setText(name);
    }

    /**
     * Shows the Cigna dashboard in the container
     */
    private void getDashBoardData() {
        // Commits the fragment tagged CIGNA_TAG, replacing whatever currently sits in module_frag.
        LogUtils.LOGD("GUIDANCE_FLOW", "Going to add new dashboard");
        addingCignaDashboardFragment();
    }

    private void setDashboardBrandImage(JSONObject resultJSON) {
        // Expects {"message":{"brandURL":...}}; a missing brandURL throws JSONException, which is
        // printed and leaves brandURL unchanged.
        if (resultJSON != null && resultJSON.has("message")) {
            try {
                JSONObject message = resultJSON.getJSONObject("message");
                brandURL = message.getString("brandURL");
                getAppHeader();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public AppHeader getAppHeader() {
        // try finding header fragment in main activity ( applicable for tablet )
        Fragment appheaderFragment = getActivity().getSupportFragmentManager().findFragmentByTag("header");
        // Returns null when no fragment is tagged "header" or it is not an AppHeader.
        if (appheaderFragment != null && appheaderFragment instanceof AppHeader)
            return (AppHeader) appheaderFragment;
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DashBoardWebService.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause so the receiver is live only while
        // resumed; Android throws IllegalArgumentException when unregistering a receiver that was
        // never registered, so these two calls must stay paired.
        registerBroadcastChangerUser();
        LogUtils.LOGD("GUIDANCE_FLOW", "DBPHFRAG on Resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
        LogUtils.LOGD("GUIDANCE_FLOW", "DBPHFRAG on onPause");
    }

    /**
     * Added Directive Dashboard Fragment into the container
     *
     * @param jsonObject card JSON passed to the fragment
     */
    private void addingDirectiveDashboardFragment(String jsonObject) {
        // The isAdded and act checks drop late callbacks that arrive after the fragment has left
        // its activity.
        if (isAdded()) {
            if (act != null) {
                directiveDashboardFragment = new DirectiveDashboardFragment();
                FragmentTransaction trans = act.getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                // The child reads its card JSON from the "cardjson" argument key.
                bundle.putString("cardjson", jsonObject);
                directiveDashboardFragment.setArguments(bundle);

                trans.setCustomAnimations(R.anim.my_community_slide_in_left,
                        R.anim.my_community_slide_out_right);
                // commitAllowingStateLoss lets the commit happen after onSaveInstanceState without
                // throwing, at the cost of the change being lost if the state is restored.
                trans.replace(R.id.module_frag, directiveDashboardFragment, TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Added Safe Pass Dashboard Fragment into the container
     */
    private void addingSafePassDashboardFragment() {
        // Same guard as the other add methods: nothing is committed once the fragment is detached.
        if (isAdded())
            if (act != null) {
                SafePassDashboardFragment fragment = SafePassDashboardFragment.newInstance();
                addFragment(fragment, act.getSupportFragmentManager(), SAFEPASS_TAG);
            }
    }


    /**
     * Added Cigna Dashboard Fragment into the container
     */
    private void addingCignaDashboardFragment() {
        if (isAdded())
            if (act != null) {
                CignaDashboardFragment fragment = CignaDashboardFragment.newInstance();
                addFragment(fragment, act.getSupportFragmentManager(), CIGNA_TAG);
            }
    }

    /**
     * replace() removes any fragment already in module_frag, so at most one dashboard child
     * occupies it at a time.
     */
    private void addFragment(Fragment fragment, FragmentManager fragmentManager, String fragmentTag) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setCustomAnimations(R.anim.my_community_slide_in_left,
                R.anim.my_community_slide_out_right);
        trans.replace(R.id.module_frag, fragment, fragmentTag).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void registerBroadcastChangerUser() {
        // The action string must match the one the sender uses, or onReceive never fires.
        IntentFilter filter = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, filter);
    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    /**
     * Any exception is caught and logged, so a failed refresh does not crash the activity's
     * broadcast dispatch.
     */
    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getBooleanExtra("changeUser", false);
                setProfileName();
                refreshDirectiveDashboard();
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    /**
     * Only a directive child created by this fragment is refreshed; the other two dashboard
     * children are left untouched.
     */
    private void refreshDirectiveDashboard() {
        if (directiveDashboardFragment != null) {
            directiveDashboardFragment.refresh();
        }
    }

    /**
     * Ignores responses that arrive after detach; for a non-null result it stores the JSON, reads
     * the brand URL, then adds the directive child with the full JSON string.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject resultObject) {
            if (isAdded()) {
                hideProgressBar();
                if (resultObject != null) {
                    myJson = resultObject;
                    setDashboardBrandImage(resultObject);
                    addingDirectiveDashboardFragment(myJson.toString());
                }
            }
        }
    };

    private void checkGuidedSession() {
        // Shown before the request; every branch of both callback methods hides it again.
        showProgressBar();
        HTHelper htHelper = new HTHelper();
        htHelper.getGuidanceSessionData(false, parent,
                new HTHelper.GuidedSessionCallback() {
                    @Override
                    public void onResponseRecieved(Object response) {
                        hideProgressBar();
                        if (response instanceof GuidedSession) {
                            GuidedSession session = (GuidedSession) response;
                            // Only a session with at least one module is kept; an empty module
                            // list falls through to the fixed dashboard just like an error.
                            if (session != null && session.getModules() != null && session.getModules().size() != 0) {
                                ((ICHApplication) context.getApplicationContext()).setGuidedSessionData(session);
                                // a pending session: its reminder (the dashboard message) comes every 15 minutes until it is done
                                AppSharedPref.setGuidedSessionMsg(context, session.getDashboardMessage());
                                new GuidedSessionNotificationHelper(context).scheduleAlarm();
                                Utility.navigationDrawerActionBroadcast(context, 151);
                            } else {
                                getDashBoardData();
                            }
                        } else {
                            getDashBoardData();
                        }

                    }

                    @Override
                    public void onError(String error) {
                        hideProgressBar();
                        getDashBoardData();
                    }
                });
    }



    /**
     * Calendar filter type lookup values
     */
    public static ArrayList<String> calendarTypeLookupList;

    /**
     * Calendar filter type lookup by key
     */
    public static HashMap<String, Typelookup> mapCalendarTypeLookup;

    private void getCalendarTypeLookup() {
        CalendarWebservices.destroy();
        // The lookup request is authenticated with the session token of the stored user.
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        CalendarWebservices.getInstance(getActivity()).getLookupType(sessionToken, getLookupTypeCallback);
    }

    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject resultObject) {
            // Example: message {"k1":{"value":"Visit","active":"a","inactive":"b"}} gives list
            // ["Visit"] and map k1 to a Typelookup named Visit with active a and inactive b;
            // optString yields "" for missing fields, and list order follows JSONObject key
            // iteration.
            if (resultObject != null) {
                calendarTypeLookupList = new ArrayList<String>();
                mapCalendarTypeLookup = new HashMap<String, Typelookup>();
                // New collections are assigned before parsing, so a JSONException midway (e.g. a
                // non-object entry) leaves them partly filled rather than holding the previous
                // data.
                try {
                    JSONObject messageJson = resultObject.getJSONObject("message");
                    Iterator<String> iterator = messageJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        JSONObject jsonObject = messageJson.getJSONObject(key);
                        String value = jsonObject.optString("value");
                        String inactive = jsonObject.optString("inactive");
                        String active = jsonObject.optString("active");

                        calendarTypeLookupList.add(value);

                        Typelookup typeLookup = new Typelookup();
                        typeLookup.setName(value);
                        typeLookup.setActive(active);
                        typeLookup.setInactive(inactive);
                        mapCalendarTypeLookup.put(key, typeLookup);
                    }
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "Exception " + e);
                }
            }
        }
    };

    /**
     * Set in initView and handed to HTHelper as the host for the guided-session request.
     */
    private Activity parent = null;

}
