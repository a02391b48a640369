/*
 * Wraps two tables of the shared ICH SQLite database: one row per Bluetooth device with its
 * service, characteristic and descriptor UUIDs, and a log of readings keyed by device address.
 * DatabaseHelper.onCreate runs the CREATE strings defined here. Callers construct an instance,
 * call open() to get the writable handle, use the insert, delete and query methods, then call
 * close(). Every data method goes through db, which stays null until open() has run.
 */
package com.prinevio.ichframework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class BluetoothDevicesDb {
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String BLUETOOTH_TYPE = "bluetooth_type";
    public static final String DEVICE_TYPE = "device_type";
    public static final String VALUE = "value";
    public static final String TIME = "time";
    public static final String UUID = "uuid";
    public static final String CHARACTERISTIC_UUID = "characteristic_uuid";
    public static final String DESCRIPTOR_UUID = "descriptor_uuid";

    public static final String DATABASE_TABLE = "bluetooth_device_db";
    private final Context context;
    public DatabaseHelper DBHelper;
    /**
     * Each instance has its own helper and handle, so closing one leaves another's open.
     */
    public SQLiteDatabase db;

    public static final String VALUES_DATABASE_TABLE = "bluetooth_values";

    /**
     * Column changes here only reach installed databases if DatabaseHelper's version is raised,
     * because onCreate only runs when the database file is first created or upgraded.
     */
    public static final String TABLE_CREATE = "create table " + DATABASE_TABLE + "(" + ID+ " integer PRIMARY KEY AUTOINCREMENT, " + NAME + " text not null, " + ADDRESS + " text not null, " +
            BLUETOOTH_TYPE + " text not null,"+  DEVICE_TYPE + " text not null," + UUID + " text," + CHARACTERISTIC_UUID + " text, "+ DESCRIPTOR_UUID + " text" + ");";

    public static final String VALUES_TABLE_CREATE = "create table " + VALUES_DATABASE_TABLE + "(" + ID+ " integer PRIMARY KEY AUTOINCREMENT, " + ADDRESS + " text not null, " +
            BLUETOOTH_TYPE + " text not null," + VALUE + " text not null," + TIME + " text not null," + DEVICE_TYPE + " text not null" +  ");";

    public BluetoothDevicesDb(Context c)
    {
        context = c;
        DBHelper=new DatabaseHelper(context);
    }

    public BluetoothDevicesDb open() throws SQLException
    {
        // getWritableDatabase creates or upgrades the schema on first use, so this call can end up
        // running every CREATE statement in DatabaseHelper.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes this instance's helper and so its db handle.
     */
    public void close()
    {
        DBHelper.close();
    }

    //---insert the values in database----
    public long addNewValue(ContentValues newValue)
    {
        // Keys in newValue must be the column constants. If address, bluetooth_type, value, time
        // or device_type is missing, the NOT NULL constraint fails and insert returns -1 instead
        // of a row id.
        return db.insert(VALUES_DATABASE_TABLE, null, newValue);
    }

    //---insert the Device in database----
    public long addNewDevice(ContentValues newDevice)
    {
        return db.insert(DATABASE_TABLE, null, newDevice);
    }

    //---deletes a particular Device---
    public boolean deleteDevice(String name)
    {
        // Removes every row whose name matches exactly, not just one; true means at least one row
        // went. A null name is turned into the text null by String.valueOf before matching.
        return db.delete(DATABASE_TABLE, NAME +
                "=?", new String[] { String.valueOf(name) }) > 0;
    }


    //---retrieves all the values---
    public Cursor getAllValues()
    {
        // Ascending _id returns readings in insertion order, oldest first.
        return db.query(VALUES_DATABASE_TABLE, new String[] {
                ID,
                ADDRESS,
                BLUETOOTH_TYPE,
                VALUE, TIME,
                DEVICE_TYPE}, null, null, null, null, ID
                + " ASC ");
    }


    //---retrieves all the Devices---
    public Cursor getAllDevices()
    {
        // Descending _id puts the most recently added device first.
        return db.query(DATABASE_TABLE, new String[] {
                ID,
                NAME,
                ADDRESS,
                BLUETOOTH_TYPE,
                DEVICE_TYPE,
                UUID,
                CHARACTERISTIC_UUID,
                DESCRIPTOR_UUID }, null, null, null, null, ID
                + " DESC ");
    }
}
