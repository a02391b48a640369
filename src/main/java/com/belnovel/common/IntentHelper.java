package com.belnovel.common;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Typed reads of intent extras; an absent extra or one of another type gives null.
 */
public class IntentHelper {

    public static <T extends Parcelable> T[] parseParcelable(Intent intent, String key, Class<T> type, Class<T[]> arrayType) {
        Parcelable[] values = intent.getParcelableArrayExtra(key);
        if (values == null) return null;
        for (Parcelable value : values) {
            if (!type.isInstance(value)) return null;
        }
        return Arrays.copyOf(values, values.length, arrayType);
    }

    public static <T> T parseSerializable(Intent intent, String key, Class<T> type) {
        Serializable value = intent.getSerializableExtra(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
