/*
 * A dialog for entering one new value for a lab test. setLabData must be called before the view is
 * built, because initViews reads the model's name and reference range and the request reads its
 * id. ctx comes from onAttach. Add posts the trimmed value with the session token and the
 * doctor-patient id from shared preferences. On success it calls the refresh listener and
 * dismisses; cancel and close only dismiss, and onDismiss hides the keyboard.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class LabsAddValueFragment extends DialogFragment {
    private EditText editValue;
    private Context ctx;
    private LabsModel model;
    private LabsFragment.onRefresh refreshListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setLabData(LabsModel model){
        this.model = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_lab_add_popup, container,
                false);
        // Removes the dialog's title bar; getDialog is non-null only when the fragment is shown as
        // a dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        // The activity is null once the fragment is detached, so the keyboard is closed only while
        // it is attached.
        if (activity !=null){
            Utility.closeKeyboard(ctx, activity.getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    private void initViews(View view){
        ImageView close = view.findViewById(R.id.close);
        editValue = view.findViewById(R.id.editViewValue);
        TextView rangeValue = view.findViewById(R.id.txtViewRangeValue);
        TextView labName = view.findViewById(R.id.labName);
        labName.setText(model.getName());
        rangeValue.setText(model.getRefRange());
        Button btnAdd = view.findViewById(R.id.btnAdd);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.closeKeyboard(ctx,v);
                LabsAddValueFragment.this.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, the close icon leaves hiding the keyboard to onDismiss.
                LabsAddValueFragment.this.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked before trimming, so input of two spaces passes here and is
                // sent as an empty string.
                if (editValue.getText().length() == 0) {
                    Toast.makeText(v.getContext(),
                            R.string.plz_select_value, Toast.LENGTH_SHORT).show();
                } else {
                    sendAddRequest(model, editValue.getText().toString().trim());
                }
            }
        });
    }

    private void sendAddRequest(LabsModel model, String stringTrim) {
        // Any reply that is not a success leaves the dialog open with no message; exceptions in
        // the callback are only printed.
        MedicalSummaryWebServices.getInstance(ctx).postLabsWebServiceInfo(ctx, true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                try {
                    if (result != null) {
                        if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                            // Success also needs a JSON object under the message key; a string or
                            // array there yields null and the dialog stays open.
                            if (result.optJSONObject(Constants.MESSAGE_KEY) != null) {
                                if (refreshListener != null) {
                                    refreshListener.onRefresh();
                                }
                                LabsAddValueFragment.this.dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(ctx), model.getId(), stringTrim);
    }

    @Override
    public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        this.ctx = ctx;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a listener must be set again after the dialog is reattached, or
        // saves refresh nothing.
        this.refreshListener = null;
    }

    interface SaveClickListener {
        void saveButtonClick();
    }

    public void setRefreshListener(LabsFragment.onRefresh refreshListener) {
        this.refreshListener = refreshListener;
    }
}
