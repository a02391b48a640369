/*
 * Shows one timeline calendar entry using values read from the hosting activity's launching
 * intent. onCreate pulls the date, description, type, location and notes extras and reformats the
 * date. onCreateView inflates the layout, looks up the five text views and then calls bindData to
 * fill them. Type, location and notes each pair a localized label with their value in a span built
 * by TimelineUtils. bindData therefore relies on both earlier steps having already run.
 */
package com.selbevan.timeline.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.DateUtils;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.utils_tm.TimelineUtils;

public class TimelineCalendarnfoFragment extends Fragment {
    View view;
    String strDateTime, strDescription, strType, strLocations, strNotes;
    TextView txtDateTime, tv_description, txt_type, txtLocation, txtNotes;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values come from the host activity's intent rather than fragment arguments, so that
        // intent must carry these keys; any absent key leaves its field null.
        Intent intent = getActivity().getIntent();
        strDateTime = intent.getStringExtra("strDateTime");
        // The raw date string is overwritten by its medium date-and-day form before display.
        strDateTime = DateUtils.getDateDayInMediumFormat(strDateTime);
        strDescription = intent.getStringExtra("strDescription");
        strType = intent.getStringExtra("strType");
        // The extra key is strLocation, singular, unlike the field it fills.
        strLocations = intent.getStringExtra("strLocation");
        strNotes = intent.getStringExtra("strNotes");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timeline_calendar_info, container, false);

        txtDateTime = view.findViewById(R.id.txtDateTime);
        tv_description = view.findViewById(R.id.tv_description);
        txt_type = view.findViewById(R.id.txt_type);
        txtLocation = view.findViewById(R.id.txtLocation);
        txtNotes = view.findViewById(R.id.txtNotes);

        bindData();
        return view;
    }

    void bindData() {
        txtDateTime.setText(strDateTime);
        tv_description.setText(strDescription);

        String type = getString(R.string.tml_Type);
        String location = getString(R.string.tml_Location);
        String notes = getString(R.string.tml_Notes);

        Spannable typeSpan = TimelineUtils.setTextInMediumAndLightCondenseFont(type, strType);
        Spannable locationSpan = TimelineUtils.setTextInMediumAndLightCondenseFont(location, strLocations);
        Spannable notesSpan = TimelineUtils.setTextInMediumAndLightCondenseFont(notes, strNotes);

        txt_type.setText(typeSpan);
        txtLocation.setText(locationSpan);
        txtNotes.setText(notesSpan);
    }
}
