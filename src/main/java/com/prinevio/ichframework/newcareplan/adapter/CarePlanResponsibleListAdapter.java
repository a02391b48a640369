/*
 * Shows a list of care plan responsible people as radio buttons and keeps at most one of them
 * chosen through each model's checked flag. When the user taps a row, the holder's listener resets
 * every model's flag, sets the tapped one if its button is now checked, and rebinds the whole
 * list. loadView then copies the flags back onto the buttons, with the onBind flag raised so these
 * changes don't fire the listener again. animateTo brings the shown list in line with a new list
 * through removals, then additions, then moves, each with its own item notification.
 */
package com.prinevio.ichframework.newcareplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.newcareplan.model.CarePlanResponsibleModel;

import java.util.ArrayList;
import java.util.List;

public class CarePlanResponsibleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, so the caller's list and this adapter change together; the
     * selection lives in the models' checked flags, not in the views.
     */
    private ArrayList<CarePlanResponsibleModel> doctorList;
    private Context context;
    /**
     * True only while loadView sets a button's checked state, so the listener can tell binding
     * changes from user taps.
     */
    private boolean onBind;

    public CarePlanResponsibleListAdapter(ArrayList<CarePlanResponsibleModel> doctorList, Context context, TextView tvNoResult) {
        this.doctorList = doctorList;
        this.context = context;
    }

    public CarePlanResponsibleListAdapter(Context context, ArrayList<CarePlanResponsibleModel> doctorList) {
        this.doctorList = doctorList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan_responsible_item, parent, false);
        return new ItemHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ItemHolder holder = (ItemHolder) viewHolder;
        loadView(holder, position);
    }


    private void loadView(final ItemHolder holder, int position) {
         if (doctorList.get(position) != null) {
                if (doctorList.get(position).getResponsibleData().getFullName() != null){
                    holder.rbResponsibleName.setText(doctorList.get(position).getResponsibleData().getFullName());
                } onBind = true;
            // Without onBind raised around this setChecked, a rebind would call
            // setRadioButtonForAll and notifyDataSetChanged again from inside binding.
            if (doctorList.get(position).isChecked()){
                holder.rbResponsibleName.setChecked(true);
            }else{
                holder.rbResponsibleName.setChecked(false);
            } onBind = false;
        }
    }

    @Override
    public int getItemCount() {
        return doctorList.size();
    }

    /**
     * Every flag is cleared first, so only one model is left checked. For example, with A checked
     * and B tapped, both are cleared and then B is set; the rebind that follows unchecks A's
     * button.
     */
    private void setRadioButtonForAll(AppCompatRadioButton rb_checkBox, int position) {
        if (!rb_checkBox.isChecked()) {
            unSelectAllRadioButton();
        } else {
            unSelectAllRadioButton();
            doctorList.get(position).setChecked(true);
        }
    }

    private void unSelectAllRadioButton() {
        for (CarePlanResponsibleModel p : doctorList) {
            p.setChecked(false);
        }
    }

    /**
     * Returns the whole backing list, not just the chosen entries; callers find the selection
     * through each model's isChecked.
     */
    public ArrayList<CarePlanResponsibleModel> getSelectedDoctors() {
        return doctorList;
    }


    class ItemHolder extends RecyclerView.ViewHolder {
        AppCompatRadioButton rbResponsibleName;

        public ItemHolder(View itemView) {
            super(itemView);
            rbResponsibleName = (AppCompatRadioButton)itemView.findViewById(R.id.rb_responsible);
            rbResponsibleName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // NO_POSITION is skipped because a holder that is not bound to an adapter row
                    // has no model to update.
                    if (!onBind && getAdapterPosition() != RecyclerView.NO_POSITION){
                        setRadioButtonForAll(rbResponsibleName,getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void refreshList(ArrayList<CarePlanResponsibleModel> responsiblePerson) {
        if (responsiblePerson != null) {
            doctorList.clear();
            doctorList.addAll(responsiblePerson);
            notifyDataSetChanged();
        }
    }

    /**
     * Removing first leaves only kept models, so the indexes used by additions and moves match the
     * target list. Matching uses the models' equals through contains and indexOf.
     */
    public void animateTo(List<CarePlanResponsibleModel> contacts) {
        applyAndAnimateRemovals(contacts);
        applyAndAnimateAdditions(contacts);
        applyAndAnimateMovedItems(contacts);
    }

    private void applyAndAnimateRemovals(List<CarePlanResponsibleModel> newModels) {
        // Walks from the end so that removing index i does not shift the indexes still to be
        // checked.
        for (int i = doctorList.size() - 1; i >= 0; i--) {
            final CarePlanResponsibleModel model = doctorList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<CarePlanResponsibleModel> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final CarePlanResponsibleModel model = newModels.get(i);
            if (!doctorList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<CarePlanResponsibleModel> newModels) {
        // Runs from the last target position down, moving each model into place; the model has to
        // be in doctorList already, which the additions step ensures.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CarePlanResponsibleModel model = newModels.get(toPosition);
            final int fromPosition = doctorList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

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
     * Removing and then inserting at toPosition matches how RecyclerView reads notifyItemMoved.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final CarePlanResponsibleModel model = doctorList.remove(fromPosition);
        doctorList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Because every position is its own view type, a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface SearchComplete {
        void searchComplete(boolean isComplete);
    }

    public interface IOnResponsibleSelectedListener {
        void selectedResponsible(InboxContact responsible);
    }
}
