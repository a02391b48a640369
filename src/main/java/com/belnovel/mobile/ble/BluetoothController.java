/*
 * Runs one Bluetooth LE session against a single peripheral: it checks for a signed-in user and a
 * usable adapter, scans, connects, answers pairing broadcasts and wraps GATT reads, writes,
 * notifications and indications in RxJava streams. A run starts at performOperationForPeripheral,
 * goes through validateBluetoothState and beginScan, and reaches onPeripheralFound, which stops
 * the scan and starts belnovelConnectGatt. From there, subclass hooks such as onGattConnected,
 * onServicesDiscovered and onCharacteristicChanged continue the exchange. Every stream
 * subscription goes into clientSubscriptions and the current step is kept in a synchronized
 * ControllerState. Errors pass through handleThrowable to handleError, and success goes through
 * handleSuccess. Both of those end in haltOperation, whose cleanup drops the listener, so a
 * listener has to be set again before each run.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble.exceptions.BleGattException;
import com.belnovel.common.Log;
import com.belnovel.mobile.PackageAccess;
import com.belnovel.mobile.Session;
import com.belnovel.mobile.User;
import com.belnovel.mobile.BelnovelMobile;
import com.belnovel.mobile.record.Record;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses implement operation() and override the empty hook methods to drive their own GATT
 * exchange. They fill records and finish by calling handleSuccess or handleError.
 */
abstract class BluetoothController {

    static final int NOTIFICATION_TIMEOUT_ERROR = 8;
    /**
     * Compared with BleGattException.getStatus() in handleThrowable, where a GATT error with this
     * status is only logged and does not halt the operation.
     */
    static final int NOTIFICATION_DISCONNECT_ERROR = 19;

    /**
     * Because this field is named Log, the Java name rules make calls such as Log.d in this class
     * and its subclasses go through this instance rather than through a static method of the type.
     */
    protected static final Log Log = new Log(true);

    /**
     * Set by performOperationForPeripheral. It supplies the name pattern, broadcast service,
     * timeouts and PIN, so it must be set before any scan, connect or pairing step runs.
     */
    protected BluetoothPeripheral bluetoothPeripheral;

    /**
     * Returned by operation(). In READ mode, handleSuccess needs at least one record before it
     * reports success.
     */
    enum ControllerMode {
        SCAN,
        READ
    }

    /**
     * Current step of the run. INACTIVE means no operation is active, so cancelOperation does
     * nothing then. CONNECTING is the only state in which an ACL disconnect counts as a pairing
     * failure.
     */
    enum ControllerState {
        INACTIVE,
        WAITING,
        SCANNING,
        CONNECTING,
        CONNECTING_BONDED,
        DISCOVERING_SERVICES,
        DISCOVERING_CHARACTERISTICS,
        LISTENING,
        READING,
        RETRYING
    }

    /**
     * Passed to retry() in discoverRxServices, so discovery is subscribed at most three times (one
     * attempt plus two retries) before the error reaches handleThrowable.
     */
    protected final int DISCOVERED_SERVICES_READING_RETRIES_ALLOWED = 2;
    /**
     * Filled by subclasses during a run. handleSuccess hands the listener a copy, so the clear in
     * cleanup does not empty the list the listener received.
     */
    protected final List<Record> records = new ArrayList<>();

    /**
     * Bound to the main looper, so the delayed scan start and the operation timeout run on the
     * main thread.
     */
    protected Handler mHandler = null;
    /**
     * Created in belnovelConnectGatt and posted on mHandler. cleanup removes it, which is the only
     * way shown here to stop it firing.
     */
    protected Runnable operationTimeout = null;

    protected BluetoothControllerListener bluetoothControllerListener;

    protected RxBleClient client;
    protected BluetoothLeScannerCompat leScanner;
    /**
     * Milliseconds that each emitted connection is held by delay() in connectRxGatt before
     * onGattConnected sees it.
     */
    protected int delayBeforeCallingConnectGatt = 100;
    /**
     * Extra subscriptions to establishConnection after a failure. With 1, a connection is tried at
     * most twice.
     */
    protected int numberOfGattConnectRetriesAllowed = 1;

    /**
     * Milliseconds passed to delaySubscription in discoverRxServices. Because retry sits after it,
     * every attempt is delayed by this amount; 0 means discovery starts at once.
     */
    protected int delayBeforeCallingDiscoverSevicesInMs = 0;

    /**
     * Receiver for pairing and bond broadcasts. registerCommonFilters creates it lazily,
     * registerBondReceiver replaces it, and cleanup unregisters it.
     */
    private RxBondReceiver belnovelPairReceiver;

    /**
     * The device chosen by onPeripheralFound. registerCommonFilters reads it when it builds the
     * receiver.
     */
    RxBleDevice bluetoothDevice;
    /**
     * Makes sure only the first matching scan result per scan starts a connection. startScan and
     * cleanup reset it.
     */
    boolean peripheralFound = false;

    /**
     * Read and written only through the synchronized getState and setState, because scan,
     * connection and broadcast callbacks can touch it from different threads.
     */
    private ControllerState state = ControllerState.INACTIVE;

    private List<ScanFilter> scanFilters;

    /**
     * Calls PackageAccess.throwAccessException when the BLE feature check fails, before any other
     * field is set. It then takes the compat LE scanner and a main-thread Handler.
     */
    protected BluetoothController(RxBleClient client) {
        if(!PackageAccess.hasAccess(PackageAccess.Feature.BLE))
            PackageAccess.throwAccessException(PackageAccess.Feature.BLE);

        this.client = client;
        this.leScanner = BluetoothLeScannerCompat.getScanner();

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Looks up the RxAndroidBle wrapper for a framework device by its MAC address, through the
     * shared client.
     */
    RxBleDevice getRxDevice(BluetoothDevice device) {
        return client.getBleDevice(device.getAddress());
    }

    /**
     * Uses the client held by the BluetoothManager singleton for the application context.
     */
    protected BluetoothController() {
        this(BluetoothManager.getInstance(BelnovelMobile.getApplicationContext()).getClient());
    }

    protected abstract ControllerMode operation();

    /**
     * Rejects any advertisement whose record cannot be parsed, even if the device name matches,
     * because the null check comes before the name test. A name match can come from the advertised
     * name or from the device's own name. If the advertisement lists service UUIDs, the
     * peripheral's broadcasting service must be among them. For example, a matching name with
     * advertised services [A, B] and a broadcasting service C gives false, while a matching name
     * with no listed services gives true.
     */
    protected boolean isCorrectPeripheral(RxBleDevice device, byte[] scanRecord){

        CompatScanRecord record = CompatScanRecord.parseFromBytes(scanRecord);
        if (record != null && ((record.getDeviceName() != null && isCorrectName(record.getDeviceName()))
                || this.isCorrectName(device.getName()))) {
            if (record.getServiceUuids() != null && !record.getServiceUuids().isEmpty()) {
                Log.d("Name matches!");
                //The service the peripheral should be broadcasting
                return record.getServiceUuids().contains(new ParcelUuid(this.bluetoothPeripheral.getBroadcastingService()));
            } else {//if a name matches and there is no service to check then grant assumed permission
                return true;
            }
        }
        return false;
    }

    protected boolean isCorrectName(String name) {
        // A null name never matches. Otherwise the peripheral's regex decides.
        return (name != null) && (getBluetoothPeripheral().matchesRegexPattern(name));
    }

    void setBluetoothControllerListener(BluetoothControllerListener bluetoothControllerListener) {
        this.bluetoothControllerListener = bluetoothControllerListener;
    }

    synchronized ControllerState getState() {
        return this.state;
    }

    synchronized void setState(ControllerState state) {
        this.state  = state;
    }

    protected String getBroadcastingServiceUUID() {
        return this.getBluetoothPeripheral().getBroadcastingServiceUUID();
    }

    /**
     * Stores the peripheral and moves to WAITING before the user check, so a NoUser failure still
     * goes through handleError and haltOperation like any other error.
     */
    protected void performOperationForPeripheral(BluetoothPeripheral peripheral) {
        this.bluetoothPeripheral = peripheral;
        this.setState(ControllerState.WAITING);

        User belnovelUser = Session.getInstance().getUser();
        if (belnovelUser == null || belnovelUser.getBelnovelUserID().isEmpty()) {
            handleError(BluetoothPeripheralController.BluetoothError.NoUser);
        } else {
            validateBluetoothState();
        }
    }

    protected long getConnectionTimeoutInterval() {
        // The value is treated as seconds by both scan and connect timeouts. intValue() drops any
        // fraction before it is widened to long.
        return getBluetoothPeripheral().getConnectionTimeoutInterval().intValue();
    }

    void validateBluetoothState() {
        // Only STATE_ON and STATE_TURNING_ON pass checkBluetoothState. Every other adapter state
        // fails as BluetoothTurnedOff.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!checkBluetoothState(adapter.getState())) {
            handleError(BluetoothPeripheralController.BluetoothError.BluetoothTurnedOff);
        } else {
            // While the adapter is still turning on, the scan starts after a fixed 500 ms on the
            // main thread, and the adapter state is not checked again before it starts.
            if(adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginScan();
                    }
                }, 500);
            } else {
                beginScan();
            }
        }
    }

    protected void cancelOperation() {
        // Only a running operation is failed with Cancelled. A second cancel, or one after
        // completion, finds INACTIVE and does nothing.
        if (getState() != ControllerState.INACTIVE) {
            handleError(BluetoothPeripheralController.BluetoothError.Cancelled);
        }
    }

    /**
     * Hook that runs before the state becomes INACTIVE and before cleanup, while subscriptions and
     * the receiver are still live.
     */
    protected void preHalt() {}

    /**
     * The state is set to INACTIVE before cleanup, so callbacks that arrive during teardown
     * already see the operation as ended.
     */
    protected void haltOperation() {
        Log.w(Arrays.toString(Thread.currentThread().getStackTrace()));
        preHalt();
        setState(ControllerState.INACTIVE);
        Log.i("haltOperation  INACTIVE");
        cleanup();
    }

    void removeOperationTimeout(){
        mHandler.removeCallbacks(operationTimeout);
        operationTimeout = null;
    }

    /**
     * Empty hook that cleanup calls after removing the operation timeout.
     */
    void removeProcessStateMachineError(){}

    /**
     * Tears down in a fixed order: the timeout, the hook, the scan, the receiver, the flags, the
     * listener, the subscriptions and the records. Any of these may already be gone.
     */
    void cleanup() {
        removeOperationTimeout();
        removeProcessStateMachineError();
        stopScan();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That is expected when no connection was attempted, so it is only logged.
            BelnovelMobile.getApplicationContext().unregisterReceiver(belnovelPairReceiver);
        } catch (IllegalArgumentException e) {
            Log.i("belnovelPairReceiver not registered. OK.");
        }
        peripheralFound = false;

        // Once the listener is cleared, late callbacks after a halt cannot report to it. The
        // caller must set it again before the next operation.
        bluetoothControllerListener = null;

        if(!clientSubscriptions.isUnsubscribed()){
            // clear() unsubscribes every held subscription but, unlike unsubscribe(), leaves the
            // composite usable for the next operation. The guard skips it only if the composite
            // itself was unsubscribed.
            clientSubscriptions.clear();
        }

        records.clear();
    }

    /**
     * Maps stream errors to controller errors. A BleGattException with status 19 is logged and
     * ignored. A TimeoutException from the scan or connect timeout becomes ConnectionTimeout.
     * Every other error, including GATT exceptions with other statuses, becomes
     * CommunicationFailure and halts.
     */
    void handleThrowable(Throwable t) {
        Log.e(new Exception(t));
        if(t instanceof BleGattException) {
            BleGattException ble = (BleGattException)t;
            if(ble.getStatus() == NOTIFICATION_DISCONNECT_ERROR)
                return;
        } else if(t instanceof TimeoutException) {
            handleError(BluetoothPeripheralController.BluetoothError.ConnectionTimeout);
            return;
        }
        handleError(BluetoothPeripheralController.BluetoothError.CommunicationFailure);
    }

    /**
     * The listener is told before haltOperation runs, because cleanup clears the listener.
     */
    protected void handleError(BluetoothPeripheralController.BluetoothError error) {
        Log.w(Arrays.toString(Thread.currentThread().getStackTrace()));
        Log.w(error.getMessage());
        if (bluetoothControllerListener != null) {
            bluetoothControllerListener.onFail(this, error);
        }
        haltOperation();
    }

    protected void handleSuccess() {
        // In SCAN mode an empty record list still counts as success. In READ mode it is turned
        // into a NoReading failure.
        if (records.isEmpty() && operation() == ControllerMode.READ) {
            handleError(BluetoothPeripheralController.BluetoothError.NoReading);
        } else {
            if (bluetoothControllerListener != null) {
                bluetoothControllerListener.onSuccess(this, new ArrayList<Record>(records));
            }
            haltOperation();
        }
    }

    void beginScan() {
        Log.i("Beginning scan");
        // The state is set before the scan subscription exists, so a result that arrives at once
        // already sees SCANNING.
        setState(ControllerState.SCANNING);
        startScan();
    }

    protected void startScan() {
        Log.i("startScan");

        // Resets the single-match guard so this scan can hand a device to onPeripheralFound again.
        peripheralFound = false;

        // Each result that passes the filter reaches onPeripheralFound in prepareScan's doOnNext
        // before this subscriber passes it to onPeripheralScan.
        scanSubscription = prepareScan().subscribe(new Action1<RxBleScanResult>() {
                    @Override
                    public void call(RxBleScanResult result) {
                        onPeripheralScan(result.getBleDevice(), result.getScanRecord());
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleThrowable(throwable);
            }
        });

        // Held both in scanSubscription, so stopScan can end only the scan, and in
        // clientSubscriptions, so cleanup also ends it.
        clientSubscriptions.add(scanSubscription);
    }

    Observable<RxBleScanResult> createScanObservable() {
        // The scanner, peripheral and settings go to RxScanSubscriber, which produces raw
        // ScanResults. Each result is then resolved to the client's RxBleDevice by address and
        // logged with its raw record bytes.
        return Observable.create(new RxScanSubscriber(leScanner, bluetoothPeripheral, scanSettings))
                .map(new Func1<ScanResult, RxBleScanResult>() {
                    @Override
                    public RxBleScanResult call(ScanResult scanResult) {
                        RxBleDevice device = client.getBleDevice(scanResult.getDevice().getAddress());
                        return new RxBleScanResult(device, scanResult.getRssi(), scanResult.getScanRecord().getBytes());
                    }
                })
                .doOnNext(new Action1<RxBleScanResult>() {
                    @Override
                    public void call(RxBleScanResult rxBleScanResult) {
                        Log.d(String.format("Processing scan result for device: %s",rxBleScanResult.getBleDevice().getMacAddress()));
                        Log.d(Arrays.toString(rxBleScanResult.getScanRecord()));
                    }
                });
    }

    /**
     * Filters by isCorrectPeripheral and passes each match to onPeripheralFound. The timeout fails
     * the stream with TimeoutException if no matching result arrives within the connection
     * interval in seconds, counted from subscription or from the previous match.
     */
    Observable<RxBleScanResult> prepareScan() {
        return createScanObservable()
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult scanResult) {
                        return isCorrectPeripheral(scanResult.getBleDevice(), scanResult.getScanRecord());
                    }
                })
                .doOnNext(new Action1<RxBleScanResult>() {
                    @Override
                    public void call(RxBleScanResult scanResult) {
                        onPeripheralFound(scanResult.getBleDevice(), scanResult.getScanRecord());
                    }
                })
                .timeout(getConnectionTimeoutInterval(), TimeUnit.SECONDS);
    }

    private Subscription scanSubscription;
    CompositeSubscription clientSubscriptions = new CompositeSubscription();

    /**
     * Returns the first matching device and then completes, so the timeout only covers the wait
     * for that first match. The onPeripheralFound side effect in prepareScan still runs for it.
     */
    Observable<RxBleDevice> prepareScanDevice() {
        return prepareScan()
                .take(1)
                .map(new Func1<RxBleScanResult, RxBleDevice>() {
                    @Override
                    public RxBleDevice call(RxBleScanResult scanResult) {
                        return scanResult.getBleDevice();
                    }
                });
    }

    /**
     * Empty hook that receives each matching scan result after onPeripheralFound has run for it.
     */
    protected void onPeripheralScan(RxBleDevice device, byte[] scanRecord){ }

    protected void stopScan() {
        Log.i("stopScan");
        // Safe to call more than once: after the first call the field is null and the block is
        // skipped.
        if(scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
            clientSubscriptions.remove(scanSubscription);
            scanSubscription = null;
        }
    }

    /**
     * Synchronized with the peripheralFound flag, so even when results arrive close together only
     * the first match stops the scan, tells the listener and starts the connection.
     */
    synchronized void onPeripheralFound(RxBleDevice peripheral, byte[] scanRecord) {

        if (!peripheralFound) {
            peripheralFound = true;
            bluetoothDevice = peripheral;
            stopScan();

            if (bluetoothControllerListener != null) {
                bluetoothControllerListener.onPeripheralFound(this, peripheral.getBluetoothDevice());
            }
            connectToBluetoothPeripheral(peripheral);
        }
    }

    protected void connectToBluetoothPeripheral(RxBleDevice btobject) {
        // A null device does nothing. Otherwise, stale bond data is removed if needed and the
        // receivers are registered before the connection is started, so early broadcasts are not
        // missed.
        if (null != btobject) {
            removeUnsupportedPersistentBondInformation(btobject);
            registerCommonFilters();
            belnovelConnectGatt(btobject, false);
        }
    }

    /** Sets up other filters that need to be registered common to all of the BluetoothControllers.
     *  If you need to register additional filters, override this method and be sure to register
     *  these!
     */
    protected void registerCommonFilters() {
        // The receiver is built once with the found device and no connection, and later calls
        // reuse it. The same receiver is registered under four separate filters, and the single
        // unregisterReceiver in cleanup removes all of them.
        if (belnovelPairReceiver == null) {
            belnovelPairReceiver = new RxBondReceiver(BluetoothController.this, bluetoothDevice, null);
        }
        BelnovelMobile.getApplicationContext().registerReceiver(belnovelPairReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        BelnovelMobile.getApplicationContext().registerReceiver(belnovelPairReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        BelnovelMobile.getApplicationContext().registerReceiver(belnovelPairReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        BelnovelMobile.getApplicationContext().registerReceiver(belnovelPairReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
    }

    /**
     * A wrapper for creating a bond that registers the bond receiver first.
     */
    protected void createBond(RxBleDevice bluetoothDevice, RxBleConnection gatt)  {
        // The receiver has to be registered before createBond, so the bond-state change broadcast
        // that follows is caught.
        registerBondReceiver(bluetoothDevice, gatt);
        bluetoothDevice.getBluetoothDevice().createBond();
    }

    private void registerBondReceiver(RxBleDevice bluetoothDevice, RxBleConnection gatt) {
        try {
            // The old receiver is dropped first. The replacement listens only for bond-state
            // changes and carries the connection that onPeripheralBonded will need.
            BelnovelMobile.getApplicationContext().unregisterReceiver(belnovelPairReceiver);
        } catch (IllegalArgumentException e) {
            Log.i("belnovelPairReceiver not registered. OK.");
        }
        belnovelPairReceiver = new RxBondReceiver(BluetoothController.this, bluetoothDevice, gatt);
        BelnovelMobile.getApplicationContext().registerReceiver(belnovelPairReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    /** Default method for determining whether or not the bond information should be removed.
     * <p/>
     * Some devices can't handle keeping the bonding information from the last pairing and have to be
     * cleared out before you can get them to speak with the phone.
     */
    protected void removeUnsupportedPersistentBondInformation(RxBleDevice bluetoothDevice){
        // Runs only when a subclass reports that bonds do not persist, and then only for a
        // non-null device. removeBond also checks the bonded list.
        if(!supportsPersistentBondInformation()){
            Log.i("Removing bond....");
            if (bluetoothDevice != null) {
                removeBond(bluetoothDevice);
            }
        }
    }

    /** You'll want to override this if your device does not retain bonding information between
     * reconnects.
     *
     * @return True if your device retains bonding information, false otherwise.
     */
    protected boolean supportsPersistentBondInformation() {
        // Default is true, so no bond is removed unless a subclass overrides this.
        return true;
    }

    /** Returns true if the device exhibits different behavior which requires setting a PIN.
     *
     */
    protected boolean requiresPin() {
        // Returns true only for two exact manufacturer and release string pairs. The release must
        // match exactly, so a release such as "5.1.2" does not match "5.1".
        return (
                (Build.MANUFACTURER.toUpperCase().equals("SONY") && Build.VERSION.RELEASE.equals("5.1"))
                        || (Build.MANUFACTURER.toUpperCase().equals("LGE") && Build.VERSION.RELEASE.equals("5.1.1"))
        );
    }

    /** Return the device that matches by name if it exists in the list of bonded devices
     *
     * @return the bonded peripheral if it is in the list, null if it is not
     */
    protected RxBleDevice getFromBondedList() {
        // Returns the first bonded device whose name passes the peripheral's regex, in the
        // iteration order of the client's bonded set.
        for (RxBleDevice device : this.client.getBondedDevices()) {
            if (isCorrectName(device.getName())) {
                return device;
            }
        }
        return null;
    }

    boolean existsInBondedList(RxBleDevice device) {
        // Membership relies on RxBleDevice equality between the client's bonded set and the given
        // device.
        Set<RxBleDevice> bondedDevices = this.client.getBondedDevices();
        return bondedDevices.contains(device);
    }

    /**
     * Calls BluetoothDevice's removeBond through reflection, since it is not part of the public
     * API. Any failure of the reflective call is only logged. The result is true whenever the
     * device was in the bonded list, whether or not the removal worked.
     */
    protected boolean removeBond(RxBleDevice device) {
        if (existsInBondedList(device)) {
            try {
                Class<?> localClass = Class.forName(BluetoothDevice.class.getCanonicalName());
                Method removeBondMethod = localClass.getMethod("removeBond");
                removeBondMethod.invoke(device.getBluetoothDevice());
                Log.i("Cleared Pairing for " + device.getMacAddress());
            } catch (Throwable e) {
                Log.e("Error un-pairing", e);
            }

            return true;
        } else {
            Log.i("Unpair: no peripheral found for " + device.getMacAddress());
            return false;
        }
    }


    void handlePairReceiver(RxBleDevice btobject, RxBleConnection gatt, String action, Intent intent) {

        Log.d("PairReceiver received: " + action);

        // ACL_CONNECTED and ACL_DISCONNECT_REQUESTED are registered but only logged here.
        // ACL_DISCONNECTED fails the operation only while the state is CONNECTING.
        switch (action) {
            case BluetoothDevice.ACTION_PAIRING_REQUEST:
                pairingRequestHandler(intent);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                if (getState() == ControllerState.CONNECTING)
                    handleError(BluetoothPeripheralController.BluetoothError.PairingFailure);
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

                Log.d("PairReceiver, ACTION_BOND_STATE_CHANGED: bondState: " + bondState + " previousBondState: " + previousBondState);

                switch (bondState) {
                    // A completed bond moves the state to CONNECTING_BONDED and goes on to service
                    // discovery on the same connection.
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("Bonded: now connecting");
                        setState(ControllerState.CONNECTING_BONDED);
                        onPeripheralBonded(btobject, gatt);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // A drop from BOND_BONDING back to BOND_NONE is only logged. It neither
                        // retries nor fails the operation.
                        if (previousBondState == BluetoothDevice.BOND_BONDING) {
                            Log.d("BOND_STATE reverted.");
                            Log.d("Peripheral not paired: now bonding");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Answers a pairing request without user input. It sets the peripheral's PIN as UTF-8 bytes,
     * confirms the pairing, then reflectively calls the hidden cancelPairingUserInput so no system
     * pairing dialog waits for input. Reflection failures are printed and the pairing goes on.
     */
    void pairingRequestHandler(Intent intent) {
        int pairVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);

        Log.d("PairReceiver, ACTION_PAIRING_REQUEST: pairing variant is " + pairVariant);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        byte[] pinBytes;
        pinBytes = getBluetoothPeripheral().getPinString().getBytes(StandardCharsets.UTF_8);

        Log.d("Try to set the PIN");

        device.setPin(pinBytes);
        device.setPairingConfirmation(true);

        try {
            Method m = device.getClass().getMethod("cancelPairingUserInput");
            m.invoke(device);
        } catch(IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Default continuation after bonding: discover services on the connection held by the bond
     * receiver.
     */
    void onPeripheralBonded(RxBleDevice btobject, RxBleConnection gatt){
        discoverServices(btobject, gatt);
    }

    /**
     * takeUntil ends the stream when disconnectSubject emits anything, including the null sent by
     * triggerDisconnect. Ending it unsubscribes establishConnection, which in RxAndroidBle closes
     * the connection. doOnNext sets up disconnect tracking for each connection that is emitted.
     */
    protected Observable<RxBleConnection> connectRxGatt(final RxBleDevice peripheral, boolean autoConnect) {

        // The order of operators sets the behaviour. retry resubscribes to establishConnection up
        // to numberOfGattConnectRetriesAllowed extra times. delay holds each emitted connection
        // for delayBeforeCallingConnectGatt ms. timeout bounds the wait for the first connection in
        // seconds, so the retries and the delay all count against one budget.
        Observable<RxBleConnection> connect = peripheral.establishConnection(BelnovelMobile.getApplicationContext(), autoConnect)
                .retry(numberOfGattConnectRetriesAllowed)
                .delay(delayBeforeCallingConnectGatt, TimeUnit.MILLISECONDS)
                .timeout(new Func0<Observable<Long>>() {
                    @Override
                    public Observable<Long> call() {
                        // The timer is created when the stream is subscribed. It reads the
                        // interval in seconds from the bluetoothPeripheral field, so that field
                        // must be set first.
                        return Observable.timer(bluetoothPeripheral.getConnectionTimeoutInterval().intValue(), TimeUnit.SECONDS);
                    }
                }, new Func1<RxBleConnection, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(RxBleConnection rxGatt) {
                        // Once a connection has been emitted, no further timeout applies to the
                        // stream.
                        return Observable.never();
                    }
                })
                .takeUntil(disconnectSubject)
                .doOnNext(new Action1<RxBleConnection>() {
                    @Override
                    public void call(RxBleConnection rxGatt) {
                        registerForDisconnect(peripheral, rxGatt);
                    }
                });
        return connect;
    }

    protected void belnovelConnectGatt(final RxBleDevice peripheral, boolean autoConnect) {

        // This second timeout runs on mHandler apart from the Rx timeout. Nothing on connect
        // removes it, so unless cleanup runs first it fails the operation with ConnectionTimeout
        // once the reading interval has passed.
        operationTimeout = new Runnable() {
            @Override
            public void run() {
                BluetoothController.this.handleError(BluetoothPeripheralController.BluetoothError.ConnectionTimeout);
            }
        };

        clientSubscriptions.add(connectRxGatt(peripheral, autoConnect).subscribe(
                new Action1<RxBleConnection>() {
                    @Override
                    public void call(RxBleConnection gatt) {
                        Log.i("On gatt connected " + peripheral.getMacAddress());
                        // Hands the connection to the subclass. The status is always GATT_SUCCESS,
                        // because failures arrive on the error path instead.
                        BluetoothController.this.onGattConnected(peripheral, gatt, BluetoothGatt.GATT_SUCCESS);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // handleThrowable also logs the error before this second log line.
                        BluetoothController.this.handleThrowable(throwable);
                        Log.e(new Exception(throwable));
                    }
                }));

        // The reading interval is given in seconds and converted to milliseconds, so a value of 30
        // posts the timeout 30000 ms later.
        mHandler.postDelayed(operationTimeout,getBluetoothPeripheral().getReadingTimeoutInterval().intValue() * 1000);
    }

    /**
     * One subject is shared by every connection stream of this controller. It emits only to
     * current subscribers, so an emission before connectRxGatt subscribes does not end that
     * stream.
     */
    PublishSubject<RxBleConnection> disconnectSubject = PublishSubject.create();
    /**
     * On a DISCONNECTED state, the hook runs first with status 0. The connection is then pushed
     * into the subject, which ends every connection stream made by connectRxGatt.
     */
    void registerForDisconnect(final RxBleDevice peripheral, final RxBleConnection gatt) {
        clientSubscriptions.add(peripheral.observeConnectionStateChanges()
                .subscribe(new Action1<RxBleConnection.RxBleConnectionState>() {
                    @Override
                    public void call(RxBleConnection.RxBleConnectionState state) {
                        if (state == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                            onGattDisconnected(peripheral, gatt, 0);
                            disconnectSubject.onNext(gatt);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BluetoothController.this.handleThrowable(throwable);
                    }
                }));
    }
    protected void onGattConnected(RxBleDevice btobject, RxBleConnection gatt, int status){}
    /**
     * Hardware filtering is off, so every advertisement comes back and isCorrectPeripheral does
     * the matching in software. Low-latency mode trades power for faster discovery.
     */
    ScanSettings scanSettings = new ScanSettings.Builder()
            .setUseHardwareFilteringIfSupported(false)
            .setUseHardwareCallbackTypesIfSupported(true)
            .setUseHardwareBatchingIfSupported(true)
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

    void onGattDisconnected(RxBleDevice bluetoothDevice, RxBleConnection gatt, int status) {

    }

    // GATT CharacteristicServices
    boolean compareUuid(String uuid, String comparedUuid) {
        // A 4-character value is compared with characters 4 to 7 of the full UUID, ignoring case.
        // For example, "0000abcd-0000-1000-8000-00805f9b34fb" against "ABCD" gives true. A
        // 36-character value is compared with the whole string, and any other length gives false.
        // The 4-character case needs uuid to have at least 8 characters.
        int uuidLength = comparedUuid.length();
        switch (uuidLength) {
            case 4:
                String shortenedUuid = uuid.substring(4, 8);
                return shortenedUuid.equalsIgnoreCase(comparedUuid);
            case 36:
                return uuid.equalsIgnoreCase(comparedUuid);
        }
        return false;
    }

    void discoverServices(final RxBleDevice btdevice, final RxBleConnection gatt) {
        // The state is set before discovery starts. Success goes to onServicesDiscovered, and a
        // failure after the retries in discoverRxServices goes to handleThrowable.
        setState(ControllerState.DISCOVERING_SERVICES);

        clientSubscriptions.add(discoverRxServices(btdevice, gatt)
                .subscribe(new Action1<RxBleDeviceServices>() {
                           @Override
                           public void call(RxBleDeviceServices services) {
                               onServicesDiscovered(btdevice, gatt, BluetoothGatt.GATT_SUCCESS);
                           }
                       }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleThrowable(throwable);
                            }
                       }));
    }

    void onServicesDiscovered(RxBleDevice device, RxBleConnection gatt, int status){}

    /**
     * Picks one action by property bits, in this order: READ, then NOTIFY, then INDICATE. A
     * characteristic with both READ and NOTIFY is therefore read once, not subscribed to. For
     * notify and indicate, the flatMap flattens the set-up inner stream into plain byte arrays.
     * The state becomes LISTENING even for a plain read.
     */
    Observable<byte[]> doRxCharacteristicAction(RxBleDevice btdevice, RxBleConnection gatt, BluetoothGattCharacteristic cs) {

        Observable<byte[]> notificationObservable = null;
        final BluetoothGattCharacteristic characteristic = cs;
        int charProperties = characteristic.getProperties();
        setState(ControllerState.LISTENING);
        if ((charProperties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            notificationObservable = readRxCharacteristic(btdevice, gatt, characteristic);
        } else if ((charProperties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            notificationObservable = setupRxNotification(btdevice, gatt, characteristic)
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                @Override
                public Observable<byte[]> call(Observable<byte[]> o) {
                    return o;
                }
            });
        } else if ((charProperties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {

                notificationObservable = setupRxIndication(btdevice, gatt, characteristic)
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                @Override
                public Observable<byte[]> call(Observable<byte[]> o) {
                    return o;
                }
            });

        } else {
            // A characteristic with none of the three properties produces an error stream, which a
            // subscriber such as writeClientCharacteristicConfigurationDescriptorProperty passes
            // to handleThrowable.
            notificationObservable = Observable.error(new Throwable("Characteristic does not have valid properties"));
        }
        return notificationObservable;
    }

    /**
     * A failure here is routed to handleThrowable.
     */
    void writeClientCharacteristicConfigurationDescriptorProperty(RxBleDevice btdevice, RxBleConnection gatt, BluetoothGattCharacteristic cs) {
        // Emitted values are thrown away. Keeping the subscription in clientSubscriptions keeps a
        // notification or indication enabled until cleanup clears it.
        clientSubscriptions.add(doRxCharacteristicAction(btdevice, gatt, cs).subscribe(new Action1<byte[]>() {
            @Override
            public void call(byte[] bytes) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleThrowable(throwable);
            }
        }));
    }

    /**
     * Called once for each notification or indication value received through setupNotification or
     * setupIndication. The received bytes are not passed along, only the characteristic object.
     */
    void onCharacteristicChanged(RxBleDevice btobject, RxBleConnection gatt, BluetoothGattCharacteristic characteristic) { }


    Observable<Observable<byte[]>> setupRxNotification(final RxBleDevice btdevice, final RxBleConnection gatt, String characteristicUUID) {

        // UUID.fromString needs the full textual form and throws before any stream exists if it is
        // given a short code. Otherwise the characteristic is looked up and set up for
        // notifications.
        return findRxCharacteristic(gatt, UUID.fromString(characteristicUUID)).flatMap(new Func1<BluetoothGattCharacteristic, Observable<Observable<byte[]>>>() {
            @Override
            public Observable<Observable<byte[]>> call(BluetoothGattCharacteristic c) {
                return setupRxNotification(btdevice, gatt, c);
            }
        });
    }


    Observable<Observable<byte[]>> setupRxNotification(final RxBleDevice btdevice, final RxBleConnection connection, final BluetoothGattCharacteristic chars) {


        // Each inner notification stream is wrapped by getNotificationFromObservable. Errors in
        // the outer set-up stream are logged and still reach the subscriber.
        return connection.setupNotification(chars)
                .map(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> o) {
                        return getNotificationFromObservable(btdevice, connection, chars, o);
                    }
                })
                .doOnNext(new Action1<Observable<byte[]>>() {
                    @Override
                    public void call(Observable<byte[]> o) {
                        Log.i("Set up notifications for " + chars.getUuid().toString());

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));

                    }
                });
    }

    /**
     * Logs each value. Any error in the inner stream is logged and then turned into normal
     * completion, so a failure after set-up never reaches handleThrowable; only set-up errors on
     * the outer stream do.
     */
    Observable<byte[]> getNotificationFromObservable(final RxBleDevice btdevice, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic, Observable<byte[]> o){

        return o
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        if(characteristic != null) {
                        Log.i("On characterisitic changed " + characteristic.getUuid().toString());
                        Log.d(bytes);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends byte[]>>() {
                    @Override
                    public Observable<? extends byte[]> call(Throwable throwable) {
                        return Observable.empty();
                    }
                });
    }

    /**
     * Same wrapping as the characteristic overload, but the log names the UUID string. A null UUID
     * skips only the per-value logging.
     */
    Observable<byte[]> getNotificationFromObservable(final RxBleDevice btdevice, final RxBleConnection gatt, final String characteristicUUID, Observable<byte[]> o){

        return o
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        if(characteristicUUID != null) {
                            Log.i("On characterisitic changed " + characteristicUUID);
                            Log.d(bytes);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));

                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends byte[]>>() {
                    @Override
                    public Observable<? extends byte[]> call(Throwable throwable) {
                        return Observable.empty();
                    }
                });
    }

    void setupNotification(final RxBleDevice btdevice, final RxBleConnection gatt, final BluetoothGattCharacteristic chars){
        clientSubscriptions.add(setupRxNotification(btdevice, gatt, chars)
                        .doOnNext(new Action1<Observable<byte[]>>() {
                            @Override
                            public void call(Observable<byte[]> o) {

                                // Tells the subclass the notification set-up succeeded by calling
                                // onDescriptorWrite with the descriptor for the 16-bit code 2902.
                                // getDescriptor returns null if the characteristic has no such
                                // descriptor.
                                BluetoothController.this.onDescriptorWrite(btdevice, gatt, chars.getDescriptor(CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2902").getUuid()), BluetoothGatt.GATT_SUCCESS);
                            }
                        })

                        .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> o) {
                                return o;
                            }
                        })
                        .subscribe(new Action1<byte[]>() {
                                       @Override
                                       public void call(byte[] characteristic) {
                                           BluetoothController.this.onCharacteristicChanged(btdevice, gatt, chars);
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           handleThrowable(throwable);
                                       }
                                   }));
    }

    /**
     * Indication version of the string-keyed lookup. The same full-form UUID rule for
     * UUID.fromString applies.
     */
    Observable<Observable<byte[]>> setupRxIndication(final RxBleDevice btdevice, final RxBleConnection gatt, String characteristicUUIDs) {

        return findRxCharacteristic(gatt, UUID.fromString(characteristicUUIDs)).flatMap(new Func1<BluetoothGattCharacteristic, Observable<Observable<byte[]>>>() {
            @Override
            public Observable<Observable<byte[]>> call(BluetoothGattCharacteristic c) {
                return setupRxIndication(btdevice, gatt, c);
            }
        });
    }


    Observable<Observable<byte[]>> setupRxIndication(final RxBleDevice btdevice, final RxBleConnection connection, final BluetoothGattCharacteristic chars) {


        // Mirrors setupRxNotification, except that a BleDisconnectedException on the outer stream
        // is not logged. It is still passed to the subscriber.
        return connection.setupIndication(chars).map(new Func1<Observable<byte[]>, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(Observable<byte[]> o) {
                return getNotificationFromObservable(btdevice, connection, chars, o);
            }
        })
                .doOnNext(new Action1<Observable<byte[]>>() {
                    @Override
                    public void call(Observable<byte[]> o) {
                        Log.i("Set up indications for " + chars.getUuid().toString());

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(!(throwable instanceof BleDisconnectedException))
                            Log.e(new Exception(throwable));

                    }
                });
    }

    /**
     * Mirrors setupNotification for indications: onDescriptorWrite runs once after set-up, then
     * onCharacteristicChanged runs for each received value.
     */
    void setupIndication(final RxBleDevice btdevice, final RxBleConnection gatt, final BluetoothGattCharacteristic chars) {
        clientSubscriptions.add(setupRxIndication(btdevice, gatt, chars)
                        .doOnNext(new Action1<Observable<byte[]>>() {
                            @Override
                            public void call(Observable<byte[]> o) {

                                BluetoothController.this.onDescriptorWrite(btdevice, gatt, chars.getDescriptor(CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2902").getUuid()), BluetoothGatt.GATT_SUCCESS);
                            }
                        })

                        .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> o) {
                                return o;
                            }
                        })
                        .subscribe(new Action1<byte[]>() {
                                       @Override
                                       public void call(byte[] characteristic) {
                                           BluetoothController.this.onCharacteristicChanged(btdevice, gatt, chars);
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           handleThrowable(throwable);
                                       }
                                   }));
    }

    /**
     * Empty hook that readCharacteristic calls after a successful read, without the bytes that
     * were read.
     */
    void onCharacteristicRead(RxBleDevice btobject, RxBleConnection gatt, BluetoothGattCharacteristic characteristic, int status) { }

    Observable<byte[]> readRxCharacteristic(final RxBleDevice bluetoothDevice, final RxBleConnection gatt, final BluetoothGattCharacteristic chars) {
        // Logs the value read and any error. The error is not swallowed, unlike the notification
        // wrapper.
        return gatt.readCharacteristic(chars)
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        Log.i("On characterisitic read " + chars.getUuid().toString());
                        Log.d(bytes);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));
                    }
                });
    }

    void readCharacteristic(final RxBleDevice btobject, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic) {
        // A read error goes to handleThrowable and normally halts the operation.
        clientSubscriptions.add(readRxCharacteristic(btobject, gatt, characteristic)
                .subscribe(new Action1<byte[]>() {
                           @Override
                           public void call(byte[] bytes) {
                               BluetoothController.this.onCharacteristicRead(btobject, gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
                           }
                       }, new Action1<Throwable>() {
                           @Override
                           public void call(Throwable throwable) {
                               BluetoothController.this.handleThrowable(throwable);
                           }
                       }));
    }

    Observable<byte[]> writeRxCharacteristic(final RxBleDevice btobject, final RxBleConnection gatt, final String characteristicUUID, byte[] value ) {
        // The string is parsed with UUID.fromString, so it must be in full form. The
        // characteristic is then written by UUID.
        return gatt.writeCharacteristic(UUID.fromString(characteristicUUID), value)
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        Log.i("On characterisitic write " + characteristicUUID);
                        Log.d(bytes);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));
                    }
                });
    }

    Observable<byte[]> writeRxCharacteristic(final RxBleDevice btobject, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic, byte[] value ) {
        // Writes the given characteristic object directly, with no UUID lookup.
        return gatt.writeCharacteristic(characteristic, value)
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        Log.i("On characterisitic write " + characteristic.getUuid().toString());
                        Log.d(bytes);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));
                    }
                });
    }

    void writeCharacteristic(final RxBleDevice btobject, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic, byte[] value) {
        // Success calls onCharacteristicWrite with GATT_SUCCESS, and failure goes to
        // handleThrowable.
        clientSubscriptions.add(writeRxCharacteristic(btobject, gatt, characteristic, value)
                        .subscribe(new Action1<byte[]>() {
                                       @Override
                                       public void call(byte[] bytes) {
                                           onCharacteristicWrite(btobject, gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           handleThrowable(throwable);
                                       }
                                   }));
    }

    /**
     * Empty hook that writeCharacteristic calls after a successful write.
     */
    void onCharacteristicWrite(RxBleDevice btobject, RxBleConnection gatt, BluetoothGattCharacteristic characteristic, int status) { }

    Observable<RxBleDeviceServices> discoverRxServices(RxBleDevice btobject, RxBleConnection gatt) {
        // Because retry comes after delaySubscription, each attempt waits the delay again. The
        // doOnError after retry sees only the last failure.
        return gatt.discoverServices()
                .delaySubscription(delayBeforeCallingDiscoverSevicesInMs, TimeUnit.MILLISECONDS)
                .retry(DISCOVERED_SERVICES_READING_RETRIES_ALLOWED)
                .doOnNext(new Action1<RxBleDeviceServices>() {
                    @Override
                    public void call(RxBleDeviceServices rxServices) {
                        Log.i("On services discovered");
                        for(BluetoothGattService gattService : rxServices.getBluetoothGattServices()){
                            Log.d(gattService.getUuid().toString());
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));

                    }
                });
    }

    Observable<byte[]> writeRxDescriptor(RxBleDevice btobject, RxBleConnection gatt, final BluetoothGattDescriptor descriptor, byte[] value) {
        // Only successful writes are logged here. Errors pass to the subscriber unlogged.
        return gatt.writeDescriptor(descriptor, value)
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        Log.i("On Descriptor Write " + descriptor.getUuid().toString());
                        Log.d(bytes);
                    }
                });
    }

    /**
     * Called by setupNotification and setupIndication once notifications or indications are
     * enabled.
     */
    void onDescriptorWrite(RxBleDevice btobject, RxBleConnection gatt, BluetoothGattDescriptor descriptor, int status) { }

    void onDescriptorRead(RxBleDevice btobject, RxBleConnection gatt, BluetoothGattDescriptor descriptor, int status) { }

    protected BluetoothPeripheral getBluetoothPeripheral() {
        return bluetoothPeripheral;
    }

    boolean checkBluetoothState(int bluetoothState) {

        boolean statusOK = false;
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_TURNING_ON:
                statusOK = true;
                break;
            case BluetoothAdapter.STATE_ON:
                statusOK = true;
                break;
            default:
                statusOK = false;
                break;
        }

        return statusOK;
    }

    /** Convenience function: looks up the requested characteristic on the connection.
     *
     * @param characteristicUUID the characteristic uuid to search for.
     * @return an observable emitting the characteristic for the specified uuid.
     */

    Observable<BluetoothGattCharacteristic> findRxCharacteristic(RxBleConnection gatt, UUID characteristicUUID) {
        // Lookup errors are logged here and then passed on to whoever subscribes.
        return gatt.getCharacteristic(characteristicUUID)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(new Exception(throwable));
                    }
                });
    }

    protected BluetoothGattCharacteristic findCharacteristic(RxBleConnection gatt, String serviceUUID, String characteristicUUID) {
        Observable<BluetoothGattCharacteristic> characteristicObservable;

        // A 4-character code is expanded to a full UUID through CompatBluetoothUuid. Anything else
        // must already be in full textual form.
        if(characteristicUUID.length() == 4) {
            characteristicObservable = findRxCharacteristic(gatt, CompatBluetoothUuid.getParcelUUIDfrom16BitCode(characteristicUUID).getUuid());
        } else {
            characteristicObservable = findRxCharacteristic(gatt, UUID.fromString(characteristicUUID));
        }

        // Blocks the calling thread until the lookup emits. A lookup error is rethrown from
        // first() instead of going to handleThrowable.
        return characteristicObservable.toBlocking().first();
    }

    void triggerDisconnect(){
        Log.i("Disconnecting");
        // Emits null into the subject. That ends every connection stream built by connectRxGatt
        // through takeUntil, which releases the connection.
        disconnectSubject.onNext(null);
    }
}
