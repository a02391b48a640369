/*
 * ListView adapter that shows the title of each GraphCollections item, reusing rows through a
 * ViewHolder stored in the view tag. On tablets, the row whose position equals mSelectedItem gets
 * white text on a green background, and the others get black text on a gray-bordered white
 * background. On phones no colour or background is set. setGraphList only moves the selection
 * index; the caller must redraw the list for the change to show.
 */
package com.prinevio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;

import java.util.ArrayList;

public class GraphItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * A single holder field is reassigned on every getView call, so it is only valid for the row
     * being bound at that moment.
     */
    private ViewHolder viewHolder = null;
    private ArrayList<GraphCollections> listItems = null;
    /**
     * Position of the highlighted row; any value that matches no position, such as -1, leaves
     * every row unhighlighted.
     */
    private int mSelectedItem;
    private boolean isTable;

    public GraphItemAdapter(Context context, ArrayList<GraphCollections> listItems, int selelctedItem, boolean istablet) {
        this.context = context;
        this.isTable = istablet;
        this.listItems = listItems;
        inflater = LayoutInflater.from(context);
        mSelectedItem = selelctedItem;
    }

    /**
     * Only changes the highlighted index and does not call notifyDataSetChanged, so visible rows
     * keep their old look until the list redraws.
     */
    public void setGraphList(int selelctedItem) {
        mSelectedItem = selelctedItem;
    }

    @Override
    public int getCount() {
        // listItems is used directly, so a null list passed to the constructor throws here.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers read items from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; its child lookups are
            // cached in the tag for later reuse.
            convertView = inflater.inflate(R.layout.health_tracker_graph_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.mainlayout = (LinearLayout) convertView.findViewById(R.id.mainlayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(listItems.get(position).getTitle());

        if(isTable) {
            // Both branches set colour and background, because a recycled row may still carry the
            // highlight from another position.
            if (position == mSelectedItem) {
                viewHolder.textView.setTextColor(Utils.getColor(context, R.color.white));
                setDrawable(R.drawable.background_graph_cigna_green, viewHolder.mainlayout);
            } else {
                viewHolder.textView.setTextColor(Utils.getColor(context, R.color.black_11));
                setDrawable(R.drawable.background_rounded_gray_border_white_bg, viewHolder.mainlayout);
            }

        }
        return convertView;
    }

    @SuppressWarnings("deprecation") //Depricated in API 16
    private void setDrawable(int drawable, View mainlayout) {

        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mainlayout.setBackgroundDrawable(ContextCompat.getDrawable(context,
                    drawable));
        } else {
            mainlayout.setBackground(ContextCompat.getDrawable(context,
                    drawable));
        }
    }

    class ViewHolder {
        TextView textView;
        LinearLayout mainlayout;
    }
}
