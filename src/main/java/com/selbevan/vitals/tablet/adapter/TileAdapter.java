/*
 * Binds a list of ManageDevice records to grid tiles whose layout switches among five tile states,
 * and lets the user edit, accept, reject or stop a reading. getView reuses a ViewHolder per row,
 * shows the sections for the record's tile state, and attaches click handlers that write back into
 * the shared list and call notifyDataSetChanged so the grid rebinds. A saved edit passes through
 * inputValidation before submitVitalData; an accepted reading goes straight to submitVitalData.
 * submitVitalData converts standard-unit weight and temperature to metric, posts the value, and
 * shows a toast when the response arrives. getKey maps device types 0 to 5 to route keys, and
 * showGraphDialog maps them to graph names.
 */
package com.selbevan.vitals.tablet.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.VitalsUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.VitalsWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.model.ManageDevice;
import com.selbevan.vitals.tablet.ui.RemeasureDialog;
import com.selbevan.vitals.tablet.ui.VitalsFragmentMain;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Tiles are addressed by list position, and every handler mutates the ManageDevice at that
 * position in place, so the caller's list and this adapter share the same records.
 */
public class TileAdapter extends BaseAdapter {
    /**
     * Optional hook set after construction; accept and reject only call it when it is non-null,
     * and only for device types 0 and 1.
     */
    private VitalsFragmentMain.OnAcceptRejectClickListener mOnAcceptRejectClickListener;
    Context context;
    /**
     * Backing list owned by the caller; getCount reads its size on every call, so adding or
     * removing items only shows after notifyDataSetChanged.
     */
    ArrayList<ManageDevice> list;
    LayoutInflater inflater;
    /**
     * Static and overwritten by every constructor with the localized label plus a space, so all
     * adapters share the last loaded value; timestamps are built as LAST_UPDATED followed by the
     * current time from VitalsUtils.
     */
    public static String LAST_UPDATED = "Updated: ";
    Fragment fragment;
    /**
     * Passed unchanged to RemeasureDialog when the remeasure area is tapped.
     */
    RemeasureDeviceGetStartdClickListner remeasureStartClcikListner;

    public TileAdapter(Context context, ArrayList<ManageDevice> list, Fragment fragment, RemeasureDeviceGetStartdClickListner remeasureStartClcikListner) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        // This must run before any tile is bound, because the handlers build prevConnectedTime
        // from this prefix.
        LAST_UPDATED = this.context.getString(R.string.vital_last_updated) + " ";
        inflater = LayoutInflater.from(context);
        this.remeasureStartClcikListner = remeasureStartClcikListner;
    }

    public void setAcceptRejectListner(VitalsFragmentMain.OnAcceptRejectClickListener mOnAcceptRejectClickListener) {
        this.mOnAcceptRejectClickListener = mOnAcceptRejectClickListener;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so callers read tiles from
     * the list directly rather than through the adapter.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rebinds a tile from its record on every call. Visibility, text, filters and click listeners
     * are all reset here because a recycled view still carries the previous tile's settings. The
     * listeners capture this position, deviceType and tileState as they are at bind time.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final ManageDevice device = list.get(position);
        final int deviceType = device.deviceType;
        // Tile state is read once per bind; if a handler changes it, the new state only shows
        // after notifyDataSetChanged triggers another bind.
        final int tileState = device.getTileState();
        // The first bind inflates the layout and caches every child in a ViewHolder stored as the
        // view's tag, so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.vitals_tile_device, null);
            holder = new ViewHolder();
            holder.state_1_rl = (RelativeLayout) view.findViewById(R.id.state_1);
            holder.state_2_rl = (RelativeLayout) view.findViewById(R.id.state_2);
            holder.state_5_rl = (RelativeLayout) view.findViewById(R.id.state_5);
            holder.bottom_rl_state_1 = (RelativeLayout) view.findViewById(R.id.tile_bottom_state_1);
            holder.bottom_rl_state_3 = (RelativeLayout) view.findViewById(R.id.tile_bottom_state_3);
            holder.bottom_rl_state_4 = (RelativeLayout) view.findViewById(R.id.tile_bottom_state_4);
            holder.bloodPressureEt = (LinearLayout) view.findViewById(R.id.blood_pressure_et);

            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.et1 = (EditText) view.findViewById(R.id.et1);
            holder.et2 = (EditText) view.findViewById(R.id.et2);

            holder.label = (TextView) view.findViewById(R.id.label);
            holder.prevTime = (TextView) view.findViewById(R.id.prev_val_tv);
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.tv = (TextView) view.findViewById(R.id.tv);


            holder.acceptBtn = (Button) view.findViewById(R.id.accept);
            holder.rejectBtn = (Button) view.findViewById(R.id.reject);

            holder.graph = (ImageView) view.findViewById(R.id.map_vitals);
            holder.et = (EditText) view.findViewById(R.id.et);
            holder.remeassure = (LinearLayout) view.findViewById(R.id.remeasure_layout);
            holder.deviceImg = (ImageView) view.findViewById(R.id.device_img);

            holder.editIcon = (TextView) view.findViewById(R.id.edit_icon);
            holder.stopButton = (Button) view.findViewById(R.id.stop_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A final copy of the holder lets the anonymous click listeners and delayed runnables
        // below reach the tile's views.
        final ViewHolder finalHolder = holder;
        // Puts the edit icon back to its pencil look on every bind, so a recycled view never shows
        // a stale Save button.
        holder.editIcon.setText("");
        holder.editIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0);
        holder.editIcon.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The same TextView works as a toggle: when its text equals the localized Save string, a
        // click saves; otherwise the click switches the tile into edit mode and relabels the
        // TextView as Save.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView editText = (TextView) view;
                if (editText.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.save))) {
                    // Computed for every tile. For the blood pressure tile, getKey(4) returns the
                    // blood pressure route key, which matches no branch in inputValidation, so the
                    // result is false and is ignored; that tile is validated field by field below.
                    boolean isValid = inputValidation(getKey(deviceType), finalHolder.et.getText().toString());
                    // The blood pressure branch is chosen by tile name here, while edit mode below
                    // chooses it by deviceType 4.
                    if (list.get(position).getTileName().equalsIgnoreCase(context.getResources().getString(R.string.vital_bp))) {
                        boolean isBPValid = inputValidation(context.getResources().getString(R.string.vital_bp_systolic), finalHolder.et1.getText().toString());
                        // diastolic is only checked once systolic passes
                        boolean isBDValid = isBPValid && inputValidation(context.getResources().getString(R.string.vital_bp_diastolic), finalHolder.et2.getText().toString());

                        // True only when both systolic and diastolic lie within their VitalsUtils
                        // ranges; otherwise the tile stays in edit mode with a toast already
                        // shown.
                        if (isBDValid) {
                            try {
                                finalHolder.tv.setVisibility(View.VISIBLE);
                                finalHolder.bloodPressureEt.setVisibility(View.GONE);
                                drawEditButton(editText);
                                // Integer.parseInt normalises each part before joining, so
                                // systolic 120 and diastolic 80 become "120/80", which is stored
                                // as both value and prevValue and sent under the blood pressure
                                // route.
                                String value = "" + Integer.parseInt(finalHolder.et1.getText().toString()) + "/" + Integer.parseInt(finalHolder.et2.getText().toString());
                                finalHolder.tv.setText(value);
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is hidden only on this path; the single-value save
                                // below leaves it up.
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                list.get(position).setValue(value);
                                list.get(position).prevValue = value;
                                list.get(position).prevConnectedTime = LAST_UPDATED + VitalsUtils.getTimeCurrentTime();
                                finalHolder.prevTime.setText(list.get(position).prevConnectedTime);
                                // Any parse or network setup exception in this block is caught and
                                // only printed, so the tile may already show the new value even if
                                // the submit fails.
                                submitVitalData(context.getResources().getString(R.string.blood_pressure_route), value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (isValid) {
                        // The text is stored exactly as typed; the metric conversion for standard
                        // units happens only inside submitVitalData, so the tile keeps showing the
                        // user's units.
                        String value = finalHolder.et.getText().toString();
                        finalHolder.tv.setText(value);
                        list.get(position).setValue(value);
                        list.get(position).prevValue = value;
                        finalHolder.et.setVisibility(View.GONE);
                        finalHolder.tv.setVisibility(View.VISIBLE);
                        drawEditButton(editText);
                        list.get(position).prevConnectedTime = LAST_UPDATED + VitalsUtils.getTimeCurrentTime();
                        finalHolder.prevTime.setText(list.get(position).prevConnectedTime);
                        // The value is re-read from the record, which was set just above from the
                        // same text.
                        submitVitalData(getKey(deviceType), list.get(position).getValue());
                    }
                } else {
                    // The toggle turns into Save even when the tile is not in state 1, but the
                    // editors are only revealed for state 1.
                    drawSaveButton(editText);
                    if (tileState == 1) {
                        finalHolder.tv.setVisibility(View.GONE);
                        // Blood pressure uses the two-field layout. "N/A" starts both fields at
                        // "0", and a value such as "120/80" is split at the slash into "120" and
                        // "80". Any other text leaves both fields unchanged.
                        if (deviceType == 4) {
                            finalHolder.bloodPressureEt.setVisibility(View.VISIBLE);
                            String value = finalHolder.tv.getText().toString();
                            if (value.equalsIgnoreCase("N/A")) {
                                finalHolder.et1.setText("0");
                                finalHolder.et2.setText("0");
                            } else if (value.contains("/")) {
                                String bloodPressuerArr[] = value.split("/");
                                finalHolder.et1.setText(bloodPressuerArr[0]);
                                finalHolder.et2.setText(bloodPressuerArr[1]);
                            }
                            // 200 ms after the fields are shown, a synthetic down and up touch at
                            // the top-left corner focuses the systolic field, and the cursor is
                            // moved to the end of its text.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finalHolder.et1.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                            MotionEvent.ACTION_DOWN, 0, 0, 0));
                                    finalHolder.et1.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                            MotionEvent.ACTION_UP, 0, 0, 0));
                                    finalHolder.et1.setSelection(finalHolder.et1.getText().length());
                                }
                            }, 200);

                        } else {
                            // Single-value tiles show the one edit field, prefilled with the
                            // current reading or, for "N/A", left with an enter-value hint.
                            finalHolder.bloodPressureEt.setVisibility(View.GONE);
                            finalHolder.et.setVisibility(View.VISIBLE);
                            String value = finalHolder.tv.getText().toString();
                            if (value.equalsIgnoreCase("N/A")) {
                                finalHolder.et.setHint(context.getResources().getString(R.string.enter_value));
                            } else {
                                finalHolder.et.setText(value);
                            }
                        }
                        // This keyboard request and the delayed touch below target the single edit
                        // field and run for every state-1 tile, including blood pressure, where
                        // the field stays as it was.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(finalHolder.et, 0);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finalHolder.et.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_DOWN, 0, 0, 0));
                                finalHolder.et.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_UP, 0, 0, 0));

                                finalHolder.et.setSelection(finalHolder.et.getText().length());
                            }
                        }, 200);

                    }
                }
            }
        });

        // Each tile state chooses which of the three main sections is shown. States 1, 3 and 4
        // share the state_1 section but show different bottom bars, and only state 1 shows the
        // last-updated time. States 2 and 5 show their own sections and leave the bottom bars
        // untouched.
        if (tileState == 1) {
            holder.state_1_rl.setVisibility(View.VISIBLE);
            holder.state_2_rl.setVisibility(View.GONE);
            holder.state_5_rl.setVisibility(View.GONE);
            holder.bottom_rl_state_1.setVisibility(View.VISIBLE);
            holder.bottom_rl_state_3.setVisibility(View.GONE);
            holder.bottom_rl_state_4.setVisibility(View.GONE);
            holder.prevTime.setVisibility(View.VISIBLE);
            holder.deviceImg.setVisibility(View.GONE);
            holder.prevTime.setText(device.prevConnectedTime);
            // For temperature and blood sugar tiles the remeasure control is INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
            if (device.getTileName().equalsIgnoreCase(context.getResources().getString(R.string.Temperature)) ||
                    device.getTileName().equalsIgnoreCase(context.getResources().getString(R.string.vital_blood_sugar))) {
                holder.remeassure.setVisibility(View.INVISIBLE);
            } else {
                holder.remeassure.setVisibility(View.VISIBLE);
            }
        } else if (tileState == 2) {
            holder.state_1_rl.setVisibility(View.GONE);
            holder.state_2_rl.setVisibility(View.VISIBLE);
            holder.state_5_rl.setVisibility(View.GONE);
            holder.deviceImg.setVisibility(View.GONE);
        } else if (tileState == 3) {
            // State 3 is the only state that shows the device image.
            holder.state_1_rl.setVisibility(View.VISIBLE);
            holder.state_2_rl.setVisibility(View.GONE);
            holder.state_5_rl.setVisibility(View.GONE);
            holder.bottom_rl_state_1.setVisibility(View.GONE);
            holder.bottom_rl_state_3.setVisibility(View.VISIBLE);
            holder.bottom_rl_state_4.setVisibility(View.GONE);
            holder.prevTime.setVisibility(View.GONE);
            holder.deviceImg.setVisibility(View.VISIBLE);
        } else if (tileState == 4) {
            holder.state_1_rl.setVisibility(View.VISIBLE);
            holder.state_2_rl.setVisibility(View.GONE);
            holder.state_5_rl.setVisibility(View.GONE);
            holder.bottom_rl_state_1.setVisibility(View.GONE);
            holder.bottom_rl_state_3.setVisibility(View.GONE);
            holder.bottom_rl_state_4.setVisibility(View.VISIBLE);
            holder.prevTime.setVisibility(View.GONE);
            holder.deviceImg.setVisibility(View.GONE);
        } else if (tileState == 5) {
            holder.state_1_rl.setVisibility(View.GONE);
            holder.state_2_rl.setVisibility(View.GONE);
            holder.state_5_rl.setVisibility(View.VISIBLE);
            holder.deviceImg.setVisibility(View.GONE);
        }

        // Label, unit and icon come from the record on every bind, whatever the tile state.
        holder.label.setText(device.getTileName());
        holder.unit.setText(device.getTileUnit());

        holder.icon.setImageDrawable(device.getTileDrawable());

        // Every tile except temperature and weight gets numeric input. Those two keep whatever
        // input type the view already had.
        if (!device.getTileName().equalsIgnoreCase(context.getResources().getString(R.string.Temperature)) &&
                !device.getTileName().equalsIgnoreCase(context.getResources().getString(R.string.weight_small))) {
            holder.et.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.et1.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The same filter is set on all three fields for every tile, so input is limited to at
        // most three digits with no leading zero and at most one decimal digit.
        holder.et.setFilters(new InputFilter[]{decimalInputFilter});
        holder.et1.setFilters(new InputFilter[]{decimalInputFilter});
        holder.et2.setFilters(new InputFilter[]{decimalInputFilter});

        // An unsynced tile that has earlier data shows prevValue. This is what reject and stop
        // leave behind, so they show the last saved reading. Every other case shows the current
        // value.
        if (!device.isSynced) {
            if (!device.hasPreviousData) {
                holder.tv.setText(device.getValue());
            } else {
                holder.tv.setText(device.prevValue);
            }
        } else {
            holder.tv.setText(device.getValue());
        }

        // Reject discards the pending reading: the tile returns to state 1 and is marked unsynced
        // with previous data, so the next bind shows prevValue. Nothing is submitted.
        holder.rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.get(position).hasPreviousData = true;
                list.get(position).setTileState(1);
                list.get(position).isSynced = false;
                notifyDataSetChanged();
                // Only device types 0 and 1, which getKey maps to heart rate and oxygen, notify
                // the fragment listener.
                if (mOnAcceptRejectClickListener != null) {
                    if (deviceType == 0 || deviceType == 1) {
                        mOnAcceptRejectClickListener.onAcceptRejectCalled();
                    }
                }
            }
        });
        // Stop resets the tile the same way reject does but never calls the fragment listener.
        holder.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.get(position).hasPreviousData = true;
                list.get(position).setTileState(1);
                list.get(position).isSynced = false;
                notifyDataSetChanged();
            }
        });
        // Accept promotes the current value to prevValue, stamps the time, returns the tile to
        // state 1 and submits the value without range validation. isSynced is left unchanged; both
        // display branches then show the same text, because prevValue now equals the value.
        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.get(position).hasPreviousData = true;
                list.get(position).prevValue = list.get(position).getValue();
                list.get(position).prevConnectedTime = LAST_UPDATED + VitalsUtils.getTimeCurrentTime();
                list.get(position).setTileState(1);
                notifyDataSetChanged();
                // For blood pressure, getKey returns the blood pressure route key, so the value is
                // sent with the mmHg unit.
                submitVitalData(getKey(deviceType), list.get(position).getValue());
                if (mOnAcceptRejectClickListener != null) {
                    if (deviceType == 0 || deviceType == 1) {
                        mOnAcceptRejectClickListener.onAcceptRejectCalled();
                    }
                }
            }
        });

        // The dialog receives the record's deviceType; showRemeassureDialog decides whether to
        // open it.
        holder.remeassure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemeassureDialog(device.deviceType);
            }
        });
        // Tapping the graph icon does not open a dialog here; showGraphDialog sends a broadcast
        // naming the vital.
        holder.graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGraphDialog(device.deviceType);
            }
        });
        return view;
    }

    /**
     * Turns the edit toggle into a padded Save label on the app colour. The click handler checks
     * the text set here to know it is in save mode, so the string must stay the localized Save
     * string.
     */
    private void drawSaveButton(TextView editText) {
        editText.setText(context.getResources().getString(R.string.save));
        editText.setBackgroundColor(context.getResources().getColor(R.color.app_color));
        editText.setGravity(Gravity.CENTER);
        editText.setText(context.getResources().getString(R.string.save));
        editText.setPadding(28, 8, 28, 8);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Turns the toggle back into the pencil icon with empty text. The empty text is what makes the
     * next click enter edit mode.
     */
    private void drawEditButton(TextView editText) {
        editText.setText("");
        editText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0);
        editText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        editText.setPadding(0, 0, 0, 0);
    }

    /**
     * Chooses the unit from the route key and converts standard-unit weight from pounds to
     * kilograms and temperature from Fahrenheit to Celsius. It then posts the value with the
     * session token. The unit lookup compares keys case-sensitively, while the conversion check
     * ignores case.
     */
    private void submitVitalData(String routeName, String value) {
        String unitValue = "";

        // A route that matches none of these keys is still posted, with an empty unit string.
        if (routeName.equals(context.getResources().getString(R.string.blood_pressure_route))) {
            unitValue = context.getResources().getString(R.string.vital_bp_unit_mmHg);
        } else if (routeName.equals(context.getResources().getString(R.string.weight_small))) {
            unitValue = context.getResources().getString(R.string.vital_weight_matric_unit);
        } else if (routeName.equals(context.getResources().getString(R.string.heart_rate))) {
            unitValue = context.getResources().getString(R.string.vital_heart_rate_unit);
        } else if (routeName.equals(context.getResources().getString(R.string.oxygen))) {
            unitValue = context.getResources().getString(R.string.vital_oxygen_level_unit);
        } else if (routeName.equals(context.getResources().getString(R.string.blood_sugar))) {
            unitValue = "mg/dL";
        } else if (routeName.equals(context.getResources().getString(R.string.Temperature))) {
            unitValue = "C";
        }

        // In standard mode, a weight typed as pounds is parsed as a double and sent as the
        // kilogram value from Utils.convertLBtoKG, under the metric unit. A text that fails to
        // parse throws out of this method.
        if (routeName.equalsIgnoreCase(context.getResources().getString(R.string.weight_small))) {
            if (AppSharedPref.getUnitMeasurement(context).equalsIgnoreCase("standard")) {
                double weightInLB = Double.parseDouble(value.trim());
                double weightInKG = Utils.convertLBtoKG(weightInLB);
                value = "" + weightInKG;
                unitValue = context.getResources().getString(R.string.vital_weight_matric_unit);
            }
        } else if (routeName.equalsIgnoreCase(context.getResources().getString(R.string.Temperature))) {
            // In standard mode, a temperature typed in Fahrenheit is sent as the Celsius value
            // from Utils.convertFahrenheitToCelicus, with unit "C".
            if (AppSharedPref.getUnitMeasurement(context).equalsIgnoreCase("standard")) {
                double valueInFahrenheit = Double.parseDouble(value.trim());
                double valueInCelcius = Utils.convertFahrenheitToCelicus(valueInFahrenheit);
                value = "" + valueInCelcius;
                unitValue = "C";
            }
        }

        String url = context.getResources().getString(R.string.vitals_get_api);
        // The shared instance is destroyed before getInstance is called with this adapter's
        // context, so each submit goes through the instance created after that reset.
        VitalsWebservice.destroy();
        VitalsWebservice webservice = VitalsWebservice.getInstance(context);
        webservice.postVitalsData(true, updateValuesCallback, UserPreference.getUserData(context).getSessionToken(), url, routeName, value, unitValue);
    }

    /**
     * Shared by every submit from this adapter. It only shows the saved toast when a response
     * arrives and does not read the JSON.
     */
    WebServiceV2.WebServiceCallback updateValuesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            Toast.makeText(context, context.getString(R.string.vital_data_saved), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Maps deviceType to the localized vital name and passes it to Utils.navigationGraphBroadcast
     * with the "vital" tag. An unmapped type sends an empty name.
     */
    private void showGraphDialog(int deviceType) {
        ArrayList<Integer> dateList = new ArrayList<Integer>();

        String type = "";
        if (deviceType == 4) {
            type = context.getResources().getString(R.string.vital_bp);
        } else if (deviceType == 3) {
            type = context.getResources().getString(R.string.vital_weight);
        } else if (deviceType == 0) {
            type = context.getResources().getString(R.string.vital_heart_rate);
        } else if (deviceType == 2) {
            type = context.getResources().getString(R.string.vital_temp);
        } else if (deviceType == 1) {
            type = context.getResources().getString(R.string.vital_oxygen_level);
        } else if (deviceType == 5) {
            type = context.getResources().getString(R.string.vital_blood_sugar);
        }

        Utils.navigationGraphBroadcast(context, type, "vital");
    }

    /**
     * Caches the tile's child views so getView can rebind a recycled view without looking them up
     * again.
     */
    public class ViewHolder {
        RelativeLayout state_1_rl, state_2_rl, state_5_rl, bottom_rl_state_1, bottom_rl_state_3, bottom_rl_state_4;
        LinearLayout bloodPressureEt, remeassure;
        ImageView icon, graph, deviceImg;
        EditText et, et1, et2;
        TextView label, unit, tv, prevTime, editIcon;
        Button acceptBtn, rejectBtn, stopButton;
    }

    /**
     * Turns a device type code into the route key used for validation and submission: 0 heart
     * rate, 1 oxygen, 2 temperature, 3 weight, 4 blood pressure, 5 blood sugar. Any other code
     * gives an empty key.
     */
    public String getKey(int deviceType) {
        String key = "";
        if (deviceType == 0) {
            key = context.getResources().getString(R.string.heart_rate);
        } else if (deviceType == 1) {
            key = context.getResources().getString(R.string.oxygen);
        } else if (deviceType == 2) {
            key = context.getResources().getString(R.string.Temperature);
        } else if (deviceType == 3) {
            key = context.getResources().getString(R.string.weight_small);
        } else if (deviceType == 4) {
            key = context.getResources().getString(R.string.blood_pressure_route);
        } else if (deviceType == 5) {
            key = context.getResources().getString(R.string.blood_sugar);
        }
        return key;
    }


    /**
     * Checks each edit by building the text as it would look after the change and testing it
     * against the pattern. The edit is kept when the result matches and refused when it does not.
     */
    InputFilter decimalInputFilter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 3;
        final int maxDigitsAfterDecimalPoint = 1;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // dest is the current text and source[start, end) the inserted text. Replacing
            // dest[dstart, dend) with it gives the candidate result.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // The whole text must be empty, or one to three digits starting with 1 to 9,
            // optionally followed by a point and at most one digit. "98.6" and ".5" pass, while
            // "0", "1234" and "98.65" fail.
            if (!builder.toString().matches("(([1-9]{1})([0-9]{0,2})?)?(\\.[0-9]{0,1})?")) {
                // An empty source means a deletion. Returning the removed span puts it back, so
                // deleting the "1" in "105", which would leave "05", is cancelled instead of
                // producing an invalid text.
                if (source.length() == 0) {
                    return dest.subSequence(dstart, dend);
                }
                return "";
            }
            // Returning null tells the framework to accept the change as typed.
            return null;
        }
    };

    /**
     * Checks a typed value against the VitalsUtils range for the given key and shows a toast with
     * the allowed range when it is outside. It returns true only when the key matches a branch and
     * the value is in range.
     */
    private boolean inputValidation(String key, String value) {
        // An empty field is treated as 0, so an empty entry fails every range with a positive
        // minimum and shows the range message.
        if (value.isEmpty()) {
            value = "0";
        }
        String message = context.getString(R.string.please_enter_valid_input_range);
        double minWeight = VitalsUtils.minWeight;
        double maxWeight = VitalsUtils.maxWeight;
        String measurement = AppSharedPref.getUnitMeasurement(context);
        try {
            // In standard mode the weight bounds are converted from kilograms to pounds, so a
            // value typed in pounds is compared against pound limits. The toast then shows those
            // converted limits.
            if (key.equalsIgnoreCase(context.getResources().getString(R.string.weight_small))) {
                double weight = Double.parseDouble(value);
                if (measurement.equalsIgnoreCase("standard")) {
                    minWeight = Utils.convertKgtoLB(VitalsUtils.minWeight);
                    maxWeight = Utils.convertKgtoLB(VitalsUtils.maxWeight);
                }
                if (weight > maxWeight || weight < minWeight) {
                    message = message + "(" + minWeight + "-" + maxWeight + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            } else if (key.equalsIgnoreCase(context.getResources().getString(R.string.heart_rate))) {
                // Heart rate and oxygen are parsed as doubles and truncated to int before the
                // check, so 72.9 is tested as 72.
                int heartRate = (int) Double.parseDouble(value);
                if (heartRate > VitalsUtils.maxHeartRate || heartRate < VitalsUtils.minHeartRate) {
                    message = message + "(" + VitalsUtils.minHeartRate + "-" + VitalsUtils.maxHeartRate + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            } else if (key.equalsIgnoreCase(context.getResources().getString(R.string.oxygen))) {
                int oxygen = (int) Double.parseDouble(value);
                if (oxygen > VitalsUtils.maxOxygenLevel || oxygen < VitalsUtils.minOxygenLevel) {
                    message = message + "(" + VitalsUtils.minOxygenLevel + "-" + VitalsUtils.maxOxygenLevel + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            } else if (key.equalsIgnoreCase(context.getResources().getString(R.string.Temperature))) {
                double minTemp = VitalsUtils.minTemperature;
                double maxTemp = VitalsUtils.maxTemperature;
                double temp = Double.parseDouble(value);
                // In standard mode the Celsius bounds are converted to Fahrenheit before
                // comparing, mirroring the weight case.
                if (measurement.equalsIgnoreCase("standard")) {
                    minTemp = Utils.convertCelicusToFahrenheit(VitalsUtils.minTemperature);
                    maxTemp = Utils.convertCelicusToFahrenheit(VitalsUtils.maxTemperature);

                }
                if (temp > maxTemp || temp < minTemp) {
                    message = message + "(" + minTemp + "-" + maxTemp + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            } else if (key.equalsIgnoreCase(context.getResources().getString(R.string.blood_sugar))) {
                // Blood sugar, systolic and diastolic use Integer.parseInt, so a decimal such as
                // "120.5" throws. The exception is caught below, and the method returns false
                // without a toast.
                int bloodSugar = Integer.parseInt(value);
                if (bloodSugar > VitalsUtils.maxBloodSugar || bloodSugar < VitalsUtils.minBloodSugar) {
                    message = message + "(" + VitalsUtils.minBloodSugar + "-" + VitalsUtils.maxBloodSugar + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            } else if (key.equalsIgnoreCase(context.getResources().getString(R.string.vital_bp_systolic))) {
                int systolic = Integer.parseInt(value);
                if (systolic < VitalsUtils.minSystolicBloodPressure || systolic > VitalsUtils.maxSystolicBloodPressure) {
                    message = message + "(" + VitalsUtils.minSystolicBloodPressure + "-" + VitalsUtils.maxSystolicBloodPressure + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            } else if (key.equalsIgnoreCase(context.getResources().getString(R.string.vital_bp_diastolic))) {
                int diastolic = Integer.parseInt(value);
                if (diastolic < VitalsUtils.minDiastolicBloodPressure || diastolic > VitalsUtils.maxDiastolicBloodPressure) {
                    message = message + "(" + VitalsUtils.minDiastolicBloodPressure + "-" + VitalsUtils.maxDiastolicBloodPressure + ")";
                    showInputValidationMessage(message);
                    return false;
                } else
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the key matches no branch or parsing threw.
        return false;
    }

    /**
     * Uses a long toast so the appended range stays readable.
     */
    private void showInputValidationMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog receives the remeasure listener given to the constructor, along with the device
     * type.
     */
    private void showRemeassureDialog(int type) {
        // temperature tiles cannot be remeasured
        if (type != 2)
            new RemeasureDialog(context, remeasureStartClcikListner).show(type);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view and does nothing for null.
     */
    private void hideKeyboard(View editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
