/*
 * Lets a user add, edit or delete one surgical procedure record, called an encounter in the
 * results, through a form of five text fields. A non-null arguments bundle switches on edit mode:
 * setData fills the form from it and shows the delete button, and save sends a PUT. Without
 * arguments, save sends a POST. Every request carries the user's session token through
 * MyProfileWebService, and its answer lands in editCallback or deleteMemberCallback. Those
 * callbacks end the screen in one of two ways: the doctor app returns an Intent result and
 * finishes the activity, while the other app notifies the RefreshDetailsListener and goes back.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EncounterBaseFragment extends ProfileBaseFragment {

    /**
     * Set once, in getUiControls, whenever any arguments bundle exists. It picks PUT over POST on
     * save and decides which result the doctor app sends back.
     */
    private boolean isEditMode;
    private Context mContext = null;
    private EditText procedureNameEt, doctorEt, facilityEt, dateEt, noteEt;
    /**
     * Starts empty and is filled from the "id" argument only in edit mode. It is echoed back in
     * the doctor app's delete and edit results.
     */
    private String encounterId = "";
    private TextView deleteButton;
    /**
     * Optional, so it may be null. It is only told to reset in the non-doctor app after a
     * successful save or delete.
     */
    private RefreshDetailsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_surgical_procedure_view, container, false);
        // Kept so the keypad helper and the doctor-app checks can still use a context inside
        // callbacks.
        mContext = getActivity();
        getUiControls(view);
        return view;
    }

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private void getUiControls(View view) {
        setProgressBarLayout(view);

        setBackButton(view);

        procedureNameEt = (EditText) view.findViewById(R.id.procedureEt);

        doctorEt = (EditText) view.findViewById(R.id.doctorEt);

        dateEt = (EditText) view.findViewById(R.id.dateEt);
        dateEt.setOnClickListener(dateOnClickListener);

        facilityEt = (EditText) view.findViewById(R.id.facilityEt);

        noteEt = (EditText) view.findViewById(R.id.notesEt);

        TextView saveButton = (TextView) view.findViewById(R.id.save_button);
        deleteButton = (TextView) view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(deleteClickListener);
        saveButton.setOnClickListener(saveClickListener);

        // Edit mode depends only on the bundle being present. A bundle without "id" still counts
        // as edit mode, and setData then stores a null id.
        if (getArguments() != null) {
            isEditMode = true;
        }

        if (isEditMode) {
            setData();
        }
        // Touches on the background containers hide the keypad. Returning false lets the touch
        // carry on to normal scrolling and clicks.
        view.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(mContext);
                }
                return false;
            }
        });

        view.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(mContext);
                }
                return false;
            }
        });
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProcedureDeleteConfirmationDialog();
        }
    };

    /**
     * Only the positive button does anything: it starts deleteProcedure. The negative button just
     * lets the prompt close.
     */
    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {

        @Override
        public void onPositiveButtonClick() {
            deleteProcedure();
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * Requires an attached activity, because requireNonNull throws otherwise.
     */
    private void showProcedureDeleteConfirmationDialog() {
        String title = getString(R.string.delete);
        String message = Objects.requireNonNull(getActivity()).getResources()
                .getString(R.string.are_you_sure_you_want_to_remove) + " ?";
        String positiveTitle = getString(R.string.yes);
        String negativeTitle = getString(R.string.no);
        Utils.showPrompt(getActivity(), title, message, positiveTitle,
                negativeTitle, clickListener);
    }

    /**
     * A success value of 1 is the only case handled. Any other answer just hides the progress bar
     * and leaves the form open.
     */
    private final WebServiceV2.WebServiceCallback deleteMemberCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject realResponse) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (realResponse.optInt(Constants.SUCCESS_KEY) == 1) {
                if (!AppSharedPref.isDoctorApp(mContext)) {
                    if (listener != null) {
                        listener.resetData();
                    }
                    backHandler();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isDeleted", true);
                    intent.putExtra("encounterID", encounterId);
                    Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * The route is built from the "id" argument, so this only works in edit mode. The doctor-app
     * route also takes the patient currently chosen in AppSharedPref.
     */
    private void deleteProcedure() {
        String api = null;
        if (!Utility.isDoctorApp(mContext)) {
            api = String.format(getResources().getString(R.string.mp_procedure_put_v2_route), Objects.requireNonNull(getArguments()).getString("id"));
        } else {
            api = String.format(getResources().getString(R.string.ms_procedure_put_v2_route),
                    Objects.requireNonNull(getArguments()).getString("id"), AppSharedPref.getDoctorPatient(mContext));
        }
        String token = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(
                false, deleteMemberCallback, token, getActivity(), api);
    }

    /**
     * Copies each argument into its field. The stored date is turned into the text form that
     * dateEt uses, and the other date methods parse that form back.
     */
    private void setData() {
        encounterId = Objects.requireNonNull(getArguments()).getString("id");
        procedureNameEt.setText(getArguments().getString("procedure"));
        doctorEt.setText(getArguments().getString("doctor"));
        String mediumDate = DateUtils.getMediumFormatWithoutTimeZone(getArguments().getString("date"));
        dateEt.setText(mediumDate);
        facilityEt.setText(getArguments().getString("facility"));
        noteEt.setText(getArguments().getString("note"));
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the date picker at the date already in the field, or at today when the field is empty
     * or holds the literal "null".
     */
    private final View.OnClickListener dateOnClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            hideKeyBoard(getActivity());

            int year, month, day;
            String dateDD_MMM_YYYY = dateEt.getText().toString();
            if (dateDD_MMM_YYYY.length() > 0 && !dateDD_MMM_YYYY.equalsIgnoreCase("null")) {
                Calendar cal = DateUtils.getCalendarFromMediumFormat(dateDD_MMM_YYYY);
                day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar months are zero-based and are shifted by one before reaching the
                // picker. For example, a March date reads as 2 and is passed as 3.
                month = cal.get(Calendar.MONTH) + 1;
                year = cal.get(Calendar.YEAR);
                DatePickerPopup popup = new DatePickerPopup(
                        getActivity(), "",
                        dateEt, day, month, year);
                popup.show(dateEt);
            } else if (!TextUtils.isEmpty("1900")) {
                Calendar c = Calendar.getInstance();
                day = c.get(Calendar.DAY_OF_MONTH);
                month = c.get(Calendar.MONTH) + 1;
                year = c.get(Calendar.YEAR);
                DatePickerPopup popup = new DatePickerPopup(
                        getActivity(), "",
                        dateEt, day, month, year);
                popup.show(dateEt);
            } else {
                year = Calendar.getInstance().get(Calendar.YEAR);
                month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                DatePickerPopup popup = new DatePickerPopup(
                        getActivity(), "",
                        dateEt, day, month, year);
                popup.show(dateEt);
            }
        }
    };

    /**
     * Sends nothing when the procedure name is empty. The save listener already blocks that case
     * with an error.
     */
    private void addNewProcedure() {
        if (procedureNameEt.getText().length() > 0) {
            HashMap<String, Object> hashMap = createServerParameters();
            String url = null;
            if (!Utility.isDoctorApp(mContext)) {
                url = getResources().getString(R.string.mp_surgical_procedure_post_v2_route);
            } else {
                // The doctor app posts under the chosen patient, while the other app posts to its
                // fixed route.
                url = String.format(getResources().getString(R.string.ms_surgical_procedure_post_v2_route),
                        AppSharedPref.getDoctorPatient(mContext));
            }
            String token = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();

            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).postData(
                    false, editCallback, token,
                    getActivity(), url, hashMap);
        }
    }

    /**
     * Needs a non-empty "id" argument and a non-empty name. Otherwise nothing is sent and no
     * progress bar appears.
     */
    private void EditProcedure() {
        if (Objects.requireNonNull(Objects.requireNonNull(getArguments()).getString("id")).length() > 0) {
            if (procedureNameEt.getText().length() > 0) {
                HashMap<String, Object> hashMap = createServerParameters();
                String url = null;
                if (!Utility.isDoctorApp(mContext)) {
                    url = String.format(getResources().getString(R.string.mp_procedure_put_v2_route), getArguments().getString("id"));
                } else {
                    url = String.format(getResources().getString(R.string.ms_procedure_put_v2_route),
                            getArguments().getString("id"), AppSharedPref.getDoctorPatient(mContext));
                }

                String token = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();

                MyProfileWebService.destroy();
                showProgressBar();
                MyProfileWebService.getInstance(getActivity()).putData(false, editCallback, token,
                        getActivity(), url, hashMap);
            }
        }
    }

    /**
     * Shared by add and edit. Like the delete callback it returns early if the fragment is
     * detached.
     */
    private final WebServiceV2.WebServiceCallback editCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject obj) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (obj.optInt(Constants.SUCCESS_KEY) == 1) {
                Utils.showCustomToast(getActivity(),
                        Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title),
                        getActivity().getResources().getString(R.string.record_saved));
                if (!Utility.isDoctorApp(mContext)) {
                    if (listener != null) {
                        listener.resetData();
                    }
                    backHandler();
                } else if (isEditMode) {
                    SurgicalProcedure procedure = new SurgicalProcedure();
                    procedure.setProcedure(procedureNameEt.getText().toString());
                    procedure.setDoctor(doctorEt.getText().toString());
                    procedure.setFacility(facilityEt.getText().toString());
                    procedure.setDate(DateUtils.convertMediumFormatToServerFormat(dateEt.getText().toString()));
                    procedure.setNote(noteEt.getText().toString());
                    procedure.setId(encounterId);
                    Intent intent = new Intent();
                    intent.putExtra("encounterAdded", false);
                    intent.putExtra("encounterResult", procedure);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    try {
                        Gson gson = new Gson();
                        SurgicalProcedure procedure = gson.fromJson(obj.getJSONObject(Constants.MESSAGE_KEY).toString(),
                                SurgicalProcedure.class);
                        // Some responses carry only procedureId, so it fills in a missing id
                        // before the record is returned.
                        if (procedure.getId() == null) {
                            procedure.setId(procedure.getProcedureId());
                        }
                        Intent intent = new Intent();
                        intent.putExtra("encounterAdded", true);
                        intent.putExtra("encounterResult", procedure);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Builds the body shared by POST and PUT. Empty fields are still sent as empty strings, but
     * the date key is left out entirely when the date field is empty.
     */
    private HashMap<String, Object> createServerParameters() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();

        hashMap.put("procedure", procedureNameEt.getText().toString());
        hashMap.put("doctor", doctorEt.getText().toString());
        hashMap.put("facility", facilityEt.getText().toString());
        String date = dateEt.getText().toString();
        if (date != null && !date.equalsIgnoreCase("")) {
            // For example, an empty date field produces a map with only procedure, doctor,
            // facility and note.
            hashMap.put("date", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(date));
        }

        hashMap.put("note", noteEt.getText().toString());

        return hashMap;
    }

    /**
     * Validates only the procedure name, marking the field with an error and moving focus to it.
     * All other fields are optional.
     */
    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (procedureNameEt.getText().toString().isEmpty()) {
                procedureNameEt.setError(Objects.requireNonNull(getActivity()).getResources().getString(R.string.please_enter_encounter));
                procedureNameEt.setFocusable(true);
                procedureNameEt.requestFocus();
            } else {
                if (isEditMode) {
                    EditProcedure();
                } else {
                    addNewProcedure();
                }
            }
        }
    };
}
