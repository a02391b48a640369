/*
 * Lets the user pick a reason and deactivate a patient. onCreate fetches the reasons, which are
 * parsed into an ordered map and shown through the list adapter; picking one sets isReasonSelected
 * through selectionListener. The deactivate button opens a confirmation dialog, and confirming
 * sends the adapter's selected reason. On success a patient status broadcast goes out and the
 * listener finishes with RESULT_OK. Both requests call MedicalSummaryWebServices.destroy before
 * getInstance.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * A fragment showing the list of patient deactivation reasons. The user picks a reason
 * and confirms to deactivate; the result is reported to the listener set through
 * {@link #setListener(UserDeactivationReasonActivity.OnDeactivateListener)}.
 */
public class UserDeactivationReasonFragment extends MedicalSummaryBaseFragment {

    private Context ctx;
    private RecyclerView recyclerView;
    private ViewGroup lstContainer;
    private View emptyView;
    private UserDeactivationReasonRecyclerViewAdapter adapter;
    private UserDeactivationReasonActivity.OnDeactivateListener listener;
    /**
     * Set once a reason is picked and never cleared; it decides whether the button opens the
     * dialog or shows a toast.
     */
    private boolean isReasonSelected = false;
    private final onSelectionListener selectionListener = new onSelectionListener() {
        @Override
        public void onReasonSelection() {
            isReasonSelected = true;
        }
    };

    /**
     * Custom constructor
     *
     * @return A new instance of this fragment with an empty argument bundle
     */
    @SuppressWarnings("SameParameterValue")
    public static UserDeactivationReasonFragment newInstance(int columnCount) {
        // columnCount is not stored, and the argument bundle stays empty.
        UserDeactivationReasonFragment fragment = new UserDeactivationReasonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /*----------------------------------------- ### LIFECYCLE ### -------------------------------------*/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getContext();
        // Reasons are requested once when the fragment is created, not each time its view is
        // recreated.
        getReason();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_deactivate_reason_list, container, false);
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = view.findViewById(R.id.empty_view);
        lstContainer = view.findViewById(R.id.list_container);
        Button deactivateBtn = view.findViewById(R.id.btnDeactivate);
        // Without a selection the user gets a toast and no dialog.
        deactivateBtn.setOnClickListener(v -> {
            if (isReasonSelected) {
                showDeactivateConfirmationDialog();
            } else {
                Toast.makeText(ctx, R.string.select_reason, Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    /*----------------------------------------- ### Operational ### -------------------------------------*/

    private void deActivate() {
        // Reached only through the dialog, which opens only after a selection, so a reasons
        // response has already built the adapter.
        String reason = adapter.getSelectedReason();
        callUserDeactivate(reason);
    }

    private void callUserDeactivate(String reason) {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).patientDeactivate(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(final JSONObject jsonObject) {
                if (isAdded()) {
                    // check for success
                    try {
                        // getInt throws on a missing or non-numeric key, and a null response
                        // throws as well. Both land in the catch and are only logged, while
                        // success 0 does nothing visible.
                        if (jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                            userDeactivationBroadcast();
                            // The status broadcast goes out regardless; the toast and finish
                            // happen only when a listener was set.
                            if (listener != null) {
                                Toast.makeText(ctx, R.string.user_deactivated, Toast.LENGTH_SHORT).show();
                                listener.finish(Activity.RESULT_OK);
                            }

                        }
                    } catch (Exception e) {
                        // failure
                        LogUtils.LOGE("PatientDeactivateReasonFragment ", "callActivateDeactivatePatientApi() " + e);
                    }
                }
            }
        }, false, reason);
    }

    private void userDeactivationBroadcast() {
        Utility.updatePatientStatusBroadcast(ctx, false);
    }

    private void getReason() {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).patientDeactivateReason(true, jsonObject -> {
            try {
                if (isAdded()) {
                    // check for success
                    if (jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
                        // getString returns the message as JSON text, which Gson parses into a
                        // LinkedHashMap, keeping the entries in the order they appear.
                        LinkedHashMap<String, String> reasons = new Gson().fromJson(jsonObject.getString("message"), LinkedHashMap.class);
                        updateList(reasons);
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("PatientDeactivateReasonFragment", "getReason() " + e);
            }
        });
    }

    private void updateList(HashMap<String, String> reasons) {
        // A null or empty map shows the empty view and hides the list.
        if (reasons == null || reasons.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            lstContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            lstContainer.setVisibility(View.VISIBLE);
            // An existing adapter is reused as it is; the new map is used only when no adapter
            // exists yet.
            if (adapter == null) {
                adapter = new UserDeactivationReasonRecyclerViewAdapter(reasons);
            }
            // The listener is reattached on every update so that selections always reach this
            // fragment.
            adapter.setListener(selectionListener);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setListener(UserDeactivationReasonActivity.OnDeactivateListener listener) {
        this.listener = listener;
    }

    private void showDeactivateConfirmationDialog() {
        String gotoMessage = getResources().getString(R.string.want_to_deactivate_user);
        showCustomDeleteDialog(ctx, gotoMessage);
    }

    private void showCustomDeleteDialog(final Context context, String message) {

        // The callback names and labels are crossed. The positive button is labelled Cancel and
        // only dismisses, while the negative button is labelled OK and runs the deactivation.
        CustomizeAlertDialog builder = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                deActivate();

            }
        });
        builder.setSubTitle(message)
                .setNegativeButton(context.getString(R.string.ok))
                .setPositiveButton(context.getString(R.string.cancel))
                .showDialog();
    }

    /**
     * Handed to the adapter through setListener; its only effect here is setting isReasonSelected.
     */
    interface onSelectionListener {
        void onReasonSelection();
    }

}
