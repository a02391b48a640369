package com.prinevio.ichframework.community.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Month calendar: a title with previous / next arrows over a grid of day cells built by
 * getNewDatesGridAdapter, which subclasses override to draw their own cells.
 */
public class CaldroidFragment extends Fragment {

    public static final String DISABLE_DATES = "disableDates";
    public static final String SELECTED_DATES = "selectedDates";
    public static final String MIN_DATE_TIME = "minDateTime";
    public static final String MAX_DATE_TIME = "maxDateTime";

    public static int disabledBackgroundDrawable = -1;
    public static int disabledTextColor = Color.GRAY;
    public static int selectedBackgroundDrawable = -1;
    public static int selectedTextColor = Color.BLACK;

    public HashMap<String, Object> extraData = new HashMap<>();
    protected ArrayList<DateTime> disableDates = new ArrayList<>();
    protected ArrayList<DateTime> selectedDates = new ArrayList<>();
    protected DateTime minDateTime;
    protected DateTime maxDateTime;

    private int month = DateTime.now().getMonthOfYear();
    private int year = DateTime.now().getYear();
    private boolean showNavigationArrows = true;
    private TextView title;
    private Button previous;
    private Button next;
    private GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getActivity());
        previous = new Button(getActivity());
        previous.setText("<");
        previous.setOnClickListener(v -> moveMonth(-1));
        title = new TextView(getActivity());
        next = new Button(getActivity());
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(previous);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        grid = new GridView(getActivity());
        grid.setNumColumns(7);
        view.addView(header);
        view.addView(grid);
        refreshView();
        return view;
    }

    private void moveMonth(int step) {
        DateTime shown = new DateTime(year, month, 1, 0, 0).plusMonths(step);
        month = shown.getMonthOfYear();
        year = shown.getYear();
        refreshView();
    }

    public HashMap<String, Object> getCaldroidData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put(DISABLE_DATES, disableDates);
        data.put(SELECTED_DATES, selectedDates);
        data.put(MIN_DATE_TIME, minDateTime);
        data.put(MAX_DATE_TIME, maxDateTime);
        return data;
    }

    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData, null);
    }

    public void setShowNavigationArrows(boolean show) {
        showNavigationArrows = show;
        if (previous != null) {
            previous.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            next.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the grid for the month shown.
     */
    public void refreshView() {
        if (grid == null) {
            return;
        }
        title.setText(new DateTime(year, month, 1, 0, 0).toString("MMMM yyyy"));
        grid.setAdapter(getNewDatesGridAdapter(month, year));
        setShowNavigationArrows(showNavigationArrows);
    }
}
