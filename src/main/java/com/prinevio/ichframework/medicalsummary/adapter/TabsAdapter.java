/*
 * Displays patient tabs in a RecyclerView with one highlighted selection and reports the selected
 * tab's key through TabsInterface.callTabsDetails. The first selection comes from a key saved in
 * AppSharedPref, which the constructor reads and then clears so that it applies to one adapter
 * only. The isFirstTime flag makes the first bind of the selected row report its key without any
 * tap, and selectMsDefault resets to the first tab and repeats that report. A tap rebinds the old
 * and new rows and reports the tapped tab's key.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.msinterface.TabsInterface;
import com.prinevio.ichframework.model.PatientTabsModel;

import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.MyViewHolder> {

    private final List<PatientTabsModel> tabsList;

    private final Context ctx;
    private final TabsInterface listener;
    private int selectedPos = 0;
    private boolean isFirstTime = true;


    public TabsAdapter(List<PatientTabsModel> tabsList, Context ctx, TabsInterface listener) {
        this.tabsList = tabsList;
        this.ctx = ctx;
        this.listener = listener;

        // The key is read and then cleared so a later adapter starts on the first tab unless a key
        // is saved again.
        String key = AppSharedPref.getMsSelectedTabKey(ctx);
        setSelectedPosition(key);
        AppSharedPref.setMsSelectedTabKey(ctx, null);
    }

    /**
     * Moves the selection back to the first tab and rebinds all rows; with isFirstTime set again,
     * the first tab's key is reported during that rebind.
     */
    public void selectMsDefault() {
        selectedPos = 0;
        isFirstTime = true;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CardView itemCardView;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            itemCardView = view.findViewById(R.id.itemCardView);


        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ms_tab_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PatientTabsModel tab = tabsList.get(position);
        holder.title.setText(tab.getTitle());
        holder.itemCardView.setSelected(selectedPos == position);
        if (selectedPos == position) {
            selectCardView(holder.itemCardView, holder.title);
            // The callback runs during binding, so it fires when the selected row is first laid
            // out, inside RecyclerView's layout pass.
            if (isFirstTime) {
                listener.callTabsDetails(tab.getKey());
                isFirstTime = false;
            }
        } else {
            unSelectCardView(holder.itemCardView, holder.title);
        }

        // position is the bind-time value. Notifying the old position rebinds that row unselected,
        // and the tapped row is colored at once instead of waiting for its own rebind.
        holder.itemCardView.setOnClickListener(v -> {
            notifyItemChanged(selectedPos);
            selectedPos = position;
            notifyItemChanged(position);
            selectCardView(holder.itemCardView, holder.title);
            listener.callTabsDetails(tab.getKey());
        });
    }

    private void selectCardView(CardView cardView, TextView title) {
        // Only the background color depends on whether this is the doctor app; the title is white
        // in both cases.
        if (AppSharedPref.isDoctorApp(ctx)) {
            cardView.setCardBackgroundColor(Utils.getColor(ctx, R.color.app_color));
            title.setTextColor(Utils.getColor(ctx, R.color.white));
        } else {

            cardView.setCardBackgroundColor(Utils.getColor(ctx, R.color.color_medical_summary_theme));
            title.setTextColor(Utils.getColor(ctx, R.color.white));
        }

    }


    private void unSelectCardView(CardView cardView, TextView header) {
        cardView.setCardBackgroundColor(Utils.getColor(ctx, R.color.white));
        header.setTextColor(Utils.getColor(ctx, R.color.light_black));
    }

    @Override
    public int getItemCount() {
        return tabsList.size();
    }

    private void setSelectedPosition(String key) {
        // A null, empty or unmatched key leaves the first tab selected; the search ignores case
        // and stops at the first match.
        if (key == null || key.length() == 0) return;

        for (PatientTabsModel tab : tabsList) {
            if (tab.getKey().equalsIgnoreCase(key)) {
                selectedPos = tabsList.indexOf(tab);
                break;
            }
        }
    }


}
