/*
 * Timestamped reading with a type code that holds either a number or a text value, depending on
 * the constructor used; the other field keeps its default of 0 or "".
 */
package com.selbevan.vitals.tablet.adapter;

public class BluetoothValues {
    public String time = "";
    public String valueText ="";
    public int value = 0;
    public int type = 0;

    public BluetoothValues(String time, int value, int type) {
        this.time = time;
        this.value = value;
        this.type = type;
    }

    public BluetoothValues(String time, String value, int type) {
        this.time = time;
        this.valueText = value;
        this.type = type;
    }

}
