/*
 * Shows a lab's reference ranges and lets the user set or clear the editable one through
 * VitalAlertWebservice. After the view is built, a progress bar is shown and two requests run in a
 * chain. First, getAccountRangeForLabAlert fills the read-only account row and stores its bounds.
 * Only after it answers does getDefaultRangeForLabAlert run, hiding the progress bar and filling
 * the editable range. The edit icon opens the limit form, the save item validates and sends both
 * limits, and the delete icon asks for confirmation and sends a null range. The shared isEditClick
 * flag decides what a successful update does: return the typed limits and finish the activity, or
 * reset the form and return the account bounds.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.lab.alert.model.DefaultRangeResponse;
import com.prinevio.ichframework.medicalsummary.lab.alert.model.Range;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @brief This fragment edits the reference range of a lab
 * @details This fragment shows the account and default reference ranges of a lab and lets the user edit or delete the custom range
 */
public class VitalAlertEditRefRangeListFragment extends BaseFragment {
    private RecyclerView rv_vital_account_alert;
    private TextView tv_no_data_found_account, tv_lower_limit, tv_upper_limit,
            tv_severity, tv_severity1;
    private EditText et_lower_limit, et_upper_limit;
    /**
     * Kept from onCreateOptionsMenu so the save item can be shown or hidden later; it is null
     * until the menu is created, hence the null check before each use.
     */
    private Menu myMenu;
    private Context mContext;
    /**
     * Chooses the branch in callAlertUpdateApi's success handler: true returns the typed limits
     * and finishes the activity, false resets the form after a delete. Only the delete icon sets
     * it false; the edit icon and bindCustomRangeValue, whenever it shows the form, set it true.
     */
    boolean isEditClick;
    private LinearLayout ll_limit_layout_container;
    private RelativeLayout listLayout, listLayoutAccount;

    private LabsModel labsModel;
    /**
     * Bounds of the range from getAccountRangeForLabAlert, sent back in the result intent after a
     * delete; they stay null if that response carried no range.
     */
    private String lowerValueAccount, highValueAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_alert_labs_edit_ref_range_fragment, container, false);
        // Without this call onCreateOptionsMenu is not invoked, and there would be no save item.
        setHasOptionsMenu(true);
        // Must be present, because intView calls labsModel.getId() immediately; the model supplies
        // both the request id and the unit text.
        labsModel = (LabsModel) getActivity().getIntent().getSerializableExtra("data");
        intView(view);
        return view;
    }

    /**
     * Finds the views and wires the edit and delete icons, then starts the fetch chain as its last
     * step, so every view is bound before any callback can touch it.
     */
    private void intView(View view) {
        mContext = getActivity();
        setProgressBarLayout(view);
        rv_vital_account_alert = (RecyclerView) view.findViewById(R.id.rv_vital_account_alert);
        tv_no_data_found_account = (TextView) view.findViewById(R.id.tv_no_data_found_account);
        tv_lower_limit = (TextView) view.findViewById(R.id.tv_lower_limit);
        tv_upper_limit = (TextView) view.findViewById(R.id.tv_upper_limit);
        tv_severity = (TextView) view.findViewById(R.id.tv_severity);
        tv_severity1 = (TextView) view.findViewById(R.id.tv_severity1);

        et_lower_limit = (EditText) view.findViewById(R.id.et_lower_limit);
        et_upper_limit = (EditText) view.findViewById(R.id.et_upper_limit);
        ImageView imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
        ImageView imageDelete = (ImageView) view.findViewById(R.id.imgDelete);
        ll_limit_layout_container = (LinearLayout) view.findViewById(R.id.ll_limit_layout_container);
        listLayout = view.findViewById(R.id.listLayout);
        listLayoutAccount = view.findViewById(R.id.listLayoutAccount);

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the read-only row and shows the form with the save item, so that a later
                // successful save takes the finishing branch.
                isEditClick = true;
                listLayout.setVisibility(View.GONE);
                ll_limit_layout_container.setVisibility(View.VISIBLE);
                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_save).setVisible(true);
                }
            }
        });
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the confirmation dialog so that, if the user confirms, the
                // success handler takes the reset branch instead of finishing.
                isEditClick = false;
                doDelete(v);
            }
        });


        // The progress bar is hidden in the callback of fetchDefaultAccountAlerts, the second
        // request of the chain.
        showProgressBar();
        fetchAccountAlerts(labsModel.getId());
    }

    /**
     * Labels both limits with the lab's unit, then picks a layout. When both bounds parse to
     * non-zero numbers, it shows the read-only row, preloads the form and hides save. Otherwise it
     * shows the form with save and marks the next save as an edit. Examples: low "0" with high "5"
     * shows the form, and a null range does too.
     */
    private void bindCustomRangeValue(Range range) {
        tv_lower_limit.setText(String.format(getString(R.string.alert_lower_limit_labs), labsModel.getUnit()));
        tv_upper_limit.setText(String.format(getString(R.string.alert_upper_limit_labs), labsModel.getUnit()));

        if (range != null) {
            // A failed parse leaves the bound at 0, so an unreadable bound counts as missing. If
            // high fails to parse, low is never parsed and also stays 0.
            double tempHigh = 0, tempLow = 0;
            try {
                tempHigh = Double.parseDouble(range.getHigh());
                tempLow = Double.parseDouble(range.getLow());
            } catch (Exception ignored) {
            }
            if (tempHigh != 0 && tempLow != 0) {
                listLayout.setVisibility(View.VISIBLE);
                ll_limit_layout_container.setVisibility(View.GONE);
                tv_severity.setText(getRefRange(range));
                et_lower_limit.setText(range.getLow());
                et_upper_limit.setText(range.getHigh());
                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_save).setVisible(false);
                }
            } else {
                listLayout.setVisibility(View.GONE);
                isEditClick = true;
                ll_limit_layout_container.setVisibility(View.VISIBLE);
                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_save).setVisible(true);
                }
            }
        } else {
            listLayout.setVisibility(View.GONE);
            isEditClick = true;
            ll_limit_layout_container.setVisibility(View.VISIBLE);
            if (myMenu != null) {
                myMenu.findItem(R.id.menu_save).setVisible(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        this.myMenu = menu;
        // The first item of save_menu is the one given the white font.
        MenuItem menuItem = menu.getItem(0);
        MenuItem save = menu.findItem(R.id.menu_save);
        if (save != null) {
            save.setVisible(true);
        }
        //Applying font to the menu item
        Utils.applyFontToMenuItem(getContext(), menuItem, Color.WHITE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in this order: upper limit empty, lower limit empty, either limit not a
        // number, upper not greater than lower. Each failure marks the field and returns false, so
        // no request is sent.
        if (item.getItemId() == R.id.menu_save) {
            String upperLimit = et_upper_limit.getText().toString();
            String lowerLimit = et_lower_limit.getText().toString();
            if (TextUtils.isEmpty(upperLimit)) {
                et_upper_limit.setError(getActivity().getString(R.string.enter_valid_value));
                et_upper_limit.setFocusable(true);
                et_upper_limit.setFocusableInTouchMode(true);
                return false;
            }
            if (TextUtils.isEmpty(lowerLimit)) {
                et_lower_limit.setError(getActivity().getString(R.string.enter_valid_value));
                et_lower_limit.setFocusable(true);
                et_lower_limit.setFocusableInTouchMode(true);
                return false;
            }

            // Text that is non-empty but not a number is rejected like empty text.
            Double upper, lower;
            try {
                upper = Double.parseDouble(upperLimit);
            } catch (NumberFormatException e) {
                et_upper_limit.setError(getActivity().getString(R.string.enter_valid_value));
                return false;
            }
            try {
                lower = Double.parseDouble(lowerLimit);
            } catch (NumberFormatException e) {
                et_lower_limit.setError(getActivity().getString(R.string.enter_valid_value));
                return false;
            }
            // Equal limits are rejected too; for example, lower 10 with upper 10 shows the
            // upper_limit_lower_thn error.
            if (upper <= lower) {
                et_upper_limit.setError(getActivity().getString(R.string.upper_limit_lower_thn));
                et_upper_limit.setFocusable(true);
                et_upper_limit.setFocusableInTouchMode(true);
                return false;
            }
            // Builds the body {"range": {"high": upper, "low": lower}} with numbers rather than
            // the typed strings. JSONObject.put throws for non-finite values such as a parsed
            // "Infinity", which the catch below only logs, so no request is sent.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("high", upper);
                jsonObject.put("low", lower);

                HashMap<String, JSONObject> params = new HashMap<>();
                params.put("range", jsonObject);
                callAlertUpdateApi(params);
            } catch (Exception e) {
                LogUtils.LOGE("VitalAlertEditRefRangeListFrag", e.toString());
            }
        }
        // Both a sent update and a failed check still reach this line, and so do items other than
        // save.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a confirmed dialog sends the update, with "range" mapped to null; the view argument is
     * not read, and cancel only closes the dialog.
     */
    private void doDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.are_you_sure_delete_text));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HashMap<String, JSONObject> params = new HashMap<>();
                params.put("range", null);
                callAlertUpdateApi(params);
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends params for the lab id and the doctor/patient value from AppSharedPref. As in both
     * fetches, the shared instance is destroyed before getInstance is called.
     */
    private void callAlertUpdateApi(HashMap<String, JSONObject> params) {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).putVitalThresholdsForLabSendAlert(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                // The response may arrive after the fragment is detached, when getActivity() and
                // the views can no longer be used, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                // A success of 1 applies the change and a success of 0 shows the server message; a
                // null response or any other code is ignored without feedback.
                if (jsonObject != null && jsonObject.optInt("success") == 1) {
                    if (isEditClick) {
                        // The typed strings are returned here, not the parsed numbers, so "5.0"
                        // comes back as "5.0".
                        String high = et_upper_limit.getText().toString();
                        String low = et_lower_limit.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("low", low);
                        intent.putExtra("high", high);
                        intent.putExtra("isFromEdit", true);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // After a delete, the activity stays open. The model gets an empty Range,
                        // the form is shown and cleared, and the account row regains full opacity.
                        // The result carries the account bounds with isFromEdit false, and
                        // isEditClick is set so the next save finishes the activity.
                        Range range = new Range();
                        labsModel.setRange(range);
                        bindCustomRangeValue(null);
                        enableDisableView(false);
                        isEditClick = true;
                        et_lower_limit.setText("");
                        et_upper_limit.setText("");
                        Intent intent = new Intent();
                        intent.putExtra("low", lowerValueAccount);
                        intent.putExtra("high", highValueAccount);
                        intent.putExtra("isFromEdit", false);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                    Toast.makeText(getContext(), mContext.getString(R.string.vital_data_update_message_labs), Toast.LENGTH_LONG).show();
                } else if (jsonObject != null && jsonObject.optInt("success") == 0) {
                    Toast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                }
            }
        }, labsModel.getId(), AppSharedPref.getDoctorPatient(getContext()), params);
    }


    /**
     * First request of the chain. A successful response carrying "message" is parsed with Gson
     * into DefaultRangeResponse; its range, if any, fills tv_severity1 and the stored account
     * bounds. Any other response shows the no-data text. In both cases the second request starts
     * from inside this callback, so the two never overlap.
     */
    private void fetchAccountAlerts(String alertId) {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).getAccountRangeForLabAlert(false, new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject jsonObject) {
                        if (isAdded()) {
                            if (jsonObject != null && jsonObject.optInt("success") == 1 && jsonObject.has("message")) {
                                DefaultRangeResponse defaultRangeResponse = new Gson().fromJson(jsonObject.toString(), DefaultRangeResponse.class);
                                Range range = defaultRangeResponse.getMessage().getRange();
                                if (range != null) {
                                    lowerValueAccount = range.getLow();
                                    highValueAccount = range.getHigh();
                                    tv_severity1.setText(getRefRange(range));
                                }
                                rv_vital_account_alert.setVisibility(View.GONE);

                            } else {
                                rv_vital_account_alert.setVisibility(View.GONE);
                                tv_no_data_found_account.setVisibility(View.VISIBLE);
                            }
                            fetchDefaultAccountAlerts(labsModel.getId());
                        }
                    }
                }, alertId,
                AppSharedPref.getDoctorPatient(getContext()));

    }

    /**
     * Second request of the chain. It hides the progress bar and binds its range to the editable
     * form. When a range exists, the account row is dimmed; otherwise it stays at full opacity. On
     * failure it shows the no-data text and leaves the form untouched.
     */
    private void fetchDefaultAccountAlerts(String alertId) {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).getDefaultRangeForLabAlert(false, new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject jsonObject) {
                        if (isAdded()) {
                            hideProgressBar();
                            if (jsonObject != null && jsonObject.optInt("success") == 1 && jsonObject.has("message")) {
                                DefaultRangeResponse vitalThresholdModels = new Gson().fromJson(jsonObject.toString(), DefaultRangeResponse.class);
                                Range range = vitalThresholdModels.getMessage().getRange();
                                bindCustomRangeValue(range);
                                if (range != null) {
                                    enableDisableView(true);
                                } else {
                                    enableDisableView(false);
                                }


                            } else {
                                rv_vital_account_alert.setVisibility(View.GONE);
                                tv_no_data_found_account.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, alertId,
                AppSharedPref.getDoctorPatient(getContext()));

    }

    /**
     * Formats a range as "low-high unit". For example, low "4.50", high "10" and unit mg/dL give
     * "4.5-10 mg/dL". When both bounds are 0 or unparsable, the unit is dropped, which gives "0-0
     * " with a trailing space.
     */
    private String getRefRange(Range range) {

        StringBuilder sb = new StringBuilder();
        Double tempHigh = 0.0, tempLow = 0.0;
        // Low is parsed first here, so a bad high still leaves a good low: low "4" with high "x"
        // gives "4-0" followed by the unit.
        try {
            tempLow = Double.parseDouble(range.getLow());
            tempHigh = Double.parseDouble(range.getHigh());
        } catch (Exception ignored) {
        }

        String lower = tempLow == 0.0 ? "0" : getRangeWithoutTrialing(tempLow);
        String higher = tempHigh == 0.0 ? "0" : getRangeWithoutTrialing(tempHigh);
        String unit = (tempLow == 0.0 && tempHigh == 0.0) ? "" : labsModel.getUnit();
        return sb.append(lower).append('-').append(higher).append(" ").append(unit).toString();
    }

    /**
     * Prints whole values without a fraction: 10.0 gives "10" and 4.5 gives "4.5". Values outside
     * the long range fail the equality test after the saturating cast, so 1e20 prints as "1.0E20".
     */
    private String getRangeWithoutTrialing(double value) {
        long num = (long) value;
        if (value == num) {
            return String.format("%d", num);
        } else
            return String.format("%s", value);
    }

    /**
     * Passing true dims the account row to half opacity and disables it, and passing false
     * restores full opacity and enables it. The alpha change is animated, not immediate.
     */
    private void enableDisableView(boolean enable) {
        if (!enable) {
            listLayoutAccount.animate().alpha(1.0f);
            listLayoutAccount.setEnabled(true);
            listLayoutAccount.setClickable(false);
        } else {
            listLayoutAccount.animate().alpha(0.5f);
            listLayoutAccount.setEnabled(false);
            listLayoutAccount.setClickable(true);
        }
    }
}
