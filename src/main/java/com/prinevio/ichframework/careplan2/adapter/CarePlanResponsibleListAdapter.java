/*
 * Lists responsible people as radio buttons and keeps the choice in each model's checked flag.
 * Binding copies the flag to the button under the onBind guard, so these programmatic changes are
 * not taken as taps. A real tap clears every flag, sets the tapped one if its button is now
 * checked, and rebinds all rows. refreshList replaces the list wholesale, while animateTo
 * reconciles it in place with per-item remove, insert and move notifications.
 */
package com.prinevio.ichframework.careplan2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.careplan2.model.CarePlanResponsibleModel;
import com.prinevio.ichframework.inbox.model.InboxContact;

import java.util.ArrayList;
import java.util.List;

public class CarePlanResponsibleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * True only while loadView sets a button's checked state, so the change listener can tell
     * binding apart from a user tap.
     */
    private boolean onBind;

    private ArrayList<CarePlanResponsibleModel> doctorList;
    private Context context;

    public CarePlanResponsibleListAdapter(ArrayList<CarePlanResponsibleModel> doctorList, Context context, TextView tvNoResult) {
        this.doctorList = doctorList;
        this.context = context;
    }

    public CarePlanResponsibleListAdapter(Context context, ArrayList<CarePlanResponsibleModel> doctorList) {
        this.doctorList = doctorList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan_responsible_item, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        loadView((ItemHolder) holder, position);
    }

    private void loadView(ItemHolder holder, int pos) {

        // A null entry is skipped and keeps the view's previous text and check state.
        // getResponsibleData is assumed non-null for a non-null entry.
        if (doctorList.get(pos) != null) {
            if (doctorList.get(pos).getResponsibleData().getFullName() != null) {
                holder.rbResponsibleName.setText(doctorList.get(pos).getResponsibleData().getFullName());
            }
            // setChecked fires the change listener. Without this guard, binding a row would reset
            // every flag and call notifyDataSetChanged from inside a bind pass.
            onBind = true;
            if (doctorList.get(pos).isChecked()) {
                holder.rbResponsibleName.setChecked(true);
            } else {
                holder.rbResponsibleName.setChecked(false);
            }
            onBind = false;
        }

    }


    @Override
    public int getItemCount() {
        return doctorList.size();
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        AppCompatRadioButton rbResponsibleName;

        public ItemHolder(@NonNull View view) {
            super(view);

            rbResponsibleName = view.findViewById(R.id.rb_responsible);
            rbResponsibleName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // NO_POSITION means the holder is not tied to a row at that moment, for
                    // example while an update is pending, so the tap is ignored.
                    if (!onBind && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        setRadioButtonForAll(rbResponsibleName, getAdapterPosition());
                        // Rebinding all rows makes the other buttons show their now-cleared flags.
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Reads the button's new state. If it is unchecked, all flags are cleared; if it is checked,
     * all are cleared and then only this position is set. For example, tapping row 2 while row 0
     * was checked leaves only row 2 flagged.
     */
    private void setRadioButtonForAll(AppCompatRadioButton rb, int position) {
        if (!rb.isChecked()) {
            unSelectAllRadioButton();
        } else {
            unSelectAllRadioButton();
            doctorList.get(position).setChecked(true);
        }
    }

    private void unSelectAllRadioButton() {
        for (CarePlanResponsibleModel doctor : this.doctorList) {
            doctor.setChecked(false);
        }
    }



    /**
     * Returns the whole held list, not a filtered one, so callers find the choice by each model's
     * checked flag.
     */
    public ArrayList<CarePlanResponsibleModel> getSelectedDoctors() {
        return this.doctorList;
    }



    /**
     * Each position gets its own view type, so holders are not reused across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * A null argument is ignored. The held list is cleared and refilled in place, so passing that
     * same list would empty it.
     */
    public void refreshList(ArrayList<CarePlanResponsibleModel> items) {
        if (items != null) {
            doctorList.clear();
            doctorList.addAll(items);
            notifyDataSetChanged();
        }
    }

    public interface SearchComplete {
        void searchComplete(boolean searchResult);
    }


    public interface IOnResponsibleSelectedListener {
        void selectedResponsible(InboxContact contact);

    }


    /**
     * The order matters. Removals come first so later inserts use indices of the shrunk list, and
     * moves come last, once both lists hold the same items. Matching uses contains and indexOf, so
     * it depends on the model's equals.
     */
    public void animateTo(List<CarePlanResponsibleModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }


    private void applyAndAnimateRemovals(List<CarePlanResponsibleModel> newDoctors) {
        // Walking backwards means a removal never shifts an index that has not been visited yet.
        for (int i = doctorList.size() - 1; i >= 0; i--) {
            final CarePlanResponsibleModel model = doctorList.get(i);
            if (!newDoctors.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<CarePlanResponsibleModel> newDoctors) {
        // Each missing model is inserted at its index in the new list. Walking forward keeps that
        // index within the list size, because every earlier model of the new list is already
        // present.
        for (int i = 0, count = newDoctors.size(); i < count; i++) {
            final CarePlanResponsibleModel model = newDoctors.get(i);
            if (!doctorList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<CarePlanResponsibleModel> newModels) {
        // Walking from the end, each model is moved to its target index. indexOf finds where it
        // sits after the earlier moves.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CarePlanResponsibleModel model = newModels.get(toPosition);
            final int fromPosition = doctorList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each change is reported as a single-item notification so RecyclerView can animate it; the
     * same holds for addItem and moveItem.
     */
    public CarePlanResponsibleModel removeItem(int position) {
        final CarePlanResponsibleModel model = doctorList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, CarePlanResponsibleModel model) {
        doctorList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removing and then reinserting keeps the list order matching the one notifyItemMoved event.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final CarePlanResponsibleModel model = doctorList.remove(fromPosition);
        doctorList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


}
