/*
 * Lists the stored readings for the vital type whose tile graph was last clicked, grouped under
 * month-and-year header rows. onCreate takes the type and title from static fields of
 * VitalsFragmentMain, and getList then walks every stored row from last to first. It keeps rows
 * whose type column matches and adds a header before the first reading of each new month label.
 * The headers and valueList fields fill as side effects and are never cleared, so getList is meant
 * to run once per activity.
 */
package com.selbevan.vitals.tablet.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.db.BluetoothDevicesDb;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.tablet.adapter.Values;
import com.selbevan.vitals.tablet.adapter.ValuesAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VitalsValuesAll extends Activity {
    ArrayList<Values> valueList = new ArrayList<Values>();
    ArrayList<String> headers = new ArrayList<String>();
    ListView lv;
    Context ctx;
    int deviceType;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vitals_values_all);
        tv = (TextView) findViewById(R.id.tv);
        lv = (ListView) findViewById(R.id.lv);
        deviceType = VitalsFragmentMain.tileGraphClicked;
        tv.setText(VitalsFragmentMain.tileGraphCharacteristic);
        ctx = this;
        // The database read runs here on the main thread before the adapter is set.
        ValuesAdapter adapter = new ValuesAdapter(getList(), VitalsValuesAll.this);

        lv.setAdapter(adapter);
    }

    public ArrayList<Values> getList() {
        BluetoothDevicesDb db = new BluetoothDevicesDb(ctx);
        db.open();
        Cursor cu = db.getAllValues();
        // Starting at the last row and stepping back count times visits every row once; an empty
        // cursor skips the loop and yields an empty list.
        cu.moveToLast();
        for (int i = 0; i < cu.getCount(); i++) {
            // Column 5 holds the type as text, column 4 holds epoch milliseconds and column 3
            // holds the value; a non-numeric type or timestamp throws NumberFormatException.
            if (Integer.parseInt(cu.getString(5)) == deviceType) {
                String timeStamp = cu.getString(4);
                // A label is checked against every label seen so far, not just the previous one.
                // Two readings from one month give one header and two rows, and a later reading
                // from a month already seen gets no second header.
                if (!isHeaderAdded(timeStamp)) {
                    Values val = new Values(true, getValueHeader(timeStamp), "");
                    valueList.add(val);
                }

                Values val = new Values(false, cu.getString(3),
                        getTime(cu.getString(4)));
                valueList.add(val);
            }
            cu.moveToPrevious();
        }
        db.close();
        cu.close();

        return valueList;
    }

    /**
     * Builds "short weekday, day of month, full month name, year" in US English from the default
     * time zone's calendar.
     */
    public String getTime(String timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(timeStamp));
        String date = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                Locale.US)
                + " "
                + cal.get(Calendar.DATE)
                + " "
                + cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.US) + " " + cal.get(Calendar.YEAR);
        return date;
    }

    /**
     * Also records the label in headers, which is what makes isHeaderAdded true for later readings
     * of the same month.
     */
    public String getValueHeader(String timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(timeStamp));
        String date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                Locale.US)
                + " " + cal.get(Calendar.YEAR);
        headers.add(date);
        return date;
    }

    /**
     * Must build exactly the same label as getValueHeader; otherwise no match is found and headers
     * repeat.
     */
    public boolean isHeaderAdded(String timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(timeStamp));
        String date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                Locale.US)
                + " " + cal.get(Calendar.YEAR);
        if (headers.contains(date))
            return true;
        else
            return false;
    }
}
