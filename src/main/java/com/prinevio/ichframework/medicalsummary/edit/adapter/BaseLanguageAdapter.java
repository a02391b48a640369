/*
 * Backs a ListView of checkbox rows for lookup entries and keeps some choices exclusive as rows
 * are clicked. On construction it records which entries are already selected. Each click toggles
 * the clicked model, records it in a session list, clears conflicting entries found by JSON key or
 * by position, and rebinds all rows. Toggling the entry keyed "other" reports show or hide to an
 * optional visibility listener. getModifiedList returns the edited list, and clearSelection uses
 * the two recorded lists to roll the selections back.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.listener.OtherVisiblityListener;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.List;

public class BaseLanguageAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    /**
     * Edited in place, so whoever passed this list in sees every toggle.
     */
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
    /**
     * Set only by the three-argument constructor, and every use checks it for null.
     */
    OtherVisiblityListener otherVisiblityListener;

    public BaseLanguageAdapter(Context context, List<LookupModel> lis) {
        this.context = context;
        this.lis = lis;
        inflater = LayoutInflater.from(context);
        checkPreviousSelection(lis);
    }

    public BaseLanguageAdapter(Context context, List<LookupModel> lis, OtherVisiblityListener otherVisiblityListener) {
        this.context = context;
        this.lis = lis;
        inflater = LayoutInflater.from(context);
        this.otherVisiblityListener = otherVisiblityListener;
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

        final LookupModel model = lis.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mp_list_item, null);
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
                // The tag holds the model stored by the bind that installed this listener, so m
                // and model refer to the same entry.
                LookupModel m = (LookupModel) v.getTag();
                if (m.isSelected()) {
                    ((CheckBox) v).setChecked(false);
                    m.setIsSelected(false);
                    tempList.remove(m);

                    // Deselecting the "other" entry asks the listener to hide the related view.
                    if (model.getJsonKey().equalsIgnoreCase("other") && otherVisiblityListener != null)
                        otherVisiblityListener.setVisibility(false);

                    // Deselecting "declined" clears every entry after position 0, and deselecting
                    // anything else clears the entry at position 0. lis.get(0) is read, so the
                    // list must not be empty.
                    if (m.getJsonKey().equalsIgnoreCase("declined")) {
                        int size = lis.size();
                        for (int i = 0; i < size; i++) {
                            if (i > 0)
                                lis.get(i).setIsSelected(false);
                        }

                    } else
                        lis.get(0).setIsSelected(false);

                    lis.set(position, m);
                } else {
                    ((CheckBox) v).setChecked(true);
                    m.setIsSelected(true);
                    tempList.add(m);

                    // Selecting "none" clears every entry except those keyed "none" and "other".
                    // For example, with [declined, english, none, other], selecting none leaves
                    // declined and english unselected and leaves other unchanged.
                    if (model.getJsonKey().equalsIgnoreCase("none")) {
                        int size = lis.size();
                        for (int i = 0; i < size; i++) {
                            if (!lis.get(i).getJsonKey().equalsIgnoreCase("none") && !lis.get(i).getJsonKey().equalsIgnoreCase("other"))
                                lis.get(i).setIsSelected(false);
                        }
                    } else {
                        // Any other selection first clears "none". It then applies the position
                        // rule: "declined" clears all later entries, and any other key clears the
                        // entry at position 0.
                        int size = lis.size();
                        for (int i = 0; i < size; i++) {
                            if (lis.get(i).getJsonKey().equalsIgnoreCase("none"))
                                lis.get(i).setIsSelected(false);
                        }

                        if (m.getJsonKey().equalsIgnoreCase("declined")) {
                            for (int i = 0; i < size; i++) {
                                if (i > 0)
                                    lis.get(i).setIsSelected(false);
                            }

                        } else
                            lis.get(0).setIsSelected(false);
                    }

                    // Selecting "other" asks the listener to show the related view.
                    if (model.getJsonKey().equalsIgnoreCase("other") && otherVisiblityListener != null)
                        otherVisiblityListener.setVisibility(true);

                    lis.set(position, m);
                }
                // Rebinding every row makes the checkboxes of the cleared entries match their new
                // flags.
                BaseLanguageAdapter.this.notifyDataSetChanged();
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
     * Rolls back click changes: models in the construction snapshot are selected again, and models
     * selected since then are deselected. The snapshot wins when a model is in both lists, and
     * models in neither keep their current flag. Rows are not rebound here.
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
