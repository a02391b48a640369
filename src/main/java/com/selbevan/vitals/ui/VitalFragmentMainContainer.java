/*
 * Hosts a tabbed vitals screen. Five clickable layouts swap a child fragment into the
 * vital_module_frag container or, on tablets, hand off to a broadcast or activity. A local
 * broadcast receiver, registered in onCreateView and unregistered in onDestroy, carries Bluetooth
 * or OCR device readings into the shared vitalFragment. The same vitalFragment instance also feeds
 * the manage-vitals flow. Edits made there set isVitalUpdateRequired, so the next callVitalTab
 * builds a fresh vitals fragment.
 */
package com.selbevan.vitals.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.medicalsummary.edit.activities.ManageVitalsActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ManageVitalsFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.ManageVitalUpdateListener;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.vitals.fragment.VitalGuidanceHistoryFragment;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.fragment.BelnovelFragment;
import com.selbevan.vitals.belnovel.fragment.BelnovelMainContainerFragment;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ocr.OCRPeripheral;
import com.belnovel.mobile.record.Record;

import java.util.ArrayList;

public class VitalFragmentMainContainer extends BaseFragment implements View.OnClickListener {


    private Context ctx;
    private ImageView btnManageDevices, btnVitals, btnManageVitals, btnGraphs, btnVitalGuidance;
    private TextView btnManageDevicesTv, btnVitalTv, btnManageVitalsTv, btnGraphsTv, btnVitalGuidanceTv;
    private LinearLayout vitalSignsLayout, manageVitalsLayout, vitalGuidanceLayout, graphsLayout, manageDevicesLayout;
    private boolean isVitalSelected;
    private boolean isGraphSelected;
    /**
     * Shared by the vitals tab, the peripheral handlers and callManageVitals. It stays null until
     * one of the vitals tab methods first runs.
     */
    DynamicVitalFragment vitalFragment = null;

    /**
     * Request code matched in onActivityResult to recognise the return from ManageVitalsActivity
     * on tablets.
     */
    public static final int RC_MANAGE_VITALS = 115;
    public static final String PERIPHERAL_BORADCAST_RECEIVER = "peripheral_listener";
    public static final String BELNOVEL_BORADCAST_RECEIVER = "belnovel_listener";


    /**
     * Listens for BELNOVEL_BORADCAST_RECEIVER intents. Each intent is routed to either the OCR or
     * the Bluetooth variant of the vitals tab.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the presence of the peripheral_type extra is checked, not its value. Any
            // non-null string selects the OCR path with its record and image extras.
            if (intent.getStringExtra("peripheral_type") != null) {
                OCRPeripheral mPeripheral = (OCRPeripheral) intent.getSerializableExtra("peripheral");
                Record mRecord = (Record) intent.getSerializableExtra("record");
                byte[] mImage = intent.getByteArrayExtra("image");
                callVitalTabWithOCRPeriphal(mPeripheral, mRecord, mImage);
            } else {
                // Without peripheral_type, the peripheral extra must be a BluetoothPeripheral.
                // Otherwise this cast throws ClassCastException.
                BluetoothPeripheral mPeripheral = (BluetoothPeripheral) intent.getSerializableExtra("peripheral");
                callVitalTabWithPeriphal(mPeripheral);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_container, container, false);
        initView(view);
        // Registering here pairs with unregistering in onDestroy, so the receiver lives from view
        // creation until the fragment is destroyed.
        setBroadCastForBelnovel();
        return view;
    }

    private void setBroadCastForBelnovel() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(BELNOVEL_BORADCAST_RECEIVER));
    }


    @Override
    public void onDestroy() {
        // Removes the receiver registered in setBroadCastForBelnovel. Without this, it would keep
        // a reference to this fragment after destruction.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    private void initView(View view) {
        // Cached for color lookups, the tablet checks and UserPreference. All of those run after
        // this point.
        ctx = getActivity();
        btnManageDevices = (ImageView) view.findViewById(R.id.buttonManageDevices);
        btnVitals = (ImageView) view.findViewById(R.id.buttonVitals);
        btnManageVitals = (ImageView) view.findViewById(R.id.buttonManageVitals);
        btnGraphs = (ImageView) view.findViewById(R.id.buttonProgressGraph);
        btnVitalGuidance = (ImageView) view.findViewById(R.id.buttonVitalGuidance);
        btnManageDevicesTv = (TextView) view.findViewById(R.id.buttonManageDevicesTv);
        btnVitalTv = (TextView) view.findViewById(R.id.buttonVitalsTv);
        btnManageVitalsTv = (TextView) view.findViewById(R.id.buttonManageVitalsTv);
        btnGraphsTv = (TextView) view.findViewById(R.id.buttonProgressGraphTv);
        btnVitalGuidanceTv = (TextView) view.findViewById(R.id.buttonVitalsGuidanceTv);
        vitalSignsLayout = (LinearLayout) view.findViewById(R.id.vitalSignsLayout);
        manageVitalsLayout = (LinearLayout) view.findViewById(R.id.manageVitalsLayout);
        vitalGuidanceLayout = (LinearLayout) view.findViewById(R.id.vitalGuidanceLayout);
        manageDevicesLayout = (LinearLayout) view.findViewById(R.id.manageDevicesLayout);
        graphsLayout = (LinearLayout) view.findViewById(R.id.graphsLayout);
        // Runs before the listeners are attached. It decides whether the manage vitals tab is
        // shown at all.
        isVitalLock();
        // Only this layout is null-checked. The other four are assumed present in
        // main_fragment_container.
        if (vitalSignsLayout != null)
            vitalSignsLayout.setOnClickListener(this);
        manageDevicesLayout.setOnClickListener(this);
        graphsLayout.setOnClickListener(this);
        vitalGuidanceLayout.setOnClickListener(this);
        manageVitalsLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the vitals tab by default, but only when the inflated layout contains the child
        // fragment container.
        if (view.findViewById(R.id.vital_module_frag) != null)
            callVitalTab();
    }


    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.vitalSignsLayout) {
            callVitalTab();
        } else if (view.getId() == R.id.manageDevicesLayout) {
            BelnovelMainContainerFragment belnovelFragmentMainContainer = new BelnovelMainContainerFragment();
            callSelectedVital(btnManageDevices, btnManageDevicesTv, belnovelFragmentMainContainer, BelnovelFragment.TAG);
        } else if (view.getId() == R.id.graphsLayout) {
            callGraphList();
        } else if (view.getId() == R.id.manageVitalsLayout) {
            callManageVitals();
        } else if (view.getId() == R.id.vitalGuidanceLayout) {
            callGuidanceHistory();
        } else {
            LogUtils.LOGD("VitalFragmentMain", "wrong button selected");
        }
    }

    private void callGuidanceHistory() {
        VitalGuidanceHistoryFragment vitalGuidanceHistoryFragment = new VitalGuidanceHistoryFragment();
        callSelectedVital(btnVitalGuidance, btnVitalGuidanceTv, vitalGuidanceHistoryFragment, VitalGuidanceHistoryFragment.TAG);
    }

    /*
     * Call Vital tab without peripherals
     * */
    private void callVitalTab() {
        // On the first call a new fragment is created. Later calls look up the one already
        // attached under DynamicVitalFragment.TAG.
        if (vitalFragment == null) {
            vitalFragment = new DynamicVitalFragment();
        } else {
            vitalFragment = (DynamicVitalFragment) getChildFragmentManager().findFragmentByTag(DynamicVitalFragment.TAG);
        }

        // A pending edit from ManageVitalsFragment discards the existing instance and uses a fresh
        // one. The flag is then cleared, so only the next tab switch rebuilds.
        if (vitalFragment != null && isVitalUpdateRequired) {
            vitalFragment = new DynamicVitalFragment();
            isVitalUpdateRequired = false;
        }
        // Clears both peripheral inputs, so a reading delivered earlier by broadcast is not shown
        // again when the tab is opened manually.
        vitalFragment.setOCRPeripheral(null, null, null);
        vitalFragment.setBluetoothPeripheral(null);
        callSelectedVital(btnVitals, btnVitalTv, vitalFragment, DynamicVitalFragment.TAG);
    }

    /*
     * Call Vital tab with bluetooth Peripheral
     * */
    private void callVitalTabWithPeriphal(BluetoothPeripheral peripheral) {
        if (vitalFragment == null) {
            vitalFragment = new DynamicVitalFragment();
        } else {
            vitalFragment = (DynamicVitalFragment) getChildFragmentManager().findFragmentByTag(DynamicVitalFragment.TAG);
        }
        // Only the Bluetooth peripheral is set here. An OCR peripheral set earlier on the same
        // instance is left as it was.
        vitalFragment.setBluetoothPeripheral(peripheral);
        callSelectedVital(btnVitals, btnVitalTv, vitalFragment, DynamicVitalFragment.TAG);
    }

    /*
     * Call Vital tab with OCR Peripheral
     * */
    private void callVitalTabWithOCRPeriphal(OCRPeripheral pPeripheral, Record pRecord, byte[] pImage) {
        if (vitalFragment == null) {
            vitalFragment = new DynamicVitalFragment();
        } else {
            vitalFragment = (DynamicVitalFragment) getChildFragmentManager().findFragmentByTag(DynamicVitalFragment.TAG);
        }
        // Passes the OCR device, its record and the captured image bytes together to the vitals
        // fragment before it is shown.
        vitalFragment.setOCRPeripheral(pPeripheral, pRecord, pImage);
        callSelectedVital(btnVitals, btnVitalTv, vitalFragment, DynamicVitalFragment.TAG);
    }

    //Navigate to graphs: broadcast on tablet, graph list fragment on mobile
    private void callGraphList() {
        // Tablets show graphs elsewhere through a broadcast carrying null data and the load type
        // "vital". Phones show GraphListFragment inside this container.
        if (Utils.isTablet(ctx))
            sendBroadcast(ctx, null, "vital");
        else {
            GraphListFragment graphListFragment = new GraphListFragment();
            Bundle bundle = new Bundle();
            // The graphtype argument tells GraphListFragment to list vital graphs.
            bundle.putString("graphtype", "vital");
            graphListFragment.setArguments(bundle);
            callSelectedVital(btnGraphs, btnGraphsTv, graphListFragment, GraphListFragment.TAG);
        }
    }

    //Navigate Manage Vitals Fragment in Mobile and Activity in Tablet
    private void callManageVitals() {
        // Requires that the vitals tab has been opened, because it reads the current data from
        // vitalFragment. When returnVitalData is null, nothing happens.
        if (vitalFragment.returnVitalData() != null) {
            // Copies the returned collection into a new list, so the manage screen receives its
            // own list object.
            ArrayList data = new ArrayList<>(vitalFragment.returnVitalData());
            if (!Utils.isTablet(ctx)) {
                ManageVitalsFragment manageVitalsFragment = ManageVitalsFragment.newInstance(data);
                // The listener sets isVitalUpdateRequired when vitals are edited on phones. The
                // next callVitalTab then rebuilds the vitals fragment.
                manageVitalsFragment.setListener(vitalUpdateListener);
                // Passes a null tag, so this fragment cannot be found later by tag.
                callSelectedVital(btnManageVitals, btnManageVitalsTv, manageVitalsFragment, null);
            } else {
                if (vitalFragment != null) {
                    Intent intent = new Intent(ctx, ManageVitalsActivity.class);
                    intent.putExtra("vitalGetResponse", data);
                    // The tablet result comes back through onActivityResult with RC_MANAGE_VITALS.
                    startActivityForResult(intent, RC_MANAGE_VITALS);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. A cancelled edit or another request code leaves the vitals
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_MANAGE_VITALS) {
            // Reloads data in the existing fragment when there is one. Otherwise it opens the
            // vitals tab from scratch.
            if (vitalFragment != null)
                vitalFragment.refreshVitals();
            else
                callVitalTab();
        }
    }


    private void selectedButton(ImageView image, TextView textview) {
        textview.setTextColor(Utils.getColor(ctx, R.color.blue_icon));
        changeTabColor(image, true);
    }

    /**
     * Resets all five tabs to the unselected grey first, then highlights the chosen one. This way
     * exactly one tab appears selected.
     */
    private void unSelectedButton(ImageView image, TextView textview) {
        setDefaultTextColor(btnVitalTv);
        setDefaultTextColor(btnManageVitalsTv);
        setDefaultTextColor(btnManageDevicesTv);
        setDefaultTextColor(btnGraphsTv);
        setDefaultTextColor(btnVitalGuidanceTv);

        changeTabColor(btnVitals, false);
        changeTabColor(btnManageVitals, false);
        changeTabColor(btnManageDevices, false);
        changeTabColor(btnGraphs, false);
        changeTabColor(btnVitalGuidance, false);

        selectedButton(image, textview);
    }

    private void setDefaultTextColor(TextView textview) {
        textview.setTextColor(Utils.getColor(ctx, R.color.black_99));

    }

    private void changeTabColor(ImageView tabImage, boolean isSelected) {
        // Both the icon tint and the label color use blue_icon for the selected tab and black_99
        // for the others.
        int color = (isSelected) ? R.color.blue_icon : R.color.black_99;
        // SRC_ATOP keeps the icon's shape from its alpha and fills it with the tab color.
        tabImage.setColorFilter(ctx.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /*
     * Method to call different views on click of tab buttons
     * @param fragment - Fragment to be displayed in the container
     * */
    private void callSelectedVital(ImageView image, TextView textview, Fragment fragment, String tag) {
        // Updates the tab highlight before replacing the child fragment in vital_module_frag. The
        // tag given here is what later findFragmentByTag lookups rely on.
        unSelectedButton(image, textview);
        FragmentUtils.replaceChildFragment(this, fragment, R.id.vital_module_frag, tag);
    }


    //Broadcast call for tablet to display graph
    private void sendBroadcast(Context ctx, String data, String toLoad) {
        Utils.navigationGraphBroadcast(ctx, data, toLoad);
    }


    private void isVitalLock() {
        // When the user's data marks vitals as locked, the manage vitals tab is removed from the
        // layout, so its click handler cannot be reached.
        if (UserPreference.getUserData(ctx).isLockVitals()) {
            manageVitalsLayout.setVisibility(View.GONE);
        } else {
            manageVitalsLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set by vitalUpdateListener and consumed and reset by callVitalTab.
     */
    boolean isVitalUpdateRequired = false;
    /**
     * Ignores the isChanged value and marks an update as required on every callback.
     */
    public ManageVitalUpdateListener vitalUpdateListener = isChanged -> isVitalUpdateRequired = true;
}
