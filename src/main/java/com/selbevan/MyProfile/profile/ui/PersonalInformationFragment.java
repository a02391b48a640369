/*
 * Shows and edits a user's personal profile: names, sex, prefix, marital status, languages, race,
 * ethnicity, birth date, height, weight and BMI. It can switch between standard units (feet and
 * inches, lbs) and metric units (cm, Kg). onCreateView binds views and listeners through setId,
 * then calls getPersonalInformationData; setData fills the views from a JSON object whose
 * "message" holds the profile. Height and weight are kept unrounded in the actualFloating* fields,
 * which the text watchers update and the unit switch converts, while unitMeasurement and
 * weightUnit record the current unit. saveChanges sends the edited values with a PUT and
 * saveCallback updates the cached UserModel; a separate dialog posts password changes.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileInformationBaseFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.model.VitalLookupContainer;
import com.selbevan.MyProfile.profile.model.PersonalInfo;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

public class PersonalInformationFragment extends ProfileInformationBaseFragment {

    /**
     * Label shown beside the height field in metric mode, where that field holds centimetres.
     */
    private final String standardCMUnitStr = "cm";
    /**
     * Upper bound for the height field in either mode; the feet watcher compares the parsed text
     * against it.
     */
    private static final int HEIGHT_MAX_VALUE = 303;
    /**
     * Upper bound for the metric weight field; a larger value loses its last typed character.
     */
    private static final double WEIGHT_METRIC_MAX_VALUE = 999.9;
    /**
     * Upper bound for the standard weight field, with the same trimming as the metric bound.
     */
    private static final double WEIGHT_STANDRD_MAX_VALUE = 2204.4;
    /**
     * Used as the upper bound for the inch field, not the feet field.
     */
    private static final int FEET_MAX_VALUE = 11;
    private EditText dateOfBirth;
    private CustomizeAlertDialog customizeAlertDialog;
    private EditText userName, firstName, lastName, screenName, weightStandardEt, weightMetricEt, feetEt, inchEt, bmiCalculationEt;
    private RadioGroup unitPreference;
    /**
     * Holds the label text of the checked gender radio button, so it matches whatever labels
     * setProfileLookup applied. It stays empty until a button is checked or setData loads a sex.
     */
    private String sex = "";
    private RadioButton rbMale, rbFemale, rbStandard, rbMetrics;
    private View v;
    /**
     * Unrounded values behind the displayed text. actualFloatingHeightValue holds cm in metric
     * mode, the feet and inch fields hold the standard parts, and actualFloatingWeightValue is in
     * the unit named by weightUnit.
     */
    private double actualFloatingInchValue, actualFloatingHeightValue, actualFloatingWeightValue, actualFloatingFeetValue;
    /**
     * Rounded weight used only for display after a unit conversion.
     */
    private double displaySingleFloatingWeightValue;
    /**
     * Either "standard" or "metric"; it starts from shared preferences, is switched by
     * setStandardUnitValues and setMetricUnitValues, and is written back in saveChanges.
     */
    private String unitMeasurement;
    private String newPassword = "";
    /**
     * Both are set from the new password just before the change request; savePasswordInModel is
     * what changePassCallback writes into the cached model.
     */
    private String savePasswordInModel = "";
    /**
     * Only checked for emptiness in the birth-date click handler.
     */
    private final String birthYear = "1900";
    /**
     * "lbs" or "Kg" after the first unit set-up. A conversion runs on a unit switch only when this
     * names the other unit, so converted values are not converted twice.
     */
    private String weightUnit = "";

    private TextView standardWeightUnit, standardFeetUnit, standardInchUnit;

    private Spinner prefixSpinner, martialStatusSpinner;
    private Context context;

    /**
     * Used as the layout parent when inflating the password dialog.
     */
    private ViewGroup parent;
    private LayoutInflater inflater;
    private Context ctx;

    /**
     * Both touch listeners hide the soft keyboard and return false, so the touch is not consumed
     * and scrolling and child views still get it. setId must run before the data request because
     * setData writes into the views setId binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.mp_personalprofile_view, container, false);
        v.findViewById(R.id.rl_container).setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText)) {
                Utils.hideKeypad(getActivity());
            }
            return false;
        });
        v.findViewById(R.id.scroll_view).setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText)) {
                Utils.hideKeypad(getActivity());
            }
            return false;
        });

        // Kept for showChangePasswordDialog, which inflates its dialog layout later.
        this.inflater = inflater;
        setId(v);
        setProgressBarLayout(v);
        getPersonalInformationData();
        return v;
    }


    /**
     * Binds every view, reads the unit preference and installs all listeners. It uses getActivity,
     * so it needs the fragment attached; ctx and context are both set to the activity here.
     */
    private void setId(final View rootView) {


        ctx = getActivity();
        bmiCalculationEt = rootView.findViewById(R.id.bmiCalculationEt);
        parent = rootView.findViewById(R.id.frameContainer);
        // Decides which weight field and which height layout setData shows, and how the watchers
        // read the height field.
        unitMeasurement = AppSharedPref.getUnitMeasurement(ctx);

        prefixSpinner = rootView.findViewById(R.id.gender);

        standardWeightUnit = rootView.findViewById(R.id.standardWeightUnit);
        standardInchUnit = rootView.findViewById(R.id.standardInchUnit);
        standardFeetUnit = rootView.findViewById(R.id.standardFeetUnit);
        martialStatusSpinner = rootView.findViewById(R.id.maritalStatus);

        firstName = rootView.findViewById(R.id.firstname_et);
        lastName = rootView.findViewById(R.id.lastname_et);
        userName = rootView.findViewById(R.id.username_et);
        screenName = rootView.findViewById(R.id.screenName);
        dateOfBirth = rootView.findViewById(R.id.date_of_birth);
        weightStandardEt = rootView.findViewById(R.id.weight_standard_et);
        weightMetricEt = rootView.findViewById(R.id.weight_metric_et);
        feetEt = rootView.findViewById(R.id.feet_et);
        inchEt = rootView.findViewById(R.id.inch_et);
        languagesTextView = rootView.findViewById(R.id.languageTextView);
        raceTextView = rootView.findViewById(R.id.raceTextView);
        ethnicityTextView = rootView.findViewById(R.id.ethnicityTextView);


        RadioGroup genderGroup = v.findViewById(R.id.radioGroup1);
        rbMale = v.findViewById(R.id.male);
        rbFemale = v.findViewById(R.id.female);
        // Stores the displayed label, not a fixed code, so a lookup that relabels the buttons also
        // changes what is sent as "sex".
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                sex = rb.getText().toString();
            }

        });


        unitPreference = v.findViewById(R.id.rgUnit);
        rbStandard = v.findViewById(R.id.standardUnit);
        rbMetrics = v.findViewById(R.id.metricUnit);
        unitPreference.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Takes the position of the checked button inside the group: index 0 is treated as
                // standard, and any other index, including -1, takes the metric branch.
                final int selectedId = unitPreference.indexOfChild(rootView.findViewById(unitPreference
                        .getCheckedRadioButtonId()));
                // Each unit switch replaces this shared map with a new empty one.
                VitalLookupContainer.vitalDataHashMap = new LinkedHashMap<>();

                switch (selectedId) {
                    case 0:
                        // These guards stop a second conversion when the unit already matches. For
                        // example, setData calls setStandardUnitValues, which sets unitMeasurement
                        // to "standard", and then checks rbStandard; this listener then skips the
                        // conversion.
                        if (!Objects.equals(unitMeasurement, "standard")) {
                            setStandardUnitValues(actualFloatingHeightValue);
                        }

                        break;
                    case 1:
                    default:
                        if (!Objects.equals(unitMeasurement, "metric")) {
                            setMetricUnitValues();
                        }
                        break;
                }

            }
        });


        languagesTextView.setOnClickListener(languageClickListener);
        raceTextView.setOnClickListener(raceClickListener);
        ethnicityTextView.setOnClickListener(ethnictyClickListener);


        Button saveChanges = rootView.findViewById(R.id.saveChanges);
        TextView change_password = rootView.findViewById(R.id.change_password);

        // The spinner with id gender is filled from R.array.gender_entries; setData later selects
        // the loaded prefix from the same array.
        ArrayList<String> genderList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gender_entries)));
        ArrayAdapter<String> mArrayAdapterPrefix = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, genderList);
        mArrayAdapterPrefix.setDropDownViewResource(R.layout.spinner_item_layout);
        prefixSpinner.setAdapter(new CustomSpinnerAdapter(mArrayAdapterPrefix, R.layout.spinner_select_one_item, ctx));
        prefixSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));


        // The password option is hidden while the signed-in user is viewing a patient's profile.
        if (UserPreference.getUserData(getActivity()).isViewingPatient()) {
            change_password.setVisibility(View.GONE);
        }

        context = getActivity();

        // Both weight fields accept decimal input through the shared filter.
        weightStandardEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
        weightMetricEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});


        weightStandardEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                BMITextChangeFunction();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A value over 2204.4 triggers a toast and loses its last character: "2205" becomes
            // "220", and the cursor moves to the end. Setting the text re-enters this watcher with
            // the shorter value. Otherwise the stored weight changes only while the field has
            // focus, so text set during a unit conversion does not overwrite the unrounded value.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (weightStandardEt.getText().length() > 0 && Utils.convertLocaleStringToServerNumber(weightStandardEt.getText().toString()) > WEIGHT_STANDRD_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + WEIGHT_STANDRD_MAX_VALUE, Toast.LENGTH_SHORT).show();
                    int count1 = weightStandardEt.getText().length() - 1;
                    weightStandardEt.setText(Utils.localNumberFormat(weightStandardEt.getText().toString().substring(0, count1)));
                    weightStandardEt.setSelection(weightStandardEt.getText().length());
                } else if (weightStandardEt.isFocused()) {
                    if (weightStandardEt.getText().toString().length() > 0) {
                        actualFloatingWeightValue = Utils.convertLocaleStringToServerNumber(weightStandardEt.getText().toString());
                    } else {
                        actualFloatingWeightValue = 0.0;
                    }
                }
            }
        });

        weightMetricEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                BMITextChangeFunction();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same trimming as the standard field against 999.9: "1000" becomes "100". The stored
            // weight again changes only on focused edits, and empty text stores 0.0.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (weightMetricEt.getText().length() > 0 && Utils.convertLocaleStringToServerNumber(weightMetricEt.getText().toString()) > WEIGHT_METRIC_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + WEIGHT_METRIC_MAX_VALUE, Toast.LENGTH_SHORT).show();
                    int count1 = weightMetricEt.getText().length() - 1;
                    weightMetricEt.setText(Utils.localNumberFormat(weightMetricEt.getText().toString().substring(0, count1)));
                    weightMetricEt.setSelection(weightMetricEt.getText().length());
                } else if (weightMetricEt.isFocused()) {
                    if (weightMetricEt.getText().toString().length() > 0) {
                        actualFloatingWeightValue = Utils.convertLocaleStringToServerNumber(weightMetricEt.getText().toString());
                    } else {
                        actualFloatingWeightValue = 0.0;
                    }
                }
            }

        });

        feetEt.addTextChangedListener(new TextWatcher() {

            // On a focused edit, metric mode stores the text as cm in actualFloatingHeightValue,
            // and standard mode stores it as feet. Empty text clears both.
            public void afterTextChanged(Editable s) {
                if (feetEt.isFocused()) {
                    if (feetEt.getText().toString().length() > 0) {
                        if (!Objects.equals(unitMeasurement, "standard")) {
                            actualFloatingHeightValue = Utils.convertLocaleStringToServerNumber(feetEt.getText().toString());
                        } else {
                            actualFloatingFeetValue = Utils.convertLocaleStringToServerNumber(feetEt.getText().toString());
                        }
                    } else {
                        actualFloatingFeetValue = 0.0;
                        actualFloatingHeightValue = 0.0;
                    }

                }


                // A value over 303 keeps only its first two characters: "304" becomes "30". In
                // standard mode the one-character filter keeps feet at or below 9, so this branch
                // only matters for centimetres.
                if (feetEt.getText().length() > 0 && Utils.convertLocaleStringToServerNumber(feetEt.getText().toString()) > HEIGHT_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + HEIGHT_MAX_VALUE, Toast.LENGTH_SHORT).show();
                    feetEt.setText(feetEt.getText().toString().substring(0, 2));
                    feetEt.setSelection(feetEt.getText().length());
                } else {
                    BMITextChangeFunction();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        inchEt.addTextChangedListener(new TextWatcher() {

            // On a focused edit the inch text becomes actualFloatingInchValue. Over 11, text
            // longer than two characters keeps two and shorter text keeps one: "12" becomes "1".
            // "123" becomes "12", and the re-fired watcher then cuts that to "1".
            public void afterTextChanged(Editable s) {

                if (inchEt.isFocused()) {
                    if (inchEt.getText().toString().length() > 0) {
                        actualFloatingInchValue = Double.parseDouble(inchEt.getText().toString());
                    } else {
                        actualFloatingInchValue = 0.0;
                    }

                }

                int valueInch = inchEt.getText().length() > 0 ? Integer.parseInt(inchEt.getText().toString()) : 0;
                if (inchEt.getText().length() > 0 && valueInch > FEET_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + FEET_MAX_VALUE, Toast.LENGTH_SHORT).show();
                    if (inchEt.getText().toString().length() > 2) {
                        inchEt.setText(inchEt.getText().toString().substring(0, 2));
                    } else {
                        inchEt.setText(inchEt.getText().toString().substring(0, 1));
                    }
                    inchEt.setSelection(inchEt.getText().length());
                } else {
                    BMITextChangeFunction();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });


        // First and last name must be non-empty. When the standard weight field has text, the
        // stored weight must pass isValidWeightValue before saving; with that field empty, the
        // save goes ahead without a weight check.
        saveChanges.setOnClickListener(v -> {
            if (TextUtils.isEmpty(firstName.getText().toString())) {
                Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
                return;
            }

            if (TextUtils.isEmpty(lastName.getText().toString())) {
                Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_last_name));
                return;
            }


            if (firstName.getText().toString().length() > 0 && lastName.getText().toString().length() > 0) {
                if (weightStandardEt.getText().toString().length() > 0) {
                    if (isValidWeightValue(actualFloatingWeightValue)) {
                        saveChanges();
                    }
                } else {
                    saveChanges();

                }
            } else {
                Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
            }

        });

        dateOfBirth.setOnClickListener(v -> {
            // The literal text "null" counts as no date. A present date is parsed back from the
            // displayed medium format into a Calendar to seed the picker; otherwise the picker is
            // seeded from the current date.
            if (dateOfBirth.getText().length() > 0 && !dateOfBirth.getText().toString().equalsIgnoreCase("null")) {
                Calendar calendar = DateUtils.getCalendarFromMediumFormat(dateOfBirth.getText().toString());
                int mDay = calendar.get(Calendar.YEAR);
                int mMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int mYear = calendar.get(Calendar.MONTH) + 1;

                DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateOfBirth, mMonth, mYear, mDay, true);
                datePickerPopup.show(dateOfBirth);
            } else {

                if (!TextUtils.isEmpty(birthYear)) {

                    Calendar c = Calendar.getInstance();

                    DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateOfBirth, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,

                            c.get(Calendar.YEAR), true);
                    datePickerPopup.show(dateOfBirth);
                } else {
                    int mDay = Calendar.getInstance().get(Calendar.YEAR);
                    int mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int mYear = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                    DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", dateOfBirth, mYear, mMonth, mDay, true);
                    datePickerPopup.show(dateOfBirth);
                }
            }

        });

        change_password.setOnClickListener(v -> {
            showChangePasswordDialog();
        }); // end of change password listener

    }

    /**
     * Ignores the response when the fragment is detached or no object arrived. A success value of
     * 1 means the change went through, and the server message is shown in both cases; a missing
     * key throws and is caught here.
     */
    private final WebServiceV2.WebServiceCallback changePassCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {

            if (!isAdded() || object == null) {
                return;
            }

            try {
                int status = object.getInt(Constants.SUCCESS_KEY);
                // Status 1 - success
                if (status == 1) {
                    Utils.showCustomToast(Objects.requireNonNull(getActivity()), Constants.SUCCESS_KEY, object.getString(Constants.MESSAGE_KEY));
                    UserModel model = UserPreference.getUserData(Objects.requireNonNull(getActivity()));
                    // Only a password the user chose to save is kept current; none is stored otherwise.
                    if (model.getPassword() != null) {
                        model.setPassword(savePasswordInModel);

                    }
                    UserPreference.setUserData(getActivity(), model);
                } else {
                    Utils.showCustomToast(getActivity(), Constants.SUCCESS_KEY, object.getString(Constants.MESSAGE_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * The checks run in a fixed order and show the first failure. The old password must be
     * non-empty, the new one non-blank after trimming and valid per Utils.isPasswordValid. Confirm
     * must be non-blank and exactly equal to new, both must pass checkPasswordValidation
     * untrimmed, and new must differ from old ignoring case. Only then are newPassword and
     * oldPassword posted.
     */
    private void showChangePasswordDialog() {
        try {
            View dialogView = inflater.inflate(R.layout.change_password_tablet, parent, false);
            customizeAlertDialog = new CustomizeAlertDialog(context, dialogView).setCloseIcon().setTitle(context.getString(R.string.change_password));
            customizeAlertDialog.show();
            Button saveChanges;

            saveChanges = dialogView.findViewById(R.id.saveButton);

            final EditText oldPass = dialogView.findViewById(R.id.oldPass);
            final EditText newPass = dialogView.findViewById(R.id.newPass);
            final EditText confirmPass = dialogView.findViewById(R.id.confirmPass);

            saveChanges.setOnClickListener(v -> {

                if (oldPass.getText().toString().length() > 0) {
                    if (!newPass.getText().toString().trim().isEmpty()) {

                        if (Utils.isPasswordValid(newPass.getText().toString().trim())) {

                            if (!confirmPass.getText().toString().trim().isEmpty()) {

                                if (newPass.getText().toString().equals(confirmPass.getText().toString())) {

                                    if (checkPasswordValidation(newPass.getText().toString()) == null) {
                                        if ((checkPasswordValidation(confirmPass.getText().toString())) == null) {

                                            if (!isSamePassword(newPass.getText().toString(), oldPass.getText().toString())) {
                                                String oldPasswrd = oldPass.getText().toString();
                                                newPassword = newPass.getText().toString();
                                                savePasswordInModel = newPass.getText().toString();

                                                String route = getString(R.string.mp_change_pass_post_v2_route);
                                                HashMap<String, Object> params = new HashMap<>();
                                                params.put("newPassword", newPassword);
                                                params.put("oldPassword", oldPasswrd);

                                                // destroy is called before getInstance, the same
                                                // order saveChanges uses before its PUT.
                                                MyProfileWebService.destroy();
                                                MyProfileWebService.getInstance(getActivity()).postData(true, changePassCallback, UserPreference.getUserData(ctx).getSessionToken(), getActivity(), route, params);

                                            } else {
                                                Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.old_password_and_new_password_can_t_be_same));
                                            }

                                        } else {
                                            Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), checkPasswordValidation(confirmPass.getText().toString()));
                                        }
                                    } else {
                                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), checkPasswordValidation(newPass.getText().toString()));
                                    }

                                } else {
                                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.new_password_and_confirm_password));
                                }


                            } else {
                                Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.enter_confirm_password));
                            }
                        } else {
                            Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.password_length));
                        }

                    } else {
                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.enter_password));
                    }

                } else {
                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title_error), getActivity().getString(R.string.old_password_cannot_be_blank_));
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares ignoring case, so "Secret9!" and "secret9!" count as the same password and are
     * rejected as a change.
     */
    private boolean isSamePassword(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Returns null when the password is acceptable; otherwise returns the message to show,
     * checking emptiness before the Utils.isPasswordValid rule. Callers call it a second time to
     * get the message text.
     */
    private String checkPasswordValidation(String password) {
        String error = null;
        if (TextUtils.isEmpty(password)) {
            error = getResources().getString(R.string.enter_password);
        } else if (!Utils.isPasswordValid(password)) {
            error = getResources().getString(R.string.password_length);
        }
        return error;
    }


    /**
     * Recomputes BMI only when the active weight field has text; otherwise the old BMI text stays.
     * In standard mode the height in inches is feet × 12 plus actualFloatingInchValue, so 5 ft and
     * 10 in give 70, and the weight comes from actualFloatingWeightValue. In metric mode the
     * weight is parsed from the field text and the height field is read as cm. Parse errors are
     * caught and leave the BMI unchanged.
     */
    private void BMITextChangeFunction() {

        try {
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                if (weightStandardEt.getText().length() > 0) {

                    double totalInch = 0.0;

                    if (feetEt.getText().length() > 0) {
                        totalInch = (Utils.convertLocaleStringToServerNumber(feetEt.getText().toString()) * 12);
                    }

                    if (inchEt.getText().toString().length() > 0) {
                        totalInch = totalInch + actualFloatingInchValue;
                    }

                    bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(totalInch, actualFloatingWeightValue, "standard")));
                }
            } else {
                if (weightMetricEt.getText().toString().length() > 0) {

                    Double totalKG = Utils.convertLocaleStringToServerNumber(weightMetricEt.getText().toString());
                    double totalInch = 0.0;

                    if (feetEt.getText().toString().length() > 0) {
                        totalInch = (Utils.convertLocaleStringToServerNumber(feetEt.getText().toString()));
                    }

                    bmiCalculationEt.setText(Utils.localNumberFormat(String.valueOf(Utils.calculateBMI(totalInch, totalKG, "metric"))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the stored feet and inches to cm and keeps the unrounded result in
     * actualFloatingHeightValue, while the field shows the value from
     * Utils.convertToSingleFraction. The height field switches to the decimal filter because it
     * now holds cm, and the inch field is cleared.
     */
    private void setMetricUnitValues() {
        if (!Objects.equals(unitMeasurement, "metric")) {
            weightMetricEt.setVisibility(View.VISIBLE);
            weightStandardEt.setVisibility(View.GONE);
            actualFloatingHeightValue = Utils.convertFeetandInchesToCentimeter(actualFloatingFeetValue + "", actualFloatingInchValue + "");
            double roundCMVlaue = Utils.convertToSingleFraction(actualFloatingHeightValue);
            feetEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});

            if (actualFloatingHeightValue > 0.0) {
                feetEt.setText(Utils.localNumberFormat(roundCMVlaue + ""));
            } else {
                feetEt.setText("");
            }
            inchEt.setText("");

            // Weight is converted only when it was in lbs and the result is positive.
            // actualFloatingWeightValue keeps the full kg value, while the field shows the value
            // formatted by getDecimalFormat.
            if (weightUnit.equalsIgnoreCase("lbs")) {
                Double kgval = Utils.convertToKg(actualFloatingWeightValue);
                if (kgval > 0.0) {
                    actualFloatingWeightValue = kgval;
                    String twoDigitKgVal = Utils.getDecimalFormat().format(actualFloatingWeightValue);
                    displaySingleFloatingWeightValue = Double.parseDouble(twoDigitKgVal);
                    weightMetricEt.setText(Utils.localNumberFormat(displaySingleFloatingWeightValue + ""));
                    // BMI is set directly here because the watchers fired by the setText calls
                    // above still see unitMeasurement as "standard" until it changes below.
                    bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(actualFloatingHeightValue, kgval, "metric")));
                }
            }

            weightUnit = "Kg";
            standardWeightUnit.setText("Kg");
            inchEt.setVisibility(View.GONE);
            unitMeasurement = "metric";
            standardInchUnit.setVisibility(View.GONE);

            standardFeetUnit.setText(standardCMUnitStr);
        }
    }

    /**
     * Returns early without a lookup model. Otherwise it fills the marital-status spinner from the
     * lookup values in map order, and relabels the sex radio buttons from the "male" and "female"
     * keys, which setData then matches against.
     */
    private void setProfileLookup() {
        if(profileLookupModel == null){return;}
        ArrayList<String> mStatusList = new ArrayList<>(profileLookupModel.getMaritalStatus().values());
        ArrayAdapter<String> martialStatusAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, mStatusList);
        martialStatusAdapter.setDropDownViewResource(com.prinevio.ichframework.R.layout.spinner_item_layout);
        martialStatusSpinner.setAdapter(new CustomSpinnerAdapter(martialStatusAdapter, R.layout.spinner_select_one_item, ctx));
        martialStatusSpinner.setPrompt(ctx.getResources().getString(R.string.select_one));

        if (profileLookupModel.getGender() != null) {
            if (profileLookupModel.getGender().containsKey("male")) {
                rbMale.setText(profileLookupModel.getGender().get("male"));
            }
            if (profileLookupModel.getGender().containsKey("female")) {
                rbFemale.setText(profileLookupModel.getGender().get("female"));
            }
        }
    }

    /**
     * Splits the cm height through Utils.convertCentimeterToHeight into a feet part and an inch
     * part separated by a comma. The inch field shows Math.round of the inch part, while
     * actualFloatingInchValue keeps the fraction. The feet field gets a one-character length
     * filter.
     */
    private void setStandardUnitValues(double cmValue) {
        double totalHeightInInch = 0.0;
        weightMetricEt.setVisibility(View.GONE);
        weightStandardEt.setVisibility(View.VISIBLE);

        feetEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        if (cmValue > 0.0) {
            String heightForCmInFeet = Utils.convertCentimeterToHeight(cmValue);
            String[] heightInValue = heightForCmInFeet.split(",");
            feetEt.setText(heightInValue[0].trim());
            actualFloatingFeetValue = Double.parseDouble(heightInValue[0].trim());
            actualFloatingInchValue = Double.parseDouble(heightInValue[1].trim());
            inchEt.setText(String.valueOf(Math.round(actualFloatingInchValue)));
            totalHeightInInch = Double.parseDouble(heightInValue[0]) * 12 + Double.parseDouble(heightInValue[1]);

        } else {
            feetEt.setText("");
            inchEt.setText("");
        }

        // Weight is converted only when it was in Kg and positive, and BMI is set from the
        // converted lbs value and the computed total inches.
        if (weightUnit.equalsIgnoreCase("Kg")) {
            if (actualFloatingWeightValue > 0.0) {
                double lbVal = Utils.convertToLb(actualFloatingWeightValue);
                actualFloatingWeightValue = lbVal;
                displaySingleFloatingWeightValue = Utils.convertToSingleFraction(lbVal);
                weightStandardEt.setText(Utils.localNumberFormat(String.valueOf(displaySingleFloatingWeightValue)));
                bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(totalHeightInInch, lbVal, "standard")));
            }
        }

        weightUnit = "lbs";
        standardWeightUnit.setText("lbs");
        inchEt.setVisibility(View.VISIBLE);
        unitMeasurement = "standard";
        standardInchUnit.setVisibility(View.VISIBLE);
        standardFeetUnit.setText("ft");
    }

    @Override
    public void setData(JSONObject object) {
        // The lookup is applied first so the sex radio labels and the marital-status list exist
        // before the loaded values are matched against them.
        setProfileLookup();
        try {

            JSONObject json = object.getJSONObject("message");

            PersonalInfo personalInformationModel = new Gson().fromJson(json.toString(), PersonalInfo.class);

            if (personalInformationModel.getUserName() != null)
                userName.setText(personalInformationModel.getUserName());

            if (personalInformationModel.getFirstName() != null) {
                firstName.setText(personalInformationModel.getFirstName());
            }


            if (personalInformationModel.getLastName() != null) {
                lastName.setText(personalInformationModel.getLastName());
            }

            if (personalInformationModel.getNickname() != null) {
                screenName.setText(personalInformationModel.getNickname());
            }


            if (personalInformationModel.getSex() != null) {
                sex = personalInformationModel.getSex();
            }

            String prefixName = personalInformationModel.getPrefix();
            String maritalStatus = personalInformationModel.getMaritalStatus();

            // Each selection map is reset to empty before use, so a profile without that list
            // sends an empty list from saveChanges instead of older selections.
            selectedLangauageMap = new HashMap<>();

            if (personalInformationModel.getLanguages() != null) {

                selectedLangauageMap = personalInformationModel.getLanguages();
                ArrayList<String> languageDataList = new ArrayList<>(personalInformationModel.getLanguages().values());

                String stringSeperated = showListAsSperatedCommaString(languageDataList);
                languagesTextView.setText(stringSeperated);
            }

            selectedEthnicityMap = new HashMap<>();

            if (personalInformationModel.getEthnicity() != null) {


                selectedEthnicityMap = personalInformationModel.getEthnicity();
                ArrayList<String> ethnictyDataList = new ArrayList<>(personalInformationModel.getEthnicity().values());

                String stringSeperated = showListAsSperatedCommaString(ethnictyDataList);
                ethnicityTextView.setText(stringSeperated);
            }

            selectedRaceMap = new HashMap<>();

            if (personalInformationModel.getRace() != null) {

                selectedRaceMap = personalInformationModel.getRace();

                ArrayList<String> raceDataList = new ArrayList<>(personalInformationModel.getRace().values());

                String stringSeperated = showListAsSperatedCommaString(raceDataList);
                raceTextView.setText(stringSeperated);
            }

            // The loaded sex is matched ignoring case against the radio labels, and sex is then
            // replaced by the exact label text. A value matching neither label stays as loaded,
            // with no button checked.
            if (personalInformationModel.getSex() != null) {
                if (sex.equalsIgnoreCase(rbFemale.getText().toString())) {
                    rbFemale.setChecked(true);
                    sex = rbFemale.getText().toString();
                } else if (sex.equalsIgnoreCase(rbMale.getText().toString())) {
                    rbMale.setChecked(true);
                    sex = rbMale.getText().toString();
                }
            }

            setSpinner(prefixSpinner, Objects.requireNonNull(getActivity()).getResources().getStringArray(R.array.gender_entries), prefixName);


            if (maritalStatus != null && profileLookupModel.getMaritalStatus() != null) {
                ArrayList<String> mStatusList = new ArrayList<>(profileLookupModel.getMaritalStatus().values());
                setSpinner(martialStatusSpinner, mStatusList, maritalStatus);
            }

            actualFloatingWeightValue = personalInformationModel.getWeight();
            double height = personalInformationModel.getHeight();
            actualFloatingHeightValue = height;

            if (unitMeasurement.equalsIgnoreCase("standard")) {
                // weightUnit is set to "Kg" first so setStandardUnitValues treats the loaded
                // weight as Kg and converts it to lbs, matching saveChanges, which sends standard
                // weights converted to Kg. The later setChecked call then leaves the values alone
                // because unitMeasurement is already "standard".
                weightUnit = "Kg";
                setStandardUnitValues(actualFloatingHeightValue);
                rbStandard.setChecked(true);
            } else {
                // The metric path fills the views directly instead of calling setMetricUnitValues,
                // because the loaded height and weight are already in cm and Kg.
                rbMetrics.setChecked(true);
                unitPreference.findViewById(R.id.metricUnit).setSelected(true);
                weightMetricEt.setVisibility(View.VISIBLE);
                weightStandardEt.setVisibility(View.GONE);
                weightMetricEt.setText(Utils.localNumberFormat(actualFloatingWeightValue + ""));
                if (actualFloatingHeightValue > 0.0) {
                    getRoundHeightValue(actualFloatingHeightValue);
                } else {
                    feetEt.setText("");
                }
                weightUnit = "Kg";
                standardWeightUnit.setText("Kg");
                inchEt.setVisibility(View.GONE);
                standardInchUnit.setVisibility(View.GONE);
                standardFeetUnit.setText(standardCMUnitStr);

                if (height > 0.0 && actualFloatingWeightValue > 0.0) {
                    bmiCalculationEt.setText(String.valueOf(Utils.calculateBMI(height, actualFloatingWeightValue, "metric")));
                }

            }

            String birthdate = personalInformationModel.getBirthDate();

            // The literal text "null" is treated as no birth date and leaves the field empty.
            if (birthdate.length() > 0 && !birthdate.equalsIgnoreCase("null")) {
                dateOfBirth.setText(DateUtils.getYYYY_MM_DDToMediumFormat(birthdate));
            } else {
                dateOfBirth.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Switches the height field to decimal input and shows the value through localNumberFormat.
     */
    private void getRoundHeightValue(double value) {
        feetEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
        feetEt.setText(Utils.localNumberFormat(value + ""));
    }

    /**
     * The unit choices are saved to preferences before the request, so they persist even if the
     * request fails. Exceptions while building params are caught, and the request is still sent
     * with whatever keys were already added.
     */
    private void saveChanges() {

        HashMap<String, Object> params = new HashMap<>();

        try {

            AppSharedPref.setWeightUnit(Objects.requireNonNull(getActivity()), weightUnit);
            AppSharedPref.setUnitMeasurement(ctx, unitMeasurement);

            params.put("firstName", firstName.getText().toString());
            params.put("lastName", lastName.getText().toString());
            params.put("sex", sex);
            params.put("bmi", bmiCalculationEt.getText().toString());

            params.put("languages", new ArrayList<>(selectedLangauageMap.values()));
            params.put("ethnicity", new ArrayList<>(selectedEthnicityMap.values()));
            params.put("race", new ArrayList<>(selectedRaceMap.values()));


            // Prefix is always sent as an empty string, and marital status as the spinner's
            // selected item object.
            params.put("prefix", "");
            params.put("maritalStatus", martialStatusSpinner.getSelectedItem());

            if (dateOfBirth.getText() != null && dateOfBirth.getText().length() > 0) {
                params.put("birthDate", DateUtils.convertYYYY_MM_DDToServerFormat(dateOfBirth.getText().toString()));
            } else {
                params.put("birthDate", "");
            }

            // Standard weight is sent converted from lbs to Kg and metric weight as stored; an
            // empty field sends an empty string.
            if (unitMeasurement.equals("standard")) {
                if (weightStandardEt.getText().toString().length() > 0) {
                    params.put("weight", Utils.convertToKg(actualFloatingWeightValue));
                } else {
                    params.put("weight", "");
                }
            } else {
                if (weightMetricEt.getText().toString().length() > 0) {
                    params.put("weight", actualFloatingWeightValue);
                } else {
                    params.put("weight", "");
                }
            }
            params.put("unitPreference", unitMeasurement);
            params.put("nickname", screenName.getText().toString());

            // Standard height is sent as cm computed from the feet text and the stored inches; for
            // example, 5 ft and 10 in pass "5" and "10.0". Metric height is sent as the stored cm
            // value turned into a string.
            if (unitMeasurement.equals("standard")) {
                params.put("height", Utils.convertFeetandInchesToCentimeter(feetEt.getText().toString(), actualFloatingInchValue + ""));
            } else {
                params.put("height", actualFloatingHeightValue + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String route = getResources().getString(R.string.mp_personal_v2_put_route);
        String token = UserPreference.getUserData(context).getSessionToken();

        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, token, getActivity(), route, params);
    }

    /**
     * Returns before touching any view if the fragment is detached. hideProgressBar runs before
     * the response is read, so the bar clears even when reading throws. Only a success value of 1
     * updates the cached model's names, sex and gender, and sets the full name as first and last
     * name joined by a space.
     */
    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            try {
                if (!isAdded()) {
                    return;
                }
                hideProgressBar();
                if (response.getInt("success") == 1) {
                    Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    UserModel model = UserPreference.getUserData(getActivity());


                    if (!firstName.getText().toString().isEmpty()) {
                        model.setFirstName(firstName.getText().toString());
                    }

                    if (!lastName.getText().toString().isEmpty()) {
                        model.setLastName(lastName.getText().toString());
                    }
                    if (sex != null) {
                        model.setGender(sex);
                        model.setSex(sex);
                    }

                    if (!firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty()) {
                        model.setFullName(firstName.getText().toString() + " " + lastName.getText().toString());
                    }

                    UserPreference.setUserData(getActivity(), model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The header title is set again on every resume.
        setHeaderName(getString(R.string.personal_information), ctx, true);
    }

    /**
     * The limit is 999.9 in metric mode and Utils.convertToLb(999.9) in standard mode. A value is
     * accepted only when it is above 0 and not above that limit, so a zero weight is rejected with
     * a toast that shows the limit.
     */
    private boolean isValidWeightValue(double val) {

        double mindig = 999.9;

        if (unitMeasurement.equals("standard")) {
            mindig = Utils.convertToLb(999.9);

        }

        if (val > 0 && val <= mindig) {
            return true;
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.str_please_enter_values_greter_thn_) + " " + mindig, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
