/*
 * Backs a grid of checkable lookup conditions: each LookupModel in the list becomes a CheckBox
 * row, and tapping a row flips that model's selected flag in place, notifies the optional
 * FamilyHistoryListener and redraws the grid. An edit icon appears only on the cancer row, and
 * only when cancer editing is enabled and that row is selected. getUpdatedChronicJson later reads
 * the same selection flags to build the map a caller posts.
 */
package com.prinevio.ichframework.familyhistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.callback.FamilyHistoryListener;
import com.prinevio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChronicAdapter extends BaseAdapter{

	private Context context;
    LayoutInflater inflater;
    private boolean isCancerEditable = false;
    ViewHolder viewHolder;
    private FamilyHistoryListener mListener;
    private FamilyMemberModel familyMemberDetails = null;
    /**
     * The list belongs to this adapter instance, so each adapter keeps its own data.
     */
    ArrayList<LookupModel> lis;
	public ChronicAdapter(Context c, ArrayList<LookupModel> lis, boolean isCancerEditable) {
		 this.context = c;
	        // Keeps the caller's list itself rather than a copy, so selection flags changed by
	        // clicks are seen by whoever passed the list in.
	        this.lis = lis;
	        this.isCancerEditable = isCancerEditable;
	        inflater = LayoutInflater.from(context);
	}

    public ChronicAdapter(Context c, ArrayList<LookupModel> lis, boolean isCancerEditable, FamilyMemberModel familyMemberDetails) {
        this.context = c;
        this.lis = lis;
        this.isCancerEditable = isCancerEditable;
        this.familyMemberDetails = familyMemberDetails;
        inflater = LayoutInflater.from(context);
    }

    public ChronicAdapter(Context c, ArrayList<LookupModel> lis, boolean isCancerEditable, FamilyMemberModel familyMemberDetails, FamilyHistoryListener listener) {
        this.context = c;
        this.lis = lis;
        this.isCancerEditable = isCancerEditable;
        this.familyMemberDetails = familyMemberDetails;
        inflater = LayoutInflater.from(context);
        // Only this constructor sets the listener; with the other two, clicks change selection
        // without any callback.
        mListener = listener;
    }

	@Override
	public int getCount() {
		return lis.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the LookupModel; code that needs the model
		// reads lis directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LookupModel model = lis.get(position);
		if (convertView==null) {
            viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mp_list_item,null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			viewHolder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			// The holder is stored as the row's tag so a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
            viewHolder = (ViewHolder) convertView.getTag();
		}


        viewHolder.checkBox.setText(model.getName());

		viewHolder.checkBox.setChecked(model.isSelected());
		viewHolder.checkBox.setTag(model);

        // The edit icon shows only when all three hold: editing is enabled, the name matches the
        // cancer string ignoring case, and the row is selected; every other case hides it so a
        // recycled view keeps no stale icon.
        if (isCancerEditable && model.getName().equalsIgnoreCase(context.getString(R.string.cancer))){
            if (model.isSelected()){
                viewHolder.iv_edit.setVisibility(View.VISIBLE);
            }else {
                viewHolder.iv_edit.setVisibility(View.GONE);
            }
        }else {
            viewHolder.iv_edit.setVisibility(View.GONE);
        }

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (isCancerEditable&&model.getName().equalsIgnoreCase(context.getString(R.string.cancer))){
                    viewHolder.iv_edit.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.iv_edit.setVisibility(View.GONE);
                }

				// Toggles from the model's flag rather than the CheckBox state, then sets the box
				// explicitly to match.
				if (model.isSelected()) {
					
                    ((CheckBox)view).setChecked(false);
			        model.setIsSelected(false);
                    lis.set(position, model);
                    // Fires for a toggle of any row, not only the cancer row, and passes that
                    // row's new state.
                    if (mListener != null) {
                        // the add-member screen only needs the flag, other listeners get the whole list
                        if (mListener instanceof AddFamilyMemberBaseFragment){
                            mListener.cancerSelectionChanged(false);
                        }else
                            mListener.cancerSelectionChanged(false, lis);
                    }
				} else {
					((CheckBox)view).setChecked(true);
					model.setIsSelected(true);
					lis.set(position, model);
                    if (mListener != null) {
                        if (mListener instanceof AddFamilyMemberBaseFragment){
                            mListener.cancerSelectionChanged(true);
                        }else
                            mListener.cancerSelectionChanged(true, lis);
                    }
                }
				// Redraws every visible row so the edit icon is recomputed from the updated
				// selected flags.
				notifyDataSetChanged();
			}
		});

        return convertView;
	}

	public class ViewHolder{
		CheckBox checkBox;
        ImageView iv_edit;
	}


    /**
     * Collects names of selected models in list order under the key chronicConditions; with rows A
     * (selected), B, C (selected) the value is [A, C], and with none selected the key still maps
     * to an empty list.
     */
    public HashMap<String, Object> getUpdatedChronicJson() {
        HashMap<String, Object> chronicMapJson = new HashMap<String, Object>();
        
        List<String> list = new ArrayList<>();
        
        for (int i = 0; i<lis.size(); i++) {
        	if (lis.get(i).isSelected()) {
				list.add(lis.get(i).getName());
			}
		}

        chronicMapJson.put("chronicConditions", list);
        return chronicMapJson;
    }
}
