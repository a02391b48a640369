package com.belnovel.mobile.ble;

import com.belnovel.mobile.Peripheral;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Bluetooth LE device model: how it advertises, where its readings are, and which controllers
 * pair with it and read it (see BluetoothControllerFactory). UUIDs are 16-bit codes ("2A35") or
 * full UUID strings.
 */
public class BluetoothPeripheral extends Peripheral {

    private static final String FORA_SVC = "00001523-1212-EFDE-1523-785FEABCD123";
    private static final String FORA_CHR = "00001524-1212-EFDE-1523-785FEABCD123";

    private static final List<BluetoothPeripheral> SUPPORTED = Arrays.asList(
            new BluetoothPeripheral(1, "A&D Medical", "UA-651BLE", PeripheralType.BloodPressure, "A&D_UA-651.*", "1810", "1810", "2A35", true, "AD", "BloodPressure"),
            new BluetoothPeripheral(2, "A&D Medical", "UC-352BLE", PeripheralType.WeightScale, "A&D_UC-352.*", "181D", "23434100-1FE4-1EFF-80CB-00FF78297D8B", "23434101-1FE4-1EFF-80CB-00FF78297D8B", true, "AD", "ADScale"),
            new BluetoothPeripheral(3, "A&D Medical", "UT-201BLE", PeripheralType.Thermometer, "A&D_UT201.*", "1809", "1809", "2A1C", true, "Pair", "Thermometer"),
            new BluetoothPeripheral(4, "Omron", "HN-290T", PeripheralType.WeightScale, ".*HN-290T.*", "181D", "181D", "2A9D", true, "Pair", "Omron290T"),
            new BluetoothPeripheral(5, "Welch Allyn", "1700 Series", PeripheralType.BloodPressure, "[01].*", "7809", "7809", "00008A91-0000-1000-8000-00805F9B34FB", true, "WelchAllyn", "WelchAllynBP"),
            new BluetoothPeripheral(6, "Welch Allyn", "Scale 1000", PeripheralType.WeightScale, "[01].*", "7802", "7802", "00008A21-0000-1000-8000-00805F9B34FB", true, "WelchAllyn", "WelchAllynScale"),
            new BluetoothPeripheral(7, "Roche", "Accu-Chek Aviva Connect", PeripheralType.GlucoseMeter, "meter\\+.*", "1808", "1808", "2A18", true, "Roche", "Roche"),
            new BluetoothPeripheral(8, "Trividia Health", "TRUE METRIX AIR", PeripheralType.GlucoseMeter, "(?i)true ?metrix.*", "1808", "1808", "2A18", true, "TrueMetrix", "Glucose"),
            new BluetoothPeripheral(9, "ForaCare", "GD40", PeripheralType.GlucoseMeter, "(?i)(fora|taidoc).*", FORA_SVC, FORA_SVC, FORA_CHR, false, "ForaCare", "ForaCareGlucose"),
            new BluetoothPeripheral(10, "ForaCare", "IR20", PeripheralType.Thermometer, "(?i)(fora|taidoc).*", "1809", "1809", "2A1C", false, "ForaCare", "ForaCareThermometer"),
            new BluetoothPeripheral(11, "Nonin", "3230", PeripheralType.PulseOximeter, "Nonin3230.*", "46A970E0-0D5F-11E2-8B5E-0002A5D5C51B", "46A970E0-0D5F-11E2-8B5E-0002A5D5C51B", "0AAD7EA0-0D60-11E2-8E3C-0002A5D5C51B", true, "Pair", "Nonin"),
            new BluetoothPeripheral(12, "ChoiceMMed", "MD300C318", PeripheralType.PulseOximeter, "(?i)(md300|choicemmed).*", "CD00", "0000cd00", "CD04", false, "Pair", "ChoiceMMedSpO2"),
            new BluetoothPeripheral(13, "Polar", "H7", PeripheralType.HeartRate, "Polar H7.*", "180D", "180D", "2A37", false, "Pair", "HeartRate"));

    /**
     * Data kept between a pairing and later readings, per device MAC address (e.g. a pairing
     * password).
     */
    private static final Map<String, ConcurrentHashMap<String, Object>> sessionData = new ConcurrentHashMap<>();

    String namePattern;
    String broadcastingName;
    String broadcastingServiceUUID;
    String readingServiceUUID;
    String characteristicUUID;
    boolean requiresPairing;
    String pinString = "000000";
    Long connectionTimeoutInterval = 30L;
    Long readingTimeoutInterval = 60L;
    /**
     * Keys of the controllers that pair with and read this model.
     */
    String scanningController;
    String readingController;

    public BluetoothPeripheral() {
        super(ConnectionType.BT);
    }

    private BluetoothPeripheral(int id, String manufacturer, String model, PeripheralType type, String namePattern,
                                String broadcastingService, String readingService, String characteristic,
                                boolean requiresPairing, String scanningController, String readingController) {
        super(ConnectionType.BT, id, manufacturer, model, type);
        this.namePattern = namePattern;
        this.broadcastingServiceUUID = broadcastingService;
        this.readingServiceUUID = readingService;
        this.characteristicUUID = characteristic;
        this.requiresPairing = requiresPairing;
        this.scanningController = scanningController;
        this.readingController = readingController;
    }

    public static List<BluetoothPeripheral> getSupportedPeripherals() {
        return SUPPORTED;
    }

    @Override
    protected void copy(Peripheral source) {
        super.copy(source);
        BluetoothPeripheral bt = (BluetoothPeripheral) source;
        namePattern = bt.namePattern;
        broadcastingName = bt.broadcastingName;
        broadcastingServiceUUID = bt.broadcastingServiceUUID;
        readingServiceUUID = bt.readingServiceUUID;
        characteristicUUID = bt.characteristicUUID;
        requiresPairing = bt.requiresPairing;
        pinString = bt.pinString;
        connectionTimeoutInterval = bt.connectionTimeoutInterval;
        readingTimeoutInterval = bt.readingTimeoutInterval;
        scanningController = bt.scanningController;
        readingController = bt.readingController;
    }

    /**
     * Only the ID is stored; the description is taken again from the supported list.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        for (BluetoothPeripheral peripheral : SUPPORTED) {
            if (peripheral.getPeripheralID() == getPeripheralID()) copy(peripheral);
        }
    }

    public boolean matchesRegexPattern(String name) {
        return name != null && namePattern != null && name.matches(namePattern);
    }

    public String getBroadcastingName() {
        return broadcastingName;
    }

    public String getBroadcastingServiceUUID() {
        return broadcastingServiceUUID;
    }

    public UUID getBroadcastingService() {
        return toUuid(broadcastingServiceUUID);
    }

    public String getReadingServiceUUID() {
        return readingServiceUUID;
    }

    public String getCharacteristicUUID() {
        return characteristicUUID;
    }

    public UUID getCharacteristic() {
        return toUuid(characteristicUUID);
    }

    public boolean requiresPairing() {
        return requiresPairing;
    }

    public String getPinString() {
        return pinString;
    }

    /**
     * Seconds allowed for finding and connecting to the device.
     */
    public Long getConnectionTimeoutInterval() {
        return connectionTimeoutInterval;
    }

    /**
     * Seconds allowed for a whole reading.
     */
    public Long getReadingTimeoutInterval() {
        return readingTimeoutInterval;
    }

    public CharSequence getInstruction() {
        return "Turn on your " + typeName() + " and keep it close to your phone.";
    }

    public CharSequence getPairingInstruction() {
        return "Put your " + typeName() + " in pairing mode, then tap Pair.";
    }

    public CharSequence getReadingInstruction() {
        return "Take a reading with your " + typeName() + ". It is sent when the measurement is done.";
    }

    public void setSessionData(String macAddress, ConcurrentHashMap<String, Object> data) {
        sessionData.put(macAddress, data);
    }

    ConcurrentHashMap<String, Object> getSessionData(String macAddress) {
        return sessionData.get(macAddress);
    }

    private String typeName() {
        return getPeripheralType() == null ? "device" : getPeripheralType().toLowerCase();
    }

    private static UUID toUuid(String uuid) {
        if (uuid == null) return null;
        return uuid.length() == 4 ? CompatBluetoothUuid.getParcelUUIDfrom16BitCode(uuid).getUuid() : UUID.fromString(uuid);
    }
}
