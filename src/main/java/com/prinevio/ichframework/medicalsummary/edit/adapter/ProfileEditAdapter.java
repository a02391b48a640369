/*
 * Backs a ListView of checkbox rows for lookup entries, where choices clash with the entry at
 * position 0 and with "declined". On construction it records the entries already selected. Each
 * click toggles the clicked model, records it in a session list, clears the conflicting entries
 * and rebinds every row. getModifiedList returns the edited list, and clearSelection restores the
 * selections recorded on construction.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileEditAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    List<LookupModel> lis;
    ViewHolder viewHolder;
    /**
     * Models selected by a click since construction; a model is removed again when it is
     * deselected.
     */
    List<LookupModel> tempList = new ArrayList<>();
    /**
     * Snapshot of the models that were selected when the adapter was built, filled by
     * checkPreviousSelection.
     */
    List<LookupModel> selectedLanguage = new ArrayList<>();

    public ProfileEditAdapter(Context context, List<LookupModel> lis) {
        this.context = context;
        this.lis = lis;
        inflater = LayoutInflater.from(context);
        checkPreviousSelection(lis);
    }


    /**
     * Rebuilds the snapshot from the selected flags of the given list; a null list leaves the
     * snapshot as it was, which for a new adapter is empty.
     */
    private void checkPreviousSelection(List<LookupModel> list) {
        if (list == null)
            return;
        if (selectedLanguage == null)
            selectedLanguage = new ArrayList<>();
        else
            selectedLanguage.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LookupModel model = list.get(i);
            if (model.isSelected())
                selectedLanguage.add(model);
        }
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
        return position;
    }

    public class ViewHolder {
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The model bound to this row; the click listener reads the same model back from the
        // checkbox tag.
        final LookupModel model = lis.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ms_list_item, null);
            viewHolder.checkBox = convertView.findViewById(R.id.checkBox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.checkBox.setText(model.getName());
        viewHolder.checkBox.setChecked(model.isSelected());
        viewHolder.checkBox.setTag(model);

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The tag holds the model stored by the bind that installed this listener.
                LookupModel m = (LookupModel) v.getTag();
                if (m.isSelected()) {
                    ((CheckBox) v).setChecked(false);
                    m.setIsSelected(false);
                    tempList.remove(m);

                    // The same position rule applies on deselect and on select: "declined" clears
                    // every entry after position 0, and any other key clears the entry at position
                    // 0. lis.get(0) is read, so the list must not be empty.
                    if (m.getJsonKey().equalsIgnoreCase("declined")) {
                        int size = lis.size();
                        for (int i = 0; i < size; i++) {
                            if (i > 0)
                                lis.get(i).setIsSelected(false);
                        }

                    } else
                        lis.get(0).setIsSelected(false);

                    // Stores the same object back; the real changes are the flag updates made
                    // above.
                    lis.set(position, m);
                } else {
                    ((CheckBox) v).setChecked(true);
                    m.setIsSelected(true);
                    tempList.add(m);


                    // For example, with [declined, diabetes, asthma], selecting asthma clears
                    // declined at position 0, and selecting declined afterwards clears both
                    // diabetes and asthma.
                    if (m.getJsonKey().equalsIgnoreCase("declined")) {
                        int size = lis.size();
                        for (int i = 0; i < size; i++) {
                            if (i > 0)
                                lis.get(i).setIsSelected(false);
                        }

                    } else
                        lis.get(0).setIsSelected(false);

                    lis.set(position, m);
                }
                // Rebinding every row makes the checkboxes of the cleared entries match their new
                // flags.
                ProfileEditAdapter.this.notifyDataSetChanged();
            }
        });


        return convertView;
    }

    /**
     * Returns the same list object the adapter was given, with all click edits applied.
     */
    public List<LookupModel> getModifiedList() {
        return lis;
    }


    /**
     * Models in the snapshot are selected again and models selected since construction are
     * deselected. The snapshot wins when a model is in both lists, and models in neither keep
     * their flag. Rows are not rebound here.
     */
    public void clearSelection() {
        if (lis == null)
            return;
        int size = lis.size();
        for (int i = 0; i < size; i++) {
            LookupModel model = lis.get(i);
            if (selectedLanguage.contains(model))
                model.setIsSelected(true);
            else if (tempList.contains(model))
                model.setIsSelected(false);
        }
    }
}
