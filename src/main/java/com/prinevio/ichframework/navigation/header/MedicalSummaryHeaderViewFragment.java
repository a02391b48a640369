/*
 * Shows a patient header (name, doctor, avatar and an inactive-patient indicator) with a
 * right-hand dropdown of patient-summary tabs, and routes dropdown choices. Once the activity
 * exists it fills a key-to-menu-item map, then requests a tab lookup list, and only when that
 * succeeds does it request the enabled tabs. Enabled tabs are matched to lookup entries by key,
 * which reveals the right menu and fires a first menu action. Menu ids 25 and 26 change the
 * patient's active status here, and other ids go to the inherited action listener. The isActive
 * flag is shared by the header setter, both status-change paths and the dropdown.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.medicalsummary.fragment.ModuleInterchangePopupWindows;
import com.prinevio.ichframework.medicalsummary.model.MenuItems;
import com.prinevio.ichframework.medicalsummary.model.TabsModel;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenu;
import com.prinevio.ichframework.model.PatientTabsModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalSummaryHeaderViewFragment extends HeaderViewFragment {

    private ImageView leftMenu = null;
    private ImageView rightMenu = null;

    private ImageView profileImage = null;

    private TextView patientName = null;
    private TextView doctorNameTv = null;
    private View activePatientIndicatorIv;
    private ViewGroup headerLayout = null;


    /**
     * Only written by setCurentModuleTag, and stays at -1 until that is called.
     */
    private int moduleTag = -1;
    /**
     * Set from getActivity() in initViews; getTabsList, the Picasso loads and the status calls all
     * read it, so they depend on onCreateView having run first.
     */
    Context ctx;
    private ImageView infoImage;
    /**
     * Read only once, inside initViews, so isHideLeftMenu has to be called before the view is
     * created; a later change needs hideLeftMenu instead.
     */
    private boolean isHide=false;


    /**
     * Zero means no preselected tab. A positive value is used directly as the menu id of the first
     * action once the tabs arrive.
     */
    private int patientSummarySelectedTab;
    /**
     * Stays null until tabsLookupCallback parses a response; tabsCallback loops over it, which is
     * safe only because the tabs request is started from that callback.
     */
    List<PatientTabsModel> tabsLookupList = null;
    /**
     * Lookup entries whose keys are enabled tabs. It is handed to the dropdown on every tap and
     * replaced on each tabs response.
     */
    List<PatientTabsModel> subList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View featureRequested = inflater.inflate(R.layout.fragment_medical_summary_header_view_layout, container, false);

        // Views are bound before the view is returned, so the header setters below work once
        // onCreateView has finished.
        initViews(featureRequested);

        return featureRequested;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is filled before any request starts, so tabsCallback can already look up the
        // first tab's menu id.
        setDrawableHashMap();
        getTabsLookupList();
    }

    private void getTabsLookupList() {
        String route = getResources().getString(R.string.ms_tabs_lookup_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).
                getData(false, tabsLookupCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                        getActivity(), route);
    }

    /**
     * Needs the success key to be 1 and a message array. Only then is the list parsed and the
     * second request chained; any other response ends the chain without touching the menu.
     */
    WebServiceV2.WebServiceCallback tabsLookupCallback = object -> {
        if (object != null && object.optInt(Constants.SUCCESS_KEY) == 1) {
            Gson gson = new Gson();
            Type arraylist = new TypeToken<List<PatientTabsModel>>() {
            }.getType();

            if (object.optJSONArray(Constants.MESSAGE_KEY) != null) {
                tabsLookupList = gson.fromJson(object.optJSONArray(Constants.MESSAGE_KEY).toString(), arraylist);
                if (tabsLookupList != null) {
                    getTabsList();
                }
            }
        }
    };

    private void getTabsList() {
        String route = ctx.getResources().getString(R.string.ms_tabs_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).
                getData(false, tabsCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                        getActivity(), route);
    }

    WebServiceV2.WebServiceCallback tabsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object != null && object.optInt(Constants.SUCCESS_KEY) == 1) {
                Gson gson = new Gson();
                Type arraylist = new TypeToken<List<TabsModel>>() {
                }.getType();

                if (object.optJSONArray(Constants.MESSAGE_KEY) != null) {
                    List<TabsModel> tabsList = gson.fromJson(object.optJSONArray(Constants.MESSAGE_KEY).toString(), arraylist);
                    if (tabsList != null) {

                        // A fresh list on each response, so repeated responses do not pile up
                        // duplicate entries.
                        subList = new ArrayList<>();
                        // Keys match case-sensitively, but the three exclusions ignore case.
                        // Example: tabs [medication, VoicePro, labs] with lookup [labs,
                        // medication, voicepro] give [medication, labs]. The order follows the
                        // tabs list, and a key repeated in the lookup list is added once per
                        // repeat.
                        for (int i = 0; i < tabsList.size(); i++) {
                            for (int j = 0; j < tabsLookupList.size(); j++) {
                                if (tabsList.get(i).getKey().equals(tabsLookupList.get(j).getKey())
                                        && !tabsList.get(i).getKey().equalsIgnoreCase("voicepro")
                                        && !tabsList.get(i).getKey().equalsIgnoreCase("guidedsession")
                                        && !tabsList.get(i).getKey().equalsIgnoreCase("healthrecord")) {
                                    subList.add(tabsLookupList.get(j));
                                }
                            }
                        }

                        // Picks the first action. With patientSummarySelectedTab 3 it calls
                        // doMenuAction(0, 3). With 0 and a first key of "labs" it uses that
                        // entry's id, 7. A first key missing from the map means no action.
                        if (subList.size() > 0) {
                            rightMenu.setVisibility(View.VISIBLE);
                            MenuItems items = drawableHashMap.get(subList.get(0).getKey());
                            if (patientSummarySelectedTab > 0) {
                                doMenuAction(0, patientSummarySelectedTab);
                            } else if (items != null) {
                                doMenuAction(0, items.getId());
                            }
                        }

                    }
                }
            }
        }
    };
    /**
     * Flipped by the status API callback and by an OK result from the reason screen, and passed to
     * each new dropdown.
     */
    private boolean isActive;
    /**
     * Maps tab keys to menu id and icon; filled in setDrawableHashMap.
     */
    private HashMap<String, MenuItems> drawableHashMap = new HashMap<>();

    private void initViews(View returnView) {
        ctx = getActivity();
        leftMenu = returnView.findViewById(R.id.menuLeft);
        rightMenu = returnView.findViewById(R.id.menuRight);
        patientName = returnView.findViewById(R.id.patientName);
        headerLayout = (ViewGroup) returnView.findViewById(R.id.headerlayout);

        profileImage = returnView.findViewById(R.id.profileImage);
        doctorNameTv = returnView.findViewById(R.id.doctorName);
        activePatientIndicatorIv = returnView.findViewById(R.id.activePatientIndicator);
        infoImage = returnView.findViewById(R.id.header_info);
        infoImage.setOnClickListener(this);

        leftMenu.setTag(101);
        infoImage.setTag(104);

        leftMenu.setOnClickListener(this);

        // The popup is built anew on every tap from the current map, subList and isActive, so it
        // always reflects the latest responses and status.
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MedicalSummaryMenu().showAlertMenuAction(getActivity(), v, drawableHashMap, subList, new ModuleInterchangePopupWindows.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(ModuleInterchangePopupWindows source, int group, int menuId) {
                        doMenuAction(group, menuId);
                    }
                }, isActive);
            }
        });
        patientName.setTag(103);

        // Applies the flag set by isHideLeftMenu before creation; otherwise the left menu is made
        // visible.
        if (isHide){
            hideLeftMenu();
        }else {
            if (leftMenu != null){
                leftMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing at all while the inherited action field is null, even for ids 25 and 26. Id 25
     * calls the status API directly, id 26 first asks for a reason, and every other id is
     * forwarded unchanged.
     */
    private void doMenuAction(int group, int menuId) {
        if (action != null) {
            if (menuId == 25) {
                callActivateDeactivatePatientApi(true);
            } else if (menuId == 26) {
                callPatientAccountStatus();
            } else {
                action.onMenuItemSelect(menuId);
            }
        }
    }

    private void callPatientAccountStatus() {
        Intent intent = new Intent(ctx, UserDeactivationReasonActivity.class);
        // Started from the fragment, not the activity, so the result arrives in this fragment's
        // onActivityResult under the code below.
        startActivityForResult(intent, DEACTIVATE_REASON_REQUEST_CODE);
    }

    /**
     * Used to recognise the reason screen's result in onActivityResult.
     */
    public static final int DEACTIVATE_REASON_REQUEST_CODE = 1000;

    @Override
    public void setupHeaderWithImage(String name, int image) {
        // Returns quietly if called before onCreateView has bound the views; the image argument is
        // not used.
        if (patientName == null)
            return;
        patientName.setText(name);
    }

    @Override
    public void setupHeader(String name, int color) {
        if (patientName == null)
            return;
        patientName.setText(name);
        if (headerLayout != null)
            headerLayout
                    .setBackgroundColor(color);
    }

    /**
     * Stores isActive first so the dropdown and later toggles start from the caller's value. The
     * default picture is set before the gender branch. A null URL keeps that default; an empty URL
     * shows the gender fallback directly. Otherwise Picasso loads the URL with a progress
     * placeholder and falls back to the gender drawable on error. gender is dereferenced whenever
     * the URL is non-null.
     */
    public void setMedicalSummaryHeader(String name, String doctorName, String profileImageUrl, boolean isActive, String gender) {
        this.isActive = isActive;
        if (patientName != null)
            patientName.setText(name);
        if (doctorNameTv != null)
            doctorNameTv.setText(doctorName);
        if (profileImage != null) {
            Utils.setDefaultProfilePic(getActivity(), profileImage);
            if (profileImageUrl != null) {
                if (gender.equalsIgnoreCase("Male")) {
                    if (!profileImageUrl.isEmpty()) {
                        Picasso.with(ctx)
                                .load(profileImageUrl)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profile_avatar_male)
                                .into(profileImage);
                    } else
                        profileImage.setImageResource(R.drawable.profile_avatar_male);
                } else if (gender.equalsIgnoreCase("Female")) {
                    if (!profileImageUrl.isEmpty()) {
                        Picasso.with(ctx)
                                .load(profileImageUrl)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profile_avatar_female)
                                .into(profileImage);
                    } else
                        profileImage.setImageResource(R.drawable.profile_avatar_female);
                } else {
                    if (!profileImageUrl.isEmpty()) {
                        Picasso.with(ctx)
                                .load(profileImageUrl)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.ic_no_preview)
                                .into(profileImage);
                    } else
                        profileImage.setImageResource(R.drawable.ic_no_preview);
                }
            }
        }

        // The indicator shows only for an inactive patient in the doctor app. It has no null
        // check, unlike the views above, so this method expects the view to exist.
        if (!isActive && AppSharedPref.isDoctorApp(getActivity())) {
            activePatientIndicatorIv.setVisibility(View.VISIBLE);
        } else {
            activePatientIndicatorIv.setVisibility(View.GONE);
        }
    }

    public void setDoctorName(String doctorName) {
        if (doctorNameTv == null)
            return;
        doctorNameTv.setText(doctorName);
    }

    @Override
    public void setupHeader(int i, String name, int color) {
        if (patientName == null)
            return;
        patientName.setText(name);
        if (headerLayout != null)
            headerLayout
                    .setBackgroundColor(color);

        // Also recolours the host activity's toolbar when that activity has one with this id.
        Toolbar actionBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (actionBar != null)
            actionBar.setBackgroundColor(color);
    }

    @Override
    public void setupHeader(String name, int colorPrimary, int colorSecondary) {
        if (patientName == null)
            return;
        patientName.setText(name);
        // Only the primary colour is applied here.
        if (headerLayout != null)
            headerLayout
                    .setBackgroundColor(colorPrimary);
    }

    @Override
    public void setCurentModuleTag(int tagId) {
        moduleTag = tagId;
    }

    @Override
    public void hideLeftMenu() {
        if (leftMenu != null)
            leftMenu.setVisibility(View.GONE);
    }

    /**
     * Pops a child entry only while more than one exists, so the last child entry stays and the
     * enclosing manager's back stack is popped instead.
     */
    public void backHandler() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Ids are not in key order. For example "careplan" maps to 14 and "notes" to 5, and those ids
     * are what doMenuAction and the inherited listener receive.
     */
    private void setDrawableHashMap() {

        drawableHashMap.put("patientsummary", new MenuItems(1, R.drawable.ms_icon_patient_summary_phone));
        drawableHashMap.put("progressgraphs", new MenuItems(2, R.drawable.ms_drop_icon_graph));
        drawableHashMap.put("medication", new MenuItems(3, R.drawable.ms_drop_icon_medication));
        drawableHashMap.put("alerts", new MenuItems(4, R.drawable.ms_icon_alert_phone));
        drawableHashMap.put("careplan", new MenuItems(14, R.drawable.ms_care_plan_icon));
        drawableHashMap.put("timetracking", new MenuItems(15, R.drawable.ms_icon_time_tracking));
        drawableHashMap.put("cdr", new MenuItems(6, R.drawable.ms_drop_icon_cdr));
        drawableHashMap.put("healthrecord", new MenuItems(16, R.drawable.ms_drop_icon_medi));
        drawableHashMap.put("labs", new MenuItems(7, R.drawable.ms_drop_icon_labs));
        drawableHashMap.put("calendar", new MenuItems(8, R.drawable.ms_icon_calender_phone));
        drawableHashMap.put("notes", new MenuItems(5, R.drawable.ms_drop_icon_notes));
        drawableHashMap.put("healthtracker", new MenuItems(17, R.drawable.ms_drop_ht_icon));
        drawableHashMap.put("messages", new MenuItems(13, R.drawable.ms_drop_icon_msg));
        drawableHashMap.put("documents", new MenuItems(18, R.drawable.documents_icon));
        drawableHashMap.put("settings", new MenuItems(19, R.drawable.drop_icon_settings));

    }

    /**
     * Must be called before onCreateView, because initViews is the only reader.
     */
    public void isHideLeftMenu(boolean isHide) {
        this.isHide = isHide;

    }

    public void setPatientSummarySelectedTab(int patientSummarySelectedTab) {
        this.patientSummarySelectedTab = patientSummarySelectedTab;
    }

    /**
     * The isAdded guard keeps a late response from touching views or getActivity() after the
     * fragment is detached. On success the flag is flipped locally, the indicator is refreshed and
     * a broadcast goes out. A response without the success key throws JSONException, which is only
     * printed, and the state is left unchanged.
     */
    private void callActivateDeactivatePatientApi(boolean doRequest) {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx)
                .patientActivateDeactivate(true, new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject object) {
                        if (isAdded()) {
                            try {
                                if (object.getInt(Constants.SUCCESS_KEY) == 1) {
                                    isActive = !isActive;
                                    if (!isActive && AppSharedPref.isDoctorApp(getActivity())) {
                                        activePatientIndicatorIv.setVisibility(View.VISIBLE);
                                    } else {
                                        activePatientIndicatorIv.setVisibility(View.GONE);
                                    }
                                    updateBroadcast(isActive);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, doRequest);
    }

    /**
     * Passes the new status to Utility.updatePatientStatusBroadcast with this fragment's context.
     */
    private void updateBroadcast(boolean isActive) {
        Utility.updatePatientStatusBroadcast(ctx, isActive);
    }

    /**
     * Returns the stored tab id; it does not reflect selections made later from the dropdown.
     */
    public int getPatientSummarySelectedTab() {
        return patientSummarySelectedTab;
    }

    @Override
    public void setupHeader(int i, String name, int color, boolean infoVisibility) {
        if (patientName == null)
            return;
        patientName.setText(name);
        if (headerLayout != null)
            headerLayout
                    .setBackgroundColor(color);
        // Only the info icon's visibility depends on the flag; the name and colour are set as in
        // the other overloads.
        if (infoImage != null){
            if (infoVisibility){
                infoImage.setVisibility(View.VISIBLE);
            }else {
                infoImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == DEACTIVATE_REASON_REQUEST_CODE) {

            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the reason screen flips the status locally with no API call
                // made here. Any other result code, or another request code, leaves the status and
                // indicator as they were.
                isActive = !isActive;
                if (!isActive && AppSharedPref.isDoctorApp(getActivity())) {
                    activePatientIndicatorIv.setVisibility(View.VISIBLE);
                } else {
                    activePatientIndicatorIv.setVisibility(View.GONE);
                }
                updateBroadcast(isActive);
            }
        }
    }
}
