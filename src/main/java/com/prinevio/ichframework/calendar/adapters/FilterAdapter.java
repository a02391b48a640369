package com.prinevio.ichframework.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.CalendarUtil;
import com.prinevio.ichframework.calendar.interfaces.FilterTypeClickInterface;
import com.prinevio.ichframework.calendar.model.FilterModel;

import java.util.ArrayList;

/**
 * The event types of the filter picker, each with its icon and a tick box. Ticking or unticking
 * a type updates its model and tells the notify manager the position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<FilterModel> filterList;
    private FilterTypeClickInterface notifyManager;

    public FilterAdapter(Context context, ArrayList<FilterModel> filterList) {
        mContext = context;
        this.filterList = filterList;
    }

    public void setNofifyManager(FilterTypeClickInterface notifyManager) {
        this.notifyManager = notifyManager;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        CheckBox checkBox;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.calnew_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FilterModel model = filterList.get(position);
        holder.img.setImageResource(CalendarUtil.filter_images_selected[CalendarUtil.returnResourceForEventType(model.getKey())
                % CalendarUtil.filter_images_selected.length]);
        holder.checkBox.setText(model.getName());
        holder.checkBox.setChecked(model.isSelected());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                model.setSelected(holder.checkBox.isChecked());
                if (model.isSelected()) {
                    notifyManager.addFilterPosition(pos);
                } else {
                    notifyManager.removeFilterPosition(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList == null ? 0 : filterList.size();
    }
}
