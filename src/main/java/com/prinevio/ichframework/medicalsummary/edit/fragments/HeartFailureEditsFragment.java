/*
 * Lets the user edit five heart failure medication entries, each shown as a spinner, and sends the
 * choices to the server. onActivityCreated fetches a lookup whose beta blocker and ACEI maps fill
 * the two reason spinners, while a yes/no string array fills the five main spinners. Only after
 * those adapters are set does setFragmentData preselect the values from the model passed to
 * newInstance. Choosing position 2 in the beta blocker or ACEI spinner shows that drug's reason
 * layout. Save builds one JSON object per drug and puts them to a route for the doctor's current
 * patient; a success of 1 finishes the activity with RESULT_OK.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureMedsLookup;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the view to edit heart failure
 */
public class HeartFailureEditsFragment extends MedicalHistoryBaseFragment {

    Button saveButton;
    Spinner betaBlockerReasonSpinner, betaBlockerSpinner, aceiReasonSpinner, aceiSpinner, aldosteroneSpinner,
            antiplatelestsSpinner, statinsSpinner;

    /**
     * Containers of the two reason spinners; the two item listeners below switch them between
     * VISIBLE and GONE.
     */
    LinearLayout betaBlockerReasonLayout, aceiReasonLayout;

    /**
     * Keys of the beta blocker lookup map, in the same order that betaBlockerList holds the map's
     * values, so index i in one matches index i in the other; null until the lookup arrives.
     */
    List<String> betaBlockerKey;
    /**
     * ACEI counterpart of betaBlockerKey, paired index by index with aceiList.
     */
    List<String> aceiKeys;

    public HeartFailureEditsFragment() {
    }

    /**
     * Fills every spinner from the lookup response. A response without a "message" object, or one
     * that arrives after the fragment is detached, is ignored.
     */
    WebServiceV2.WebServiceCallback heartFailureCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {

            // Each check guards the parse. A null body, a fragment that is no longer attached
            // (setAdapter needs getActivity), or a body without a "message" object leaves the
            // spinners empty and skips preselection.
            if (response != null && isAdded() && response.optJSONObject("message") != null) {
                JSONObject object = response.optJSONObject("message");
                // Gson maps the message object onto the lookup model, whose beta blocker and ACEI
                // maps become the reason choices.
                HeartFailureMedsLookup heartFailureMedsLookup = new Gson().fromJson(object.toString(), HeartFailureMedsLookup.class);
                setAdapter(heartFailureMedsLookup);
            }

        }
    };

    private AdapterView.OnItemSelectedListener betaBlockListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Only position 2 shows the reason layout; every other position, including 0, hides
            // it.
            if (position == 2) {
                betaBlockerReasonLayout.setVisibility(View.VISIBLE);
            } else {
                betaBlockerReasonLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    private AdapterView.OnItemSelectedListener aceiListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Same rule as for beta blockers: position 2 shows the ACEI reason layout and any
            // other position hides it.
            if (position == 2) {
                aceiReasonLayout.setVisibility(View.VISIBLE);
            } else {
                aceiReasonLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    List<String> betaBlockerList = new ArrayList<String>();
    List<String> aceiList = new ArrayList<String>();
    List<String> yesNoList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medication_heartfailure_edit_view,
                container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        // ctx is inherited from the base class and is later used for the session token, the save
        // route and the toast, so it must be set before any request goes out.
        ctx = getActivity();

        betaBlockerReasonSpinner = (Spinner) view
                .findViewById(R.id.betaBlockerReasonSpinner);
        betaBlockerSpinner = (Spinner) view
                .findViewById(R.id.betaBlockerSpinner);

        // The listeners are attached before any adapter exists; the spinners have no items until
        // the lookup callback fills them.
        betaBlockerSpinner.setOnItemSelectedListener(betaBlockListener);

        aceiSpinner = (Spinner) view.findViewById(R.id.aceiSpinner);

        aceiSpinner.setOnItemSelectedListener(aceiListener);

        aceiReasonSpinner = (Spinner) view.findViewById(R.id.aceiReasonSpinner);
        aldosteroneSpinner = (Spinner) view.findViewById(R.id.aldosteroneSpinner);
        antiplatelestsSpinner = (Spinner) view.findViewById(R.id.antiplatelestsSpinner);
        statinsSpinner = (Spinner) view.findViewById(R.id.statinsSpinner);
        saveButton = (Button) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveClickListener);
        betaBlockerReasonLayout = (LinearLayout) view.findViewById(R.id.betaBlockerReasonLayout);
        aceiReasonLayout = (LinearLayout) view.findViewById(R.id.aceiReasonLayout);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup is requested here, and every spinner stays empty until its callback runs
        // setAdapter.
        getHeartFailureLookup();
    }

    private void getHeartFailureLookup() {
        String route = getString(R.string.heartfailure_lookup_route);
        String token = UserPreference.getUserData(ctx).getSessionToken();

        // Destroying the shared MyProfileWebService before getInstance is the same order that
        // saveChanges follows before its request.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(true, heartFailureCallback, token, ctx, route);
    }

    private void setAdapter(HeartFailureMedsLookup lookup) {
        Map<String, String> betaBlockersMap = lookup.getBetaBlockers();
        Map<String, String> aceiMap = lookup.getACEI();

        // values() and keySet() of one map iterate in matching order, so the display list and the
        // key list stay aligned. getReasonKey turns spinner position p into key index p - 1, so
        // with a map {a=X, b=Y}, position 2 yields key b.
        betaBlockerList = new ArrayList<>(betaBlockersMap.values());
        betaBlockerKey = new ArrayList<>(betaBlockersMap.keySet());
        aceiList = new ArrayList<>(aceiMap.values());
        aceiKeys = new ArrayList<>(aceiMap.keySet());

        // The yes/no choices come from a resource array, not from the lookup. This list backs all
        // five main spinners and the value matching in setFragmentData.
        yesNoList = Arrays.asList(getActivity().getResources().getStringArray(R.array.yes_no_option));

        if (betaBlockerList != null) {
            ArrayAdapter arraySpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_select_one_item, betaBlockerList);
            arraySpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            betaBlockerReasonSpinner.setAdapter(new CustomSpinnerAdapter(arraySpinnerAdapter,
                    R.layout.spinner_select_one_item, getActivity()));

            betaBlockerReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        if (aceiList != null) {
            ArrayAdapter arraySpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_select_one_item, aceiList);
            arraySpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            aceiReasonSpinner.setAdapter(new CustomSpinnerAdapter(arraySpinnerAdapter, R.layout.spinner_select_one_item, getActivity()));

            aceiReasonSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        if (yesNoList != null) {
            // One ArrayAdapter is wrapped in five separate CustomSpinnerAdapter instances, so the
            // five main spinners all draw the same yes/no items.
            ArrayAdapter spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_select_one_item, yesNoList);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            aldosteroneSpinner.setAdapter(new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, getActivity()));
            antiplatelestsSpinner.setAdapter(new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, getActivity()));
            statinsSpinner.setAdapter(new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, getActivity()));
            betaBlockerSpinner.setAdapter(new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, getActivity()));
            aceiSpinner.setAdapter(new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, getActivity()));

            aldosteroneSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            antiplatelestsSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            statinsSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            betaBlockerSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
            aceiSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        }

        // Preselection runs last because setSpinner is given yesNoList and the two reason lists,
        // which exist only now. If the lookup never arrives, the stored values are never shown.
        setFragmentData();
    }


    /**
     * The model is stored as a Serializable argument under "heartFailure", the key that
     * setFragmentData reads back.
     */
    public static HeartFailureEditsFragment newInstance(HeartFailureresponseModel heartFailureresponseModel) {
        HeartFailureEditsFragment fragment = new HeartFailureEditsFragment();
        Bundle args = new Bundle();
        args.putSerializable("heartFailure", heartFailureresponseModel);
        fragment.setArguments(args);
        return fragment;

    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    // getInt throws if "success" is missing, and a null response fails on this
                    // call; both cases land in the catch below. Any other success value leaves the
                    // screen open, with the progress bar already hidden.
                    if (response.getInt("success") == 1) {
                        Intent data = new Intent();
                        // RESULT_OK with an empty Intent tells the calling activity that a save
                        // happened; no data is returned.
                        getActivity().setResult(Activity.RESULT_OK, data);
                        Utils.showCustomToast(ctx,
                                ctx.getResources().getString(
                                        R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                        getActivity().finish();

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void saveChanges() {
        HashMap<String, Object> postValues = new HashMap<>();
        // Only beta blockers and ACEI pass a reason spinner and key list. The other three pass
        // null, so their objects carry only a "value" field.
        postValues.put("betaBlockers", getJsonObject(betaBlockerSpinner, betaBlockerReasonSpinner, betaBlockerKey));
        postValues.put("acei", getJsonObject(aceiSpinner, aceiReasonSpinner, aceiKeys));
        postValues.put("aldosterone", getJsonObject(aldosteroneSpinner, null, null));
        postValues.put("antiplatelets", getJsonObject(antiplatelestsSpinner, null, null));
        postValues.put("statins", getJsonObject(statinsSpinner, null, null));
        // The placeholder in the put route is filled with the current doctor patient from
        // AppSharedPref.
        String route = String.format(getResources().getString(R.string.heartfailure_put_route), AppSharedPref.getDoctorPatient(ctx));

        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        // saveCallback hides this progress bar only while the fragment is still attached.
        showProgressBar();
        MyProfileWebService.getInstance(ctx).putData(true, saveCallback, sessionToken, ctx, route, postValues);
    }

    private void setFragmentData() {
        // Relies on the arguments that newInstance sets.
        if (getArguments().getSerializable("heartFailure") != null) {
            HeartFailureresponseModel obj = (HeartFailureresponseModel) getArguments().get("heartFailure");
            if (obj != null) {
                if (obj.getBetaBlockers() != null) {
                    if (obj.getBetaBlockers().getValue() != null) {
                        setSpinner(betaBlockerSpinner, yesNoList, obj.getBetaBlockers().getValue());
                    }
                    // The stored unit is matched against betaBlockerList, which holds the lookup's
                    // display values rather than its keys.
                    if (obj.getBetaBlockers().getUnit() != null) {
                        setSpinner(betaBlockerReasonSpinner, betaBlockerList, obj.getBetaBlockers().getUnit());
                    }
                }

                if (obj.getAcei() != null) {
                    if (obj.getAcei().getValue() != null) {
                        setSpinner(aceiSpinner, yesNoList, obj.getAcei().getValue());
                    }
                    if (obj.getAcei().getUnit() != null) {
                        setSpinner(aceiReasonSpinner, aceiList, obj.getAcei().getUnit());
                    }

                }

                if (obj.getAldosterone() != null) {
                    if (obj.getAldosterone().getValue() != null) {
                        setSpinner(aldosteroneSpinner, yesNoList, obj.getAldosterone().getValue());
                    }
                }

                if (obj.getAntiplatelets() != null) {
                    if (obj.getAntiplatelets().getValue() != null) {
                        setSpinner(antiplatelestsSpinner, yesNoList, obj.getAntiplatelets().getValue());
                    }
                }

                if (obj.getStatins() != null) {
                    if (obj.getStatins().getValue() != null) {
                        setSpinner(statinsSpinner, yesNoList, obj.getStatins().getValue());
                    }

                }

            }
        }


    }

    private JSONObject getJsonObject(Spinner mainSpinner, Spinner reasonSpinner, List<String> reasonList) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The selected item itself becomes "value", or an empty string when nothing is
            // selected. For example, a visible beta blocker reason at position 2 gives {"value":
            // main choice, "unit": betaBlockerKey[1]}.
            if (mainSpinner.getSelectedItem() != null) {
                jsonObject.put("value", mainSpinner.getSelectedItem());
            } else {
                jsonObject.put("value", "");
            }

            // "unit" is written only when a reason spinner was passed and that spinner's own
            // visibility flag is VISIBLE; otherwise the key is left out.
            if (reasonSpinner != null && reasonSpinner.getVisibility() == View.VISIBLE) {
                if (reasonSpinner.getSelectedItem() != null) {
                    jsonObject.put("unit", getReasonKey(reasonSpinner, reasonList));
                } else {
                    jsonObject.put("unit", "");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private String getReasonKey(Spinner reasonSpinner, List<String> keyList) {
        // Spinner position p maps to key index p - 1, so position 1 gives the first key.
        String key = keyList.get(reasonSpinner.getSelectedItemPosition() - 1);
        return key;

    }

}
