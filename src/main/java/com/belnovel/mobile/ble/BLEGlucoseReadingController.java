/*
 * Downloads recent glucose readings from a Bluetooth LE meter by driving a string-keyed state
 * machine whose entry actions are the Runnable fields below. The chain reads the Device
 * Information serial number (180A/2A25), subscribes to Glucose Measurement (2A18) and Measurement
 * Context (2A34) notifications and to Record Access Control Point (2A52) indications, then
 * requests the latest record and after that a range of older ones. mapRawEventForCharacteristic
 * turns incoming packets into FSM events and merges their data into currentGlucoseReadings. After
 * the second control-point answer the readings become Diabetes records.
 */
package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.SparseArray;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.belnovel.common.DateHelper;
import com.belnovel.mobile.record.Diabetes;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Per-download state lives in the fields below; reset restores the collections, the requested
 * count and the serial string between runs.
 */
class BLEGlucoseReadingController extends BLEReadingController
{
    /**
     * Upper bound on how many records below the latest sequence number REQUEST_OTHER_RECORDS asks
     * for.
     */
    protected static final int NUMBER_OF_RECORDS_TO_RETRIEVE = 19;
    /**
     * States are looked up by these strings, so the constants keep the state definitions in step
     * with the transitions that target them; the other states use inline literals that must match
     * exactly.
     */
    protected static final String FSM_STATE_REQUESTING_SERIAL_NUMBER = "stateRequestingSerialNumber";
    protected static final String FSM_STATE_REQUEST_NOTIFY_MEASUREMENT_CONTEXT = "stateRequestNotifyMeasurementContext";
    protected static final String FSM_STATE_REQUEST_NOTIFY_MEASUREMENT = "stateRequestNotifyMeasurement";
    protected static final String FSM_STATE_REQUEST_NOTIFY_RACP = "stateRequestNotifyRecordAccessControlPoint";
    protected static final String FSM_STATE_READING_FIRST_RECORD = "stateReadingFirstRecord";
    protected static final String FSM_STATE_READING_OTHER_RECORDS = "stateReadingOtherRecords";
    protected static final String FSM_STATE_READING_SERIAL_NUMBER = "stateReadingSerialNumber";
    /**
     * Returned by mapRawEventForCharacteristic for every change on the control point
     * characteristic, whatever its payload; the first one ends the latest-record request and the
     * second ends the range request.
     */
    protected static final String FSM_EVENT_RACP_NOTIFY = "eventRACPNotify";

    /**
     * Keyed by sequence number, so a measurement packet and a context packet with the same number
     * fill the same GlucoseReading, whichever arrives first.
     */
    protected SparseArray<BLEStandard.Glucose.GlucoseReading> currentGlucoseReadings = new SparseArray<>();

    /**
     * Count computed in REQUEST_OTHER_RECORDS; holds Integer.MAX_VALUE before that and after
     * reset.
     */
    protected int requestedRecordCount = Integer.MAX_VALUE;
    /**
     * Sequence number of the most recent measurement or context packet, including -1 from a failed
     * parse; REQUEST_OTHER_RECORDS derives the requested range from it.
     */
    protected int lastSequenceNumber = 0;

    /**
     * Builds a linear chain in which each state's Runnable runs on entry and one success event
     * moves to the next state, while failure events and eventGattDisconnect lead to
     * stateReadingFail. Both the success and the fail state wait for the disconnect before
     * reaching stateDone, which ignores further disconnects. mFSM is cleared first so the machine
     * can be rebuilt for another download.
     */
    @Override
    protected void setupFSM()
    {
        Log.d("BLEGlucoseReadingController -- Setting up FSM");
        mFSM.clear();

        BelnovelFSMState stateServiceDiscovery = new BelnovelFSMState("stateServiceDiscovery", null);
        stateServiceDiscovery.addTransition("eventServicesDiscovered", FSM_STATE_REQUESTING_SERIAL_NUMBER);
        stateServiceDiscovery.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateServiceDiscovery);
        // Only the start state is made current; it has no action and waits for
        // eventServicesDiscovered.
        mFSM.setCurrentState("stateServiceDiscovery");

        BelnovelFSMState stateRequestingSerialNumber = new BelnovelFSMState(FSM_STATE_REQUESTING_SERIAL_NUMBER, REQUEST_SERIAL_NUMBER);
        stateRequestingSerialNumber.addTransition("eventCharacteristicReadSuccess", FSM_STATE_READING_SERIAL_NUMBER);
        stateRequestingSerialNumber.addTransition("eventCharacteristicReadFail", "stateReadingFail");
        stateRequestingSerialNumber.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateRequestingSerialNumber);

        // READ_SERIAL_NUMBER posts eventCharacteristicReadSuccess or eventCharacteristicReadFail
        // itself, so this state advances from its own entry action rather than from a second GATT
        // read.
        BelnovelFSMState stateReadingSerialNumber = new BelnovelFSMState(FSM_STATE_READING_SERIAL_NUMBER, READ_SERIAL_NUMBER);
        stateReadingSerialNumber.addTransition("eventCharacteristicReadSuccess", FSM_STATE_REQUEST_NOTIFY_MEASUREMENT_CONTEXT);
        stateReadingSerialNumber.addTransition("eventCharacteristicReadFail", "stateReadingFail");
        stateReadingSerialNumber.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateReadingSerialNumber);

        // setupNotification and setupIndication report a successful 0x2902 descriptor write
        // through onDescriptorWrite once each subscription is active; these subscribe states
        // advance only on eventDescriptorWriteSuccess.
        BelnovelFSMState stateRequestNotifyContext = new BelnovelFSMState(FSM_STATE_REQUEST_NOTIFY_MEASUREMENT_CONTEXT, REQUEST_NOTIFY_CONTEXT);
        stateRequestNotifyContext.addTransition("eventDescriptorWriteSuccess", FSM_STATE_REQUEST_NOTIFY_MEASUREMENT);
        stateRequestNotifyContext.addTransition("eventDescriptorWriteFail", "stateReadingFail");
        stateRequestNotifyContext.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateRequestNotifyContext);

        BelnovelFSMState stateRequestNotifyMeasurement = new BelnovelFSMState(FSM_STATE_REQUEST_NOTIFY_MEASUREMENT, REQUEST_NOTIFY_MEASUREMENT);
        stateRequestNotifyMeasurement.addTransition("eventDescriptorWriteSuccess", FSM_STATE_REQUEST_NOTIFY_RACP);
        stateRequestNotifyMeasurement.addTransition("eventDescriptorWriteFail", "stateReadingFail");
        stateRequestNotifyMeasurement.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateRequestNotifyMeasurement);

        BelnovelFSMState stateRequestNotifyRACP = new BelnovelFSMState(FSM_STATE_REQUEST_NOTIFY_RACP, REQUEST_RACP_COMMAND);
        stateRequestNotifyRACP.addTransition("eventDescriptorWriteSuccess", FSM_STATE_READING_FIRST_RECORD);
        stateRequestNotifyRACP.addTransition("eventDescriptorWriteFail", "stateReadingFail");
        stateRequestNotifyRACP.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateRequestNotifyRACP);

        BelnovelFSMState stateReadingFirstRecord = new BelnovelFSMState(FSM_STATE_READING_FIRST_RECORD, REQUEST_LAST_RECORD);
        // Data packets and write acknowledgements are ignored because their contents were already
        // stored inside mapRawEventForCharacteristic before the event was posted; only the
        // control-point answer moves on.
        stateReadingFirstRecord.addIgnoreEvent("eventCharacteristicChanged");
        stateReadingFirstRecord.addIgnoreEvent("eventCharacteristicWriteSuccess");
        stateReadingFirstRecord.addIgnoreEvent("eventRecordReceived");
        stateReadingFirstRecord.addTransition(FSM_EVENT_RACP_NOTIFY, FSM_STATE_READING_OTHER_RECORDS);
        // mapRawEventForCharacteristic maps a packet with sequence number 0, or one from an
        // unrecognized characteristic, to eventCharacteristicWriteFail, so such a packet ends the
        // download here.
        stateReadingFirstRecord.addTransition("eventCharacteristicWriteFail", "stateReadingFail");
        stateReadingFirstRecord.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateReadingFirstRecord);

        BelnovelFSMState stateReadingOtherRecords = new BelnovelFSMState(FSM_STATE_READING_OTHER_RECORDS, REQUEST_OTHER_RECORDS);
        stateReadingOtherRecords.addIgnoreEvent("eventCharacteristicChanged");
        stateReadingOtherRecords.addIgnoreEvent("eventCharacteristicWriteSuccess");
        stateReadingOtherRecords.addIgnoreEvent("eventRecordReceived");
        // The second control-point answer, after the range request, leads to storing the collected
        // readings.
        stateReadingOtherRecords.addTransition(FSM_EVENT_RACP_NOTIFY, "stateReadingSuccess");
        stateReadingOtherRecords.addTransition("eventCharacteristicWriteFail", "stateReadingFail");
        stateReadingOtherRecords.addTransition("eventGattDisconnect", "stateReadingFail");
        mFSM.addState(stateReadingOtherRecords);

        BelnovelFSMState stateReadingSuccess = new BelnovelFSMState("stateReadingSuccess", SUBMIT_RECORDS);
        stateReadingSuccess.addTransition("eventGattDisconnect", "stateDone");
        mFSM.addState(stateReadingSuccess);

        BelnovelFSMState stateReadingFail = new BelnovelFSMState("stateReadingFail", READING_FAIL);
        stateReadingFail.addTransition("eventGattDisconnect", "stateDone");
        mFSM.addState(stateReadingFail);

        BelnovelFSMState stateDone = new BelnovelFSMState("stateDone", null);
        stateDone.addIgnoreEvent("eventGattDisconnect");
        mFSM.addState(stateDone);
    }

    /**
     * Once the Rx library has enabled notifications it emits the inner Observable, and that moment
     * is passed to onDescriptorWrite as a successful write of the Client Characteristic
     * Configuration descriptor (0x2902), because the library writes that descriptor itself instead
     * of the app doing it.
     */
    @Override
    void setupNotification(final RxBleDevice device, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic)
    {
        clientSubscriptions.add(
                setupRxNotification(device, gatt, characteristic)
                        .doOnNext(new Action1<Observable<byte[]>>() {
                            @Override
                            public void call(Observable<byte[]> observableNotification) {
                                onDescriptorWrite(device, gatt, characteristic.getDescriptor(CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2902").getUuid()), BluetoothGatt.GATT_SUCCESS);
                            }
                        })
                        .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> observableNotification) {
                                return observableNotification;
                            }
                        })
                        .subscribe(
                                new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] bytes)
                                    {
                                        // Mapping each packet also stores its measurement or
                                        // context data as a side effect, before the resulting
                                        // event reaches the FSM.
                                        mFSM.postEvent(mapRawEventForCharacteristic("eventCharacteristicChanged", characteristic, bytes));
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable)
                                    {
                                        handleThrowable(throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Same flow as setupNotification but with indications, which REQUEST_RACP_COMMAND uses for the
     * control point.
     */
    @Override
    void setupIndication(final RxBleDevice device, final RxBleConnection gatt, final BluetoothGattCharacteristic characteristic)
    {
        clientSubscriptions.add(
                setupRxIndication(device, gatt, characteristic)
                        .doOnNext(new Action1<Observable<byte[]>>() {
                            @Override
                            public void call(Observable<byte[]> observableIndication) {
                                onDescriptorWrite(device, gatt, characteristic.getDescriptor(CompatBluetoothUuid.getParcelUUIDfrom16BitCode("2902").getUuid()), BluetoothGatt.GATT_SUCCESS);
                            }
                        })
                        .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(Observable<byte[]> observableIndication) {
                                return observableIndication;
                            }
                        })
                        .subscribe(
                                new Action1<byte[]>() {
                                    @Override
                                    public void call(byte[] bytes)
                                    {
                                        mFSM.postEvent(mapRawEventForCharacteristic("eventCharacteristicChanged", characteristic, bytes));
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable)
                                    {
                                        handleThrowable(throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * Only eventCharacteristicChanged with a non-null characteristic is examined; every other
     * event is returned unchanged. For 2A18 and 2A34 the sequence number is parsed and saved in
     * lastSequenceNumber, and when it is not negative the packet is parsed into the GlucoseReading
     * for that number. Example: a measurement with sequence 12 followed by a context with sequence
     * 12 yield one reading that holds both, and both packets map to eventCharacteristicChanged.
     */
    protected String mapRawEventForCharacteristic(String event, BluetoothGattCharacteristic characteristic, byte[] rawValue)
    {
        Log.d("BLEGlucoseReadingController -- mapping event: " + event);
        String mappedEvent = event;
        int sequenceNumber;

        switch (event)
        {
            case "eventCharacteristicChanged":
                if (characteristic != null)
                {
                    // Starting at 0 means a packet from an unrecognized characteristic also
                    // reaches the sequenceNumber == 0 check below.
                    sequenceNumber = 0;
                    String uuid = characteristic.getUuid().toString().toUpperCase();
                    BLEStandard.Glucose.GlucoseReading reading;
                    if (compareUuid(uuid, "2A18"))
                    {
                        Log.d("BLEGlucoseReadingController -- Measurement data found!");
                        sequenceNumber = BLEStandard.Glucose.Measurement.parseSequenceNumber(rawValue);
                        lastSequenceNumber = sequenceNumber;
                        if (sequenceNumber > -1)
                        {
                            reading = currentGlucoseReadings.get(sequenceNumber);
                            if (reading == null)
                            {
                                reading = new BLEStandard.Glucose.GlucoseReading();
                            }
                            BLEStandard.Glucose.Measurement measurement = new BLEStandard.Glucose.Measurement();
                            BLEStandard.Glucose.Measurement.parse(rawValue, measurement);
                            reading.measurement = measurement;
                            // Only this branch sets reading.sequenceNumber and
                            // reading.measurement, which storeMeasurement reads to build the
                            // activity ID.
                            reading.sequenceNumber = measurement.sequenceNumber;
                            currentGlucoseReadings.put(sequenceNumber, reading);
                        }
                    }
                    else if (compareUuid(uuid, "2A34"))
                    {
                        Log.d("BLEGlucoseReadingController -- Context data found!");
                        // Context packets are read with the measurement's sequence-number parser;
                        // the reading's measurement and sequenceNumber are left as they were.
                        sequenceNumber = BLEStandard.Glucose.Measurement.parseSequenceNumber(rawValue);
                        lastSequenceNumber = sequenceNumber;
                        if (sequenceNumber > -1)
                        {
                            reading = currentGlucoseReadings.get(sequenceNumber);
                            if (reading == null)
                            {
                                reading = new BLEStandard.Glucose.GlucoseReading();
                            }
                            BLEStandard.Glucose.MeasurementContext context = new BLEStandard.Glucose.MeasurementContext();
                            BLEStandard.Glucose.MeasurementContext.parse(rawValue, context);
                            reading.context = context;
                            currentGlucoseReadings.put(sequenceNumber, reading);
                        }
                    }
                    else if (compareUuid(uuid, "2A52"))
                    {
                        // Returning here skips the sequence-number check, so a control-point
                        // answer never becomes a failure event.
                        return FSM_EVENT_RACP_NOTIFY;
                    }
                    else
                    {
                        Log.d("BLEGlucoseReadingController -- Other data found...");
                    }

                    Log.d("BLEGlucoseReadingController -- Last Sequence Number: " + sequenceNumber);
                    // A zero, either parsed or left from the initial value, maps to
                    // eventCharacteristicWriteFail; a negative number keeps
                    // eventCharacteristicChanged.
                    if (sequenceNumber == 0)
                    {
                        mappedEvent = "eventCharacteristicWriteFail";
                    }

                }
                break;
        }

        return mappedEvent;
    }

    /**
     * serialNumberString must be emptied because READ_SERIAL_NUMBER appends to it;
     * lastSequenceNumber is left as is and gets overwritten by the next packet.
     */
    @Override
    protected void reset()
    {
        records.clear();
        currentGlucoseReadings = new SparseArray<>();
        requestedRecordCount = Integer.MAX_VALUE;
        serialNumberString = "";
    }

    //region Flow

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable REQUEST_SERIAL_NUMBER = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Requesting serial number");
            // The state waits for eventCharacteristicReadSuccess before READ_SERIAL_NUMBER picks
            // up the value in the next state.
            BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, "180A", "2A25");
            readCharacteristic(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable REQUEST_NOTIFY_CONTEXT = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Requesting notify context");
            // The context subscription is set up before the measurement one, and each waits for
            // its descriptor success event before the next state starts.
            BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, getBluetoothPeripheral().getReadingServiceUUID(), "2A34");
            setupNotification(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable REQUEST_NOTIFY_MEASUREMENT = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Requesting notify measurement");
            BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, getBluetoothPeripheral().getReadingServiceUUID(), "2A18");
            setupNotification(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable REQUEST_LAST_RECORD = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Requesting last record");
            BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, getBluetoothPeripheral().getReadingServiceUUID(), "2A52");
            // Without the control point the write-fail event sends the FSM to stateReadingFail
            // rather than waiting for an answer that cannot come.
            if (characteristic != null)
            {
                // The meter's reply to this command carries the latest measurement, which sets
                // lastSequenceNumber before its control-point answer moves the FSM on to
                // REQUEST_OTHER_RECORDS.
                writeCharacteristic(
                        bluetoothDevice,
                        bluetoothGatt,
                        characteristic,
                        BLEStandard.Glucose.RecordAccessControlPoint.getLatestRecordCommand()
                );
            }
            else
            {
                mFSM.postEvent("eventCharacteristicWriteFail");
            }
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable READING_FAIL = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Reading fail");
            // Runs on entry to stateReadingFail; from there the FSM only waits for the disconnect.
            fail();
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable SUBMIT_RECORDS = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Submit Records");
            // Records are built before handleSuccess so the list is complete when success is
            // reported.
            storeMeasurements();
            handleSuccess();
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected final Runnable REQUEST_OTHER_RECORDS = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Requesting other records");
            // Example: lastSequenceNumber 50 gives min(49, 19) = 19 and a start of 31, so records
            // 31 to 50 are requested, the latest one included again; lastSequenceNumber 5 gives
            // min(4, 19) = 4 and a start of 1.
            requestedRecordCount = Math.min(lastSequenceNumber-1, NUMBER_OF_RECORDS_TO_RETRIEVE);
            int greaterThanOrEqualToValue = lastSequenceNumber-requestedRecordCount;
            Log.d("BLEGlucoseReadingController -- Last Sequence number was " + lastSequenceNumber + ". Number of records to retrieve: " + requestedRecordCount);


            BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, getBluetoothPeripheral().getReadingServiceUUID(), "2A52");
            if (characteristic != null)
            {
                Log.d("BLEGlucoseReadingController -- Request records greater than or equal to " + greaterThanOrEqualToValue);
                // records is emptied while currentGlucoseReadings keeps the latest reading; a
                // re-sent reading overwrites its entry by sequence number, so each number yields
                // one record in SUBMIT_RECORDS.
                records.clear();
                writeCharacteristic(
                        bluetoothDevice,
                        bluetoothGatt,
                        characteristic,
                        BLEStandard.Glucose.RecordAccessControlPoint.getRecordsGreaterThanOrEqualCommand(greaterThanOrEqualToValue)
                );
            }
        }
    };

    @SuppressWarnings("Convert2Lambda")
    protected Runnable REQUEST_RACP_COMMAND = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Requesting Record Access Control Point");
            BluetoothGattCharacteristic characteristic = findCharacteristic(bluetoothGatt, getBluetoothPeripheral().getReadingServiceUUID(), "2A52");
            // The next descriptor success event after this indication setup leads to the
            // latest-record request.
            setupIndication(bluetoothDevice, bluetoothGatt, characteristic);
        }
    };

    /**
     * Built by appending one char per byte in READ_SERIAL_NUMBER and emptied in reset.
     */
    private String serialNumberString = "";
    @SuppressWarnings("Convert2Lambda")
    protected final Runnable READ_SERIAL_NUMBER = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("BLEGlucoseReadingController -- Reading serial number");
            try
            {
                // bluetoothGattCharacteristic holds the characteristic from the preceding read; a
                // null field or value throws inside the try and is reported as
                // eventCharacteristicReadFail.
                byte[] value = bluetoothGattCharacteristic.getValue();
                for (byte b : value)
                {
                    // Each byte becomes one char, so bytes 0x41 0x42 0x43 give "ABC"; no charset
                    // decoding is applied.
                    serialNumberString += (char)b;
                }
                Log.d("BLEGlucoseReadingController -- Serial number found! " + serialNumberString);
                mFSM.postEvent("eventCharacteristicReadSuccess");
            }
            catch (Exception e)
            {
                Log.e(e);
                mFSM.postEvent("eventCharacteristicReadFail");
            }
            finally
            {
                // The field is cleared on success and on failure, so a later state cannot reuse
                // this value.
                bluetoothGattCharacteristic = null;
            }
        }
    };

    //endregion

    protected void storeMeasurements()
    {
        // SparseArray keeps its keys in ascending order, so records are added in sequence-number
        // order; null entries are skipped.
        int size = currentGlucoseReadings.size();
        for (int i = 0; i < size; i++)
        {
            BLEStandard.Glucose.GlucoseReading glucoseReading = currentGlucoseReadings.valueAt(i);
            if (glucoseReading != null)
            {
                storeMeasurement(glucoseReading);
            }
        }
    }

    /**
     * Synchronized on this controller, so concurrent callers cannot interleave their additions to
     * records.
     */
    protected synchronized void storeMeasurement(BLEStandard.Glucose.GlucoseReading glucoseReading)
    {
        Log.d("BLEGlucoseReadingController -- Storing measurement");
        Diabetes diabetes = glucoseReading.toRecord(getBluetoothPeripheral());
        // The activity ID joins the peripheral name, the serial string, the measurement date
        // formatted in UTC and the sequence number with underscores, so the same inputs always
        // give the same ID.
        diabetes.setActivityID(bluetoothPeripheral.getName() + "_" + serialNumberString + "_" + DateHelper.generateUTCDateFormatter().format(glucoseReading.measurement.date) + "_" + glucoseReading.sequenceNumber);
        records.add(diabetes);
    }

}
