/*
 * Backs a ListView of checkbox rows built from LookupModel entries, each row showing the entry's
 * name and its selected flag. getView binds a row and installs a click listener. The listener
 * flips the model's flag, puts the model back into the same list and calls notifyDataSetChanged,
 * so every visible row is rebound from the list. When the constructor flag is true, an entry named
 * "cancer" in any letter case shows an edit icon while it is selected, and every other row keeps
 * the icon gone.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

public class BaseChronicAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    /**
     * Per instance, so each adapter keeps and edits its own list.
     */
    ArrayList<LookupModel> lis;
    ViewHolder viewHolder;
    /**
     * Set only by the constructor; when false the edit icon is hidden on every row.
     */
    private boolean isCancerEditable = false;

    public BaseChronicAdapter(Context context, ArrayList<LookupModel> lis, boolean isCancerEditable) {
        this.context = context;
        this.lis = lis;
        this.isCancerEditable = isCancerEditable;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lis.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the LookupModel at that position.
        return position;
    }

    public class ViewHolder {
        CheckBox checkBox;
        ImageView iv_edit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LookupModel model = lis.get(position);

        // A recycled row already carries its ViewHolder in its tag, so inflation and findViewById
        // run only for new rows.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mp_list_item, null);
            viewHolder.checkBox = convertView.findViewById(R.id.checkBox);
            viewHolder.iv_edit = convertView.findViewById(R.id.iv_edit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.checkBox.setText(model.getName());
        viewHolder.checkBox.setChecked(model.isSelected());
        viewHolder.checkBox.setTag(model);

        // Visibility is set in every branch because rows are recycled; a row reused from a
        // selected cancer entry would otherwise keep its icon.
        if (isCancerEditable && model.getName().equalsIgnoreCase("cancer")) {
            if (model.isSelected())
                viewHolder.iv_edit.setVisibility(View.VISIBLE);
            else
                viewHolder.iv_edit.setVisibility(View.GONE);
        } else
            viewHolder.iv_edit.setVisibility(View.GONE);

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancerEditable && model.getName().equalsIgnoreCase("cancer")) {
                    viewHolder.iv_edit.setVisibility(View.VISIBLE);
                } else
                    viewHolder.iv_edit.setVisibility(View.GONE);

                // The toggle follows the model's flag, not the checkbox state: a selected model
                // becomes unselected with its box unchecked, and the other way round. lis.set
                // stores the same object back at its position.
                if (model.isSelected()) {
                    ((CheckBox) v).setChecked(false);
                    model.setIsSelected(false);
                    lis.set(position, model);
                } else {
                    ((CheckBox) v).setChecked(true);
                    model.setIsSelected(true);
                    lis.set(position, model);
                }
                // Rebinding every row makes getView recompute each row's check state and icon
                // visibility from the updated flags.
                BaseChronicAdapter.this.notifyDataSetChanged();
            }
        });


        return convertView;
    }


}
