/*
 * RecyclerView adapter that shows one row per Disclaimer with its title and passes the tapped
 * Disclaimer to an OnItemClickListener. Each holder sets its click handler once, when it is
 * created. At click time it looks up the entry by the holder's current adapter position.
 */
package com.selbevan.setting.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.model.Disclaimer;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class LegalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is used as given; size and lookups read it directly.
     */
    private ArrayList<Disclaimer> disclaimers;
    private OnItemClickListener listener;

    public LegalListAdapter(ArrayList<Disclaimer> disclaimers, OnItemClickListener listener) {
        this.disclaimers = disclaimers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legal_list_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        Disclaimer disclaimer = disclaimers.get(position);
        // A null entry leaves the row's text as it was. A null title is shown as empty text.
        if (disclaimer != null) {
            String title = disclaimer.getTitle();
            itemHolder.tvDisclaimerName.setText(title == null ? "" : title);
        }
    }

    @Override
    public int getItemCount() {
        return disclaimers.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvDisclaimerName;

        public ItemHolder(View itemView) {
            super(itemView);
            tvDisclaimerName = itemView.findViewById(R.id.tvLegalText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, rows ignore taps.
                    if (listener != null) {
                        listener.onItemClick(disclaimers.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so holders are
        // never reused between positions.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(Disclaimer item);
    }

}
