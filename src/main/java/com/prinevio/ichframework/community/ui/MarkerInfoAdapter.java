/*
 * Turns a marker snippet into a list of title and address rows. The constructor splits the snippet
 * into lines, treating both "\n" and "\r\n" as line ends, and pairs each even line with the line
 * after it. getView then shows each pair in one recycled list row.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.List;

public class MarkerInfoAdapter extends BaseAdapter {

    private Context context;
    private List<MapData> mList;
    private LayoutInflater inflater;

    public MarkerInfoAdapter(Context context, String snippet) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // A null snippet throws here; an empty snippet yields one line and so one row.
        String[] strTokens = snippet.split("\\r?\\n");

        mList = new ArrayList<MapData>();
        if (strTokens != null) {

            // Lines come in title/address pairs
            for (int i = 0; i < strTokens.length; i += 2) {

                MapData data = new MapData();
                // The single-space default fills a missing address: "A\nB\nC" gives rows (A, B)
                // and (C, " ").
                String title = " ";
                String address = " ";
                if (strTokens[i] != null) {
                    title = strTokens[i];
                }
                // Guards the last title when the line count is odd.
                if (i + 1 < strTokens.length && strTokens[i + 1] != null) {
                    address = strTokens[i + 1];
                }

                data.title = title;
                data.address = address;
                mList.add(data);
            }

        }

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MapData getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final ViewHolder holder;
        // New rows inflate the layout and cache their TextViews in a ViewHolder tag; recycled rows
        // reuse the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.my_community_marker_listitem,
                    null);

            holder.title = (TextView) convertView
                    .findViewById(R.id.my_com_marker_title);
            holder.address = (TextView) convertView
                    .findViewById(R.id.my_com_marker_address);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null) {

            holder.title.setText(getItem(i).title);
            holder.address.setText(getItem(i).address);

        }

        return convertView;
    }

    public class ViewHolder {

        TextView title, address;

    }

    public class MapData{

        String title;
        String address;
    }
}
