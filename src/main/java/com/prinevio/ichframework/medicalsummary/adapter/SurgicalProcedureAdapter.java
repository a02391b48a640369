/*
 * Lists surgical procedures in a ListView, showing each item's procedure text in a reused row
 * view. getItem returns null and getItemId returns 0, so callers read the procedure by position
 * from the list they passed in, which the adapter shares rather than copies.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;

import java.util.ArrayList;

public class SurgicalProcedureAdapter extends BaseAdapter {

    public static final int NOT_SELECTED = -1;
    private final  LayoutInflater inflater;
    private  final ArrayList<SurgicalProcedure> list;

    public SurgicalProcedureAdapter(Context context, ArrayList<SurgicalProcedure> names) {
        this.list = names;
        this.inflater = LayoutInflater.from(context);


    }
    @Override
    public int getCount(){
        return list.size();
    }
    @Override
    public Object getItem(int i){
        return null;
    }
    @Override
    public long getItemId(int position){
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup parent){
        ViewHolder holder;
        if(view==null){
            // Inflating with a null parent means the item root's own layout parameters are not
            // applied.
            view = inflater.inflate(R.layout.mp_medical_history_list_item_view, null);
            holder=new ViewHolder();
            holder.tv=view.findViewById(R.id.dname);
            holder.parentLayout=view.findViewById(R.id.diseaseListParentLayout);
            holder.devider=view.findViewById(R.id.divider_view);

            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        if (list != null) {

            // A null procedure leaves the text view as it was, which for a reused view is the text
            // of an earlier row.
            if(list.get(i).getProcedure()!=null) {
                holder.tv.setText(list.get(i).getProcedure());
            }

        }

        return view;
    }

    class ViewHolder
    {
        TextView tv;
        LinearLayout parentLayout;
        View devider;
    }

}
