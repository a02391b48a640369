/*
 * Shows the patient's latest vital readings as a grid and records new ones from typed entry, from
 * a Belnovel device chosen for re-measuring, from a passive Bluetooth scan, or from a socket
 * broadcast. Loading always runs in the same order. First the vital lookup fills vitalDataHashMap
 * with one model per vital. Then VitalsWebservice2 fetches the latest values, which are merged
 * into those models, marked active, sorted and handed to a new adapter. Typed values are converted
 * to server units (kg, C, mg/dL) before posting, and server values are converted back to the
 * user's display unit. The map, the temporary post fields and the Belnovel batch index are state
 * shared by the web-service callbacks, which read and reset them after each response.
 */
package com.selbevan.vitals.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceModel;
import com.prinevio.vitals.model.VitalLookupContainer;
import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.VitalReadGoogleFitData;
import com.selbevan.vitals.adapter.DynamicVitalsAdapter;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;
import com.selbevan.vitals.belnovel.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.belnovel.activities.VitalSnapInstructionsActivity;
import com.selbevan.vitals.belnovel.fragment.BluetoothReadFragment;
import com.selbevan.vitals.belnovel.fragment.VitalSnapConfirmFragment;
import com.selbevan.vitals.belnovel.model.PeripheralModel;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.selbevan.vitals.belnovel.model.UserData;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;
import com.selbevan.vitals.vitalInterface.DynamicVitalInterface;
import com.selbevan.vitals.vitalInterface.GoogleFitCallback;
import com.selbevan.vitals.vitalInterface.PeripheralDataListener;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.BluetoothPeripheralController;
import com.belnovel.mobile.ble.PassiveBluetoothManager;
import com.belnovel.mobile.ocr.OCRPeripheral;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicVitalFragment extends Fragment implements DynamicVitalInterface, GoogleFitCallback, PeripheralDataListener {

    /**
     * Vital keys used in the lookup map and in the server's "vital" field. The branching code
     * compares them with equalsIgnoreCase, but vitalDataHashMap.get and containsKey match them
     * exactly as written.
     */
    public static final String TAG_ACTIVITY = "Activity";
    public static final String TAG_ACTIVITY_LEVEL = "Movement";
    public static final String TAG_BLOODPRESSURE = "BloodPressure";
    public static final String TAG_BLOOD_SUGAR = "BloodSugar";
    /**
     * The server sends diastolic and systolic as separate entries; setVitalDataModel joins them
     * into the single TAG_BLOODPRESSURE model as "systolic/diastolic".
     */
    public static final String TAG_BP_DISTOLIC = "BloodPressure_Diastolic";
    public static final String TAG_BP_SYSTOLIC = "BloodPressure_Systolic";
    public static final String TAG_HEARTRATE = "HeartRate";
    public static final String TAG_OXYGEN = "Oxygen";
    public static final String TAG_SKIN_TEMPERATURE = "SkinTemperature";
    public static final String TAG_TEMPERATURE = "Temperature";
    public static final String TAG_WEIGHT = "Weight";
    protected static final String TAG = DynamicVitalFragment.class.getName();
    /**
     * Peripheral picked by the user, stored by setBluetoothPeripheral and read by
     * callBluetoohPeripheralDialog.
     */
    private BluetoothPeripheral peripheral;
    private Context context;
    /**
     * Models keyed by vital name in lookup order. The lookup callback and getUpdatedVitalHashMap
     * replace the whole map, and onDestroy sets it to null, so the methods reached from late
     * callbacks check for null first.
     */
    private LinkedHashMap<String, VitalsDataModel> vitalDataHashMap;
    private DynamicVitalsAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout progressBarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView noDataAvailable;
    /**
     * The fragment itself, handed to VitalReadGoogleFitData so that merged Google Fit data comes
     * back through getUpdatedVitalHashMap.
     */
    private GoogleFitCallback listner;
    /**
     * Read from shared preferences in initView. The value "standard" selects pounds and Fahrenheit
     * for display and entry. Any other value keeps kilograms and Celsius.
     */
    private String metricUnit = null;
    /**
     * Last response of the vitals fetch, stored by vitalsCallback.
     */
    private JSONObject vitalJsonObject = null;
    private AlertDialog failDialog;
    /**
     * Shares the value 1 with REQUEST_BLE_PERMISSIONS without clashing, because enable results
     * arrive in onActivityResult and permission results arrive in onRequestPermissionsResult.
     */
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Gates returnVitalData. Set to true once a response has been merged, and back to false by
     * refreshVitals until the next response arrives.
     */
    private boolean isManageVitalDataReady = false;
    /**
     * Guidance items collected from post responses. vitalPostCallback shows them and then starts a
     * fresh list. belnovelPostCallback replaces the list with the guidance of the entry it just
     * posted.
     */
    private ArrayList<VitalGuidanceModel> guidanceList = new ArrayList<VitalGuidanceModel>();
    /**
     * Written by the passive listener: false after a device is discovered, true again after that
     * device succeeds or fails.
     */
    private boolean isDialogShowAgain = true;
    private static final int REQUEST_BLE_PERMISSIONS = 1;
    /**
     * Title of the vital last written by updateAdapter.
     */
    private String vitalHeader;

    /*
        This listener is triggered when this fragment is open.and listen passive ble device
     */
    private final PassiveBluetoothManager.BluetoothListener BACKGROUND_BLE_LISTENER = new PassiveBluetoothManager.BluetoothListener() {
        @Override
        public void onSuccess(BluetoothPeripheral peripheral, List<Record> list) {
            // bluetoothReadFragment starts as an unshown instance, so until a discovery replaces
            // it, records land in that placeholder rather than in a visible dialog.
            isDialogShowAgain = true;
            LogUtils.LOGD("devtag", "passsive bluetooth Success called");
            if (bluetoothReadFragment != null) {
                bluetoothReadFragment.setRecordList(list);
            }
        }

        @Override
        public void onFail(BluetoothPeripheral bluetoothPeripheral, BluetoothPeripheralController.BluetoothError belnovelBluetoothError) {
            LogUtils.LOGD("devtag", "passsive bluetooth failed called");
            isDialogShowAgain = true;
            // Closes the read dialog if it is open, then builds the error dialog inside
            // runOnUiThread, because views must be touched on the main thread. When the fragment
            // is detached, getActivity() is null and no error is shown.
            if (bluetoothReadFragment != null && bluetoothReadFragment.isDialogVisible())
                bluetoothReadFragment.dismiss();

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Kept in a field so that the OK button and a later discovery can dismiss
                        // it.
                        failDialog = new AlertDialog.Builder(context)
                                .setMessage(belnovelBluetoothError.getMessage())
                                .setPositiveButton(R.string.ok, DIALOG_CANCEL)
                                .setCancelable(false)
                                .show();
                    }
                });
            }
        }

        @Override
        public void onPeripheralDiscovered(BluetoothPeripheral bluetoothPeripheral) {
            LogUtils.LOGD("devtag", "passsive bluetooth discovered called");
            // Opening the read dialog goes through showDialog, which does nothing unless this
            // fragment is the visible one. Any error dialog left from an earlier failure is
            // closed.
            isDialogShowAgain = false;
            showDialog(bluetoothPeripheral, true);
            if (failDialog != null)
                failDialog.dismiss();
        }

        @Override
        public void onBackgroundScanStart(Set<BluetoothPeripheral> set) {
            LogUtils.LOGD("devtag", "passsive bluetooth background scan called");
        }

        @Override
        public void onBackgroundScanStop() {
            LogUtils.LOGD("devtag", "passsive bluetooth background  scan stop called");
        }
    };

    /**
     * Closes the stored failDialog. It is the OK action of the passive failure dialog.
     */
    private final DialogInterface.OnClickListener DIALOG_CANCEL = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (failDialog != null) {
                failDialog.dismiss();
            }
        }
    };

    private final DialogInterface.OnClickListener DIALOG_TRY_AGAIN = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (failDialog != null) {
                failDialog.dismiss();
            }
        }
    };

    /**
     * Creates empty state before any view exists. The static map inside VitalLookupContainer is
     * reset too, so an empty vitalDataHashMap makes initView start with the lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vitalJsonObject = new JSONObject();
        peripheral = new BluetoothPeripheral();
        vitalDataHashMap = new LinkedHashMap<>();
        VitalLookupContainer.vitalDataHashMap = new LinkedHashMap<>();
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_vitals_fragments, container, false);
        initView(view);
        requestBLEPermissions();
        registerSocketBraodcastListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Request for bluetooth permission
     */
    private void requestBLEPermissions() {
        // Android M Permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                    context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                    context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                vallidicBluetoothEnabled();
            } else {
                final String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_BLE_PERMISSIONS);
            }
        } else {
            vallidicBluetoothEnabled();
        }
    }

    /*
   belnovel bluetooth configuration initialization and request for bluetooth
    */
    private void vallidicBluetoothEnabled() {
        // A null adapter, meaning no Bluetooth hardware, is treated like a disabled one: the
        // enable request is launched, and scanning starts only if onActivityResult sees RESULT_OK.
        BluetoothAdapter adapter = ((BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            callPassiveBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_BLE_PERMISSIONS:
                // When three results come back and any of them is denied, nothing happens, so
                // passive scanning stays off. An empty or shorter array, which Android delivers
                // when the request is interrupted, takes the else branch and goes on to the
                // Bluetooth check.
                if (grantResults.length >= 3 &&
                        (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                                grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                                grantResults[2] != PackageManager.PERMISSION_GRANTED)) {

                } else {
                    vallidicBluetoothEnabled();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the enable request is handled here. Declining it leaves passive scanning off until
        // the view is created again.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    callPassiveBluetooth();
                }
                break;
        }
    }

    /*
    belnovel passive bluetooth configuration
     */
    private void callPassiveBluetooth() {
        BelnovelUtils.callPassiveBluetooth(BACKGROUND_BLE_LISTENER);

    }


    @Override
    public void onPause() {
        LogUtils.LOGD("devtag", "on Pause Called");
        super.onPause();

    }

    private void initView(View view) {
        context = getActivity();
        listner = this;
        recyclerView = view.findViewById(R.id.grid_view);
        progressBarLayout = view.findViewById(R.id.common_layout);
        mSwipeRefreshLayout = view.findViewById(R.id.main_swipe_refresh_layout);
        // A pull to refresh runs a full reload, lookup first.
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        // Read each time the view is built, so a unit change takes effect the next time the view
        // is created.
        metricUnit = AppSharedPref.getUnitMeasurement(context);
        // When the view is recreated while the fragment keeps its state (its tab coming back), this
        // reuses the loaded lookup. An empty map means the lookup is fetched first. Otherwise the
        // values are fetched again: the last response may predate readings saved or received since.
        if (vitalDataHashMap.isEmpty()) {
            callVitalsLookup();
        } else {
            showProgressBarLayout();
            callVitalsWebService(false);
        }


    }

    /**
     * Dropping the map here is why returnVitalData, setVitalData and the dialogs check
     * vitalDataHashMap for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        vitalDataHashMap = null;
    }

    /**
     * Resets the VitalsWebservice2 singleton before each fetch. The response arrives in
     * vitalsCallback. fromPost is passed through unchanged: refreshVitals passes true and every
     * other caller passes false.
     */
    private void callVitalsWebService(boolean fromPost) {
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(context).getVitalsData(fromPost, vitalsCallback);
    }

    /**
     * The lookup result arrives in vitalCallback, which replaces the map and then chains the
     * values fetch. This keeps the lookup ahead of the values on every path that reloads
     * everything.
     */
    private void callVitalsLookup() {
        showProgressBarLayout();
        VitalLookupContainer vitalLookupContainer = new VitalLookupContainer();
        vitalLookupContainer.getVitalLookUp(context, vitalCallback);
    }

    /*
        1. to filter visible vital
        2.finally set filter vital into adapter
     */
    private void setVitalData(JSONObject response) {
        try {
            if (response != null) {
                if (response.getInt("success") == 1 && response.has("message") && response.getJSONArray("message").length() != 0) {
                    JSONArray msgArray = response.optJSONArray("message");
                    if (msgArray != null) {
                        noDataAvailable.setVisibility(View.GONE);
                        setVitalDataModel(msgArray);
                    } else {
                        noDataAvailable.setVisibility(View.VISIBLE);
                    }
                    if (vitalDataHashMap != null) {

                        List<VitalsDataModel> allVitalDataForAdapter = new ArrayList<VitalsDataModel>(vitalDataHashMap.values());
                        isManageVitalDataReady = true;
                        // With Google Fit selected, the grid is not built here.
                        // VitalReadGoogleFitData merges its data into the map and calls
                        // getUpdatedVitalHashMap, which marks record availability and builds the
                        // grid.
                        if (AppSharedPref.isGoogleFitSelected(context)) {
                            new VitalReadGoogleFitData(context, listner, vitalDataHashMap, getActivity());

                        } else {
                            // Device-measurable vitals are flagged before the adapter is created,
                            // so the adapter sees the flags.
                            isRecordAvailable();
                            setGridView(allVitalDataForAdapter);

                        }
                    }
                } else {
                    noDataAvailable.setVisibility(View.VISIBLE);
                    setGridView(new ArrayList<VitalsDataModel>());
                }

            } else {
                Toast.makeText(context, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
        1.merge systolic and daistolic value into one model and set other model values
     */
    private void setVitalDataModel(JSONArray msgArray) {

        String sysValue = null;
        String disValue = null;
        // Set to true even when the map matches no entry.
        isManageVitalDataReady = true;
        for (int i = 0; i < msgArray.length(); i++) {
            JSONObject msgObj = msgArray.optJSONObject(i);
            if (msgObj != null && msgObj.has("vital")) {
                String vitalName = msgObj.optString("vital");

                // The two blood pressure halves may arrive at any positions. Each half is
                // remembered until the other appears. For example, Systolic "120" at index 2 and
                // Diastolic "80" at index 3 give the value "120/80" with the date, id and sort 3
                // of the later entry.
                if (vitalName.equalsIgnoreCase(TAG_BP_DISTOLIC) || vitalName.equalsIgnoreCase(TAG_BP_SYSTOLIC)) {
                    if (vitalName.equalsIgnoreCase(TAG_BP_SYSTOLIC)) {
                        sysValue = msgObj.optString("value");
                    } else {
                        disValue = msgObj.optString("value");
                    }
                    if (sysValue != null && disValue != null) {
                        // The lookup must contain a BloodPressure entry whenever both halves
                        // arrive, because the result of get is used without a null check.
                        VitalsDataModel vitalData = vitalDataHashMap.get(TAG_BLOODPRESSURE);
                        vitalData.setVital(TAG_BLOODPRESSURE);
                        vitalData.setDate(msgObj.optString("date"));

                        // a missing systolic value arrives as the string "null"
                        if (sysValue != null && sysValue.equalsIgnoreCase("null")) {
                            vitalData.setValue(null);
                        } else {
                            // Blood pressure keeps the server's numbers, with no unit conversion.
                            vitalData.setValue(sysValue + "/" + disValue);
                        }
                        vitalData.setId(msgObj.optString("id"));
                        vitalData.setMandatory(msgObj.optBoolean("mandatory"));
                        vitalData.setRawDate(msgObj.optString("date"));
                        vitalData.setActive(true);
                        vitalData.setSort(i);
                    }
                } else if (vitalName != null && vitalDataHashMap.containsKey(vitalName)) {
                    VitalsDataModel vitalData = vitalDataHashMap.get(vitalName);
                    vitalData.setVital(vitalName);
                    vitalData.setDate(msgObj.optString("date"));
                    vitalData.setValue(msgObj.optString("value"));
                    vitalData.setId(msgObj.optString("id"));
                    vitalData.setMandatory(msgObj.optBoolean("mandatory"));
                    vitalData.setRawDate(msgObj.optString("date"));
                    // Converts the stored server unit into the display unit before the model is
                    // shown.
                    vitalData = converUnitMeasureMent(vitalData, metricUnit);
                    vitalData.setSort(i);
                    vitalData.setActive(true);
                }
            }
        }
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode. The confirm dialog then receives a
     * null image.
     */
    private Bitmap convertByteArrayToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /*
        Initialize adapter for vitals
     */
    private void setGridView(List<VitalsDataModel> allVitalDataForAdapter) {
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int spanCount = context.getResources().getInteger(R.integer.vital_columns);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on every load and receives only the active vitals, sorted.
        adapter = new DynamicVitalsAdapter(context, selectActiveVitals(allVitalDataForAdapter), this);
        recyclerView.setAdapter(adapter);
    }

    /*
       Get List of all active vitals
    */
    private List<VitalsDataModel> selectActiveVitals(List<VitalsDataModel> vitalDataHashMap) {
        List<VitalsDataModel> prioritySet = new ArrayList<VitalsDataModel>();
        for (int i = 0; i < vitalDataHashMap.size(); i++) {
            if (vitalDataHashMap.get(i).isActive()) {
                VitalsDataModel obj = vitalDataHashMap.get(i);
                prioritySet.add(obj);
            }
        }
        Collections.sort(prioritySet, new Comparator<VitalsDataModel>() {
            @Override
            public int compare(VitalsDataModel obj1, VitalsDataModel obj2) {
                // ## Ascending order
                return obj1.getSort() - obj2.getSort(); // To compare integer values
            }
        });
        return prioritySet;

    }


    /**
     * get Active vitals name
     *
     * @return
     */
    private List<String> getActiveVitalsList() {
        List<String> activeVitals = new ArrayList<>();
        List<VitalsDataModel> vitalDataHashMap = new ArrayList<VitalsDataModel>(this.vitalDataHashMap.values());
        for (VitalsDataModel vitalsDataModel : vitalDataHashMap) {
            if (vitalsDataModel.isActive()) {
                activeVitals.add(vitalsDataModel.getVital());
            }
        }
        return activeVitals;
    }


    private void showProgressBarLayout() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }


    private void hideProgressBarLayout() {
        // INVISIBLE hides the overlay but keeps its space in the layout.
        progressBarLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Unregisters the socket receiver, resets the vitals client and turns off passive scanning
     * before the view goes away.
     */
    @Override
    public void onDestroyView() {
        unRegisterSocketBraodcastListener();
        VitalsWebservice2.destroy();
        disablePassive();
        super.onDestroyView();
    }

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            callVitalsLookup();
            // The swipe indicator stops at once, because progressBarLayout shows the progress of
            // the reload.
            mSwipeRefreshLayout.setRefreshing(false);

        }
    };

    private final VitalLookupContainer.VitalCallback vitalCallback = new VitalLookupContainer.VitalCallback() {
        @Override
        public void vitalLinkedMap(LinkedHashMap<String, VitalsDataModel> vitalDataHashMap) {
            // The lookup result replaces the fragment's map wholesale, so models from the previous
            // load are discarded before the values fetch fills the new ones.
            DynamicVitalFragment.this.vitalDataHashMap = vitalDataHashMap;
            callVitalsWebService(false);

        }
    };

    private final WebServiceV2.WebServiceCallback vitalsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Returns without doing anything once the fragment is detached, so a late response
            // touches no views and no null context.
            if (isAdded()) {
                vitalJsonObject = response;
                // Every model is made inactive first, so a vital missing from this response drops
                // out of the grid. The merge then reactivates the vitals the response contains.
                resetData();
                try {
                    setVitalDataModel(response.optJSONArray("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressBarLayout();
                setVitalData(response);

            }
        }
    };


    /**
     * Called when a value is typed in the grid. The keyboard is hidden, and the value is converted
     * to server units and posted.
     */
    @Override
    public void vitalCallback(String vitalName, String mValue, String mUnit) {
        Utils.hideKeypad(context);
        dataChangeForMeasurementUnit(vitalName, mValue, mUnit);
    }


    @Override
    public void cancelPeripheralVital() {

    }

    @Override
    public void vitalGraphCallback(String vitalName) {
        if (vitalName != null) {
            // A null vital name opens nothing.
            callGraphList(vitalName);
        }
    }

    /*
       Navigate to the graph of the given vital
    */
    private void callGraphList(String vital) {
        // Tablets send a broadcast to the dashboard. Phones open GraphListActivity with the vital
        // name in "graphName" and the type "vital" in "graphtype".
        if (Utils.isTablet(context)) {
            sendBroadcast(context, vital, "vital");
        } else {
            Intent intent = new Intent(context, GraphListActivity.class);
            intent.putExtra("graphName", vital);
            intent.putExtra("graphtype", "vital");
            startActivity(intent);
        }

    }

    /*
        Send callback broadcast to tablet dashboard
     */
    private void sendBroadcast(Context context, String name, String type) {
        Utils.navigationGraphBroadcast(context, name, type);
    }

    public RemeasureDeviceGetStartdClickListner remeasureStartClcikListner;

    /**
     * Re trigger device reading for blood pressure, weight, oxygen, heart rate, temperature and blood sugar
     */
    @Override
    public void remeasureVitals(String vitalName) {
        if (vitalName.equalsIgnoreCase(TAG_BLOODPRESSURE)) {
            getPeripheralData(PeripheralType.BLOOD_PRESSURE_MONITOR);
        } else if (vitalName.equalsIgnoreCase(TAG_WEIGHT)) {
            getPeripheralData(PeripheralType.WEIGHT_SCALE);
        } else if (vitalName.equalsIgnoreCase(TAG_OXYGEN)) {
            getPeripheralData(PeripheralType.PULSE_OXIMETER);
        } else if (vitalName.equalsIgnoreCase(TAG_HEARTRATE)) {
            getPeripheralData(PeripheralType.HEART_RATE_MONITOR);
        } else if (vitalName.equalsIgnoreCase(TAG_TEMPERATURE)) {
            getPeripheralData(PeripheralType.THERMOMETER);
        } else if (vitalName.equalsIgnoreCase(TAG_BLOOD_SUGAR)) {
            getPeripheralData(PeripheralType.GLUCOSE_METER);
        }

    }


    /**
     * With no stored model, both peripheral lists stay empty.
     */
    private void getPeripheralData(PeripheralType type) {
        PeripheralModel model = BelnovelUtils.getPeripheralModel(context, type);
        ArrayList<Peripheral> visiblePeripherals = new ArrayList<>();
        ArrayList<Peripheral> pastPeripherals = new ArrayList<>();
        if (model != null) {
            pastPeripherals = model.getFilteredPastPeripheralList();
            visiblePeripherals = model.getFilteredPeripheralList();

        }
        Intent connectivityIntent;
        // With exactly one past peripheral, it is used directly. With none or several,
        // SelectedPeripheralActivity receives both lists and the type so the user can choose. For
        // example, one stored OCR meter opens the snap instructions, and two stored meters open
        // the chooser.
        if (pastPeripherals.size() == 1) {
            /*
                OCR peripheral: open the VitalSnap instructions
             */
            if (pastPeripherals.get(0).getConnectionType() == Peripheral.ConnectionType.OCR) {

                connectivityIntent = new Intent(context, VitalSnapInstructionsActivity.class);
                connectivityIntent.putExtra("peripheral", pastPeripherals.get(0));
                connectivityIntent.putExtra("fromGuidedDashboard", false);
                startActivity(connectivityIntent);
                /*
                    other peripheral: notify the belnovel listener
                 */
            } else {
                // For a non-OCR peripheral the fragment does not handle the reading itself. It
                // hands the peripheral to whatever receiver listens for "belnovel_listener".
                connectivityIntent = new Intent("belnovel_listener");
                connectivityIntent.putExtra("peripheral", pastPeripherals.get(0));
                LocalBroadcastManager.getInstance(context).sendBroadcast(connectivityIntent);
            }

        } else {
            connectivityIntent = new Intent(context, SelectedPeripheralActivity.class);
            connectivityIntent.putExtra("past_peripheral_list", pastPeripherals);
            connectivityIntent.putExtra("peripheral_list", visiblePeripherals);
            connectivityIntent.putExtra("peripheral_type", type);
            startActivity(connectivityIntent);
        }

    }


    /**
     * Stores the arguments before the blank-value check. updateAdapter and the post callbacks read
     * these fields after the response to learn which vital was posted. A blank value only shows a
     * toast and sends no request, so its callback never runs and a chained post such as oxygen
     * after heart rate stops there.
     */
    private void postVitalsData(String vitalName, String value, String unit, String record_date, WebServiceV2.WebServiceCallback webServiceCallback) {
        this.valueTemp = value;
        this.unitTemp = unit;
        this.vitalTemp = vitalName;
        this.vitalDate = record_date;
        if (value == null || value.trim().isEmpty()) {
            Toast.makeText(context, getString(R.string.please_enter_valid_value), Toast.LENGTH_SHORT).show();
        } else {
            showProgressBarLayout();
            // Resets the shared client before posting, as callVitalsWebService does before
            // fetching.
            VitalsWebservice2.destroy();
            VitalsWebservice2.getInstance(context).postVitalsData(false, webServiceCallback, vitalName, value, unit, record_date);
        }
    }

    /**
     * Used for single typed posts and for the last entry of a Belnovel batch. It does not fetch
     * the values again. It only refreshes the current adapter after showing any guidance.
     */
    private final WebServiceV2.WebServiceCallback vitalPostCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBarLayout();
            try {
                if (response != null) {
                    if (response.getInt("success") == 1) {
                        JSONArray guideStringArray = response.optJSONArray("message");
                        if (guideStringArray != null) {
                            Gson gson = new Gson();
                            // Guidance is parsed only when the first element of "message" is a
                            // JSON object. An empty array, or an array of plain strings, adds
                            // nothing.
                            if (guideStringArray.optJSONObject(0) != null) {
                                Type listType = new TypeToken<List<VitalGuidanceModel>>() {
                                }.getType();
                                ArrayList<VitalGuidanceModel> guidanceList = gson.fromJson(guideStringArray.toString(), listType);
                                if (guidanceList != null) {
                                    DynamicVitalFragment.this.guidanceList.addAll(addTitle(vitalTemp, guidanceList));
                                }
                            }
                        }
                        // The list may already hold the guidance that belnovelPostCallback kept
                        // from the previous entry of a batch, so that guidance is shown together
                        // with this one. A new list is started afterwards so nothing is shown
                        // twice.
                        if (DynamicVitalFragment.this.guidanceList.size() > 0) {
                            callVitalGuidanceActivity(DynamicVitalFragment.this.guidanceList);
                            DynamicVitalFragment.this.guidanceList = new ArrayList<VitalGuidanceModel>();
                        }
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        // The application context is used for the failure toast.
                        Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Values passed to the most recent postVitalsData call, read after the response.
     */
    private String valueTemp;
    private String unitTemp;
    private String vitalTemp;
    private String vitalDate;

    /**
     * Writes the last posted value, unit and date into its map model and pushes the model to the
     * adapter. A null date is replaced by the current time in server format. vitalTemp must be a
     * key of the map.
     */
    private void updateAdapter() {
        VitalsDataModel vitalModelObject = vitalDataHashMap.get(vitalTemp);
        vitalModelObject.setValue(valueTemp);
        vitalModelObject.setUnit(unitTemp);
        vitalHeader = vitalModelObject.getTitle();
        if (vitalDate == null) {
            vitalModelObject.setDate(DateUtils.getCurrentDateInServerFormat());
        } else {
            vitalModelObject.setDate(vitalDate);
        }
        updateVitalFromSocket(vitalModelObject);
    }

    /**
     * Marks the same six vitals that remeasureVitals maps to device types, and only those present
     * in the map.
     */
    private void isRecordAvailable() {
        String[] vitalArray = {TAG_WEIGHT, TAG_HEARTRATE, TAG_OXYGEN, TAG_BLOODPRESSURE, TAG_BLOOD_SUGAR, TAG_TEMPERATURE};
        for (int i = 0; i < vitalArray.length; i++) {
            String vitalName = vitalArray[i];
            if (vitalDataHashMap.containsKey(vitalName)) {
                VitalsDataModel vitalData = vitalDataHashMap.get(vitalName);
                vitalData.setRecordAvailable(true);
            }
        }
    }

    /**
     * update Weight value
     *
     * @param weightValue
     */
    public void updateWightValue(String weightValue) {
        dataChangeForMeasurementUnit("weight", weightValue, "kg");
    }

    /**
     * update blood pressure value
     *
     * @param bpValue
     */
    public void updateBPValue(String bpValue) {
        // Only values containing "/" are posted, such as "120/80". Others are ignored without a
        // message. A successful post triggers a full values fetch through
        // vitalRecordUpdateListener.
        if (bpValue.contains("/"))
            postVitalsData("BloodPressure", bpValue, "mmHg", null, vitalRecordUpdateListener);
    }

    /**
     * Oxygen value waiting for the heart-rate post to succeed.
     */
    private String oxygen = "";

    /**
     * Update heart rate value, then oxygen value
     *
     * @param heartRate
     * @param oxygenVal
     */
    public void updateHeartRatOxygenValue(String heartRate, String oxygenVal) {
        // The two readings are posted one after the other. For example, heart rate "72" and oxygen
        // "98" post HeartRate 72 bpm, and after its success, Oxygen 98 %.
        oxygen = oxygenVal;
        postVitalsData("HeartRate", heartRate, "bpm", null, heartRateCallback);
    }

    private final WebServiceV2.WebServiceCallback heartRateCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // A failed heart-rate post drops the oxygen value and only hides the overlay.
            if (response != null && response.optInt("success") == 1) {
                postVitalsData("Oxygen", oxygen, "%", null, vitalRecordUpdateListener);
            } else {
                hideProgressBarLayout();
            }
        }
    };

    private final WebServiceV2.WebServiceCallback vitalRecordUpdateListener = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A successful post fetches every value again with fromPost false. A failed one only
            // hides the overlay.
            if (response != null && response.optInt("success") == 1) {
                callVitalsWebService(false);
            } else {
                hideProgressBarLayout();
            }
        }
    };

    /**
     * Converts a server value, stored in kg, C or mg/dL, into the user's display unit, and records
     * that unit as the preferred Belnovel unit. A non-numeric weight or temperature throws
     * NumberFormatException. For glucose, only the string "null" is guarded.
     */
    private VitalsDataModel converUnitMeasureMent(VitalsDataModel data, String measurement) {
        String vitalName = data.getVital();
        if (data.getVital() != null && data.getVital().equalsIgnoreCase(TAG_WEIGHT)) {
            if (measurement.equalsIgnoreCase("standard")) {
                if (data.getValue() != null) {
                    // In standard mode the stored kilograms are converted to pounds and then
                    // passed through convertToSingleFraction.
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble("" + Utils.convertKgtoLB(Double.parseDouble(data.getValue())))));
                }
                data.setUnit(getResources().getString(R.string.vital_weight_standard_unit));
                UserData userData = UserData.getInstance();
                // Every conversion also writes the preferred unit into the Belnovel UserData
                // singleton, so device readings follow the display unit.
                userData.savePreferredWeightUnit(Unit.Weight.Pounds);
            } else {
                if (data.getValue() != null) {
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble(data.getValue())));
                }
                data.setUnit(getResources().getString(R.string.vital_weight_matric_unit));
                UserData userData = UserData.getInstance();
                userData.savePreferredWeightUnit(Unit.Weight.Kilograms);
            }
        } else if (data.getVital() != null && (data.getVital().equalsIgnoreCase(TAG_TEMPERATURE) ||
                (data.getVital().equalsIgnoreCase(TAG_SKIN_TEMPERATURE)))) {
            if (measurement.equalsIgnoreCase("standard")) {
                data.setUnit(getResources().getString(R.string.vital_temp_statndard_unit));
                if (data.getValue() != null) {
                    // A standard-mode temperature is converted to Fahrenheit without the
                    // convertToSingleFraction step used in metric mode.
                    data.setValue("" + Utils.convertCelicusToFahrenheit(Double.parseDouble(data.getValue())));
                }
                UserData userData = UserData.getInstance();
                userData.savePreferredTemperatureUnit(Unit.Temperature.Fahrenheit);
            } else {
                if (data.getValue() != null) {
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble(data.getValue())));
                }
                data.setUnit(getResources().getString(R.string.vital_temp_matric_unit));
                UserData userData = UserData.getInstance();
                userData.savePreferredTemperatureUnit(Unit.Temperature.Celsius);
            }
        } else if (data.getVital() != null && data.getVital().equalsIgnoreCase(TAG_BLOOD_SUGAR)) {
            // Glucose follows the unit in the user profile, not metricUnit. Any value other than
            // "mg/dL", compared ignoring case, is treated as mmol/L. The profile's unit must not
            // be null.
            String glucoseValue = UserPreference.getUserData(getActivity()).getGlucoseUnit();
            if (glucoseValue.equalsIgnoreCase("mg/dL")) {
                if (data.getValue() != null && !data.getValue().equalsIgnoreCase("null")) {
                    data.setValue("" + Utils.convertToSingleFraction(Double.parseDouble(data.getValue())));
                }
                data.setUnit("mg/dL");
                UserData userData = UserData.getInstance();
                userData.savePreferredGlucoseUnit(Unit.Glucose.MGDL);
            } else {
                data.setUnit("mmol/L");
                if (data.getValue() != null && !data.getValue().equalsIgnoreCase("null")) {
                    data.setValue("" + Utils.convertMiliGramToMiliMoles(Double.parseDouble(data.getValue())));
                }
                UserData userData = UserData.getInstance();
                userData.savePreferredGlucoseUnit(Unit.Glucose.MMOLL);

            }
        }
        return data;
    }

    /**
     * launch Vital guidance activity
     */
    private void callVitalGuidanceActivity(ArrayList<VitalGuidanceModel> vitalGuidanceModels) {
        Intent guidanceIntent = new Intent();
        // The guidance list travels under the "data" extra.
        guidanceIntent.putExtra("data", vitalGuidanceModels);
        guidanceIntent.setClass(context, VitalGuidanceActivity.class);
        startActivity(guidanceIntent);
    }

    /**
     * The inverse of converUnitMeasureMent: display-unit input becomes server units, and every
     * path posts through vitalPostCallback. A blank vital name posts nothing. A non-numeric value
     * where a conversion is needed throws NumberFormatException.
     */
    private void dataChangeForMeasurementUnit(String vitalName, String value, String unit) {
        if (!vitalName.trim().isEmpty()) {
            if (vitalName.equalsIgnoreCase(TAG_BLOOD_SUGAR)) {
                String glucoseValue = UserPreference.getUserData(context).getGlucoseUnit();
                // Only mmol/L input is converted. An mg/dL profile posts the typed number
                // unchanged.
                if (glucoseValue.equalsIgnoreCase("mmol/L")) {
                    value = "" + Utils.convertMilliMolesToMiliGram(Double.parseDouble(value));
                }
                // The unit is forced to "mg/dL" and then lowercased, so glucose is always posted
                // as "mg/dl" whatever unit was passed in.
                unit = "mg/dL";
                if (unit != null) {
                    if (unit.equalsIgnoreCase("mg/dL")) {
                        unit = unit.toLowerCase();
                    }
                }
                postVitalsData(vitalName, value, unit, null, vitalPostCallback);
            } else {
                // Standard mode converts weight from pounds to kilograms with unit "KG" and
                // temperature from Fahrenheit to Celsius with unit "C". Other vitals keep the
                // passed value and unit. In metric mode only the weight and temperature unit
                // labels are forced.
                if (metricUnit.equalsIgnoreCase("standard")) {
                    if (vitalName.equalsIgnoreCase(TAG_WEIGHT)) {
                        value = "" + Utils.convertLBtoKG(Double.parseDouble(value.trim()));
                        unit = "KG";
                        postVitalsData(vitalName, value, unit, null, vitalPostCallback);
                    } else if (vitalName.equalsIgnoreCase(TAG_TEMPERATURE) || vitalName.equalsIgnoreCase(TAG_SKIN_TEMPERATURE)) {
                        value = "" + Utils.convertFahrenheitToCelicus(Double.parseDouble(value.trim()));
                        unit = "C";
                        postVitalsData(vitalName, value, unit, null, vitalPostCallback);
                    } else {
                        postVitalsData(vitalName, value, unit, null, vitalPostCallback);
                    }
                } else {
                    if (vitalName.equalsIgnoreCase(TAG_TEMPERATURE) || vitalName.equalsIgnoreCase(TAG_SKIN_TEMPERATURE)) {
                        unit = "C";
                        postVitalsData(vitalName, value, unit, null, vitalPostCallback);
                    } else if (vitalName.equalsIgnoreCase(TAG_WEIGHT)) {
                        unit = "KG";
                        postVitalsData(vitalName, value, unit, null, vitalPostCallback);
                    } else {
                        postVitalsData(vitalName, value, unit, null, vitalPostCallback);
                    }
                }

            }
        }
    }

    @Override
    public void getUpdatedVitalHashMap(LinkedHashMap<String, VitalsDataModel> vitalDataHashMap) {
        if (vitalDataHashMap != null) {
            this.vitalDataHashMap = vitalDataHashMap;
        }
        List<VitalsDataModel> allVitalDataForAdapter = new ArrayList<VitalsDataModel>(this.vitalDataHashMap.values());
        isRecordAvailable();
        setGridView(allVitalDataForAdapter);
    }


    /**
     * Starts as an unshown instance, so isDialogVisible can be called before any device has been
     * read.
     */
    private BluetoothReadFragment bluetoothReadFragment = new BluetoothReadFragment();

    private String convertDate() {
        String currentDate = DateUtils.getCurrentDateInServerFormat();
        return currentDate;
    }



    /*
        show dialog for display all vitals record and post to server
     */
    private void showDialog(BluetoothPeripheral mbluetoothPeripheral) {
        BluetoothReadFragment fragment;
        if (!bluetoothReadFragment.isDialogVisible()) {
            fragment = BluetoothReadFragment.newInstance(mbluetoothPeripheral, this, getActiveVitalsList());
            this.bluetoothReadFragment = fragment;
            if (vitalDataHashMap != null) {
                fragment.setActiveVitalsList(getActiveVitalsList());
            }
            bluetoothReadFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * show dialog for get record from peripheral
     *
     * @param mbluetoothPeripheral
     * @param passiveEnable
     */
    private void showDialog(BluetoothPeripheral mbluetoothPeripheral, boolean passiveEnable) {

        BluetoothReadFragment fragment;
        // A passive discovery opens a dialog only when this fragment, found by its class-name tag,
        // is the visible one. A discovery made while another screen is in front is not shown.
        if (isFragmentVisible()) {
            if (!bluetoothReadFragment.isDialogVisible()) {
                fragment = BluetoothReadFragment.newInstance(mbluetoothPeripheral, this, passiveEnable);
                this.bluetoothReadFragment = fragment;
                if (vitalDataHashMap != null) {
                    fragment.setActiveVitalsList(getActiveVitalsList());
                }
                fragment.show(getFragmentManager(), "dialog");
            }

        }

    }

    /**
     * show dialog for get reaing from vitalsnap
     *
     * @param peripheral
     * @param record
     * @param bitmap
     */
    private void showOCRDialog(OCRPeripheral peripheral, Record record, Bitmap bitmap) {
        // The confirm dialog for a snapped reading also receives the active vital names. The
        // bitmap may be null.
        VitalSnapConfirmFragment confirmFragment = VitalSnapConfirmFragment.newInstance(peripheral, record, bitmap, this);
        if (vitalDataHashMap != null) {
            confirmFragment.setActiveVitalsList(getActiveVitalsList());
        }
        confirmFragment.show(getFragmentManager(), "dialog");

    }

    /**
     * State of the Belnovel batch: the readings still to post and the position of the next one.
     * Both return to empty and 0 after the last entry or after a failure.
     */
    JSONArray belnovelJsonArray = new JSONArray();
    int indexOfArray = 0;

    @Override
    public void updatePeripheralVitalData(String vitalInfo) {
        // Expects a JSON array of objects with "name", "value", "unit" and "date". An empty string
        // is ignored. An empty array posts nothing.
        if (!vitalInfo.isEmpty()) {
            showProgressBarLayout();
            try {
                // Posting starts at indexOfArray, which is 0 whenever no batch is running.
                belnovelJsonArray = new JSONArray(vitalInfo);
                if (belnovelJsonArray.length() > 0) {
                    postVitalFromBelnovel(indexOfArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Posts the device readings one at a time. Each entry except the last continues through
     * belnovelPostCallback. The last uses vitalPostCallback and resets the index and array for the
     * next batch. For example, with three entries, indices 0 and 1 chain and 2 finishes. Each
     * "name" must be a key in the map.
     */
    private void postVitalFromBelnovel(int i) {
        JSONObject belnovelResponse = belnovelJsonArray.optJSONObject(i);

        int lastIndex = (belnovelJsonArray.length()) - 1;
        // The model is updated with the device value and date before the server confirms the post.
        VitalsDataModel vitalModelObject = vitalDataHashMap.get(belnovelResponse.optString("name"));
        vitalModelObject.setValue(belnovelResponse.optString("value"));
        vitalModelObject.setDate(belnovelResponse.optString("date"));
        if (i == lastIndex) {
            indexOfArray = 0;
            belnovelJsonArray = new JSONArray();
            postVitalsData(belnovelResponse.optString("name"), belnovelResponse.optString("value"), belnovelResponse.optString("unit"), belnovelResponse.optString("date"), vitalPostCallback);
        } else {
            postVitalsData(belnovelResponse.optString("name"), belnovelResponse.optString("value"), belnovelResponse.optString("unit"), belnovelResponse.optString("date"), belnovelPostCallback);
        }
    }

    private final WebServiceV2.WebServiceCallback belnovelPostCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (response != null) {
                    if (response.getInt("success") == 1) {

                        JSONArray guideStringArray = response.optJSONArray("message");
                        // updateAdapter reads the fields that postVitalsData set for this entry,
                        // so the grid shows each reading as soon as it is accepted.
                        updateAdapter();
                        if (guideStringArray != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<VitalGuidanceModel>>() {
                            }.getType();
                            ArrayList<VitalGuidanceModel> guidanceList = gson.fromJson(guideStringArray.toString(), listType);
                            if (guidanceList != null) {
                                // Only the guidance of the entry just posted is kept. The final
                                // post in vitalPostCallback adds its own guidance and shows both.
                                DynamicVitalFragment.this.guidanceList = new ArrayList<VitalGuidanceModel>();
                                DynamicVitalFragment.this.guidanceList = addTitle(vitalTemp, guidanceList);
                            }
                        }
                        // A failed post stops the chain, and the index and array are reset below.
                        indexOfArray++;
                        postVitalFromBelnovel(indexOfArray);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on a non-success result, a null response or a JSONException. The rest of the
            // batch is dropped.
            indexOfArray = 0;
            belnovelJsonArray = new JSONArray();
            hideProgressBarLayout();

        }
    };


    /*
        set local belnovel peripheral
     */
    public void setBluetoothPeripheral(BluetoothPeripheral mBluetoothPeripheral) {
        // A null peripheral clears the stored one and opens no dialog.
        this.peripheral = mBluetoothPeripheral;
        if (mBluetoothPeripheral != null) {
            callBluetoohPeripheralDialog();
        }
    }


    /**
     * set the OCR Peripheral
     *
     * @param mOcrPeripheral
     * @param reading
     * @param image
     */
    public void setOCRPeripheral(OCRPeripheral mOcrPeripheral, Record reading, byte[] image) {
        // A null peripheral is ignored. The image may be null.
        if (mOcrPeripheral != null) {
            callOCRPeripheralDialog(mOcrPeripheral, reading, image);
        }
    }

    /*
       Show the confirm dialog for an OCR reading.
    */
    private void callOCRPeripheralDialog(final OCRPeripheral peripheral, Record reading, byte[] image) {
        Bitmap bitmapImage = null;
        if (image != null) {
            bitmapImage = convertByteArrayToBitmap(image);
        }
        showOCRDialog(peripheral, reading, bitmapImage);
    }

    /**
     * Reload vitals, fetching the lookup first when it is empty
     */
    public void refreshVitals() {
        // With the map loaded, the ready flag stays false until the next response has been merged,
        // so returnVitalData returns null in between.
        if (vitalDataHashMap.isEmpty()) {
            callVitalsLookup();
        } else {
            isManageVitalDataReady = false;
            callVitalsWebService(true);
        }
    }

    /*
        Show the read dialog for a non-OCR peripheral.
    */
    private void callBluetoohPeripheralDialog() {

        // Only non-OCR peripherals get the read dialog. OCR readings arrive through
        // setOCRPeripheral.
        if (this.peripheral.getConnectionType() != Peripheral.ConnectionType.OCR) {
            if (peripheral != null) {
                showDialog(peripheral);
            }
        }

    }

    /*
       On refresh and get each time response from server reset value for all vitals
    */
    private void resetData() {
        // Values are not cleared. A vital absent from the newest response keeps its old value but
        // is hidden, because it stays inactive.
        if (!vitalDataHashMap.isEmpty()) {
            List<VitalsDataModel> vitalDataHashMap = new ArrayList<VitalsDataModel>(this.vitalDataHashMap.values());
            for (VitalsDataModel vitalsDataModel : vitalDataHashMap) {
                vitalsDataModel.setActive(false);
            }
        }
    }

    /*
        disable passive bluetooth support
     */
    private void disablePassive() {
        LogUtils.LOGD("devtag", "off Passive support");
        // Clearing the passive peripheral list and the background preference stops passive reads
        // until callPassiveBluetooth runs again.
        PassiveBluetoothManager passiveBluetoothManager = PassiveBluetoothManager.getInstance();
        // to turn off passive bluetoth listner
        passiveBluetoothManager.setPassivePeripherals(null);
        UserData userData = UserData.getInstance();
        userData.setBackgroundBluetoothPreference(false);

    }

    /*
       Return all vital data once it is ready
    */
    public List<VitalsDataModel> returnVitalData() {
        // Returns a new list of the models in map order. Returns null until the first merge,
        // between refreshVitals and its response, and after onDestroy.
        if (isManageVitalDataReady) {
            if (vitalDataHashMap != null) {
                return new ArrayList<VitalsDataModel>(vitalDataHashMap.values());
            }
        }
        return null;

    }

    @Override
    public void onStop() {
        LogUtils.LOGD("devtag", "ONStop called");
        super.onStop();
    }

    private boolean isFragmentVisible() {
        // Looks itself up by the class-name tag, so this returns true only when the fragment was
        // added with that tag and is visible. requireNonNull throws once the fragment has no
        // fragment manager.
        DynamicVitalFragment dynamicVitalFragment = (DynamicVitalFragment) Objects.requireNonNull(getFragmentManager()).findFragmentByTag(DynamicVitalFragment.class.getName());
        if (dynamicVitalFragment != null && dynamicVitalFragment.isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    private  void registerSocketBraodcastListener() {
        // Registered in onCreateView and unregistered in onDestroyView through the same Utility
        // helpers.
        Utility.registerSocketVitalBroadcastReciever(context, mVitalDataReceiver);
    }

    private void unRegisterSocketBraodcastListener() {
        Utility.unRegisterSocketVitalBroadcastReciever(context, mVitalDataReceiver);
    }



    /*
    Receive vital broadcaster from socket and update value in the adapter
     */
    private BroadcastReceiver mVitalDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "vital_data" extra holds one VitalsDataModel as JSON. It is converted to the
            // display unit and handed straight to the adapter, without being written into
            // vitalDataHashMap.
            String vital_data = intent.getStringExtra("vital_data");
            Gson gson = new Gson();
            VitalsDataModel vitalsDataModel = gson.fromJson(vital_data, VitalsDataModel.class);
            vitalsDataModel = converUnitMeasureMent(vitalsDataModel, metricUnit);
            updateVitalFromSocket(vitalsDataModel);
        }
    };


    /*
        This method is used for adapter updation and passing the current vitalmodel values to the adapter
     */
    private void updateVitalFromSocket(VitalsDataModel vitalsDataModel) {
        // Does nothing until the first load has built the adapter.
        if (adapter == null) {
            return;
        }
        adapter.updateData(vitalsDataModel);
    }

    /**
     * A successful post here triggers a full reload that starts with the lookup.
     */
    private final WebServiceV2.WebServiceCallback peripharalPostCallback = response -> {
        if (response.optInt("success") == 1) {
            callVitalsLookup();
        }
    };


    /**
     * Gives every guidance item the title that the lookup holds for the posted vital. Systolic and
     * diastolic items also get localized display labels. model.getVital() must not be null.
     */
    private ArrayList<VitalGuidanceModel> addTitle(String mVitalTemp, ArrayList<VitalGuidanceModel> guidanceList) {
        ArrayList<VitalGuidanceModel> vitalModel = new ArrayList<>();
        VitalLookupContainer container = new VitalLookupContainer();
        String title = container.getVitalTitle(mVitalTemp);
        for (VitalGuidanceModel model : guidanceList) {
            model.setTitle(title);
            if (model.getVital().equalsIgnoreCase("BloodPressure_Systolic") || model.getVital().equalsIgnoreCase("BloodPressure_Diastolic")) {
                if (model.getVital().equalsIgnoreCase("BloodPressure_Systolic")) {
                    model.setVitalDisplyValue(getString(com.prinevio.ichframework.R.string.systolic));
                } else {
                    model.setVitalDisplyValue(getString(com.prinevio.ichframework.R.string.diastolic));
                }
            }
            vitalModel.add(model);
        }

        // Blood pressure guidance is sorted by display label in descending order, ignoring case,
        // so the two halves always appear in a fixed order.
        if (mVitalTemp.equalsIgnoreCase(TAG_BLOODPRESSURE)) {
            Collections.sort(vitalModel, (VitalGuidanceModel dynamicVitalModel1,
                                          VitalGuidanceModel dynamicVitalModel2) ->
                    dynamicVitalModel2.getVitalDisplyValue()
                            .compareToIgnoreCase(dynamicVitalModel1.getVitalDisplyValue()));
        }
        return vitalModel;
    }

}
