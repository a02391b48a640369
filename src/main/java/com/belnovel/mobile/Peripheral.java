package com.belnovel.mobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A device model the SDK can take readings from. Only the ID is serialized; subclasses fill in the
 * rest from their list of supported peripherals when they are read back.
 */
public abstract class Peripheral implements Externalizable {

    public enum ConnectionType {
        BT,
        OCR;

        public String getName() {
            return name();
        }
    }

    public enum PeripheralType {
        BloodPressure("Blood Pressure Monitor"),
        GlucoseMeter("Glucose Meter"),
        HeartRate("Heart Rate Monitor"),
        PulseOximeter("Pulse Oximeter"),
        Thermometer("Thermometer"),
        WeightScale("Weight Scale");

        private final String name;

        PeripheralType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @SerializedName("PeripheralID")
    @Expose
    private int peripheralID;

    @SerializedName("Manufacturer")
    @Expose
    private String manufacturer;

    @SerializedName("Model")
    @Expose
    private String model;

    @SerializedName("PeripheralType")
    @Expose
    private PeripheralType type;

    @SerializedName("ImageURL")
    @Expose
    private String imageUrl;

    @SerializedName("Disabled")
    @Expose
    private boolean disabled;

    private final ConnectionType connectionType;

    protected Peripheral(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    protected Peripheral(ConnectionType connectionType, int peripheralID, String manufacturer, String model, PeripheralType type) {
        this(connectionType);
        this.peripheralID = peripheralID;
        this.manufacturer = manufacturer;
        this.model = model;
        this.type = type;
    }

    /**
     * Copies the described fields of another peripheral of the same model into this one.
     */
    protected void copy(Peripheral source) {
        peripheralID = source.peripheralID;
        manufacturer = source.manufacturer;
        model = source.model;
        type = source.type;
        imageUrl = source.imageUrl;
        disabled = source.disabled;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(peripheralID);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        peripheralID = in.readInt();
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public int getPeripheralID() {
        return peripheralID;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    /**
     * Manufacturer and model, e.g. "Omron HN-290T".
     */
    public String getName() {
        return manufacturer + " " + model;
    }

    public PeripheralType getType() {
        return type;
    }

    /**
     * The display name of the type, e.g. "Glucose Meter".
     */
    public String getPeripheralType() {
        return type == null ? null : type.getName();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Peripherals are the same model when connection type and ID match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Peripheral && ((Peripheral) obj).connectionType == connectionType
                && ((Peripheral) obj).peripheralID == peripheralID;
    }

    @Override
    public int hashCode() {
        return 31 * connectionType.hashCode() + peripheralID;
    }
}
