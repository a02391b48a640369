/*
 * Fills an AdapterView list of allergy history entries from a fixed list of AllergiesModel,
 * reusing rows through a ViewHolder kept in each row's tag. Each row shows name, symptoms and
 * action, and, when the entry has a history date, that date and its time as formatted by
 * DateUtils.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.medicalsummary.model.AllergiesModel;

import java.util.ArrayList;

public class AllergyHistoryAdapter extends BaseAdapter {
    private final ArrayList<AllergiesModel> allergyList;
    private final LayoutInflater inflater;
    boolean isedit = false;

    /**
     * Keeps the list by reference and logs its size, so a null list fails here at list.size().
     */
    public AllergyHistoryAdapter(Context context, ArrayList<AllergiesModel> list) {
        allergyList = list;
        LogUtils.LOGD("Size", "" + list.size());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return allergyList.size();
    }

    @Override
    public AllergiesModel getItem(int position) {
        return allergyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows get the same
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mp_allergies_history_list_item, null);
            holder.allergyDateTv = convertView.findViewById(R.id.alleriesHistoryDateTv);
            holder.allegyNameEt = convertView.findViewById(R.id.allergyNameTv);
            holder.allerySymptomTv = convertView.findViewById(R.id.allergieshistorySymptomList);
            holder.allergyHistoryAction = convertView.findViewById(R.id.allergiesAction);
            holder.allergyTimeTv = convertView.findViewById(R.id.alleriesHistoryTimeTv);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();


        // The text fields are set on every call, so a reused row always shows the model for its
        // current position.
        final AllergiesModel model = allergyList.get(position);
        holder.allegyNameEt.setText(model.getAllergyName());
        holder.allerySymptomTv.setText(model.getAllergySymptomList());
        holder.allergyHistoryAction.setText(model.getAllergyHistoryAction());
        try {
            // A null or empty date, and any exception while formatting, blank both date and time,
            // so a recycled row shows no stale values.
            if (model.getAllergyHistoryDate()!=null &&!model.getAllergyHistoryDate().equalsIgnoreCase("")) {
                String strDate = DateUtils.getMediumDateFormat(model.getAllergyHistoryDate());
                holder.allergyDateTv.setText(strDate);
                String strTime = DateUtils.getTimeStringFromServerFormat(model.getAllergyHistoryDate());
                holder.allergyTimeTv.setText(strTime);
            } else {
                holder.allergyDateTv.setText("");
                holder.allergyTimeTv.setText("");
            }
        } catch (Exception e) {
            holder.allergyDateTv.setText("");
            holder.allergyTimeTv.setText("");
            e.printStackTrace();
        }

        return convertView;

    }
    class ViewHolder {
        TextView allergyDateTv;
        TextView allegyNameEt;
        TextView allerySymptomTv;
        TextView allergyHistoryAction;
        TextView allergyTimeTv;
    }
}
