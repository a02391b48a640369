package com.selbevan.vitals.belnovel.model;

import android.content.Context;
import android.util.Log;

import com.selbevan.patientapp.ICHApplication;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.PassiveBluetoothManager;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton class for managing settings and records for the user.
 * Implements Serializable so class can be saved to disk.
 */
public class UserData implements Serializable{

    /**
     * The singleton's fields, including recordStore and the recent peripherals, are written as one
     * object graph by save(), so every object they reach must itself be Serializable.
     */
    private static final long serialVersionUID = 1L;
    private static String FILE_NAME = "userdata";
    private final RecordStore recordStore = new RecordStore();
    private final List<Peripheral> recentPeripherals = new ArrayList<>();
    private boolean shealthPreference = false;
    private boolean backgroundBluetoothPreference = false;
    private Unit.Glucose preferredGlucoseUnit = Unit.Glucose.MGDL;
    private Unit.Temperature preferredTemperatureUnit = Unit.Temperature.Celsius;
    private Unit.Weight preferredWeightUnit = Unit.Weight.Kilograms;
    private static UserData data;
    /**
     * Held weakly so that registering a listener never keeps it alive. Being static, it is also
     * never written to or read from the saved file.
     */
    private static transient WeakReference<RecordStore.OnUpdateListener> wListener = new WeakReference<>(null);
    private static final int MAX_PERIPHERAL_HISTORY = 3;


    /**
     * Private so that instances only come from getInstance() or from deserialization in load().
     */
    private UserData() {
    }

    /**
     * Singleton implementation.  Attempts to load the UserData if it has been saved to disk.
     * If a previous instance of UserData does not exist then a new UserData is created
     *
     * @return UserData
     */
    public static synchronized UserData getInstance() {
        // load() reads the file only while no instance exists, so disk is read at most until the
        // first success. If the file is missing or unreadable, a fresh instance with default
        // values is created. That instance is not written until a setter calls save().
        load();
        if (UserData.data == null) {
            UserData.data = new UserData();
        }
        return UserData.data;
    }

    /**
     * Saves UserData to disk.
     */
    private static synchronized void save() {
        // Nothing is written until an instance exists. The file is replaced as a whole on every
        // save.
        if (UserData.data != null) {
            ObjectOutputStream os = null;
            try {
                // If writing fails, the stack trace is printed and the in-memory state stays as it
                // is. A later successful save writes the full current state.
                FileOutputStream fos = ICHApplication.getAppContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                os = new ObjectOutputStream(fos);
                os.writeObject(UserData.data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Loads UserData from disk.  UserData will only be loaded if the instance
     * has no yet been created.
     */
    public static void load() {
        if (UserData.data == null) {
            ObjectInputStream os = null;
            try {
                FileInputStream fis = ICHApplication.getAppContext().openFileInput(FILE_NAME);
                os = new ObjectInputStream(fis);
                Object r = os.readObject();
                // The instanceof check already rejects null. An object of another type is ignored,
                // which leaves data null so that getInstance() creates a default instance.
                if (r != null && r instanceof UserData) {
                    UserData.data = (UserData) r;
                    // The record store gets its own restore step right after deserialization,
                    // before any caller can obtain the instance.
                    UserData.data.recordStore.restore();
                }
            } catch (Exception e) {
                // A missing file on first launch is an expected case, and it lands here just like
                // a corrupt file.
                Log.w("Belnovel Mobile Sample", "Unable to load user data. If first launch, safely ignore.");
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * @return Instance of {@link RecordStore}
     */
    public RecordStore getRecordStore() {
        return recordStore;
    }

    /**
     * Adds a single record to the records storage.
     *
     * @param record New record to be added to the records storage.
     * @return true if records was loaded into storage, false otherwise.
     */
    public boolean addRecord(Record record) {
        boolean added = recordStore.addRecord(record);
        save();
        return added;
    }

    /**
     * Adds a list of records to the records storage.
     *
     * @param newRecords List of new records to be added to the records storage.
     * @return List<Record> containing all new records
     */
    public List<Record> addAllRecords(Collection<Record> newRecords) {
        List<Record> added = recordStore.addAllRecords(newRecords);
        save();
        return added;
    }

    /**
     * Removes a single record from the records storage.
     *
     * @param record Record to be removed from storage.
     * @return boolean true if record was removed from records storage.
     */
    public boolean removeRecord(Record record) {
        boolean removed = recordStore.removeRecord(record);
        save();
        return removed;
    }

    /**
     * Stores WeakReference to {@link RecordStore.OnUpdateListener} and installs it on the record
     * store, which notifies it when records are added or removed.
     *
     * @param listener Listener for record store updates.
     */
    public void setOnUpdateListener(final RecordStore.OnUpdateListener listener) {
        wListener = new WeakReference<>(listener);
        recordStore.setOnUpdateListener(listener);
    }

    /**
     * S Health Preference.
     *
     * @return boolean true if the preference is set to sync to S Health.
     */
    public boolean getSHealthPreference() {
        return shealthPreference;
    }

    /**
     * Stores S Health preference.
     *
     * @param sHealthPreference Whether or not records will be synced with S Health.
     */
    public void saveSHealthPreference(final boolean sHealthPreference) {
        // Setters lock on recordStore to stay ordered with other code using the same monitor.
        // save() also holds the class lock.
        synchronized (recordStore) {
            this.shealthPreference = sHealthPreference;
            save();
        }
    }

    /**
     * Preferred unit for glucose values, defaulting to mg/dL.
     *
     * @return Unit.Glucose preferred glucose unit
     */
    public Unit.Glucose getPreferredGlucoseUnit() {
        // Deserialization does not run field initializers, and a setter may store null. In both
        // cases this falls back to the default and keeps it.
        if (preferredGlucoseUnit == null) preferredGlucoseUnit = Unit.Glucose.MGDL;
        return preferredGlucoseUnit;
    }

    /**
     * Stores preferred unit for glucose.
     *
     * @param preferredGlucoseUnit
     */
    public void savePreferredGlucoseUnit(final Unit.Glucose preferredGlucoseUnit) {
        synchronized (recordStore) {
            this.preferredGlucoseUnit = preferredGlucoseUnit;
            save();
        }
    }

    /**
     * Preferred unit for body temperature, defaulting to Celsius.
     *
     * @return Unit.Temperature preferred temperature unit
     */
    public Unit.Temperature getPreferredTemperatureUnit() {
        if (preferredTemperatureUnit == null) preferredTemperatureUnit = Unit.Temperature.Celsius;
        return preferredTemperatureUnit;
    }

    /**
     * Stores preferred unit for body temperature values.
     *
     * @param temperatureUnit
     */
    public void savePreferredTemperatureUnit(final Unit.Temperature temperatureUnit) {
        synchronized (recordStore) {
            this.preferredTemperatureUnit = temperatureUnit;
            save();
        }
    }

    public Unit.Weight getPreferredWeightUnit() {
        if (preferredWeightUnit == null) preferredWeightUnit = Unit.Weight.Kilograms;
        return preferredWeightUnit;
    }

    public void savePreferredWeightUnit(final Unit.Weight preferredWeightUnit) {
        synchronized (recordStore) {
            this.preferredWeightUnit = preferredWeightUnit;
            save();
        }
    }

    /**
     * Moves the peripheral to the front and keeps at most MAX_PERIPHERAL_HISTORY entries, matching
     * entries by equals(). Example: adding D to [A,B,C] gives [D,A,B,C], so extra is 1 and C is
     * dropped. Adding B to [A,B,C] gives [B,A,C].
     */
    public void addRecentPeripheral(final Peripheral peripheral) {
        synchronized (recentPeripherals) {
            recentPeripherals.remove(peripheral);
            recentPeripherals.add(0, peripheral);

            int extra = Math.max(0, recentPeripherals.size() - MAX_PERIPHERAL_HISTORY);
            for (int i = 0; i < extra; i++) {
                recentPeripherals.remove(recentPeripherals.size() - 1);
            }
            save();
        }

        // The passive set is refreshed only when background Bluetooth is on, and only after the
        // list lock is released.
        if (this.getBackgroundBluetoothPreference() == true) {
            PassiveBluetoothManager.getInstance().setPassivePeripherals(this.getRecentBluetoothPeripherals());
        }
    }

    /**
     * This returns the live list, not a copy. The lock covers only the return, so callers iterate
     * without holding it.
     */
    public List<Peripheral> getRecentPeripherals() {
        synchronized (recentPeripherals) {
            return recentPeripherals;
        }
    }

    public void removeRecentPeripheral() {
        synchronized (recentPeripherals) {
            recentPeripherals.clear();
            // Passive listening is cleared whatever the background preference is.
            PassiveBluetoothManager.getInstance().setPassivePeripherals(null);
            save();
        }
    }

    /**
     * Whether Bluetooth should run in the background and listen for the recent peripherals.
     * <p/>
     * The default setting is that background Bluetooth is disabled.
     *
     * @return the background Bluetooth enabled setting
     */
    public boolean getBackgroundBluetoothPreference() {
        return backgroundBluetoothPreference;
    }

    /**
     * Changing this flag does not push peripherals to the passive manager; that only happens on
     * the next addRecentPeripheral.
     */
    public void setBackgroundBluetoothPreference(boolean backgroundBluetoothEnabled) {
        synchronized (recentPeripherals) {
            this.backgroundBluetoothPreference = backgroundBluetoothEnabled;
            save();
        }
    }

    /**
     * Only BT-type entries are kept. The cast relies on the connection type matching the class.
     * Duplicates collapse by equals().
     */
    public Set<BluetoothPeripheral> getRecentBluetoothPeripherals() {
        Set<BluetoothPeripheral> btPeripherals = new HashSet<>();
        for (Peripheral peripheral : this.getRecentPeripherals()) {
            if (peripheral.getConnectionType() == Peripheral.ConnectionType.BT) {
                btPeripherals.add((BluetoothPeripheral) peripheral);
            }
        }
        return btPeripherals;
    }
}
