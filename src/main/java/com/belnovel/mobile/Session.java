package com.belnovel.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnovel.mobile.record.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The SDK session: the user of this installation and the readings submitted for upload.
 */
public class Session {

    private static final Session INSTANCE = new Session();
    private static final String PREFS = "belnovel_session";
    private static final String KEY_USER_ID = "belnovel_user_id";

    private User user;
    /**
     * Readings waiting for the upload to the Belnovel cloud, oldest first.
     */
    private final List<Record> submittedRecords = Collections.synchronizedList(new ArrayList<Record>());

    public static Session getInstance() {
        return INSTANCE;
    }

    /**
     * The installation's user, created with a new ID on first use and kept in the SDK preferences.
     * Null while the SDK is not initialized.
     */
    public synchronized User getUser() {
        Context context = BelnovelMobile.getApplicationContext();
        if (user == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_USER_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_USER_ID, id).apply();
            }
            user = new User(id);
        }
        return user;
    }

    public void submitRecord(Record record) {
        submitRecords(Collections.singletonList(record));
    }

    /**
     * Null entries are skipped.
     */
    public void submitRecords(List<Record> records) {
        for (Record record : records) {
            if (record != null) submittedRecords.add(record);
        }
    }
}
