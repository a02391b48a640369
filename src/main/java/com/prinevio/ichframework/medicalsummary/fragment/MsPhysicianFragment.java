/*
 * Shows the provider card: one associated provider plus a row for each additional provider. After
 * the host activity is created, getProviderData() fetches the record named by the "service"
 * argument. Its callback passes the "message" object to the overloaded
 * getProviderData(JSONObject), which parses it into providerModel and inflates the rows. Request
 * code 1 (ProviderEditActivity) updates the associated provider in place from the returned JSON
 * and, on tablets, refreshes the header fragment. Request code 2 (AddAdditionalProviderActivity)
 * clears the rows and fetches the whole record again.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddAdditionalProviderActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.ProviderEditActivity;
import com.prinevio.ichframework.medicalsummary.model.AdditionalProviders;
import com.prinevio.ichframework.medicalsummary.model.ProviderModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

public class MsPhysicianFragment extends MedicalSummaryBaseFragment {

    private TextView associatedProviderName;
    private TextView associatedProviderPhone;
    private LinearLayout providerChildLayout;
    private TextView tv_work_phone;
    /**
     * Replaced on every successful response and null before the first one; the request code 1
     * result is only applied when this is set.
     */
    private ProviderModel providerModel = null;
    private Context ctx;
    private ImageView editIV;
    private ImageView addProviderIv;

    private final View.OnClickListener editClickLister = new View.OnClickListener() {
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(ctx, ProviderEditActivity.class);
            intent.putExtra("provider", providerModel);
            // Request code 1 selects the in-place update branch of onActivityResult.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_physicans_view, container, false);
        getUiContrls(v);
        return v;
    }

    private void getUiContrls(View v) {
        ctx = getActivity();
        setProgressBarLayout(v);
        setCardViewBackground(getActivity(), v);
        setHeaderText(v, getArguments());
        associatedProviderName = v.findViewById(R.id.associatedProviderName);
        associatedProviderPhone = v.findViewById(R.id.associatedProviderPhone);
        providerChildLayout = v.findViewById(R.id.providerChildLayout);
        tv_work_phone = v.findViewById(R.id.tv_work_phone);

        editIV = v.findViewById(R.id.iv_profile_edit);
        editIV.setOnClickListener(editClickLister);

        addProviderIv = v.findViewById(R.id.iv_add_provider);
        // The edit listener is attached in every app, but only the doctor app makes both icons
        // visible and wires the add icon.
        if (AppSharedPref.isDoctorApp(ctx)) {
            editIV.setVisibility(View.VISIBLE);
            addProviderIv.setVisibility(View.VISIBLE);
            addProviderIv.setOnClickListener(addProviderClickListener);
        }

        // Builds the label as the localized work phone text followed by ": ".
        tv_work_phone.setText(ctx.getString(R.string.work_phone) + ": ");
    }

    private final View.OnClickListener addProviderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adding passes an empty id, while each provider row passes "Edit" and its provider
            // id.
            callAdditionalProvider("add", "");
        }
    };

    /**
     * The doctor-app check is repeated here because row clicks also reach this method, and the row
     * click listener is attached even when the arrow stays hidden.
     */
    private void callAdditionalProvider(String type, String id) {
        if (AppSharedPref.isDoctorApp(ctx)) {
            Intent intent = new Intent();
            intent.setClass(ctx, AddAdditionalProviderActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("id", id);
            // Request code 2 selects the clear-and-reload branch of onActivityResult.
            startActivityForResult(intent, 2);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (providerModel != null) {
                if ((data.getStringExtra("result")) != null) {
                    try {
                        JSONObject msgObj = new JSONObject(data.getStringExtra("result"));
                        // The edit screen's reply holds the new name and phone under "message";
                        // these overwrite the model's associated provider without another server
                        // call.
                        JSONObject object = msgObj.optJSONObject("message");
                        AdditionalProviders associatedProvider = new AdditionalProviders();
                        associatedProvider.setName(object.optString("name"));
                        associatedProvider.setPhone(object.optString("phone"));
                        // Storing the new object in the model means the next edit intent sends the
                        // updated associated provider.
                        providerModel.setAssociatedProvider(associatedProvider);

                        if (providerModel.getAssociatedProvider().getName() != null) {
                            associatedProviderName.setText(providerModel.getAssociatedProvider().getName());
                        }

                        if (providerModel.getAssociatedProvider().getPhone() != null) {
                            associatedProviderPhone.setText(providerModel.getAssociatedProvider().getPhone());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // On tablets the header fragment is looked up by its tag string and refreshed; if
                // no fragment has that tag, the refresh is skipped.
                if (Utils.isTablet(ctx)) {
                    MedicalSummaryHeaderFragment fragment = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }

            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("result") != null) {
                // getProviderData(JSONObject) appends rows without clearing, so the old rows are
                // removed first to avoid listing each provider twice.
                if (providerChildLayout.getChildCount() > 0) {
                    providerChildLayout.removeAllViews();
                }
                getProviderData();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load; it runs after onCreateView, so ctx and the views are already set.
        getProviderData();
    }

    private void getProviderData() {
        // Unlike the hospitalization card, there is no null check on getArguments() here, so the
        // arguments must be present.
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String serviceName = getArguments().getString("service");
            // Drops the first character of the argument, so "/abc" is sent as "abc".
            serviceName = serviceName.substring(1, serviceName.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, contactCallback, serviceName);
        }
    }

    //api call back
    private final WebServiceV2.WebServiceCallback contactCallback = response -> {
        // Skips UI work if the response arrives after the fragment is detached.
        if (MsPhysicianFragment.this.isAdded()) {
            hideProgressBar();
            if (response != null) {
                if (response.optInt(Constants.SUCCESS_KEY) == 1 && response.optJSONObject(Constants.MESSAGE_KEY) != null) {
                    getProviderData(response.optJSONObject(Constants.MESSAGE_KEY));
                }
            }
        }
    };

    //set provider data to UI
    private void getProviderData(JSONObject messageObject) {
        // This overload parses and renders; the no-argument overload only starts the request.
        providerModel = new Gson().fromJson(messageObject.toString(), ProviderModel.class);
        if (providerModel != null) {

            if (providerModel.getAssociatedProvider().getName() != null) {
                associatedProviderName.setText(providerModel.getAssociatedProvider().getName());
            }

            if (providerModel.getAssociatedProvider().getPhone() != null) {
                associatedProviderPhone.setText(providerModel.getAssociatedProvider().getPhone());
            }

            final LayoutInflater inflater = LayoutInflater.from(ctx);
            // One row is appended per entry in the list, so the list must be non-null; an empty
            // list adds no rows.
            for (int i = 0; i < providerModel.getAdditionalProviders().size(); i++) {
                // Inflating with a null parent means the layout_* attributes on the row's root
                // element are not applied when it is added.
                View cv = inflater.inflate(R.layout.ms_provider_child_view, null);
                final TextView addtionalProviderName = cv.findViewById(R.id.addtionalProviderName);
                final TextView addtionalProviderPhone = cv.findViewById(R.id.addtionalProviderPhone);
                ImageView arrow = cv.findViewById(R.id.arrow);
                if (AppSharedPref.isDoctorApp(ctx)) {
                    arrow.setVisibility(View.VISIBLE);
                }
                // Declared final so each row's click listener keeps its own provider's id.
                final AdditionalProviders additionalProviders = providerModel.getAdditionalProviders().get(i);

                if (additionalProviders.getName() != null) {
                    addtionalProviderName.setText(additionalProviders.getName());
                }

                if (additionalProviders.getPhone() != null) {
                    addtionalProviderPhone.setText(additionalProviders.getPhone());
                }
                cv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The "Edit" type and provider id go to the same activity as adding, and
                        // the result returns through request code 2.
                        callAdditionalProvider("Edit", additionalProviders.getId());
                    }
                });
                providerChildLayout.addView(cv);
            }
        }

    }
}
