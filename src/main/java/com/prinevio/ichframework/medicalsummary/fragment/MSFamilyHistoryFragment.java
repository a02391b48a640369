/*
 * Shows a patient's family history as a list of rows inside a card, one row for each family member
 * the medical summary service returns. Data is requested once the host activity exists, and again
 * whenever a local broadcast named by EVENT_NAME arrives, so another screen can make this list
 * refresh after an edit. The receiver is registered in onCreate and removed in onDestroy. The
 * service callback passes the "message" array to setFamilyHistoryData, which rebuilds the whole
 * list each time, and in the doctor app an edit icon opens the family history editor.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.FamilyHistoryActivity;
import com.prinevio.ichframework.medicalsummary.model.FamillyHistory;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSFamilyHistoryFragment extends MedicalSummaryBaseFragment {

    /**
     * Holds one inflated child row per family member and is emptied before each rebuild.
     */
    private LinearLayout familyHistoryLayout;
    private Context ctx;
    private TextView noDataAvailable;
    /**
     * Action of the local broadcast that makes this fragment reload its data; senders must use
     * exactly this string.
     */
    public static final String EVENT_NAME = "family-history-update";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView keeps the receiver alive when the view
        // is recreated; it is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(EVENT_NAME));
    }


    public MSFamilyHistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.ms_family_history_view, container, false);
        getUiContrls(contentView);
        return contentView;
    }

    private void getUiContrls(View contentView) {
        // Kept because the callback later uses it to inflate rows and read strings, so
        // getUiContrls must run before any response is handled.
        ctx = getActivity();
        setProgressBarLayout(contentView);
        setCardViewBackground(getActivity(), contentView);
        setHeaderText(contentView, getArguments());
        familyHistoryLayout = contentView.findViewById(R.id.familyHistoryLayout);
        ImageView editIV = contentView.findViewById(R.id.iv_family_history);

        noDataAvailable = contentView.findViewById(R.id.noDataAvailable);
        // The icon is only ever switched to VISIBLE here, so outside the doctor app it keeps
        // whatever visibility the layout declares.
        if (AppSharedPref.isDoctorApp(ctx))
            editIV.setVisibility(View.VISIBLE);

        editIV.setOnClickListener(editFamilyHistoryListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching here rather than in onCreateView ensures the views found in getUiContrls exist
        // before the callback can touch them.
        getVitalInfo();
    }

    private void getVitalInfo() {
        // When the "service" argument is missing, nothing is requested and the progress bar is
        // never shown.
        if (getArguments().getString("service")!=null) {
            showProgressBar();
            String serviceId = getArguments().getString("service");
            // Drops the first character of the argument, so a value such as "x42" is sent as the
            // service id "42".
            serviceId = serviceId.substring(1, serviceId.length());

            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, familyHistoryCallback, serviceId);
        }
    }

    private void setFamilyHistoryData(JSONArray message) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<FamillyHistory>>() {
        }.getType();
        // A null array yields a null list, which still clears the rows below but leaves
        // noDataAvailable unchanged.
        List<FamillyHistory> familyHistoryDataList = gson.fromJson(message == null ? null : message.toString(), type);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Remove all views
        if (familyHistoryLayout.getChildCount() > 0)
            familyHistoryLayout.removeAllViews();


        //Now add all views
        if (familyHistoryDataList != null) {
            if (familyHistoryDataList.size() > 0) {
                noDataAvailable.setVisibility(View.GONE);
                for (int i = 0; i < familyHistoryDataList.size(); i++) {
                    FamillyHistory f = familyHistoryDataList.get(i);
                    View childView = inflater.inflate(R.layout.ms_family_history_child_view, null);

                    TextView familyMemberName = childView.findViewById(R.id.familyMemberName);
                    TextView alive = childView.findViewById(R.id.alive);
                    TextView chronicConditions = childView.findViewById(R.id.chronicConditions);

                    // The name and its trailing " - " separator are set only when a name is
                    // present; otherwise the row keeps the layout's text.
                    if (f.getFamilyMember() != null)
                        familyMemberName.setText(f.getFamilyMember() + " - ");
                    String chronicConditionsData = "";
                    if (f.getChronicConditions() != null) {
                        chronicConditionsData = showListAsSperatedCommaString(f.getChronicConditions());
                    }

                    // The conditions are joined with commas and a trailing comma is trimmed; with
                    // no conditions an empty string is shown.
                    chronicConditions.setText(removeCommaFromLastIndex(chronicConditionsData));
                    String aliveData = "";
                    if (f.getAlive())
                        aliveData = ctx.getString(R.string.mp_alive);
                    else
                        aliveData = ctx.getString(R.string.dead);
                    alive.setText(aliveData);
                    familyHistoryLayout.addView(childView);
                }
            } else {
                noDataAvailable.setVisibility(View.VISIBLE);
            }
        }
    }


    private final View.OnClickListener editFamilyHistoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent care = new Intent();
            care.setClass(getActivity(), FamilyHistoryActivity.class);
            // The type field carries the localized family history label to the editor activity.
            care.setType(getString(R.string.family_history));
            startActivity(care);
        }
    };

    private final WebServiceV2.WebServiceCallback familyHistoryCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            // The response can arrive after the fragment is detached, when views and resources are
            // no longer usable, so it is dropped.
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (result != null) {
                int success = result.optInt("success");
                // Any other success value leaves the rows currently on screen untouched.
                if (success == 1) {
                    setFamilyHistoryData(result.optJSONArray("message"));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; otherwise broadcasts would keep calling
        // getVitalInfo on a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    // Reloads the family history whenever an EVENT_NAME broadcast is received.
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getVitalInfo();
        }
    };
}
