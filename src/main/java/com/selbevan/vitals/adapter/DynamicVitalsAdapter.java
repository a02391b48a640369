/*
 * Shows a list of vital readings as RecyclerView rows and lets the user edit one row at a time in
 * place, reporting saved values to a DynamicVitalInterface listener. Rows whose vital equals
 * "BloodPressure" (ignoring case) use a two-field layout bound through ViewHolder2, and all others
 * use a single-field ViewHolder. The shared editIndex field records which position is in edit
 * mode, and onBindViewHolder checks it so recycled views come back in the right mode. Save
 * handlers parse locale text, check it against the model's ranges, write the value and current
 * date into the model, click the row's cancel view to return to display mode, and then call the
 * listener. updateData and updateDataFromVital merge readings from elsewhere into the list and
 * refresh it.
 */
package com.selbevan.vitals.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.vitalInterface.DynamicVitalInterface;

import java.util.List;

/**
 * Rows are backed directly by the VitalsDataModel objects in the list, so edits and updates change
 * those shared models rather than copies.
 */
public class DynamicVitalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onBindViewHolder to choose
     * the holder cast.
     */
    public static final int BP_VIEW_TYPE = 100;
    public static final int DEFAULT_VIEW_TYPE = 101;
    /**
     * Negative sentinel for editIndex, so it can never equal a real adapter position (0 or more).
     */
    public static final int RESET_POSITION = -122;
    private LayoutInflater mInflater;
    Context context;
    /**
     * The constructor stores the caller's list reference as given, and it must be non-null because
     * getItemCount calls size() on it.
     */
    List<VitalsDataModel> vitalsDataModelArrayList;
    DynamicVitalInterface listener;
    /**
     * A single int, so at most one position counts as being edited at any time.
     */
    int editIndex = RESET_POSITION;

    // data is passed into the constructor
    public DynamicVitalsAdapter(Context context, List<VitalsDataModel> vitalsDataModelArrayList,
                                DynamicVitalInterface listener) {
        this.mInflater = LayoutInflater.from(context);
        this.vitalsDataModelArrayList = vitalsDataModelArrayList;
        this.listener = listener;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, and viewType decides which one is wrapped in a
        // holder.
        View view = mInflater.inflate(R.layout.cigna_vitals_item_view, parent, false);
        View view1 = mInflater.inflate(R.layout.dynamic_vital_bp_item, parent, false);
        if (viewType == BP_VIEW_TYPE) {
            return new ViewHolder2(view1);
        } else {
            return new ViewHolder(view);
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Each case casts the holder to the class that onCreateViewHolder built for the same view
        // type.
        switch (viewHolder.getItemViewType()) {
            case BP_VIEW_TYPE: {
                final ViewHolder2 holder1 = (ViewHolder2) viewHolder;
                final VitalsDataModel model2 = vitalsDataModelArrayList.get(position);
                if (model2 != null) {
                    // The name shown is the title, but it is only set when the vital key is
                    // non-null.
                    if (model2.getVital() != null) {
                        holder1.vitalName.setText(model2.getTitle());
                    }
                    if (model2.getValue() != null) {
                        // Blood pressure is stored as "systolic/diastolic", for example
                        // "120.0/80.0", which splits into ["120.0","80.0"]. Each part is formatted
                        // for the locale and the parts are joined with " / ". Only values that
                        // contain a slash are displayed.
                        if (model2.getValue().contains("/")) {
                            String[] value = model2.getValue().split("/");
                            holder1.vitalValue.setText(Utils.localNumberFormat(value[0])+" / "+Utils.localNumberFormat(value[1]));
                        }
                    } else {
                        holder1.vitalValue.setText("- / -");
                    }

                    if (vitalsDataModelArrayList.get(position).getDate() != null) {
                        String dateOfLastEntry = vitalsDataModelArrayList.get(position).getUpdateDateTime(context);
                        holder1.updatedDate.setText(dateOfLastEntry);
                    } else {
                        holder1.updatedDate.setText("");
                    }
                    // INVISIBLE rather than GONE keeps the remeasure link's space, so the row
                    // layout does not shift.
                    if (model2.isRecordAvailable()) {
                        holder1.remeasureLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder1.remeasureLayout.setVisibility(View.INVISIBLE);
                    }
                    if (model2.getUnit() != null) {
                        holder1.vitalUnit.setText(model2.getUnit());
                    }
                    // Rebinding uses editIndex so a recycled view shows edit mode only for the
                    // position currently being edited, with its fields prefilled from the model.
                    if (editIndex == position) {
                        holder1.editLayout.setVisibility(View.VISIBLE);
                        holder1.editableLayout.setVisibility(View.VISIBLE);
                        holder1.vitalValue.setVisibility(View.GONE);
                        holder1.vitalEdit.setVisibility(View.GONE);
                        if (model2.getValue() != null) {
                            if (model2.getValue().contains("/")) {
                                String[] value = model2.getValue().split("/");
                                holder1.systolicValue.setText(Utils.localNumberFormat(value[0]));
                                holder1.distolicValue.setText(Utils.localNumberFormat(value[1]));
                            }
                        } else {
                            holder1.systolicValue.setText("-");
                            holder1.distolicValue.setText("-");
                        }
                    } else {
                        holder1.editLayout.setVisibility(View.GONE);
                        holder1.editableLayout.setVisibility(View.GONE);
                        holder1.vitalValue.setVisibility(View.VISIBLE);
                        holder1.vitalEdit.setVisibility(View.VISIBLE);
                        if (model2.getValue() != null) {
                            if (model2.getValue().contains("/")) {
                                String[] value = model2.getValue().split("/");
                                holder1.vitalValue.setText(Utils.localNumberFormat(value[0])+" / "+Utils.localNumberFormat(value[1]));
                            }
                        } else {
                            holder1.vitalValue.setText("- / -");
                        }
                    }
                    // Both buttons carry their holder as a tag, and the click handlers below can
                    // read it back with getTag.
                    holder1.vitalSave.setTag(holder1);
                    holder1.vitalCancel.setTag(holder1);
                    // Hides the soft keyboard whenever either blood-pressure field loses focus.
                    holder1.systolicValue.setOnFocusChangeListener(mOnFocusChangeListener);
                    holder1.distolicValue.setOnFocusChangeListener(mOnFocusChangeListener);
                    // The lambda captures the position from this bind, marks it as editIndex, and
                    // installs the per-vital input filter on both fields before they are
                    // prefilled.
                    holder1.vitalEdit.setOnClickListener(view -> {
                        editIndex = position;
                        holder1.systolicValue.setFilters(new InputFilter[]{Utils.getInputFilter(context,model2.getVital())});
                        holder1.distolicValue.setFilters(new InputFilter[]{Utils.getInputFilter(context,model2.getVital())});
                        ViewHolder2 holder = (ViewHolder2) view.getTag();
                        holder1.editLayout.setVisibility(View.VISIBLE);
                        holder1.editableLayout.setVisibility(View.VISIBLE);
                        holder1.vitalValue.setVisibility(View.GONE);
                        holder1.vitalEdit.setVisibility(View.GONE);
                        if (model2.getValue() != null) {
                            if (model2.getValue().contains("/")) {
                                String[] value = model2.getValue().split("/");
                                holder1.systolicValue.setText(Utils.localNumberFormat(value[0]));
                                holder1.distolicValue.setText(Utils.localNumberFormat(value[1]));
                            }
                        } else {
                            holder1.systolicValue.setText("-");
                            holder1.distolicValue.setText("-");
                        }
                    });
                    // Save keeps editIndex on this row, so a failed validation leaves the row in
                    // edit mode when it is rebound.
                    holder1.vitalSave.setOnClickListener(view -> {
                        editIndex = position;
                        Utils.hideKeypad(context);
                        // Both fields must be non-empty before parsing. Parsing uses the same
                        // locale conversion as single-value rows.
                        if (holder1.systolicValue.getText().toString().length() > 0 && holder1.distolicValue.getText().toString().length() > 0) {
                            double systolic;
                            double distolic;
                            try {
                                // A NumberFormatException from either field shows a toast and
                                // returns, leaving the model and the edit mode unchanged.
                                systolic = Utils.convertLocaleStringToServerNumber(holder1.systolicValue.getText().toString());
                                distolic = Utils.convertLocaleStringToServerNumber(holder1.distolicValue.getText().toString());
                            } catch (NumberFormatException numberFormatException) {
                                numberFormatException.printStackTrace();
                                Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (!TextUtils.isEmpty(holder1.systolicValue.getText().toString()) &&
                                    !TextUtils.isEmpty(holder1.distolicValue.getText().toString())) {
                                // The parsed doubles are turned back into strings here, and
                                // isBPValidate parses them again for the range check.
                                boolean isValid = isBPValidate(String.valueOf(systolic),
                                        String.valueOf(distolic), model2);

                                if (isValid) {
                                    holder1.editLayout.setVisibility(View.GONE);
                                    holder1.editableLayout.setVisibility(View.GONE);
                                    holder1.vitalValue.setVisibility(View.VISIBLE);
                                    holder1.vitalEdit.setVisibility(View.VISIBLE);
                                    // Double concatenation stores, for example, 120 and 80 as
                                    // "120.0/80.0", which matches the slash format the display
                                    // code splits.
                                    model2.setValue(systolic + "/" + distolic);
                                    model2.setDate(DateUtils.getCurrentDateInServerFormat());
                                    // This runs after setValue, so the cancel handler resets
                                    // editIndex and redraws the display text from the new value.
                                    holder1.vitalCancel.performClick();
                                    // The listener receives a locale-formatted string, which can
                                    // differ from the "120.0/80.0" form stored in the model.
                                    listener.vitalCallback(model2.getVital(), Utils.localNumberFormat("" + systolic) + "/" + Utils.localNumberFormat("" + distolic), model2.getUnit());
                                }
                            } else {
                                Toast.makeText(context, context.getString(com.prinevio.ichframework.R.string.enter_valid_value), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                        }
                    });
                    holder1.imageGraph.setOnClickListener(view -> listener.vitalGraphCallback(model2.getTitle()));
                    holder1.remeasureLayout.setOnClickListener(view -> listener.remeasureVitals(model2.getVital()));
                    // Cancel clears editIndex, switches back to display views and redraws from the
                    // model, so text typed in the fields is dropped.
                    holder1.vitalCancel.setOnClickListener(view -> {
                        editIndex = RESET_POSITION;
                        ViewHolder2 holder = (ViewHolder2) view.getTag();
                        holder1.editLayout.setVisibility(View.GONE);
                        holder1.editableLayout.setVisibility(View.GONE);
                        holder1.vitalValue.setVisibility(View.VISIBLE);
                        holder1.vitalEdit.setVisibility(View.VISIBLE);
                        if (model2.getValue() != null) {
                            if (model2.getValue().contains("/")) {
                                String[] value = model2.getValue().split("/");
                                holder1.vitalValue.setText(Utils.localNumberFormat(value[0])+" / "+Utils.localNumberFormat(value[1]));
                            }
                        } else {
                            holder1.vitalValue.setText("- / -");
                        }
                       Utils.hideKeypad(context);
                    });
                }
                break;
            }
            // Single-value rows: the value, unit and date are filled only for active models, but
            // the click and focus listeners are attached in every case.
            case DEFAULT_VIEW_TYPE: {
                final ViewHolder holder = (ViewHolder) viewHolder;
                final VitalsDataModel model = vitalsDataModelArrayList.get(position);

                if (model != null) {
                    if (model.isActive()) {
                        if (model.getVital() != null) {
                            holder.vitalName.setText(model.getTitle());
                        }

                        if (model.getValue() != null) {
                            holder.vitalValue.setText(Utils.localNumberFormat(model.getValue()));
                        } else {
                            holder.vitalValue.setText("-");
                        }

                        if (model.getUnit() != null) {
                            holder.vitalUnit.setText(model.getUnit());
                        } else {
                            // A single space rather than an empty string is set when the unit is
                            // missing.
                            holder.vitalUnit.setText(" ");
                        }

                        // Unlike the blood-pressure case, the date text comes from
                        // getUpdateDateTime even when no date is set.
                        holder.updatedDate.setText(model.getUpdateDateTime(context));

                        if (model.isRecordAvailable()) {
                            holder.recordByDevice.setVisibility(View.VISIBLE);
                        } else {
                            holder.recordByDevice.setVisibility(View.INVISIBLE);
                        }
                        if(editIndex == position){
                            // Re-entering edit mode on rebind reinstalls the input filter, since a
                            // recycled EditText may hold another vital's filter.
                            holder.vitalValueEt.setFilters(new InputFilter[]{Utils.getInputFilter(context,model.getVital())});
                            swipeView(holder.vitalEdit, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                            if (model.getValue() != null) {
                                holder.vitalValueEt.setText(Utils.localNumberFormat(model.getValue()));
                            } else {
                                holder.vitalValueEt.setText("-");
                            }
                        } else {
                            // Binding any active row whose position differs from editIndex sets
                            // editIndex back to the sentinel, the same value as RESET_POSITION.
                            // After that, the edited row shows display mode the next time it is
                            // bound.
                            editIndex = -122;
                            defaultView(holder.vitalEdit, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                            if (model.getValue() != null) {
                                holder.vitalValue.setText(Utils.localNumberFormat(model.getValue()));
                            } else {
                                holder.vitalValue.setText("-");
                            }
                        }
                    }
                }

                holder.vitalValueEt.setTag(holder);
                holder.vitalValue.setTag(holder);
                // This focus listener is on the display TextView, not on the EditText.
                holder.vitalValue.setOnFocusChangeListener(mOnFocusChangeListener);

                // Marks this row as edited and switches it to edit mode by hand, without a notify
                // call.
                holder.vitalEdit.setOnClickListener(view -> {
                    editIndex = position;
                    ViewHolder holder1 = (ViewHolder) view.getTag();
                    holder.vitalValueEt.setFilters(new InputFilter[]{Utils.getInputFilter(context,model.getVital())});
                    swipeView(view, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                    if (model.getValue() != null) {
                        holder.vitalValueEt.setText(Utils.localNumberFormat(model.getValue()));
                    } else {
                        holder.vitalValueEt.setText("-");
                    }
                });

                // Validation, model update and the listener call all happen in saveVitalData,
                // which ends by clicking this row's cancel view on success.
                holder.vitalSave.setOnClickListener(view -> {
                    ViewHolder holder12 = (ViewHolder) view.getTag();
                    saveVitalData(holder.vitalValueEt, model, holder.vitalCancel);
                });

                holder.vitalCancel.setOnClickListener(view -> {
                    editIndex = RESET_POSITION;
                    ViewHolder holder13 = (ViewHolder) view.getTag();
                    // Clears input filters on the display TextView. The EditText keeps its filters
                    // until edit mode is entered again.
                    holder.vitalValue.setFilters(new InputFilter[]{});
                    defaultView(holder.vitalEdit, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                    if (model.getValue() != null) {
                        holder.vitalValue.setText(Utils.localNumberFormat(model.getValue()));
                    } else {
                        holder.vitalValue.setText("-");
                    }
                });
                // The graph is requested by title, while remeasure is requested by vital key.
                holder.imageGraph.setOnClickListener(view -> listener.vitalGraphCallback(model.getTitle()));
                holder.recordByDevice.setOnClickListener(view -> listener.remeasureVitals(model.getVital()));
                break;
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return this.vitalsDataModelArrayList.size();
    }

    /**
     * Matches by id, ignoring case, and updates only the first matching model. A null incoming
     * value keeps the old value, but the date is always overwritten, even with null. The list is
     * refreshed only when a match is found, and any exception is printed and swallowed.
     */
    public void updateData(VitalsDataModel vitalsDataModel) {
        if (vitalsDataModel == null) {
            return;
        }
        try {
            if (vitalsDataModel.getId() != null) {
                String vitalId = vitalsDataModel.getId();
                boolean isRefreshData = false;
                for (VitalsDataModel mModel : vitalsDataModelArrayList) {
                    if (vitalId.equalsIgnoreCase(mModel.getId())) {
                        if (vitalsDataModel.getValue() != null) {
                            mModel.setValue(vitalsDataModel.getValue());
                        }
                        mModel.setDate(vitalsDataModel.getDate());
                        isRefreshData = true;
                        break;
                    }
                }
                if (isRefreshData) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches on vital name, ignoring case, and refreshes the whole list even when nothing
     * matched. A list model with a null vital throws inside the loop, and the catch swallows it,
     * so no refresh happens then.
     */
    public void updateDataFromVital(VitalsDataModel vitalsDataModel) {
        if (vitalsDataModel == null) {
            return;
        }
        try {

            for (VitalsDataModel mModel : vitalsDataModelArrayList) {
                if (mModel.getVital().equalsIgnoreCase(vitalsDataModel.getVital())) {
                    if (vitalsDataModel.getValue() != null) {
                        mModel.setValue(vitalsDataModel.getValue());
                    }
                    mModel.setDate(vitalsDataModel.getDate());
                    break;
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One shared listener instance is attached to the fields of every row, so it holds no per-row
     * state.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(view);
            }
        }
    };

    /**
     * Null models fall through to DEFAULT_VIEW_TYPE. Any casing of "BloodPressure", such as
     * "bloodpressure", also selects the blood-pressure layout.
     */
    @Override
    public int getItemViewType(int position) {
        VitalsDataModel model = vitalsDataModelArrayList.get(position);
        if (model != null) {
            if (model.getVital().equalsIgnoreCase("BloodPressure")) {
                return BP_VIEW_TYPE;
            }
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the RecyclerView default, which returns NO_ID unless stable ids are set up.
        return super.getItemId(position);
    }

    // convenience method for getting data at a position
    public VitalsDataModel getItem(int id) {
        // No bounds check is made, so an index outside 0..size-1 throws IndexOutOfBoundsException.
        return vitalsDataModelArrayList.get(id);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the single-value row views, looked up once per created view so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vitalName, vitalValue, vitalUnit, updatedDate, recordByDevice, vitalEdit, vitalCancel;
        ImageView imageGraph;
        LinearLayout otherLayout, editLayout;
        EditText vitalValueEt;
        Button vitalSave;

        public ViewHolder(View itemView) {
            super(itemView);
            vitalValueEt = itemView.findViewById(R.id.et_vital_value);
            vitalName = itemView.findViewById(R.id.vitalName);
            vitalValue = itemView.findViewById(R.id.tv_vital_value);
            vitalUnit = itemView.findViewById(R.id.tv_unit);
            updatedDate = itemView.findViewById(R.id.tv_value_last_updated);
            imageGraph = itemView.findViewById(R.id.img_graph);
            // The explicit cast makes a wrong view type for this id fail here, at holder creation.
            otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_weight_unit);
            recordByDevice = itemView.findViewById(R.id.remeasure_layout);
            vitalEdit = itemView.findViewById(R.id.editVitalTv);
            editLayout = itemView.findViewById(R.id.editLayout);
            vitalSave = itemView.findViewById(R.id.save);
            vitalCancel = itemView.findViewById(R.id.cancel);
        }
    }

    /**
     * Holds the blood-pressure row views. remeasureLayout and recordByDevice are looked up by the
     * same id, so both refer to one view.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView vitalName, vitalValue, vitalUnit, remeasureLayout;
        ImageView imageGraph;
        TextView updatedDate, vitalCancel;
        LinearLayout otherLayout, editableLayout, editLayout;
        EditText systolicValue, distolicValue;
        Button vitalSave;
        TextView recordByDevice;
        TextView vitalEdit;

        public ViewHolder2(View itemView) {
            super(itemView);
            vitalName = itemView.findViewById(R.id.vitalName);
            vitalValue = itemView.findViewById(R.id.tv_vital_value);
            systolicValue = itemView.findViewById(R.id.tv_blood_pressure_systolic);
            distolicValue = itemView.findViewById(R.id.tv_blood_pressure_diastolic);
            vitalUnit = itemView.findViewById(R.id.tv_unit);
            updatedDate = itemView.findViewById(R.id.tv_value_last_updated);
            imageGraph = itemView.findViewById(R.id.img_graph);
            otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_weight_unit);
            remeasureLayout = itemView.findViewById(R.id.remeasure_layout);
            vitalSave = itemView.findViewById(R.id.save);
            vitalCancel = itemView.findViewById(R.id.cancel);
            editableLayout = itemView.findViewById(R.id.editableLayout);
            editLayout = itemView.findViewById(R.id.editLayout);
            recordByDevice = itemView.findViewById(R.id.remeasure_layout);
            vitalEdit = itemView.findViewById(R.id.editVitalTv);
        }
    }

    /**
     * Switches a row to edit mode: hides the edit trigger and the value text, then shows the
     * EditText and the save/cancel layout.
     */
    private void swipeView(View view, LinearLayout editLayout, EditText et, TextView vitalValue) {
        view.setVisibility(View.GONE);
        vitalValue.setVisibility(View.GONE);
        et.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of swipeView, and it also hides the soft keypad, so every return to display mode
     * closes the keyboard.
     */
    private void defaultView(View view, LinearLayout editLayout, EditText et, TextView vitalValue) {
        view.setVisibility(View.VISIBLE);
        vitalValue.setVisibility(View.VISIBLE);
        et.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        Utils.hideKeypad(context);
    }

    /**
     * Empty input is ignored without a toast. Otherwise the text is parsed and range-checked. The
     * value is stored as value + "", for example 72.5 becomes "72.5" and 70 becomes "70.0". It is
     * dated now, cancel is clicked to leave edit mode, and the listener receives the stored
     * string.
     */
    private void saveVitalData(EditText vitalValueEt, VitalsDataModel vitalsDataModel, TextView vitalCancelTv) {
        if (vitalValueEt.getText().toString().length() > 0) {
            double value = 0.0;
            try {
                value = Utils.convertLocaleStringToServerNumber(vitalValueEt.getText().toString());
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
                Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isValidate(value, vitalsDataModel.getLowRange(), vitalsDataModel.getHighRange())) {
                vitalsDataModel.setValue(value + "");
                vitalsDataModel.setDate(DateUtils.getCurrentDateInServerFormat());
                // Clicking cancel after the model is updated resets editIndex and restores
                // display mode.
                vitalCancelTv.performClick();
                listener.vitalCallback(vitalsDataModel.getVital(), vitalsDataModel.getValue(), vitalsDataModel.getUnit());
            }
        }
    }

    /**
     * The bounds go through Utils.convertToSingleFraction before an inclusive comparison, so a
     * value equal to either bound passes. On failure, the toast shows those converted bounds.
     */
    private boolean isValidate(double selectedValue, double range, double range1) {
        double lowRange = Utils.convertToSingleFraction(range);
        double highRange = Utils.convertToSingleFraction(range1);
        if (selectedValue <= highRange && selectedValue >= lowRange) {
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.please_enter_valid_input_range) + " " + lowRange + "-" + highRange, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Both ranges are inclusive, and systolic is checked first. Either failure shows the same
     * toast listing both ranges, and the method returns false without changing the model.
     */
    private boolean isBPValidate(String systolic, String distolic, VitalsDataModel vital) {
        double systolicDouble = Double.parseDouble(systolic);
        double distolicDouble = Double.parseDouble(distolic);
        if (systolicDouble >= vital.getSystolicLowRange() && systolicDouble <= vital.getSystolicHighRange()) {
            if (distolicDouble >= vital.getDiastolicLowRange() && distolicDouble <= vital.getDiastolicHighRange()) {
                return true;
            } else {
                Toast.makeText(context, context.getString(com.prinevio.ichframework.R.string.vital_add_validation_text) + " (" + vital.getSystolicLowRange() + " - " + vital.getSystolicHighRange() + ") / (" + vital.getDiastolicLowRange() + " - " + vital.getDiastolicHighRange() + ")", Toast.LENGTH_LONG).show();

                return false;
            }
        } else {
            Toast.makeText(context, context.getString(com.prinevio.ichframework.R.string.vital_add_validation_text) + " (" + vital.getSystolicLowRange() + " - " + vital.getSystolicHighRange() + ") / (" + vital.getDiastolicLowRange() + " - " + vital.getDiastolicHighRange() + ")", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Uses the window token of the view that lost focus. A null view is skipped.
     */
    private void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
