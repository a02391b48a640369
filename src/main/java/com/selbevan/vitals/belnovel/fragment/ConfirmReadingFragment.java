/*
 * Shows one reading for the user to confirm; on confirmation it saves the reading locally, submits
 * it to the Session and closes the hosting activity with RESULT_OK.
 */
package com.selbevan.vitals.belnovel.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.model.UserData;
import com.selbevan.vitals.belnovel.utils.RecordFormatter;
import com.belnovel.mobile.Session;
import com.belnovel.mobile.record.Record;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConfirmReadingFragment extends Fragment {
    
    /**
     * Formats timestamps as abbreviated weekday, month and day with 12-hour time and AM/PM, in the
     * device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, h:mm a", Locale.getDefault());
    
    private TextView readingView;
    private TextView dateView;
    private Record record;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.belnovel_fragment_confirm_reading, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        readingView = (TextView) view.findViewById(R.id.fragment_confirm_reading_reading);
        dateView = (TextView) view.findViewById(R.id.fragment_confirm_reading_date);
        final View confirm = view.findViewById(R.id.fragment_confirm_reading_confirm);
        
        confirm.setOnClickListener(CONFIRM);
    }
    
    /**
     * Must be called after onViewCreated, because it writes to readingView and dateView; it also
     * supplies the record that the confirm button later stores. The formatter gets the application
     * context taken from the view.
     */
    public void setReading(Record record) {
        this.record = record;
        final Context appCtx = readingView.getContext().getApplicationContext();
        final RecordFormatter formatter = new RecordFormatter(appCtx, Color.BLACK, ContextCompat.getColor(appCtx, R.color.black_87));
        readingView.setText(formatter.formatResult(record));
        dateView.setText(dateFormat.format(record.getTimestamp()));
    }
    
    /**
     * Uses the record setReading last supplied, which is null if setReading never ran. The record
     * is stored locally before it goes to the Session, and the result is set before finish() so
     * the caller receives RESULT_OK.
     */
    private final View.OnClickListener CONFIRM = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserData.getInstance().addRecord(record);
            Session.getInstance().submitRecord(record);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };
}
