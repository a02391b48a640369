/*
 * Shows a patient's medical history and lets the user open editors for each part of it. After the
 * views are bound, one chain of requests runs in order, each started from the previous callback:
 * primary disease, the overridden setChronic request, surgical procedures, and, only in the mobile
 * app type, cancer details. The chain restarts from the first request whenever resetData is
 * called. Clicks on tablets swap a child fragment into the parent fragment's container; on phones
 * they go to the MedicalHistroyInterface listener. The primary disease model, the secondary
 * disease map and the surgical list are filled by callbacks and read later by click handlers.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.TabletConstants;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.SurgicalProcedureAdapter;
import com.prinevio.ichframework.medicalsummary.edit.fragments.MedicalHistoryBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalDetailsFragment extends MedicalHistoryBaseFragment implements RefreshDetailsListener {
    /**
     * Section codes passed to listener.loadMedicalHistoryFragment on phones, telling the listener
     * whether the primary or the secondary disease editor was chosen.
     */
    public static final int PRIMARY_DISEASE = 0;
    public static final int SECONDARY_DISEASE = 1;
    /**
     * Phone-only navigation target. It must be set through setMedicalHistoryListener before any
     * phone click, because every phone branch calls it without a null check.
     */
    private MedicalHistroyInterface listener;
    /**
     * Secondary disease map from the chronic response, in server order. It is null until that
     * response arrives, and is sent as "additional" to both disease editors.
     */
    private LinkedHashMap<String, String> additionalHashMap;

    private TextView secondaryDiseaseTv;

    /**
     * Same list handed to the adapter, so a clicked row position indexes straight into it.
     */
    private ArrayList<SurgicalProcedure> surgicalProcedureList;


    /**
     * Last step of the chain: unwraps "message" and hands it to setData. The isAdded check drops
     * replies that arrive after the fragment is detached.
     */
    private final WebServiceV2.WebServiceCallback cancerDetailsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null) {
                    setData(result.optJSONObject("message"));
                }
            }
        }
    };

    /**
     * Third step: parses the "message" array into procedures. A missing array throws
     * JSONException, which is printed, so the cancer request is then skipped.
     */
    private final WebServiceV2.WebServiceCallback surgicalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            try {
                hideProgressBar();
                if (isAdded() && result != null) {
                    Gson son = new Gson();
                    // The anonymous TypeToken keeps the generic element type, which erasure would
                    // otherwise lose; without it Gson could not build SurgicalProcedure objects.
                    Type type =
                            new TypeToken<List<SurgicalProcedure>>() {
                            }.getType();
                    surgicalProcedureList = son.fromJson(result.getJSONArray("message").toString(), type);
                    if (null != surgicalProcedureList) {
                        SurgicalProcedureAdapter adapter = new SurgicalProcedureAdapter(ctx, surgicalProcedureList);
                        surgicalProcedureListView.setAdapter(adapter);
                    }
                    // Cancer details are fetched only when the app type is the mobile app.
                    // Otherwise the chain ends here.
                    if (TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.MOBILE_ICH_APP) {
                        getCancerDataFromWebService();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Second step, answering setChronic. The surgical request is started even when the result is
     * null, so a failed chronic call does not stop the chain while the fragment is attached.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null) {
                    setAdditionalData(result);
                }
                getSurgicalProcedureFromWebServices();
            }
        }
    };

    /**
     * Opens the primary disease editor with the stored key, the secondary map and the chronic
     * lookup. If the responses have not arrived yet, the key may be unset and the map null.
     */
    private final View.OnClickListener primaryDiseaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("primaryDisease", primaryDiseaseModel.getKey());
            bundle.putSerializable("additional", additionalHashMap);
            bundle.putSerializable("lookup", chronicHashMap);

            if (Utils.isTablet(ctx)) {
                loadAddPrimaryDiseaseFragment(bundle);
            } else {
                listener.loadAddPrimaryDiseaseFragment(bundle, MedicalDetailsFragment.this);
            }


        }
    };


    /**
     * Unlike the primary layout click, this passes the displayed text of primaryDiseaseTv rather
     * than the model key.
     */
    private final View.OnClickListener cancerDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTablet(ctx)) {

                loadPrimaryDiseaseFragment(primaryDiseaseTv.getText().toString());
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("primaryDisease", primaryDiseaseTv.getText().toString());
                listener.loadMedicalHistoryFragment(PRIMARY_DISEASE, bundle, MedicalDetailsFragment.this);
            }
        }
    };
    /**
     * Sends the same three extras as the primary click. On phones it uses SECONDARY_DISEASE so the
     * listener can pick the chronic editor.
     */
    private final View.OnClickListener secondaryDiseaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("additional", additionalHashMap);
            bundle.putSerializable("lookup", chronicHashMap);
            bundle.putString("primaryDisease", primaryDiseaseModel.getKey());

            if (Utils.isTablet(ctx)) {
                openChronicConditionFragment(bundle);
            } else {
                listener.loadMedicalHistoryFragment(SECONDARY_DISEASE, bundle, MedicalDetailsFragment.this);
            }


        }
    };
    private final View.OnClickListener surgicalProcedureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null bundle is passed for the add button; a row click passes a bundle filled from
            // that procedure.
            callSurgicalProcedure(null);
        }
    };

    /**
     * Filled by primaryDiseaseCallback and read by the click listeners. Click handlers run only
     * after construction, so declaring it after them is harmless.
     */
    private final PrimaryDiseaseModel primaryDiseaseModel = new PrimaryDiseaseModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_medical_history_view, container, false);
        // Must run before the requests, because getUiControl assigns ctx, which every request uses
        // for its URL and session token.
        getUiControl(view);
        initiateWebservices();
        return view;
    }

    private void initiateWebservices() {
        getPrimaryDiseaseFromWebservice();
    }

    /**
     * First step of the chain. Only success == 1 stores the key and value, updates the view and
     * goes on to chronicConditionLookup. Any exception while reading, such as a null result or a
     * missing primaryDisease object, is caught and printed, and the chain stops.
     */
    private final WebServiceV2.WebServiceCallback primaryDiseaseCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    if (result.optInt("success") == 1) {
                        JSONObject jsonObject = result.optJSONObject("message").optJSONObject("primaryDisease");
                        String value = jsonObject.optString("value");
                        String key = jsonObject.optString("key");
                        primaryDiseaseModel.setValue(value);
                        primaryDiseaseModel.setKey(key);
                        setPrimaryDisease(key, value);
                        chronicConditionLookup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each request follows the same pattern: read a route string, show the progress bar, pass the
     * session token, and name the callback that takes the next step.
     */
    private void getPrimaryDiseaseFromWebservice() {
        String url = getString(R.string.mp_primary_disease_v2_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, primaryDiseaseCallback, sessionToken, ctx, url);
    }

    /**
     * Overridden hook that starts the chronic condition request; its reply arrives in callback.
     */
    @Override
    public void setChronic() {
        String url = getString(R.string.mp_chronic_v2_get_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, callback, sessionToken, ctx, url);
    }

    private void getUiControl(View view) {
        ctx = getActivity();
        primaryDiseaseTv = view.findViewById(R.id.primaryDiseaseTv);

        secondaryDiseaseTv = view.findViewById(R.id.secondaryDiseaseTv);
        ImageView arrowButton = view.findViewById(R.id.arrowButton);
        RelativeLayout secondaryDiseaseLayout = view.findViewById(R.id.secondaryDiseaseLayout);
        cancerLabel = view.findViewById(R.id.cancerLabel);
        // The secondary section gets listeners only when the user's secondary disease is not
        // locked, so a locked section does not react to taps.
        if (!UserPreference.getUserData(ctx).isLockSecondaryDisease()) {
            secondaryDiseaseLayout.setOnClickListener(secondaryDiseaseClickListener);
            arrowButton.setOnClickListener(secondaryDiseaseClickListener);
        }
        ImageView surgicalProcedure_addButton = view.findViewById(R.id.surgicalprocedure_addbutton);
        surgicalProcedure_addButton.setOnClickListener(surgicalProcedureClickListener);

        primaryDiseaseLayout = view.findViewById(R.id.primaryDiseaseLayout);
        cancerType = view.findViewById(R.id.cancerType);


        selectCancerType = view.findViewById(R.id.ll_select_cancerType);
        // The same rule holds for the primary disease and cancer type rows, using the primary lock
        // flag.
        if (!UserPreference.getUserData(ctx).isLockPrimaryDesease()) {
            primaryDiseaseLayout.setOnClickListener(primaryDiseaseClickListener);
            selectCancerType.setOnClickListener(cancerDetailClickListener);
        }
        cancerStage = view.findViewById(R.id.cancerStage);
        cancerSubclassification = view.findViewById(R.id.cancerSubclassification);

        surgicalProcedureListView = view.findViewById(R.id.surgicalListView);
        LinearLayout surgicalLayout = view.findViewById(R.id.surgicalLayout);
        surgicalLayout.setOnClickListener(surgicalHeaderClickListener);

        // The surgical list starts hidden; surgicalHeaderClickListener, attached to the header
        // layout, is the handler for that header's taps.
        surgicalProcedureListView.setVisibility(View.GONE);

        arrowIv = view.findViewById(R.id.arrow);
        // Immunization details are placed as a child fragment here, without a back stack entry.
        FragmentUtils.replaceChildFragmentWithoutStack(this, new ProfileImmunizationFragment(), R.id.immunizationChildLayout);

        surgicalProcedureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies every field of the tapped procedure into string extras, so the editor
                // opens filled with that procedure's data.
                SurgicalProcedure procedure = surgicalProcedureList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", procedure.getId());
                bundle.putString("procedure", procedure.getProcedure());
                bundle.putString("doctor", procedure.getDoctor());
                bundle.putString("facility", procedure.getFacility());
                bundle.putString("date", procedure.getDate());
                bundle.putString("note", procedure.getNote());
                callSurgicalProcedure(bundle);
            }
        });
        // Binds the progress bar that showProgressBar and hideProgressBar control in every
        // request.
        setProgressBarLayout(view);
    }

    private void getSurgicalProcedureFromWebServices() {
        String url = ctx.getString(R.string.mp_surgical_procedure_v2_route);
        showProgressBar();
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.getInstance(ctx).getData(false, surgicalCallback, sessionToken, ctx, url);
    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    /**
     * Shared by the add button and row clicks. On tablets a null bundle still reaches
     * EncounterFragment as its arguments.
     */
    private void callSurgicalProcedure(Bundle bundle) {
        if (Utils.isTablet(ctx)) {
            loadSurgicalHistoryFragment(bundle);
        } else {
            listener.loadSurgicalHistoryFragment(bundle, MedicalDetailsFragment.this);
        }
    }

    private void getCancerDataFromWebService() {
        String url = getString(R.string.mp_cancer_get_v2_route);
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, cancerDetailsCallback, sessionToken, ctx, url);

    }

    /**
     * Maps the cancer object onto CancerInfo with Gson and passes it to the base class through
     * setCancerInfo.
     */
    private void setData(JSONObject result) {
        if (isAdded() && result != null) {
            Gson gson = new Gson();
            setCancerInfo(gson.fromJson(result.toString(), CancerInfo.class));
        }
    }

    /**
     * Each of these tablet loaders replaces the content of fl_my_profile_child_container in the
     * parent fragment. Without a parent fragment, requireNonNull throws.
     */
    private void loadPrimaryDiseaseFragment(String primaryDiseaseTv) {
        Bundle bundle = new Bundle();
        bundle.putString("primaryDisease", primaryDiseaseTv);
        PrimaryDiseaseDetailsFragment primaryDiseaseDetailsFragment = new PrimaryDiseaseDetailsFragment();
        primaryDiseaseDetailsFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), primaryDiseaseDetailsFragment, R.id.fl_my_profile_child_container);
    }

    private void loadAddPrimaryDiseaseFragment( Bundle bundle) {
        AddPrimaryDiseaseFragment primaryDiseaseDetailsFragment = new AddPrimaryDiseaseFragment();
        primaryDiseaseDetailsFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), primaryDiseaseDetailsFragment, R.id.fl_my_profile_child_container);
    }

    private void openChronicConditionFragment(Bundle bundle) {
        ChronicConditionNew chronicConditionFragment = new ChronicConditionNew();
        chronicConditionFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), chronicConditionFragment, R.id.fl_my_profile_child_container);
    }

    private void loadSurgicalHistoryFragment(Bundle bundle) {
        EncounterFragment surgicalDetailsFragment = new EncounterFragment();
        surgicalDetailsFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), surgicalDetailsFragment, R.id.fl_my_profile_child_container);
    }

    /**
     * Rebuilds the secondary disease text from the server map. A LinkedHashMap keeps the server's
     * key order, so the values appear in that order. The map is also sent as "additional" to the
     * primary and secondary editors. If "message" is missing, the text is left as it was.
     */
    private void setAdditionalData(JSONObject result) {
        // Reset before the null check, so a response without "message" leaves an empty map for the
        // editors rather than an older one.
        additionalHashMap = new LinkedHashMap<>();
        JSONObject jsonObject = result.optJSONObject("message");
        if (jsonObject == null) {
            return;
        }
        Gson son = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        additionalHashMap = son.fromJson(jsonObject.toString(), type);

        if (additionalHashMap != null) {
            // For example, values "Asthma" and "Diabetes" are joined into one string, and
            // removeCommaFromLastIndex trims the trailing comma, giving "Asthma, Diabetes".
            String str = showListAsSperatedCommaString(new ArrayList<>(additionalHashMap.values()));
            // Long lists are capped at three lines of text.
            secondaryDiseaseTv.setMaxLines(3);
            secondaryDiseaseTv.setText(removeCommaFromLastIndex(str));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title bar
        setHeaderName(getString(R.string.medical_history), getActivity());
        // Runs on every resume, so the title is restored after returning from an editor.
        changeTitle(getString(R.string.medical_history));

    }

    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment, or the cast fails. On
        // phones only the header set above is used.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set title bar
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }


    /**
     * Refresh callback for editors that receive this fragment. It reruns the whole chain from the
     * primary disease request, so every section reloads.
     */
    @Override
    public void resetData() {
        initiateWebservices();
    }
}
