/*
 * Draws a row of vital tabs, each with a title and an icon. Inactive vitals are dimmed, and the
 * selected tab gets a highlight background with white text. Tapping an icon moves the selection
 * and redraws all tabs. The next bind of the selected tab then reports it once to the OnItemClick
 * callback and scrolls it into view. The isCallFirstTime flag keeps later redraws from reporting
 * the same tab again.
 */
package com.prinevio.ichframework.vitalalert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.vitalalert.fragment.VitalsTabsViewFragment;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.List;

public class VitalTabsAdapter extends RecyclerView.Adapter<VitalTabsAdapter.MyViewHolder> {
    private List<VitalsDataModel> list = new ArrayList<VitalsDataModel>();
    private Context mContext;
    /**
     * False until the selected tab has been reported; a tap sets it back to false. If onItemClick
     * is null it stays false, so the report is tried on every bind.
     */
    boolean isCallFirstTime;
    String key = "";
    private VitalsTabsViewFragment.OnItemClick onItemClick;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ImageView imageView;
        public LinearLayout mainLayout;

        public MyViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
            imageView = (ImageView) view.findViewById(R.id.iv_icon);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        }
    }


    public VitalTabsAdapter(Context mContext, List<VitalsDataModel> list, String key,
                            VitalsTabsViewFragment.OnItemClick onItemClick, RecyclerView recyclerview) {
        this.mContext = mContext;
        this.list = list;
        this.key = key;
        this.onItemClick = onItemClick;
        this.recyclerview = recyclerview;
    }

    /**
     * Holds only the most recently inflated row view.
     */
    View itemView;
    RecyclerView recyclerview;

    @Override
    public VitalTabsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vital_item_view, parent, false);
        return new VitalTabsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VitalTabsAdapter.MyViewHolder holder, final int position) {
        VitalsDataModel model = list.get(position);
        TextView title = holder.titleTextView;
        ImageView imageView = holder.imageView;
        LinearLayout mainLayout = holder.mainLayout;

        title.setText(model.getTitle());
        if (model.isActive()) {
            imageView.setColorFilter(Utils.getColor(mContext, R.color.black_66));
            title.setTextColor(Utils.getColor(mContext, R.color.black_66));
        } else {
            imageView.setColorFilter(Utils.getColor(mContext, R.color.black_66_alpha));
            title.setTextColor(Utils.getColor(mContext, R.color.black_66_alpha));
        }

        // Sets a white background first, since a recycled holder may still have the selected
        // highlight.
        mainLayout.setBackgroundColor(Color.WHITE);

        Utils.setVitalIconImage(Utils.ImageLoader(mContext), imageView, model.getImageUrl());

        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set at bind time. Every model is deselected
                // before the tapped one is selected, so exactly one tab stays selected.
                int pos = (int) imageView.getTag();
                isCallFirstTime = false;
                for (VitalsDataModel tmp : list) {
                    tmp.setSelected(false);
                }

                list.get(pos).setSelected(true);
                // A full redraw rebinds the selected tab, and that bind fires the callback below.
                notifyDataSetChanged();
            }
        });

        if (model.isSelected()) {


            // Example: the user taps tab 3. The flag resets, tab 3 is rebound, onItemClick gets
            // its model, the flag turns true and the list scrolls to position 3.
            if (!isCallFirstTime) {
                if(onItemClick!=null) {
                    onItemClick.onClick(model);
                    isCallFirstTime = true;

                    recyclerview.scrollToPosition(position);
                }
            }

            // These colors replace the black ones set above. Inactive selected tabs use a
            // semi-transparent white.
            if (model.isActive()) {
                imageView.setColorFilter(Utils.getColor(mContext, R.color.white));
                title.setTextColor(Utils.getColor(mContext, R.color.white));
            } else {
                imageView.setColorFilter(Utils.getColor(mContext, R.color.white_alpha));
                title.setTextColor(Utils.getColor(mContext, R.color.white_alpha));
            }

            mainLayout.setBackgroundResource(R.color.vital_selected_color);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
