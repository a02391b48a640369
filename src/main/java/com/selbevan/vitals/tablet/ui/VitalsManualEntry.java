/*
 * Shows a landscape tablet screen of vital-sign tiles, filled from the last stored readings that a
 * web service returns. onCreateView inflates the layout, wires the two buttons and starts the
 * request. The response callback parses the JSON into a VitalModal, then fillGrid builds one
 * ManageDevice per vital through setVitalData and hands the list to a TileAdapter. The static ctx
 * is set in onCreateView and read later by setVitalData and getDialogView, so those only work
 * after the view is created. The manage button stacks another fragment over this one, and the
 * charts button sends a navigation broadcast.
 */
package com.selbevan.vitals.tablet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.VitalsWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.model.ManageDevice;
import com.selbevan.vitals.tablet.adapter.BluetoothValues;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;
import com.selbevan.vitals.tablet.adapter.TileAdapter;
import com.selbevan.vitals.tablet.adapter.VitalDataParser;
import com.selbevan.vitals.tablet.adapter.VitalModal;
import com.selbevan.vitals.belnovel.fragment.BelnovelFragment;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

public class VitalsManualEntry extends ModuleContainer implements View.OnFocusChangeListener,
        View.OnClickListener {

    Button manageDevices, programChartButton;
    View view;

    GridView grid;

    /**
     * Set in onCreateView, then read for the unit preference in setVitalData and as the owner of
     * dialogs in getDialogView.
     */
    public static Context ctx;

    public static BluetoothValues valueOxygen;
    public static BluetoothValues valueHr;
    public static BluetoothValues valueTemp;
    public static BluetoothValues valueWeight;
    public static BluetoothValues valueBp;

    /**
     * Replaced with a new adapter each time fillGrid runs, so it always refers to the latest grid
     * contents.
     */
    public static TileAdapter adapter;
    public static int tileGraphClicked = 0;
    public static String tileGraphCharacteristic = "";

    RemeasureDeviceGetStartdClickListner remeasureStartClcikListner;

    /**
     * Type codes passed to setVitalData and stored as the last constructor argument of each
     * ManageDevice; OTHERS is not among the types getListOfDevices builds.
     */
    public static final int HEART_RATE = 0;
    public static final int OXYGEN = 1;
    public static final int TEMPERATURE = 2;
    public static final int WEIGHT = 3;
    public static final int BLOOD_PRESSURE = 4;
    public static final int BLOOD_SUGAR = 5;
    public static final int OTHERS = 6;

    VitalModal vitalsData;

    /**
     * Reset by getListOfDevices; setVitalData appends to whatever list this field holds at the
     * moment, so the reset must come first.
     */
    public static ArrayList<ManageDevice> deviceList = new ArrayList<ManageDevice>();

    /**
     * Runs when the vitals request finishes; the progress bar is hidden before the isAdded check
     * so it is cleared even if the fragment has since been detached.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jObject) {
            hideProgressBar();
            // A detached fragment cannot use getResources, which every setVitalData branch needs,
            // so the grid is not built then.
            if (!isAdded()) {
                return;
            }
            // A null response leaves the grid unfilled and the screen empty.
            if (jObject != null) {
                // Any parse or build failure is printed and swallowed, leaving the grid as it was.
                try {
                    VitalDataParser jsn = new VitalDataParser(jObject);
                    vitalsData = jsn.getVitalModal();
                    fillGrid(view);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public static Hashtable<Integer, Hashtable<String, ArrayList<BluetoothValues>>> valueMap = new Hashtable<Integer, Hashtable<String, ArrayList<BluetoothValues>>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned first because setVitalData reads ctx once the response arrives.
        ctx = getActivity();
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        view = inflater.inflate(R.layout.vitals, container, false);
        getUiControls(view);
        // Started last because showProgressBar relies on the layout that setProgressBarLayout
        // registered in getUiControls.
        getVitalData();
        return view;
    }

    private void getUiControls(View v) {
        manageDevices = (Button) v.findViewById(R.id.manage_button);
        programChartButton = (Button) v.findViewById(R.id.program_charts);
        manageDevices.setOnClickListener(this);
        programChartButton.setOnClickListener(this);
        setProgressBarLayout(v);
    }

    private void sendBroadcast(Context context, String event, String type) {
        Utils.navigationGraphBroadcast(context, event, type);
    }

    /**
     * The grid is looked up again on every call; v is the root view stored in onCreateView.
     */
    public void fillGrid(View v) {
        grid = (GridView) v.findViewById(R.id.grid);
        ArrayList<ManageDevice> deviceList = getListOfDevices();
        adapter = new TileAdapter(getActivity(), deviceList, this,
                remeasureStartClcikListner);
        grid.setAdapter(adapter);
    }

    /**
     * The call order fixes the tile order: weight, heart rate, temperature, blood pressure,
     * oxygen, blood sugar. vitalsData must already be set by the callback.
     */
    public ArrayList<ManageDevice> getListOfDevices() {
        deviceList = new ArrayList<ManageDevice>();
        setVitalData(WEIGHT, vitalsData);
        setVitalData(HEART_RATE, vitalsData);
        setVitalData(TEMPERATURE, vitalsData);
        setVitalData(BLOOD_PRESSURE, vitalsData);
        setVitalData(OXYGEN, vitalsData);
        setVitalData(BLOOD_SUGAR, vitalsData);

        return deviceList;
    }

    /**
     * Builds one tile whose current value is always "N/A"; a stored reading of zero counts as no
     * previous data, so prevValue stays "N/A" and hasPreviousData stays false.
     */
    private void setVitalData(int type, VitalModal vitalsData) {
        String value = "";
        Drawable drawable = null;
        String prevValue = "N/A";

        String unit = "";
        String name = "";
        // Starts from a default tile with a placeholder drawable; only the type is taken from the
        // argument, and the branches below overwrite name, unit, drawable and value.
        ManageDevice m = new ManageDevice(0, false, false, true, "", "", "", "",
                getResources().getDrawable(R.drawable.vitals_nonin), false, "",
                type);

        if (type == WEIGHT) {
            value = "N/A";
            drawable = getResources().getDrawable(R.drawable.vitals_weight);
            name = getResources().getString(R.string.vital_tile_weight);

            // The preference is compared case-insensitively: "standard" selects the pound unit,
            // and any other value selects the metric unit.
            String unitMeasurement = AppSharedPref.getUnitMeasurement(ctx);
            // Display unit based on user selected preferences.
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                unit = getResources().getString(R.string.vital_weight_standard_unit);
            } else {
                unit = getResources().getString(R.string.vital_weight_matric_unit);
            }

            // The weight is stored in kilograms and converted with Utils.convertKgtoLB for display
            // only when the standard unit is chosen.
            if (vitalsData.getWeight() != 0) {
                if (unitMeasurement.equalsIgnoreCase("standard")) {
                    prevValue = Utils.convertKgtoLB(vitalsData.getWeight()) + "";
                } else {
                    prevValue = vitalsData.getWeight() + "";
                }
                m.hasPreviousData = true;
                m.prevConnectedTime = vitalsData.getWeightDate();
            } else
                prevValue = "N/A";

            // Called after the previous-reading fields are set, unlike the other branches; the
            // order is harmless because getManageDevice sets different fields.
            m = getManageDevice(1, name, unit, drawable, m, value);
        } else if (type == HEART_RATE) {
            value = "N/A";
            drawable = getResources().getDrawable(R.drawable.heart_rate);
            name = getResources().getString(R.string.vital_tile_heart_rate);
            unit = "BPM";
            m = getManageDevice(1, name, unit, drawable, m, value);

            if (vitalsData.getHeartRate() != 0) {
                prevValue = vitalsData.getHeartRate() + "";
                m.hasPreviousData = true;
                m.prevConnectedTime = vitalsData.getHeartRateDate();
            } else {
                prevValue = "N/A";
            }

        } else if (type == OXYGEN) {
            value = "N/A";
            drawable = getResources().getDrawable(R.drawable.oxygen_levels);
            name = getResources().getString(R.string.vital_tile_oxygen);
            unit = getResources().getString(R.string.vital_tile_ox_unit);
            m = getManageDevice(1, name, unit, drawable, m, value);

            if (vitalsData.getOxygen() != 0) {
                prevValue = vitalsData.getOxygen() + "";
                m.hasPreviousData = true;
                m.prevConnectedTime = vitalsData.getOxygenDate();
            } else
                prevValue = "N/A";

        } else if (type == TEMPERATURE) {

            // Read once and converted for display only; the zero check below uses the raw stored
            // value, so a stored 0 shows "N/A" even when Fahrenheit is chosen.
            double temp = vitalsData.getTemperature();
            value = "N/A";
            drawable = getResources().getDrawable(R.drawable.temperature_vitals);
            name = getResources().getString(R.string.vital_tile_temp);

            if (AppSharedPref.getUnitMeasurement(ctx).equalsIgnoreCase("standard")) {
                temp = Utils.convertCelicusToFahrenheit(temp);
                unit = "°F";
            } else
                unit = "°C";

            // Has no effect on either "°F" or "°C", since both are already upper case.
            unit = unit.toUpperCase();
            m = getManageDevice(1, name, unit, drawable, m, value);
            if (vitalsData.getTemperature() != 0) {
                prevValue = temp + "";
                m.hasPreviousData = true;
                m.prevConnectedTime = vitalsData.getTemperatureDate();
            } else
                prevValue = "N/A";

        } else if (type == BLOOD_PRESSURE) {
            value = "N/A";

            drawable = getResources().getDrawable(R.drawable.blood_pressure);
            name = getResources().getString(R.string.vital_tile_bp);
            unit = getResources().getString(R.string.vital_tile_sys_dias);
            m = getManageDevice(1, name, unit, drawable, m, value);

            // Presence is judged by the systolic value alone; for example, a systolic of 120 with
            // a diastolic of 80 gives "120/80".
            if (vitalsData.getBloodPressure_Systolic() != 0) {
                m.hasPreviousData = true;
                prevValue = vitalsData.getBloodPressure_Systolic() + "/"
                        + vitalsData.getBloodPressure_Diastolic();
                m.prevConnectedTime = vitalsData.getBloodPressureDate();
            } else
                prevValue = "N/A";

        } else if (type == BLOOD_SUGAR) {
            value = "N/A";
            drawable = getResources().getDrawable(R.drawable.blood_sugar);
            name = getResources().getString(R.string.vital_tile_bs);
            unit = "mg/dL";
            m = getManageDevice(1, name, unit, drawable, m, value);

            if (vitalsData.getBloodSugar() != 0) {
                m.hasPreviousData = true;
                prevValue = vitalsData.getBloodSugar() + "";
                m.prevConnectedTime = vitalsData.getBloodSugarDate();
            } else
                prevValue = "N/A";
        }

        // Set after the branches so every tile gets a previous value; a type outside the six
        // handled ones yields the default tile with "N/A".
        m.prevValue = prevValue;
        deviceList.add(m);
    }

    /**
     * Mutates the given tile and returns that same object, so callers can reassign or ignore the
     * result.
     */
    public ManageDevice getManageDevice(int deviceType, String tileName,
                                        String tileUnit, Drawable tileDrawable, ManageDevice mDevice,
                                        String value) {
        mDevice.setTileState(deviceType);
        mDevice.setTileName(tileName);
        mDevice.setTileUnit(tileUnit);
        mDevice.setTileDrawable(tileDrawable);
        mDevice.setValue(value);
        return mDevice;
    }

    /**
     * Creates and shows a borderless dialog with a transparent window. Copying the current window
     * attributes before overriding width and height keeps every other attribute while sizing the
     * window to its content.
     */
    private Dialog getDialogView(View v) {
        Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setContentView(v);
        dialog.show();
        return dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Forces the soft keyboard to show whenever a view using this listener gains focus; losing
        // focus changes nothing.
        if (hasFocus)
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * timeStamp must be epoch milliseconds as a decimal string; Long.parseLong throws
     * NumberFormatException for anything else. Type 0 gives dashes ("MM-dd-yyyy"), type 1 adds
     * 24-hour time, and type 2 or any other value gives a slash date. Locale.US fixes the digits,
     * while the time zone is the device default.
     */
    public static String getTime(String timeStamp, int type) {
        SimpleDateFormat f;
        if (type == 0)
            f = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        else if (type == 1)
            f = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
        else if (type == 2)
            f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        else
            f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        String date = f.format(new Timestamp(Long.parseLong(timeStamp)));
        System.out.println(date);
        return date;
    }

    private void getVitalData() {
        String url = getActivity().getResources().getString(R.string.vitals_get_api);
        // The shared service is reset before getInstance is called with the current activity.
        VitalsWebservice.destroy();
        showProgressBar();
        // The stored vitals are loaded whatever the fitness-service option, as on the phone
        // screen, so the progress bar is always hidden again and the grid filled.
        VitalsWebservice.getInstance(getActivity()).getData(false, callback,
                UserPreference.getUserData(getActivity()).getSessionToken(),
                getActivity(), url);
    }

    @Override
    public void onClick(View v) {
        // The new fragment is added over module_frag rather than replacing this one and goes on
        // the back stack, so Back returns to this screen; it is tagged with the VitalsFragmentMain
        // name.
        if (v.getId() == R.id.manage_button) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragTransation = fragmentManager.beginTransaction();
            fragTransation.setCustomAnimations(R.anim.my_community_slide_in_left,
                    R.anim.my_community_slide_out_right);
            Fragment fragment = new BelnovelFragment();
            fragTransation.add(R.id.module_frag, fragment, VitalsFragmentMain.class.getSimpleName())
                    .addToBackStack(VitalsFragmentMain.class.getSimpleName()).commit();
        } else if (v.getId() == R.id.program_charts) {
            // Uses Utils.navigationGraphBroadcast with a null event and the type "vital".
            sendBroadcast(v.getContext(), null, "vital");
        }
    }
}
