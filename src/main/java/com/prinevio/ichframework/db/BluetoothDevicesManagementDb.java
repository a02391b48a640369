/*
 * Keeps the list of Bluetooth devices the user has added, in the bluetooth_device_added table of
 * the shared database whose schema DatabaseHelper creates from TABLE_CREATE. Instance methods need
 * open() first and close() after. The two static lookups handle this themselves, each creating,
 * opening and closing a private instance around one query. They differ in matching: isDeviceInDb
 * relies on SQL equality, while isDeviceInDbFound compares names in Java, ignoring case.
 */
package com.prinevio.ichframework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BluetoothDevicesManagementDb {
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String DEVICE_TYPE = "device_type";
    public static final String UUID = "uuid";
    public static final String CHARACTERISTIC_UUID = "characteristic_uuid";
    public static final String DESCRIPTOR_UUID = "descriptor_uuid";

    public static final String DATABASE_TABLE = "bluetooth_device_added";
    private final Context context;
    public DatabaseHelper DBHelper;
    /**
     * Each instance has its own helper and handle, so closing one leaves another's open.
     */
    public SQLiteDatabase db;

    /**
     * Unlike the device table in BluetoothDevicesDb, device_type may be null here; only name and
     * address are required.
     */
    public static final String TABLE_CREATE = "create table " + DATABASE_TABLE + "(" + ID+ " integer PRIMARY KEY AUTOINCREMENT, " + NAME + " text not null, " + ADDRESS + " text not null, " +
             DEVICE_TYPE + " text ,"+  UUID + " text," + CHARACTERISTIC_UUID + " text, "+ DESCRIPTOR_UUID + " text" + ");";

    public BluetoothDevicesManagementDb(Context c)
    {
        context = c;
        DBHelper=new DatabaseHelper(context);
    }

    public BluetoothDevicesManagementDb open() throws SQLException
    {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        DBHelper.close();
    }

    //---insert the Device in database----
    public long addNewDevice(String name, String address, String deviceType)
    {
        // Only name, address and device_type are set, so uuid, characteristic_uuid and
        // descriptor_uuid stay null for rows added here. A null name or address breaks the NOT
        // NULL constraint and insert returns -1.
        ContentValues newDevice = new ContentValues();
        newDevice.put(NAME, name);
        newDevice.put(ADDRESS, address);
        newDevice.put(DEVICE_TYPE, deviceType);

        return db.insert(DATABASE_TABLE, null, newDevice);
    }

    //---deletes a particular Device---
    public boolean deleteDevice(String name)
    {
        // Deletes all rows sharing this name, so duplicates go together.
        return db.delete(DATABASE_TABLE, NAME +
                "=?", new String[] { String.valueOf(name) }) > 0;
    }

    //---retrieves all the Devices---
    public Cursor getAllDevices()
    {
        return db.query(DATABASE_TABLE, new String[] {
                ID,
                NAME,
                ADDRESS,
                DEVICE_TYPE,
                UUID,
                CHARACTERISTIC_UUID,
                DESCRIPTOR_UUID }, null, null, null, null, ID
                + " DESC ");
    }

    //---retrieves a particular Device---
    public Cursor getDevice(String name)
    {
        // SQLite's default text comparison is case-sensitive, so a query for Scale A finds no row
        // stored as scale a.
        Cursor mCursor =
                db.query(DATABASE_TABLE, new String[] {
                                        ID,
                                        NAME,
                                        ADDRESS,
                                        DEVICE_TYPE,
                                        UUID,
                                        CHARACTERISTIC_UUID,
                                        DESCRIPTOR_UUID }, NAME + " = ?", new String[] { String.valueOf(name) },  null, null, null);

        return mCursor;
    }

    public static boolean isDeviceInDb(String deviceName, Context context) {

        BluetoothDevicesManagementDb dbHelper = new BluetoothDevicesManagementDb(context);
        // open() must come before getDevice, since db is unset until then.
        dbHelper.open();
        boolean isFound = false;
        Log.d("info", "deviceName:"+deviceName);
        Cursor devicesCursor = dbHelper.getDevice(deviceName);
        // Any count above zero means found, so duplicate names still give true.
        isFound = devicesCursor.getCount()>0;
        dbHelper.close();
        return isFound;
    }

    public static boolean isDeviceInDbFound(String deviceName, Context context) {

        BluetoothDevicesManagementDb dbHelper = new BluetoothDevicesManagementDb(context);
        dbHelper.open();
        boolean isFound = false;
        Log.d("info", "deviceName:"+deviceName);
        // Rows come newest first, but order does not matter: the loop keeps scanning after a match
        // and the flag only ever turns true.
        Cursor devicesCursor = dbHelper.getAllDevices();
        for (int i=0 ; i<devicesCursor.getCount() ; i++) {
            devicesCursor.moveToPosition(i);
            // equalsIgnoreCase lets a query for scale a match a stored Scale A, which isDeviceInDb
            // would miss. The name column is NOT NULL, so each row yields a string to compare.
            if (devicesCursor.getString(devicesCursor.getColumnIndex("name")).equalsIgnoreCase(deviceName)) {
                isFound = true;
            }
        }
        dbHelper.close();
        return isFound;
    }
}
