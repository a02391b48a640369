package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's Value (play-services-fitness is served by no registry).
 * Purpose: the value of one field of a data point, an int or a float by the field's format;
 * toString gives the number.
 */
public final class Value {
    private final int format;
    private boolean set;
    private float number;

    Value(int format) {
        this.format = format;
    }

    public boolean isSet() {
        return set;
    }

    public int asInt() {
        return (int) number;
    }

    public float asFloat() {
        return number;
    }

    public void setInt(int value) {
        number = value;
        set = true;
    }

    public void setFloat(float value) {
        number = value;
        set = true;
    }

    @Override
    public String toString() {
        if (!set) return "unset";
        return format == Field.FORMAT_INT32 ? String.valueOf(asInt()) : String.valueOf(asFloat());
    }
}
