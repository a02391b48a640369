/*
 * Shows and edits one family member's history entry: the name, an alive flag and a grid of chronic
 * conditions, with save and delete requests sent to the profile web service. onCreate reads the
 * member model from the arguments. onActivityCreated binds the views and starts an asynchronous
 * lookup of all chronic conditions, and its callback marks the member's conditions as selected and
 * creates mAdapter. Saving merges the adapter's chronic data with the name, alive flag and cancer
 * info into a PUT, and deleting goes through a confirmation dialog to a DELETE. On success either
 * request refreshes the caller and goes back, or in the doctor app sets RESULT_OK, broadcasts an
 * update and finishes the activity.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prinevio.ichframework.familyhistory.callback.FamilyHistoryListener;
import com.prinevio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FamilyHistoryListener because ChronicAdapter receives this fragment and reports
 * cancer selection changes back through cancerSelectionChanged.
 */
public class FamilyMemberDetailBaseFragment extends ProfileBaseFragment implements FamilyHistoryListener {

    public ChronicAdapter mAdapter;
    public EditText etFamilyMember = null;
    /**
     * Set through cancerSelectionChanged. saveChanges sends editCancerInfo only when this is true
     * and editCancerInfo is non-null.
     */
    public boolean isCancerOptionSelected;
    /**
     * While this is null, saveChanges always sends the member's stored cancer info.
     */
    public CancerInfo editCancerInfo = null;
    public CheckBox cbAlive;
    /**
     * Replaced both by the lookup callback and by the adapter through cancerSelectionChanged.
     */
    public ArrayList<LookupModel> familyMemberChronic = new ArrayList<>();
    public RefreshDetailsListener refreshDetailsListener;
    public MedicalHistroyInterface listener;
    View view;
    View dividerView;
    LayoutInflater inflater;
    RelativeLayout headerView;
    boolean isTablet;
    ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = new ChronicConditionContainer.ChronicConditionsCallback() {

        @Override
        public void chronicConditions(LinkedHashMap<String, LookupModel> chronic_conditionsList) {
            // The isAdded check skips a lookup result that arrives after the fragment has been
            // detached, so it never touches the grid or the context then.
            if (isAdded()) {
                hideProgressBar();
                familyMemberChronic = new ArrayList<>(chronic_conditionsList.values());
                // Marks the lookup entries the member already has. The same list instance is
                // returned.
                familyMemberChronic = getFamilyMemberChronicList(familyMemberChronic, familyMemberDetails.getChronicConditions());
                if (null != familyMemberChronic) {

                    // saveChanges reads this adapter's chronic data, so a save needs this callback
                    // to have run first.
                    mAdapter = new ChronicAdapter(ctx, familyMemberChronic, false, familyMemberDetails, FamilyMemberDetailBaseFragment.this);
                    grid.setAdapter(mAdapter);
                }
            }
        }
    };

    private GridView grid;
    private Context ctx;
    private FamilyMemberModel familyMemberDetails = null;
    private Button saveBtn;
    private Button deleteButton;
    private JSONObject jsonObj;
    private View.OnClickListener saveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                if (null != jsonObject) {
                    try {
                        // getInt throws JSONException when success is missing, and the catch
                        // swallows it after the progress bar is already hidden. Any value other
                        // than 1 leaves the screen unchanged.
                        if (jsonObject.getInt("success") == 1) {

                            // The standalone app refreshes the listener's data and pops back. The
                            // doctor app instead reports RESULT_OK to the calling activity,
                            // notifies local receivers and closes the activity.
                            if (!AppSharedPref.isDoctorApp(ctx)) {
                                if (refreshDetailsListener != null)
                                    refreshDetailsListener.resetData();
                                backHandler();
                            } else {
                                Intent iResult = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, iResult);
                                sendBroadcastToUpdateData();
                                getActivity().finish();

                            }

                            // The toast runs in both branches, so in the doctor app it is shown
                            // after finish has been called.
                            Utils.showCustomToast(getActivity(),
                                    getActivity().getResources().getString(R.string.mp_dialog_title),
                                    getActivity().getResources().getString(R.string.record_saved));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFamilyMemberConfirmationDialog();
        }
    };
    Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            deleteMember();
        }

        @Override
        public void onNegativeButtonClick() {

        }
    };
    WebServiceV2.WebServiceCallback deleteMemberCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject respObj) {
            // Unlike saveCallback, this hides the progress bar before the isAdded check. optInt
            // yields 0 for a missing success key, which counts as failure and does nothing more.
            hideProgressBar();
            if (isAdded() && respObj != null) {
                if (respObj.optInt("success") == 1) {
                    if (!AppSharedPref.isDoctorApp(ctx)) {
                        if (refreshDetailsListener != null)
                            refreshDetailsListener.resetData();
                        backHandler();
                    } else {
                        Intent iResult = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, iResult);
                        sendBroadcastToUpdateData();
                        getActivity().finish();

                    }
                }
            }
        }
    };

    public FamilyMemberDetailBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mp_family_member_fragment_view, container, false);
        ctx = getActivity();
        setProgressBarLayout(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setInitialView(view);

    }

    public void setRefreshDetailsListener(RefreshDetailsListener refreshDetailsListener) {
        this.refreshDetailsListener = refreshDetailsListener;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Restores the family history title when this member view is torn down.
        setHeaderName(getString(R.string.family_history), getActivity());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // getArguments must be non-null here. If either key is absent, familyMemberDetails stays
        // null and setInitialView fails when it reads the model.
        if (bundle.containsKey("memberInfo") && bundle.containsKey("jsonString")) {
            familyMemberDetails = (FamilyMemberModel) bundle.getSerializable("memberInfo");
            try {
                // A malformed jsonString leaves jsonObj null without any message.
                jsonObj = new JSONObject(bundle.getString("jsonString"));
            } catch (JSONException e) {
            }
        }
    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // etFamilyMember is set only once setInitialView has run, so before that a generic title
        // is shown.
        if (etFamilyMember != null) {
            setHeaderName(etFamilyMember.getText().toString(), getActivity());
        } else {
            setHeaderName(getString(R.string.family_member), getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void setInitialView(View view) {
        setBackButton(view);
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);

        grid = (GridView) view.findViewById(R.id.gridview);

        saveBtn = (Button) view.findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(saveButtonClickListener);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(deleteClickListener);

        etFamilyMember = (EditText) view.findViewById(R.id.familyMemberName);
        cbAlive = (CheckBox) view.findViewById(R.id.checkBox);

        inflater = LayoutInflater.from(ctx);
        // Fills the form from the model read in onCreate. Edits stay in the views until
        // saveChanges reads them.
        etFamilyMember.setText(familyMemberDetails.getFamilyMember());
        cbAlive.setChecked(familyMemberDetails.isAlive());
        setChronicGrid();
    }

    private void setChronicGrid() {
        showProgressBar();
        // The progress bar stays visible until chronicConditionsCallback hides it.
        new ChronicConditionContainer().getChronicCondtionLookup(ctx, chronicConditionsCallback);

    }

    /**
     * For each name the member has, sets the selected flag on the first lookup entry whose name
     * matches ignoring case. Names with no match are skipped. Example: member ["diabetes"] against
     * lookup [Asthma, Diabetes] selects only Diabetes.
     */
    private ArrayList<LookupModel> getFamilyMemberChronicList(ArrayList<LookupModel> allChronics, List<String> familyMemberChronic) {
        for (int i = 0; i < familyMemberChronic.size(); i++) {
            for (int j = 0; j < allChronics.size(); j++) {
                if (allChronics.get(j).getName().equalsIgnoreCase(familyMemberChronic.get(i))) {
                    allChronics.get(j).setIsSelected(true);
                    break;
                }
            }
        }
        return allChronics;

    }

    public void saveChanges() {
        try {

            // The service is destroyed and then obtained again for each request, the same order
            // deleteMember uses.
            MyProfileWebService.destroy();
            showProgressBar();
            // A blank or whitespace-only name sends nothing and shows a toast. A non-blank name is
            // sent untrimmed.
            if (!etFamilyMember.getText().toString().trim().isEmpty()) {
                String url = "";
                // The standalone route takes only the member id. The doctor route also takes the
                // selected patient.
                if (!AppSharedPref.isDoctorApp(ctx)) {
                    url = String.format(getResources().getString(R.string.mp_family_history_put_v2_route), familyMemberDetails.getId());
                } else {
                    url = String.format(getResources().getString(R.string.ms_family_history_put_v2_route), familyMemberDetails.getId(), AppSharedPref.getDoctorPatient(ctx));
                }

                UserPreference.getUserData(getActivity()).getSessionToken();

                // The map is copied from the adapter first, so the puts below overwrite any
                // familyMember, alive or cancerInfo key it already holds.
                HashMap<String, Object> map = new HashMap<>(mAdapter.getUpdatedChronicJson());
                if (editCancerInfo != null) {
                    // cancerInfo is sent as a JSON string built by Gson, not as a nested object.
                    // The edited info is used only when a cancer option is selected.
                    if (isCancerOptionSelected) {
                        map.put("familyMember", etFamilyMember.getText().toString());
                        map.put("alive", cbAlive.isChecked());

                        map.put("cancerInfo", new Gson().toJson(editCancerInfo));
                    } else {
                        map.put("familyMember", etFamilyMember.getText().toString());
                        map.put("alive", cbAlive.isChecked());
                        map.put("cancerInfo", new Gson().toJson(familyMemberDetails.getCancerInfo()));
                    }
                } else {
                    map.put("familyMember", etFamilyMember.getText().toString());
                    map.put("alive", cbAlive.isChecked());

                    map.put("cancerInfo", new Gson().toJson(familyMemberDetails.getCancerInfo()));
                }


                // The response arrives in saveCallback.
                MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url, map);
            } else {
                hideProgressBar();
                Toast.makeText(getActivity(), R.string.please_enter_family_member_name, Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcastToUpdateData() {
        // A local broadcast with only the action set reaches receivers in this app process alone.
        Intent iUpdateFragment = new Intent("family-history-update");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(iUpdateFragment);
    }

    private void showFamilyMemberConfirmationDialog() {

        // The positive button is "No"; the negative button ("Yes") deletes the member
        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                deleteMember();
            }
        }).setTitle(getString(R.string.delete)).setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove)
                + " " + familyMemberDetails.getFamilyMember() + "?")
                .setPositiveButton(getString(R.string.no))
                .setNegativeButton(getString(R.string.yes))
                .showDialog();

    }

    /**
     * Uses the same route as saveChanges. deleteData supplies the delete request itself, and the
     * response goes to deleteMemberCallback.
     */
    private void deleteMember() {
        String url = "";
        if (!AppSharedPref.isDoctorApp(ctx)) {
            url = String.format(getResources().getString(R.string.mp_family_history_put_v2_route), familyMemberDetails.getId());
        } else {
            url = String.format(getResources().getString(R.string.ms_family_history_put_v2_route), familyMemberDetails.getId(), AppSharedPref.getDoctorPatient(ctx));
        }

        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();

        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteMemberCallback,
                sessionToken, getActivity(), url);
    }

    @Override
    public void cancerSelectionChanged(boolean isCancerOptionSelected, ArrayList<LookupModel> familyMemberChronic) {

        // Keeps the adapter's latest cancer state so saveChanges can choose which cancer info to
        // send.
        this.isCancerOptionSelected = isCancerOptionSelected;
        this.familyMemberChronic = familyMemberChronic;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cancerSelectionChanged(boolean isCancerOptionSelected) {

    }
}
