/*
 * Runs Bluetooth pairing for a single peripheral inside a fragment. The host first calls
 * setPairMode or setReadMode to supply the peripheral and a weakly held Listener. onViewCreated
 * then shows the device image and pairing instruction, and the pair button calls connect. In
 * pairing mode a BluetoothPeripheralController pairs the device while a progress layout replaces
 * the pair layout; its callbacks are posted onto the UI thread before they update views and notify
 * the listener. onStop cancels the controller and marks the cancel so the failure it causes goes
 * unreported.
 */
package com.selbevan.vitals.belnovel.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.activities.BelnovelHelpActivity;
import com.selbevan.vitals.belnovel.model.UserData;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.BluetoothPeripheralController;
import com.belnovel.mobile.ble.BluetoothPeripheralControllerListener;
import com.belnovel.mobile.record.Record;

import java.lang.ref.WeakReference;
import java.util.List;

public class BluetoothFragment extends Fragment {
    
    public static final String FRAGMENT_ID = "BluetoothFragment";
    
    public interface Listener {
        void onSuccess(List<Record> records);
        
        void onFail(BluetoothPeripheralController.BluetoothError err);
    }
    
    private ImageView deviceImage;
    private TextView instructions;
    private ProgressBar loadingIndicator;
    private View successIndicator;
    /**
     * Set only through setPairMode or setReadMode. connect dereferences it without a check, so one
     * of them must run before the pair button is pressed.
     */
    private BluetoothPeripheral peripheral;
    /**
     * Defaults to pairing, so a fragment configured by neither setter behaves as pair mode.
     */
    private boolean isPairingMode = true;
    /**
     * Raised in onStop right before the controller is cancelled, so the pairing listener can tell
     * a cancel-induced failure from a real one.
     */
    private boolean isCanceling = false;
    private BluetoothPeripheralController controller;
    /**
     * Stays an empty reference until a mode setter runs, so results that arrive earlier are
     * dropped; the fragment never keeps its host alive through it.
     */
    private WeakReference<BluetoothFragment.Listener> weakListener = new WeakReference<BluetoothFragment.Listener>(null);

    private RelativeLayout pairLayout;
    private RelativeLayout progressBarLayout;
    private Button pairButton;
    private Button helpButton;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.belnovel_fragment_bluetooth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // A new controller is made each time the view is created, so pairing from an earlier view
        // is never reused.
        controller = new BluetoothPeripheralController();
        deviceImage = (ImageView) view.findViewById(R.id.fragment_bluetooth_device_image);
        instructions = (TextView) view.findViewById(R.id.fragment_bluetooth_instructions);
        loadingIndicator = (ProgressBar) view.findViewById(R.id.fragment_bluetooth_loading_indicator);
        successIndicator = view.findViewById(R.id.fragment_bluetooth_success);
        pairLayout = (RelativeLayout) view.findViewById(R.id.pairLayout);
        progressBarLayout = (RelativeLayout) view.findViewById(R.id.progressBarLayout);
        pairButton = (Button) view.findViewById(R.id.pairButton);
        helpButton = (Button) view.findViewById(R.id.helpButton);
        
        loadingIndicator.setVisibility(View.INVISIBLE);
        successIndicator.setVisibility(View.INVISIBLE);
        
        // If a mode setter ran before the view was created, its peripheral fills the image and
        // instructions here; a setter called later does not update these views.
        if (peripheral != null) {

            Utils.setImageWithoutDefault(Utils.ImageLoader(getActivity()), deviceImage, peripheral.getImageUrl());
            instructions.setText(peripheral.getPairingInstruction());
        }

        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BelnovelHelpActivity.class);
                BluetoothFragment.this.startActivity(intent);
            }
        });

    }

    /**
     * Pairing mode starts a controller pairing. Read mode does not read here: it records the
     * device as recent, broadcasts it under "belnovel_listener" ("guided_belnovel_listener" when
     * the activity was opened from a guided session) and closes the activity.
     */
    public void connect() {
        if (isPairingMode) {
            instructions.setText(peripheral.getPairingInstruction());
            // Clearing the flag lets failures of this new attempt reach the UI again after an
            // earlier onStop.
            isCanceling = false;
            controller.pairPeripheral(peripheral, PAIRING_LISTENER);
            startLoad();
        }
        else {
            instructions.setText(peripheral.getInstruction());
            UserData.getInstance().addRecentPeripheral(peripheral);
            Log.w("gaurav","Add recent device "+peripheral.getManufacturer()+peripheral.getModel());
            // getActivity() must be non-null here and below, so this branch works only while the
            // fragment is attached; the peripheral travels under the "peripheral" extra.
            Intent intent = new Intent(getActivity().getIntent().getBooleanExtra("fromGuidedDashboard", false) ? "guided_belnovel_listener" : "belnovel_listener");
            intent.putExtra("peripheral",peripheral);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            getActivity().finish();
        }
    }
    
    /**
     * Only stores state; nothing is paired until connect runs.
     */
    public void setPairMode(BluetoothPeripheral peripheral, BluetoothFragment.Listener listener) {
        isPairingMode = true;
        weakListener = new WeakReference<BluetoothFragment.Listener>(listener);
        
        this.peripheral = peripheral;
    }
    
    /**
     * Switches connect to the record-and-close branch; that branch never calls the stored
     * listener.
     */
    public void setReadMode(BluetoothPeripheral peripheral, BluetoothFragment.Listener listener) {
        isPairingMode = false;
        weakListener = new WeakReference<BluetoothFragment.Listener>(listener);
        
        this.peripheral = peripheral;
    }
    
    /**
     * The null check covers calls made before onViewCreated has bound the views.
     */
    private void startLoad() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            layoutShowHide(true);
        }
    }
    
    private void stopLoad() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
            layoutShowHide(false);
        }
    }

    /**
     * true hides the pair layout and shows the progress layout, and false does the reverse, so
     * exactly one of the two is visible after each call.
     */
    private void layoutShowHide(boolean isHide){
        if(isHide){
            pairLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
        }else{
            pairLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Ends the loading state, then shows the success text and indicator with the pair layout
     * visible again.
     */
    private void success() {
        stopLoad();
        instructions.setText(R.string.sucess);
        successIndicator.setVisibility(View.VISIBLE);
        layoutShowHide(false);
    }
    
    /**
     * Resets the loading state and passes the controller's error to the listener if it is still
     * referenced.
     */
    private void fail(BluetoothPeripheralController.BluetoothError err) {
        stopLoad();
        instructions.setText(R.string.failed);
        
        final Listener listener = weakListener.get();
        if (listener != null) {
            listener.onFail(err);
        }
    }

    /**
     * Each callback posts its view work through instructions.post, so views are touched on the UI
     * thread.
     */
    private final BluetoothPeripheralControllerListener PAIRING_LISTENER = new BluetoothPeripheralControllerListener() {
        @Override
        public void onPeripheralDiscovered(BluetoothPeripheralController controller,
                                           BluetoothPeripheral peripheral) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    instructions.setText(R.string.pairing);
                    LogUtils.LOGD("gaurav","Pairing Calling .... ");
                }
            });
        }
        
        @Override
        public boolean onSuccess(BluetoothPeripheralController controller,
                                 BluetoothPeripheral peripheral,
                                 List<Record> records) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    // Pairing hands no readings to the host: the listener always gets null, even
                    // when the controller passed records.
                    BluetoothFragment.this.success();
                    LogUtils.LOGD("gaurav","On Success Calling of Pairing listener ");
                    final Listener listener = weakListener.get();
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            });
            
            return false;
        }
        
        @Override
        public void onFail(BluetoothPeripheralController controller,
                           BluetoothPeripheral peripheral,
                           final BluetoothPeripheralController.BluetoothError error) {
            // Failures caused by the cancel in onStop are suppressed, but only for pairing;
            // isCanceling is reset when a new pairing starts.
            if (!isCanceling) {
                instructions.post(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothFragment.this.fail(error);
                    }
                });
            }
        }
    };
    
    /**
     * Built like the pairing listener, but it forwards the records it receives and its onFail is
     * not gated by isCanceling. The discovered callback reads the fragment's peripheral field, not
     * the argument p.
     */
    private final BluetoothPeripheralControllerListener READING_LISTENER = new BluetoothPeripheralControllerListener() {
        @Override
        public void onPeripheralDiscovered(BluetoothPeripheralController controller,
                                           BluetoothPeripheral p) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    instructions.setText(peripheral.getReadingInstruction());
                    LogUtils.LOGD("gaurav","Set Reading Mode calling");
                }
            });
        }
        
        @Override
        public boolean onSuccess(BluetoothPeripheralController controller,
                                 BluetoothPeripheral p,
                                 final List<Record> records) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothFragment.this.success();
                    LogUtils.LOGD("gaurav","Set Reading listener  ");
                    final Listener listener = weakListener.get();
                    if (listener != null) {
                        listener.onSuccess(records);
                    }
                }
            });
            
            return false;
        }
        
        @Override
        public void onFail(BluetoothPeripheralController controller,
                           BluetoothPeripheral p,
                           final BluetoothPeripheralController.BluetoothError error) {
            instructions.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothFragment.this.fail(error);
                }
            });
        }
    };
    
    /**
     * The flag must be raised before cancel(), or a failure callback run during the cancel would
     * still be reported. stopLoad then restores the pair layout so pairing can be retried.
     */
    @Override
    public void onStop() {
        
        super.onStop();
        
        if (controller != null) {
            isCanceling = true;
            controller.cancel();
        }
        
        stopLoad();
    }
}
