/*
 * Feeds a ListView of setting names from a string array, reusing row views through a ViewHolder
 * and, on tablets, highlighting at most one selected row. updateList swaps in a new array and
 * setSelection moves or clears the highlight; both redraw the list through notifyDataSetChanged.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public class SettingAdapter extends BaseAdapter {

    /**
     * Row count and row text come straight from this array.
     */
    String[] deseaseList;
    LayoutInflater inflater;
    ViewHolder viewHolder;
    public static final int NOT_SELECTED = -1;
    /**
     * Index of the highlighted row, or NOT_SELECTED when no row is highlighted.
     */
    private int selectedPos = NOT_SELECTED;

    Context context;

    public SettingAdapter(Context context, String[] deseaseList) {
        super();

        this.deseaseList = deseaseList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deseaseList.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers work with the row position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {

            // A new row is inflated only when no recycled view is offered; its holder is stored as
            // the view tag so later reuse skips findViewById.
            view = inflater.inflate(R.layout.setting_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.diseaseTv = (CustomFontTextView) view.findViewById(R.id.dname);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final boolean is_tablet = Utils.isTablet(context);
        // Colors are set only on tablets; on phones rows keep the layout's colors and selectedPos
        // has no visible effect.
        if (is_tablet) {
            if (position == selectedPos) {
                view.setBackgroundColor(context.getResources().getColor(R.color.cigna_green));
                viewHolder.diseaseTv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.diseaseTv.setTextColor(context.getResources().getColor(R.color.black_11));
            }
        }
        viewHolder.diseaseTv.setText(deseaseList[position]);

        return view;
    }

    class ViewHolder {
        CustomFontTextView diseaseTv;
    }

    /**
     * Method to update the list
     *
     * @param deseaseList new list of entries to show
     */
    public void updateList(String deseaseList[]) {
        this.deseaseList = deseaseList;
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        // Selecting the highlighted row again clears it: with selectedPos 2, setSelection(2) gives
        // -1, while setSelection(3) gives 3.
        if (selectedPos == position) {
            selectedPos = NOT_SELECTED;
        } else {
            selectedPos = position;
        }

        notifyDataSetChanged();
    }
}
