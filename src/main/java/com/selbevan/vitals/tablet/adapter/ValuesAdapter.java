/*
 * List adapter that draws Values rows in two layouts: a header layout showing only the value, and
 * a value layout showing both value and timestamp. Because getItemViewType maps headers to 0 and
 * other rows to 1, the list recycles only views of the same kind into getView. The holder read
 * from a recycled view's tag therefore has exactly the TextViews its branch needs.
 */
package com.selbevan.vitals.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class ValuesAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<Values> valueList;
    Context context;

    public ValuesAdapter(ArrayList<Values> valueList,Context context) {

        this.valueList=valueList;
        this.context=context;

        inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    // Header rows and value rows use different layouts, so keep them in separate recycle pools
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Results must stay below the getViewTypeCount of 2.
        return valueList.get(i).isHeader ? 0 : 1;
    }


    public class ViewHolder{
        TextView tv;
        TextView tvVal;
        TextView tvTime;
    }

    /**
     * Only the holder fields for the row's own layout are filled and the others stay null, which
     * is safe only because recycling is split by view type.
     */
    public View getView(final int i, View view, ViewGroup viewgroup) {
        ViewHolder holder = null;
        final Values val=valueList.get(i);

        if(view==null){
            holder=new ViewHolder();
            if(val.isHeader){
                view=inflater.inflate(R.layout.value_header, null);
                holder.tv=(TextView)view.findViewById(R.id.tv);
            }else{
                view=inflater.inflate(R.layout.value, null);
                holder.tvVal=(TextView)view.findViewById(R.id.tv_value);
                holder.tvTime=(TextView)view.findViewById(R.id.tv_time);
            }
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        if(val.isHeader){
            holder.tv.setText(val.value);
        }else{
            holder.tvVal.setText(val.value);
            holder.tvTime.setText(val.timestamp);
        }




        return view;
    }


}
