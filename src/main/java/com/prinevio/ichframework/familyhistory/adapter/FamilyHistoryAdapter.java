package com.prinevio.ichframework.familyhistory.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;

/**
 * Lists the family members of the family history screen by name.
 */
public class FamilyHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final FamilyMemberModel[] members;

    public FamilyHistoryAdapter(Activity activity, FamilyMemberModel[] members) {
        this.inflater = LayoutInflater.from(activity);
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.length;
    }

    @Override
    public Object getItem(int position) {
        return members[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.mp_medical_history_list_item_view, parent, false);
        }
        ((TextView) view.findViewById(R.id.dname)).setText(members[position].getFamilyMember());
        return view;
    }
}
