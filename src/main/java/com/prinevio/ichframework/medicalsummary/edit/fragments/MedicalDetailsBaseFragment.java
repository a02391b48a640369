/*
 * Shows and edits one patient's diagnosis. It reads a serialized Diagnosis from the arguments and
 * fills in the primary disease, cancer details, chronic conditions, other concerns and a
 * collapsible list of surgical procedures. It also requests the chronic-condition lookup once the
 * activity exists. Clicks swap sub-fragments into R.id.fl_my_profile_container and pass this
 * fragment as their DiagnosisEditListener. The onXSaved callbacks then write results back into the
 * shared diagnosis object and set the host activity's result to RESULT_OK. Procedure add, edit and
 * delete go through AddEncounterActivity, and onActivityResult patches arrayList in place. Other
 * concerns are posted to the server, and a successful reply finishes the host activity.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.SurgicalProcedureAdapter;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEncounterActivity;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MedicalDetailsBaseFragment extends MedicalHistoryBaseFragment implements DiagnosisEditListener {

    /**
     * Extra key for the id of a procedure to remove; it is read only when DELETE_KEY is true in
     * the result.
     */
    public static final String ENCOUNTER_ID ="encounterID";


    /**
     * Extra key for the serialized SurgicalProcedure that comes back after an add or an edit.
     */
    public static final String ENCOUNTER_RESULT = "encounterResult";
    /**
     * The item click passes the literal 2000, which equals this value, so both launch paths land
     * in the same onActivityResult branch.
     */
    private static final int ENCOUNTER_REQUEST_CODE = 2000;


    /**
     * Extra flag in the result: true appends the returned procedure, false updates the entry with
     * the same id.
     */
    public static final String IS_ENCOUNTER_ADDED ="encounterAdded";


    public static final String DELETE_KEY = "isDeleted";
    /**
     * Set from the arguments in setFragmentData; the save callbacks change it in place and it is
     * handed on to the sub-fragments.
     */
    private Diagnosis diagnosis;

    /**
     * The adapter's backing list; it stays null when the diagnosis has no procedures until
     * onActivityResult creates it for the first added one.
     */
    private ArrayList<SurgicalProcedure> arrayList;
    private List<String> chronicList;
    private SurgicalProcedureAdapter adapter;

    private EditText otherConcernsEditText;



    private TextView secondaryDiseaseTv;

    public MedicalDetailsBaseFragment() {
    }


    /**
     * Every response hides the progress bar. Only success == 1 while still attached shows the
     * toast, sets RESULT_OK and finishes the host activity; any other reply leaves the screen
     * open.
     */
    private final WebServiceV2.WebServiceCallback concernCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonResult) {
            hideProgressBar();
            if (jsonResult != null) {
                int success = jsonResult.optInt("success");
                if (success == 1 && isAdded()) {
                    Toast.makeText(ctx, getResources().getString(R.string.record_saved), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }


            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.mp_medical_history_view, container, false);

        getUiControl(v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class has set ctx; the reply fills lookupChronicModel, which both
        // disease pickers later read.
        chronicConditionLookup();
    }



    /**
     * Binds the views, wires the click listeners and then applies the arguments. It must run
     * inside onCreateView because setFragmentData writes into these views.
     */
    private void getUiControl(View v) {

        // Set here as well as in the base onActivityCreated, because setFragmentData builds the
        // adapter with ctx during onCreateView, before onActivityCreated runs.
        ctx = getActivity();


        primaryDiseaseTv = (TextView) v.findViewById(R.id.primaryDiseaseTv);
        secondaryDiseaseTv = (TextView) v.findViewById(R.id.secondaryDiseaseTv);


        LinearLayout otherConcernsLayout = (LinearLayout) v.findViewById(R.id.otherConcernsLayout);
        otherConcernsEditText = (EditText) v.findViewById(R.id.concernEditText);
        Button saveotherConcernBtn = (Button) v.findViewById(R.id.saveOtherConcernBtn);
        cancerLabel = (TextView) v.findViewById(R.id.cancerLabel);
        saveotherConcernBtn.setOnClickListener(saveOtherConcernClickListener);

        RelativeLayout secondaryDiseaseLayout = (RelativeLayout) v.findViewById(R.id.secondaryDiseaseLayout);
        secondaryDiseaseLayout.setOnClickListener(secondaryDiseaseClickListener);


        LinearLayout surgicalLayout = (LinearLayout) v.findViewById(R.id.surgicalLayout);

        ImageView imageView = (ImageView) v.findViewById(R.id.surgicalprocedure_addbutton);
        imageView.setOnClickListener(addEncounterListener);

        primaryDiseaseLayout = (LinearLayout) v.findViewById(R.id.primaryDiseaseLayout);
        primaryDiseaseLayout.setOnClickListener(primaryDiseaseClickListener);

        selectCancerType = (LinearLayout) v.findViewById(R.id.ll_select_cancerType);
        selectCancerType.setOnClickListener(cancerDetailClickListener);

        cancerType = (TextView) v.findViewById(R.id.cancerType);
        cancerStage = (TextView) v.findViewById(R.id.cancerStage);
        cancerSubclassification = (TextView) v.findViewById(R.id.cancerSubclassification);

        surgicalProcedureListView = (ListView) v.findViewById(R.id.surgicalListView);

        arrowIv = (ImageView) v.findViewById(R.id.arrow);

        surgicalLayout.setOnClickListener(surgicalHeaderClickListener);


        // The list starts collapsed; surgicalHeaderClickListener toggles it and the arrow icon.
        surgicalProcedureListView.setVisibility(View.GONE);

        // Copies the tapped procedure's six fields into extras and opens AddEncounterActivity; the
        // edited or deleted result comes back under request code 2000.
        surgicalProcedureListView.setOnItemClickListener((parent, view1, position, id) -> {
            SurgicalProcedure object = arrayList.get(position);

            Bundle bundle = new Bundle();
            bundle.putString("id", object.getId());
            bundle.putString("procedure", object.getProcedure());
            bundle.putString("doctor", object.getDoctor());
            bundle.putString("facility", object.getFacility());
            bundle.putString("date", object.getDate());
            bundle.putString("note", object.getNote());

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), AddEncounterActivity.class);
            startActivityForResult(intent, 2000);



        });

        // The other-concerns section is made visible only in the doctor app; otherwise it keeps
        // the layout's own visibility.
        if(AppSharedPref.isDoctorApp(ctx)) {
            otherConcernsLayout.setVisibility(View.VISIBLE);
        }

        setFragmentData();
        setProgressBarLayout(v);
    }

    /**
     * Stores the model under "DIAGNOSIS", the key that setFragmentData reads; a fragment created
     * without arguments fails in requireNonNull there.
     */
    public static MedicalDetailsBaseFragment newInstance(Diagnosis diagnosisModel) {
        MedicalDetailsBaseFragment fragment = new MedicalDetailsBaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("DIAGNOSIS", diagnosisModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void setFragmentData() {
        // Setup is skipped entirely when no diagnosis was passed, leaving the views as inflated.
        if(Objects.requireNonNull(getArguments()).getSerializable("DIAGNOSIS") != null) {
            diagnosis = (Diagnosis) getArguments().get("DIAGNOSIS");
            arrayList = Objects.requireNonNull(diagnosis).getSurgicalProcedures();

            if (diagnosis != null) {
                // Gated on getDiagnosis(), but it then reads getPrimaryDisease() without a check,
                // so a diagnosis with text must also carry a primary disease.
                if (diagnosis.getDiagnosis() != null) {
                    setPrimaryDisease(diagnosis.getPrimaryDisease().getKey(), diagnosis.getPrimaryDisease().getValue());
                    setData(diagnosis);
                }

                if (diagnosis.getChronicConditions() != null) {
                    // Only the map's values (display names) are kept for the label; the keys are
                    // rebuilt later in onAdditionalConditionsSaved.
                    chronicList = new ArrayList<>(diagnosis.getChronicConditions().values());
                    setSecondaryDiseaseTv(chronicList);
                }

                if (diagnosis.getOtherConcerns() != null) {
                    otherConcernsEditText.setText(diagnosis.getOtherConcerns());
                }

                // With no procedures no adapter is set; the first added encounter creates both the
                // list and the adapter.
                if (arrayList != null ) {
                    adapter = new SurgicalProcedureAdapter(ctx, arrayList);
                    surgicalProcedureListView.setAdapter(adapter);
                }

            }
        }
    }

    /**
     * Returns early when detached, because setCancerInfo reads resources through getActivity().
     */
    private void setData(Diagnosis diagnosis) {

        if(!isAdded()) return;
        if(diagnosis == null) return;
        setCancerInfo(diagnosis.getCancerInfo());

    }

    /**
     * Opens the detail fragment for the given disease key with the current diagnosis, registering
     * this fragment so that onCancerTypeSaved receives the result.
     */
    private void loadPrimaryDiseaseFragment(String primaryDisease) {
        Bundle bundle = new Bundle();
        bundle.putString(PRIMARY_DISEASE_TAG,primaryDisease);
        bundle.putSerializable("DIAGNOSIS", diagnosis);
        BasePrimaryDiseaseDetailsFragment frag = new BasePrimaryDiseaseDetailsFragment();
        frag.setListener(this);
        frag.setArguments(bundle);
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), frag, R.id.fl_my_profile_container);
    }

    private final View.OnClickListener saveOtherConcernClickListener = v -> saveOtherConcern();

    private final View.OnClickListener primaryDiseaseClickListener = v -> {
        loadAddPrimaryDiseaseFragment();
    };

    private final View.OnClickListener secondaryDiseaseClickListener = v -> openChronicConditionFragment();

    private void loadAddPrimaryDiseaseFragment() {
        // Reads getPrimaryDisease() without a null check, so it must be set on the diagnosis
        // before this click; missing chronic conditions are passed as an empty list.
        AddPrimaryDiseaseBaseFragment frag = AddPrimaryDiseaseBaseFragment.newInstance(diagnosis.getPrimaryDisease().getKey(), lookupChronicModel, this, new ArrayList<>(diagnosis.getChronicConditions() != null ? diagnosis.getChronicConditions().values() : new ArrayList<String>()));
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), frag, R.id.fl_my_profile_container);
    }

    /**
     * Passes the primary disease display value and the lookup list with the current chronic names
     * marked as selected.
     */
    private void openChronicConditionFragment() {
        BaseChronicConditionsFragment fragment = BaseChronicConditionsFragment.newInstance(diagnosis.getPrimaryDisease().getValue(),
                getAdditionalConditionsChronicModel(new ArrayList<>(diagnosis.getChronicConditions() != null ? diagnosis.getChronicConditions().values() : new ArrayList<String>())), this);
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), fragment, R.id.fl_my_profile_container);

    }

    /**
     * A null key is ignored. Otherwise it marks the result as OK, updates the label, replaces the
     * primary disease model and refreshes the header fragment if one is found.
     */
    @Override
    public void onPrimaryDiseaseSaved(String disease, String disPlayValue) {
        if (disease != null) {
            setResultIntent();
            if(primaryDiseaseTv != null) {
                primaryDiseaseTv.setText(disPlayValue);
            }

            if(diagnosis != null) {
                PrimaryDiseaseModel primaryDiseaseModel = new PrimaryDiseaseModel();
                primaryDiseaseModel.setValue(disPlayValue);
                primaryDiseaseModel.setKey(disease);
                diagnosis.setPrimaryDisease(primaryDiseaseModel);
                // Case-insensitive. For example, saving "diabetes" replaces the cancer info with
                // one whose type is "", so an earlier cancer type is not carried over.
                if(!disease.equalsIgnoreCase("cancer")) {
                    CancerInfo cancerInfo = new CancerInfo();
                    cancerInfo.setType("");
                    diagnosis.setCancerInfo(cancerInfo);
                }
            }

            // Looked up by this exact tag string; if no fragment was added under it, the header
            // refresh is skipped.
            MedicalSummaryHeaderFragment headerFragment = (MedicalSummaryHeaderFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                    .findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");

            if(headerFragment != null) {
                headerFragment.refresh();
            }



        }
    }

    /**
     * Only stores the new info and marks the result as OK; the cancer text views are not rewritten
     * here.
     */
    @Override
    public void onCancerTypeSaved(CancerInfo cancerInfo) {
        if(cancerInfo != null) {
            diagnosis.setCancerInfo(cancerInfo);

            Intent updatedIntent = new Intent();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK,updatedIntent);


        }

    }
    private void sendBroadcastToUpdateData() {
        Intent intent = new Intent("update_tabs");
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).sendBroadcast(intent);

    }

    /**
     * Rebuilds the chronic map as jsonKey to name and replaces the old map wholesale; if two
     * models share a key, the later one wins. A null list changes nothing.
     */
    @Override
    public void onAdditionalConditionsSaved(ArrayList<LookupModel> diseases) {
        if (diseases != null) {
            Map<String, String> additionalConditionsHashMap = new HashMap<>();

            for (LookupModel model : diseases) {
                 additionalConditionsHashMap.put(model.getJsonKey(), model.getName());
            }
            diagnosis.setChronicConditions(additionalConditionsHashMap);
            Intent intent = new Intent();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
            MedicalSummaryHeaderFragment headerFragment = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");

            if(headerFragment != null) {
                headerFragment.refresh();
            }
        }
    }

    /**
     * Joins the names with the base helper and drops the trailing comma, capping the label at
     * three lines.
     */
    private void setSecondaryDiseaseTv(List<String> chronicList) {

        String secondaryDisease = showListAsSperatedCommaString(chronicList);
        secondaryDiseaseTv.setMaxLines(3);

        secondaryDiseaseTv.setText(removeCommaFromLastIndex(secondaryDisease));
    }
    /**
     * Returns the same list object as lookupChronicModel, so its flags change in place. An entry
     * is marked only when its name equals a chronic name exactly (case-sensitive), and flags are
     * only ever set to true. For example, lookup [A, B, C] with chronic [B] marks only B. If the
     * lookup has not returned yet, the list is empty and is returned as is.
     */
    private ArrayList<LookupModel> getAdditionalConditionsChronicModel(List<String> chronicList) {
            ArrayList<LookupModel> chronicLookUpList = lookupChronicModel;

            for (int i = 0; i < chronicLookUpList.size(); i++) {
                for(int j = 0; j < chronicList.size(); j++) {
                    if (chronicLookUpList.get(i).getName().equals(chronicList.get(j))) {
                        lookupChronicModel.get(i).setIsSelected(true);
                    }
                }

            }
        return chronicLookUpList;
    }

    // Send other comments to server
    private void saveOtherConcern() {

        // Sends "" when the box is empty, otherwise the typed text.
        String contactFreeText = "";
        if (otherConcernsEditText.getText().toString().length() > 0) {
            contactFreeText = otherConcernsEditText.getText().toString();
        }
        MedicalSummaryWebServices.destroy();
        showProgressBar();
        // The reply is handled by concernCallback, which hides the progress bar shown on the line
        // above.
        MedicalSummaryWebServices.getInstance(ctx).sendOtherConcern(false, concernCallback,
                UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(ctx),contactFreeText);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the header title on each resume, so it is set again whenever this screen becomes
        // visible.
        setHeaderName(getString(R.string.ms_edit_diagnosis),getActivity(),true);

    }

    /**
     * Opens AddEncounterActivity with no extras, unlike the item click, which passes the
     * procedure's fields.
     */
    private final View.OnClickListener addEncounterListener = v -> {

        Intent intent = new Intent();
        intent.setClass(getActivity(), AddEncounterActivity.class);
        startActivityForResult(intent, ENCOUNTER_REQUEST_CODE);

    };


    /**
     * Acts only on RESULT_OK with ENCOUNTER_REQUEST_CODE. There are three cases: delete by id,
     * update by id, or append.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ENCOUNTER_REQUEST_CODE) {
                if (data != null) {
                    if (data.getBooleanExtra(DELETE_KEY, false)) {

                        if (data.hasExtra(ENCOUNTER_ID)) {
                            String encounterId = data.getStringExtra(ENCOUNTER_ID);

                            // Removes only the first match; breaking right after the removal keeps
                            // the for-each loop from iterating the changed list.
                            for(SurgicalProcedure encounter : arrayList) {
                                if(encounter.getId().equals(encounterId)) {
                                   arrayList.remove(encounter);
                                   break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        SurgicalProcedure encounterObj = (SurgicalProcedure) data.getSerializableExtra(ENCOUNTER_RESULT);
                            boolean isAdded = data.getBooleanExtra(IS_ENCOUNTER_ADDED,false);
                            if(!isAdded) {
                                // Copies the five editable fields onto the entry with the same id;
                                // if no entry matches, nothing changes except the refresh.
                                String encounterId = encounterObj.getId();
                                for(SurgicalProcedure surgicalProcedure: arrayList) {
                                    if(surgicalProcedure.getId().equals(encounterId)) {

                                        surgicalProcedure.setDate(encounterObj.getDate());
                                        surgicalProcedure.setDoctor(encounterObj.getDoctor());
                                        surgicalProcedure.setFacility(encounterObj.getFacility());
                                        surgicalProcedure.setNote(encounterObj.getNote());
                                        surgicalProcedure.setProcedure(encounterObj.getProcedure());
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Covers a diagnosis that came with no procedures: the list and
                                // adapter are created on the first addition.
                                if (arrayList == null) {
                                    arrayList = new ArrayList<>();
                                    adapter = new SurgicalProcedureAdapter(ctx, arrayList);
                                    surgicalProcedureListView.setAdapter(adapter);
                                }
                                arrayList.add(encounterObj);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                // Flags the host result as changed for every handled encounter result, including a
                // result that carries no data.
                setResultIntent();
                super.onActivityResult(requestCode, resultCode, data);


            }
        }
    }

    /**
     * Sets RESULT_OK with an empty intent, so the caller learns only that something changed.
     */
    private void setResultIntent() {
        Intent intent = new Intent();
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Uses primaryDiseaseKey, which is set only by setPrimaryDisease when the key is longer than
     * one character.
     */
    private final View.OnClickListener cancerDetailClickListener = v -> loadPrimaryDiseaseFragment(primaryDiseaseKey);
}
