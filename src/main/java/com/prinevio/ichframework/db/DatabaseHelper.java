/*
 * Owns the SQLite file named ICH at schema version 5 and creates the tables the app keeps locally.
 * SQLiteOpenHelper calls onCreate when the database is first opened and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The upgrade drops the tables by name and reruns
 * onCreate, so an upgrade discards their rows instead of migrating them. Definitions come from the
 * CREATE strings of the Db classes, the createTable methods of the table classes, and two inline
 * caches, NetworkDataTable and NUTRITION_TB, plus purge triggers.
 */
package com.prinevio.ichframework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.table.AlertsTable;
import com.prinevio.ichframework.db.table.BadgeTable;
import com.prinevio.ichframework.db.table.CalenderTable;
import com.prinevio.ichframework.db.table.ChatTable;
import com.prinevio.ichframework.db.table.DashboardTable;
import com.prinevio.ichframework.db.table.GraphTable;
import com.prinevio.ichframework.db.table.HealthTrackerTable;
import com.prinevio.ichframework.db.table.LookupTable;
import com.prinevio.ichframework.db.table.MainTable;
import com.prinevio.ichframework.db.table.MedicationTable;
import com.prinevio.ichframework.db.table.ProfileTable;
import com.prinevio.ichframework.db.table.ScrapbookTable;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ICH";
    /**
     * Raise this whenever a CREATE statement used in onCreate changes. Existing installs otherwise
     * keep their old schema, since onCreate does not run again for them.
     */
    private static final int DATABASE_VERSION = 5;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here throws,
        // none of the tables remain and the version is not recorded.
        db.execSQL(QuestionForDoctorDb.TABLE_CREATE);
        db.execSQL(BluetoothDevicesDb.TABLE_CREATE);
        db.execSQL(BluetoothDevicesDb.VALUES_TABLE_CREATE);
        db.execSQL(BluetoothDevicesManagementDb.TABLE_CREATE);

        db.execSQL(MainTable.createTable());
        // The unique(user_id, method, web_service_url, param) clause makes a repeat insert of the
        // same user's request fail unless the caller replaces the row.
        db.execSQL("create table NetworkDataTable(_id INTEGER PRIMARY KEY  NOT NULL, user_id VARCHAR NOT NULL, query_id INTEGER  AUTO INCREMENT, date_time VARCHAR, method VARCHAR, web_service_url VARCHAR, param VARCHAR, data BLOB, col_one VARCHAR, col_two VARCHAR, col_three VARCHAR, unique(user_id,method,web_service_url,param));");
        // _id INTEGER PRIMARY KEY aliases the rowid, so an insert without _id receives the next
        // id. date_data is the column the purge triggers below compare against.
        db.execSQL("create table NUTRITION_TB(_id INTEGER PRIMARY KEY  NOT NULL, user_id VARCHAR NOT NULL, query_id INTEGER  AUTO INCREMENT, date_time VARCHAR, method VARCHAR, web_service_url VARCHAR, date_data VARCHAR, param VARCHAR, data BLOB, unique(user_id,method,web_service_url,param));");
        db.execSQL(MedicationTable.createTable());
        db.execSQL(HealthTrackerTable.createTable());
        db.execSQL(ChatTable.createTable());

        db.execSQL(CalenderTable.createTable());
        db.execSQL(GraphTable.createTable());
        db.execSQL(ScrapbookTable.createTable());
        db.execSQL(ProfileTable.createTable());
        db.execSQL(BadgeTable.createTable());
        db.execSQL(DashboardTable.createTable());
        db.execSQL(LookupTable.createTable());

        db.execSQL(AlertsTable.createTable());

        // Triggers that purge old cached data
        db.execSQL("create TRIGGER AUTO_DELETE_TGR after insert on NUTRITION_TB begin  delete from NUTRITION_TB where date_data <= date('now', '-5 day') and web_service_url LIKE '%nutrition/%'; end");
        // Same pattern with a five-month window, applied to the breakfast/lunch/dinner, fluid
        // consumption and chemo graph URLs.
        db.execSQL("create TRIGGER MONTHLY_AUTO_DELETE_TGR after insert on NUTRITION_TB begin  delete from NUTRITION_TB where date_data <= date('now', '-5 month') and ( web_service_url LIKE '%graph/Breakfast/Lunch/Dinner/%' OR web_service_url LIKE '%graph/fluidconsumption/%' OR web_service_url LIKE '%graph/chemo/%' ); end");
        // The triggers come after every CREATE TABLE because a trigger can only be created on a
        // table that already exists.
        db.execSQL(MedicationTable.createMedicationTrigger());
        db.execSQL(HealthTrackerTable.createHealthTrackerTrigger());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("tag",
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS lets the upgrade proceed even when an older version never created a given
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + QuestionForDoctorDb.DATABASE_TABLE );
        db.execSQL("DROP TABLE IF EXISTS " + BluetoothDevicesDb.DATABASE_TABLE );
        db.execSQL("DROP TABLE IF EXISTS " + BluetoothDevicesDb.VALUES_DATABASE_TABLE );
        db.execSQL("DROP TABLE IF EXISTS " + BluetoothDevicesManagementDb.DATABASE_TABLE );
        db.execSQL("DROP TABLE IF EXISTS " + MainTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS NetworkDataTable");
        // Dropping NUTRITION_TB also drops its two triggers, so onCreate can recreate them without
        // a name clash.
        db.execSQL("DROP TABLE IF EXISTS NUTRITION_TB");
        db.execSQL("DROP TABLE IF EXISTS " + MedicationTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + HealthTrackerTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + ChatTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + CalenderTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + GraphTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + ScrapbookTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + ProfileTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + BadgeTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + DashboardTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + LookupTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + AlertsTable.tableName);
        LogUtils.LOGD("DATABASE", "DELETING TABLES");
        // Recreates everything at the new version, leaving the tables empty.
        onCreate(db);
    }

}
