/*
 * Feeds a list of lobby summaries to a spinner: the closed spinner shows only the summary's name,
 * while each drop-down row shows the name plus a count badge. Both views are inflated fresh on
 * every call and read the summary at the given position from the list passed to the constructor.
 */
package com.prinevio.ichframework.video_lobby.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.video_lobby.models.LobbySummary;

import java.util.List;

public class SummarySpinnerAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    private List<LobbySummary> lobbySummaries;

    public SummarySpinnerAdapter(Context context, List<LobbySummary> lobbySummaries) {
        this.context = context;
        this.lobbySummaries = lobbySummaries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lobbySummaries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The item_spinner root is cast straight to TextView, so that layout's root must itself be a
     * TextView; a null name is shown as empty text.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_spinner, null);

        LobbySummary summary = lobbySummaries.get(position);
        TextView name = (TextView) view;
        String n = summary.getName();
        name.setText(n == null ? "" : n);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {

        view = inflater.inflate(R.layout.item_lobby_spinner, null);

        TextView name = (TextView) view.findViewById(R.id.mdName);
        LobbySummary summary = lobbySummaries.get(position);
        String n = summary.getName();
        name.setText(n == null ? "" : n);

        // The badge shows only when the count string parses to more than zero, e.g. "3" is shown
        // and "0" or null is hidden; GONE also removes the space the badge would take.
        TextView count = (TextView) view.findViewById(R.id.patientCount);
        String c = summary.getCount();
        if (c != null && Integer.parseInt(c) > 0) {
            count.setText(c);
            count.setVisibility(View.VISIBLE);
        }
        else
            count.setVisibility(View.GONE);
        return view;
    }
}
