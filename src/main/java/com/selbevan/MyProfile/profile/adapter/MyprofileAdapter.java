/*
 * Shows a String array as text rows, highlights one selected row on tablets only, and on the row
 * at index 4 shows a numeric badge when a non-zero count was given. setSelection toggles the
 * highlighted position and updateList swaps the array; both call notifyDataSetChanged so the list
 * redraws. badgeCount is fixed at construction.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.patientapp.R;

public class MyprofileAdapter extends BaseAdapter {

    /**
     * Sentinel for selectedPos meaning no row is highlighted. List positions are never negative,
     * so -1 never matches a row.
     */
    public static final int NOT_SELECTED = -1;
    String[] deseaseList;
    LayoutInflater inflater;
    Context context;
    ViewHolder viewHolder;
    private int selectedPos = NOT_SELECTED;
    int badgeCount = 0;

    public MyprofileAdapter(Context mContext, String[] testList) {
        this.deseaseList = testList;
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    public MyprofileAdapter(Context mContext, String[] testList, int count) {
        this.deseaseList = testList;
        this.context = mContext;
        this.badgeCount = count;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return deseaseList.length;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every row, and getItemId returns 0, so callers read labels from the
        // array they passed in.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup arg2) {

        if (view == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the list.
            view = inflater.inflate(R.layout.disease_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.diseaseTv = (TextView) view.findViewById(R.id.dname);
            viewHolder.badgeTv = (TextView) view.findViewById(R.id.badge);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // selection highlight is only shown on tablets
        if (Utils.isTablet(context)) {
            // Both branches set the background and text color, so a recycled row that was
            // highlighted is reset. On phones neither is set and rows keep their layout colors.
            if (pos == selectedPos) {
                view.setBackgroundColor(context.getResources().getColor(R.color.app_color));
                viewHolder.diseaseTv.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.diseaseTv.setTextColor(context.getResources().getColor(R.color.black));

            }
        }


        viewHolder.diseaseTv.setText(deseaseList[pos]);

        // The else pairs with the inner if. When badgeCount is 0 neither branch runs, and badgeTv
        // keeps whatever visibility it was inflated or recycled with. With a count of 3, row 4
        // shows "3" and the badge is hidden on every other row.
        if (badgeCount != 0)

            if (pos == 4) {
                viewHolder.badgeTv.setVisibility(View.VISIBLE);
                viewHolder.badgeTv.setText("" + badgeCount);
            } else {
                viewHolder.badgeTv.setVisibility(View.GONE);
            }

        return view;
    }

    class ViewHolder {
        TextView diseaseTv;
        TextView badgeTv;
    }

    public void updateList(String[] itemList) {
        this.deseaseList = itemList;
        notifyDataSetChanged();
    }

    public void setSelection(int pos) {
        // Selecting the highlighted row again clears it. With selectedPos at 2, setSelection(2)
        // gives -1, while setSelection(3) gives 3.
        if (selectedPos == pos) {
            selectedPos = NOT_SELECTED;
        } else {
            selectedPos = pos;
        }
        notifyDataSetChanged();
    }
}
