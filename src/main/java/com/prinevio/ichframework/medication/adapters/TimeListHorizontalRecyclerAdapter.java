/*
 * Feeds a list of time entries to an AdapterView as toggle buttons. Each button shows a
 * TimeModel's time, and its background shows whether that entry is enabled. A tap flips the flag
 * on the model and redraws the list.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.model.TimeModel;

import java.util.ArrayList;

public class TimeListHorizontalRecyclerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the list the caller passed in, so toggles change the caller's models in place.
     */
    ArrayList<TimeModel> timeModelArrayList;

    public TimeListHorizontalRecyclerAdapter(Context c, ArrayList<TimeModel> timeModels) {

        timeModelArrayList = timeModels;
        mContext = c;
    }

    public int getCount() {
        return timeModelArrayList.size();
    }

    public Object getItem(int position) {
        return timeModelArrayList.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id changes whenever the list order or size
        // changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A holder is created and stored in the tag only for a newly inflated view; recycled views
        // reuse the holder from their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mednew_time_layout, null);
            holder.txtTime = convertView.findViewById(R.id.txtButtonTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        TimeModel timeModel = timeModelArrayList.get(position);
        holder.txtTime.setText(timeModel.getTime());
        if (timeModelArrayList.get(position).isEnable()) {
            holder.txtTime.setBackgroundResource(R.drawable.ic_pickdays_selected);
        } else {
            holder.txtTime.setBackgroundResource(R.drawable.ic_pickdays_non_selected);
        }

        // The position is stored on the button so the click handler toggles the row the button
        // currently shows.
        holder.txtTime.setTag(position);


        holder.txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (timeModelArrayList.get(pos).isEnable()) {
                    timeModelArrayList.get(pos).setIsEnable(false);

                } else {
                    timeModelArrayList.get(pos).setIsEnable(true);

                }
                // Redrawing all rows updates the button backgrounds to the new enabled state.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    public static class ViewHolder {
        CustomFontTextView txtTime;
    }
}
