package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnovel.common.Log;
import com.belnovel.mobile.Session;
import com.belnovel.mobile.BelnovelMobile;
import com.belnovel.mobile.record.Record;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Controller class for executing Bluetooth request
 * <p>Operation expected in sequence:</p>
 * <ol>
 *     <li>{@link #pairPeripheral(BluetoothPeripheral, BluetoothPeripheralControllerListener)}: Connect and bond with {@link BluetoothPeripheral}</li>
 *     <li>{@link #readFromPeripheral(BluetoothPeripheral, BluetoothPeripheralControllerListener)}: Connect and read reading from {@link BluetoothPeripheral}</li>
 * </ol>
 *
 */

public class BluetoothPeripheralController {
    /**
     * Each error carries a string resource id so its message is resolved in the current locale
     * only when asked for, not when the constant is built.
     */
    public enum BluetoothError {
        CommunicationFailure(R.string.CommunicationFailure),
        ConnectionFailure(R.string.ConnectionFailure),
        PairingFailure(R.string.PairingFailure),
        BluetoothTurnedOff(R.string.BluetoothTurnedOff),
        InvalidPermissions(R.string.InvalidPermissions),
        NoReading(R.string.NoReading),
        NoUser(R.string.NoUser),
        ConnectionTimeout(R.string.ConnectionTimeout),
        ReadingTimeout(R.string.ReadingTimeout),
        Cancelled(R.string.error_code_cancelled);

        int resId;

        BluetoothError(int resId) {
            this.resId = resId;
        }

        /**
         * Localized message for the error that occurred
         * @return Localized message
         */
        public String getMessage() {
            // Needs the SDK to have been initialized with a context; BluetoothService does this in
            // onCreate before any error can reach it.
            return BelnovelMobile.getApplicationContext().getString(resId);
        }
    }

    //Shared
    Log log = new Log(true);

    /**
     * Holds the controller of the latest operation; it is replaced only by performOperation and
     * only when nothing is in progress.
     */
    BluetoothController bluetoothController;
    /**
     * Listeners are held weakly so a pending BLE operation does not keep an activity or service
     * alive. A collected listener simply stops receiving callbacks.
     */
    private WeakReference<BluetoothPeripheralControllerListener> wrListener = new WeakReference<>(null);

    //Deprecated
    private WeakReference<DeprecatedBluetoothPeripheralControllerListener> deprecatedListener = new WeakReference<>(null);


    /**
     * Single bridge from the internal controller to both listener styles. Every callback checks
     * each weak reference for null before use.
     */
    private final BluetoothControllerListener LISTENER = new BluetoothControllerListener() {
        @Override
        public void onPeripheralFound(BluetoothController bluetoothController, BluetoothDevice peripheral) {
            // Both listeners are notified when set; a caller that set both hears the event twice,
            // once per style.
            BluetoothPeripheralControllerListener listener = wrListener.get();
            DeprecatedBluetoothPeripheralControllerListener listenerDeprecated = deprecatedListener.get();
            if (listener != null) {
                listener.onPeripheralDiscovered(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral);
            }
            if (listenerDeprecated != null) {
                // The deprecated interface has separate discovery callbacks for reading and
                // pairing, so the mode decides which one fires.
                if (isReading(bluetoothController)) {
                    listenerDeprecated.isReadyToReadFromPeripheral(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral);
                } else {
                    listenerDeprecated.isPairing(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral);
                }
            }
        }

        @Override
        public void onSuccess(BluetoothController bluetoothController, List<Record> records) {
            // Unregistering comes first so the foreground slot is released even if a listener
            // callback throws.
            unregisterForegroundController();
            BluetoothPeripheralControllerListener listener = wrListener.get();
            // In read mode the new listener's onSuccess is reached through shouldSubmitRecords,
            // whose boolean result decides submission. Calling it here as well would notify that
            // listener twice.
            if (isReading(bluetoothController)) {
                if (shouldSubmitRecords(bluetoothController, records)) {
                    Session.getInstance().submitRecords(records);
                }
            } else {
                // In pair mode records are passed through but never submitted.
                DeprecatedBluetoothPeripheralControllerListener deprecatedListener = BluetoothPeripheralController.this.deprecatedListener.get();
                if (listener != null) {
                    listener.onSuccess(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral, records);
                }
                if (deprecatedListener != null) {
                    deprecatedListener.didPairPeripheral(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral);
                }
            }
        }

        @Override
        public void onFail(BluetoothController bluetoothController, BluetoothError error) {
            // Mirrors onSuccess: the foreground registration is dropped before any listener runs.
            unregisterForegroundController();
            BluetoothPeripheralControllerListener listener = wrListener.get();
            if (listener != null) {
                listener.onFail(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral, error);
            }
            DeprecatedBluetoothPeripheralControllerListener deprecatedListener = BluetoothPeripheralController.this.deprecatedListener.get();
            if (deprecatedListener != null) {
                if (isReading(bluetoothController)) {
                    // Old-style listeners get a separate cancel callback in read mode; in pair
                    // mode a cancel arrives as didNotPairPeripheral with the Cancelled error.
                    if (error == BluetoothError.Cancelled) {
                        deprecatedListener.didCancelReadingForPeripheral(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral);
                    } else {
                        deprecatedListener.readingFailedForPeripheral(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral, error);
                    }
                } else {
                    deprecatedListener.didNotPairPeripheral(BluetoothPeripheralController.this, bluetoothController.bluetoothPeripheral, error);
                }

            }
        }
    };

    /**
     * Default Constructor
     */
    public BluetoothPeripheralController() {
    }

    /**
     * Sets the {@link DeprecatedBluetoothPeripheralControllerListener} that will listen for this controller's
     * events.
     *
     * @param listener instance that listens for this controller's events.
     */
    @Deprecated
    public BluetoothPeripheralController(DeprecatedBluetoothPeripheralControllerListener listener) {
        // Only the deprecated listener is set; the new-style reference stays empty until a method
        // taking one is called.
        setPeripheralControllerListener(listener);
    }

    /**
     * Only asks the adapter to turn on when it is off or turning off. The switch happens
     * asynchronously, so Bluetooth may not be on when this returns.
     */
    public static void enableBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) BelnovelMobile.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        int state = bluetoothAdapter.getState();
        // STATE_ON and STATE_TURNING_ON are left alone, so repeated calls are harmless.
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Executes BLE pairing sequence for {@link BluetoothPeripheral}. Once completed,
     * the result of the interaction will be passed back in {@link BluetoothPeripheralControllerListener}.
     *
     * @param peripheral the peripheral to pair with
     * @param listener   the listener to notify of the results of the interaction
     * @return whether the operation was successfully scheduled
     */
    public boolean pairPeripheral(@Nullable BluetoothPeripheral peripheral, @NonNull BluetoothPeripheralControllerListener listener) {
        // The listener is replaced even when the call returns false because an operation is
        // running, so the running operation then reports to this new listener.
        setPeripheralControllerListener(listener);
        // Pairing uses SCAN mode: the scanning controller connects and bonds, then succeeds once
        // services are discovered.
        return performOperation(BluetoothController.ControllerMode.SCAN, peripheral);
    }

    /**
     * Executes BLE read sequence for {@link BluetoothPeripheral}. Once completed,
     * the result of the interaction will be passed back in {@link BluetoothPeripheralControllerListener}
     *
     * @param peripheral the peripheral to read from
     * @param listener   the listener to notify of the results of the interaction
     * @return whether the operation was successfully scheduled
     */
    public boolean readFromPeripheral(@Nullable BluetoothPeripheral peripheral, @NonNull BluetoothPeripheralControllerListener listener) {
        // As with pairing, the listener swap happens before the busy check.
        setPeripheralControllerListener(listener);
        return performOperation(BluetoothController.ControllerMode.READ, peripheral);
    }

    /**
     * Executes BLE pairing sequence for {@link BluetoothPeripheral}. Once completed,
     * the result of the interaction will be passed back in the set {@link DeprecatedBluetoothPeripheralControllerListener}.
     *
     * @param peripheral the peripheral to pair with
     */
    @Deprecated
    public boolean pairPeripheral(@Nullable BluetoothPeripheral peripheral) {
        return performOperation(BluetoothController.ControllerMode.SCAN, peripheral);
    }

    /**
     * Executes BLE read sequence for {@link BluetoothPeripheral}. Once completed,
     * the result of the interaction will be passed back in the set {@link DeprecatedBluetoothPeripheralControllerListener}
     *
     * @param peripheral the peripheral to read from
     */
    @Deprecated
    public boolean readFromPeripheral(@Nullable BluetoothPeripheral peripheral) {
        return performOperation(BluetoothController.ControllerMode.READ, peripheral);
    }

    /**
     * Cancels current BLE operation interation and notifies the {@link BluetoothPeripheralControllerListener} with a {@link BluetoothError#Cancelled} value.
     */
    public void cancel() {
        // With no operation ever started there is nothing to cancel and no callback fires.
        if (bluetoothController != null) {
            bluetoothController.cancelOperation();
        }
    }

    /**
     * True from the moment an operation is scheduled until its controller returns to INACTIVE.
     */
    public boolean operationInProgress() {
        return (bluetoothController != null && bluetoothController.getState() != BluetoothController.ControllerState.INACTIVE);
    }


    /**
     * Sets the {@link BluetoothPeripheralControllerListener} that will receive this controller's events.
     *
     * @param listener instance that listens for this controller's events.
     */
    void setPeripheralControllerListener(@NonNull BluetoothPeripheralControllerListener listener) {
        wrListener = new WeakReference<>(listener);
    }

    /**
     * @param newDeprecatedListener the new {@link DeprecatedBluetoothPeripheralControllerListener}
     * @deprecated
     */
    @Deprecated
    public void setPeripheralControllerListener(@NonNull DeprecatedBluetoothPeripheralControllerListener newDeprecatedListener) {
        this.deprecatedListener = new WeakReference<>(newDeprecatedListener);
    }


    /**
     * Sets up {@link BluetoothController} for scheduled operation if one is not already in progress
     * and passes in the correct references to the listener.
     *
     * @param mode       the operation type
     * @param peripheral the device to perform the interaction with
     * @return whether the request was setup successfully
     */
    boolean performOperation(BluetoothController.ControllerMode mode, BluetoothPeripheral peripheral) {
        // Only one operation per instance at a time; a second request is rejected rather than
        // queued.
        if (operationInProgress()) {
            return false;
        }

        // A null controller means the mode had no factory; the previous controller reference is
        // overwritten either way.
        bluetoothController = bluetoothControllerForOperation(mode, peripheral);
        if (bluetoothController == null) {
            return false;
        }

        // Registration happens before the operation starts so that a synchronous success or
        // failure can unregister it.
        registerForegroundController();

        // The listener is attached before the operation runs so no early callback is lost.
        bluetoothController.setBluetoothControllerListener(LISTENER);

        bluetoothController.performOperationForPeripheral(peripheral);
        return true;
    }

    /**
     * Derives the appropriate {@link BluetoothController} to perform the operation
     *
     * @param mode       desired interaction
     * @param peripheral device to interact with
     * @return {@link BluetoothController} or null if none could be made for the mode
     */
    BluetoothController bluetoothControllerForOperation(BluetoothController.ControllerMode mode, BluetoothPeripheral peripheral) {
        switch (mode) {
            case SCAN:
                return BluetoothControllerFactory.makeScanningController(peripheral);
            case READ:
                return BluetoothControllerFactory.makeReadingController(peripheral);
            // Unreachable with the two current modes; a new mode added without a case here makes
            // performOperation return false.
            default:
                return null;
        }
    }

    private boolean isReading(BluetoothController controller) {
        return controller.operation() == BluetoothController.ControllerMode.READ;
    }

    /**
     * Operations driven by BluetoothService are background reads and are kept out of the
     * foreground registry. Any other listener, or none, counts as foreground.
     */
    void registerForegroundController() {
        BluetoothPeripheralControllerListener controllerListener = wrListener.get();
        if (controllerListener == null || !(controllerListener instanceof BluetoothService)) {
            PassiveBluetoothManager.getInstance().registerForegroundBluetoothController(this);
        }
    }

    /**
     * Uses the same test as registration; it must stay in step with registerForegroundController
     * or registrations leak.
     */
    void unregisterForegroundController() {
        BluetoothPeripheralControllerListener controllerListener = wrListener.get();
        if (controllerListener == null || !(controllerListener instanceof BluetoothService)) {
            PassiveBluetoothManager.getInstance().unregisterForegroundBluetoothController(this);
        }
    }

    /**
     * Records are submitted only when every present listener agrees; a missing listener counts as
     * agreement, so with no listeners at all records are submitted. The new listener is asked
     * first, and a false from it skips the deprecated one.
     */
    boolean shouldSubmitRecords(final BluetoothController controller, final List<Record> records) {
        BluetoothPeripheralControllerListener listener = wrListener.get();
        DeprecatedBluetoothPeripheralControllerListener deprecatedListener = this.deprecatedListener.get();
        return (listener == null || listener.onSuccess(BluetoothPeripheralController.this, controller.bluetoothPeripheral, records)) &&
                (deprecatedListener == null || deprecatedListener.shouldSubmitReadingsFromPeripheral(BluetoothPeripheralController.this, controller.bluetoothPeripheral, records));
    }
}
