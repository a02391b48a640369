package com.prinevio.ichframework.inbox.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.FilterContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter listing contacts as checkboxes; checked state is kept by contact id in
 * selectedId, so it survives row recycling and filtering.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder>
        implements Filterable {
    private ArrayList<FilterContact> contacts;
    /**
     * Snapshot of the full list, taken on the first filter pass; every later filter searches this,
     * not the currently shown subset.
     */
    private ArrayList<FilterContact> myOriginalValues;
    private  ArrayList<FilterContact> selectedRecepient;
    private ArrayList<String> selectedId;
    public FilterAdapter(ArrayList<FilterContact> contacts){
        super();
          this.contacts = contacts;
          selectedRecepient = new ArrayList<FilterContact>();
          selectedId = new ArrayList<String>();

    }
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View custom = layoutInflater.inflate(R.layout.inbox_filter_recepient_row,null);
        return new FilterViewHolder(custom);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder viewHolder, int position) {
        if(viewHolder == null)
            return;
        setValues(viewHolder,position);
    }
    private void setValues(FilterViewHolder holder, int position){
        // Indexes the currently filtered list, which publishResults may have replaced.
        FilterContact filterContact = contacts.get(position);

        String name = filterContact.getName();

        holder.ckechbox.setText(name);
        holder.ckechbox.setTag(filterContact);
        // The listener is attached before setChecked below, so restoring the state of a recycled
        // row fires it too; that is harmless because addSelection skips existing ids and
        // unchecking removes only the stored id.
        holder.ckechbox.setOnCheckedChangeListener(checkChangeListener);
        setSelectedRecepient(holder.ckechbox,filterContact);

    }
    protected CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The tag is set in setValues to the contact bound to this row, so the id always
            // matches the visible name.
            FilterContact filterCount = (FilterContact)compoundButton.getTag();

            if(selectedRecepient == null){
                selectedRecepient = new ArrayList<FilterContact>();
                selectedId = new ArrayList<String>();

            }

            if(isChecked){
                addSelection(filterCount.getId());
                removeRecepient(filterCount.getId());
                selectedRecepient.add(filterCount);
            }else{
                // Removes only the first matching entry; duplicates that came in through
                // setSelectedRecipients or setSelectedId would survive, which getSelectedId later
                // collapses.
                selectedId.remove(filterCount.getId());
                removeRecepient(filterCount.getId());
                LogUtils.LOGD("check","selectedCount "+selectedId.size());
            }

            LogUtils.LOGD("check","selectedIDCount "+selectedId.size());
        }
    };
    /**
     * Restores the checked state from selectedId by matching ids, so a recycled view never keeps
     * the previous row's tick.
     */
    private void setSelectedRecepient(CheckBox ck,FilterContact filterCount){
        if(selectedId == null){
            selectedId = new ArrayList<String>();
        }
        boolean  isSelected = false;
        for (String id : selectedId){
            if(id.equals(filterCount.getId())){
                isSelected = true;
                break;
            }
        }
        ck.setChecked(isSelected);
    }

    /**
     * Adds the id only once; a linear scan is used, so cost grows with the number of selected ids.
     */
    private void addSelection(String ID){
        boolean exists = false;
        for (String id : selectedId){
            if(id.equals(ID)){
                exists = true;
                break;
            }
        }

        if(!exists){
           boolean sucess = selectedId.add(ID);
            LogUtils.LOGD("check"," ischangeStrF"+sucess);
        }
    }
    private void removeRecepient(String ID){
        for (int i = selectedRecepient.size() - 1; i >= 0; i--){
            if(ID.equals(selectedRecepient.get(i).getId())){
                selectedRecepient.remove(i);
            }
        }
    }
    private void setUpProfileImage(ImageView profileImg,String url){
        Utils.setImage(Utils.ImageLoader(profileImg.getContext()),profileImg,url);
    }

    @Override
    public int getItemCount() {
        if(contacts != null){
            return contacts.size();
        }
        return 0;
    }
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filter output; myOriginalValues keeps the full
                // set, so an empty query restores everything.
                contacts = (ArrayList<FilterContact>)results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<FilterContact> newList = new ArrayList<FilterContact>();

                // The snapshot is taken only once, so contacts later passed in from outside are
                // not seen by the filter.
                if(myOriginalValues == null){
                    myOriginalValues = new ArrayList<FilterContact>(contacts);
                }
                // A null or empty query returns the snapshot itself, not a copy.
                if(constraint == null || constraint.length() == 0){
                    results.count = myOriginalValues.size();
                    results.values = myOriginalValues;
                }else{
                    // Case-insensitive substring match, e.g. "an" matches "Anna" and "Brian".
                    constraint = constraint.toString().toLowerCase();
                    for (int i=0; i<myOriginalValues.size(); i++){
                        FilterContact contact = myOriginalValues.get(i);
                        String name = contact.getName();

                        if(name.toLowerCase().contains(constraint.toString())){
                            newList.add(contact);
                        }
                    }
                    results.count = newList.size();
                    results.values = newList;
                }
                return results;
            }
        };
        return filter;
    }
    public ArrayList<FilterContact> getSelectedRecepients(){
        return selectedRecepient;
    }
    /**
     * Replaces selectedId with the ids of the given contacts; ids from earlier selections are
     * dropped.
     */
    public void setSelectedRecipients(ArrayList<FilterContact> filter){
        if(selectedRecepient == null)
            selectedRecepient = new ArrayList<FilterContact>();
        else
            selectedRecepient.addAll(filter);
        // Built in list order without a duplicate check; duplicates are removed only when read
        // through getSelectedId.
        selectedId = new ArrayList<String>();
        for (FilterContact contact : filter){
            String id = contact.getId();
            selectedId.add(id);
        }
    }
    public ArrayList<String> getSelectedId(){
       return removeDuplicate();
    }
    /**
     * Deduplicates in place through a HashSet, so the order of the returned ids is not preserved.
     */
    private ArrayList<String> removeDuplicate(){
        Set<String> selectedIdSet = new HashSet<String>(selectedId);
        selectedId.clear();
        selectedId.addAll(selectedIdSet);

        return selectedId;
    }

    /**
     * Keeps the caller's list itself, so later check and uncheck changes edit that list.
     */
    public void setSelectedId(ArrayList<String> selecteId){
        this.selectedId = selecteId;
    }
}
