/*
 * Shows a list of diagnoses as data-bound rows and keeps each row's expanded or collapsed state
 * across data refreshes. The constructor and setData both sort the incoming list by descending
 * diagnosis order. setData then carries the expanded flags from the rows on screen over to
 * matching new items: top-level items match by title, and nested children match by id. It then
 * swaps the new items into the same backing list. That list is also published through a static
 * field, so other code sees each refresh. The static EXPAND_ALL flag is reset to false on every
 * construction and every setData call.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.templateviewholder.PlanOfCareBaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link com.prinevio.ichframework.planofcare.model.Base}.
 */
public class PlanOfCareRecyclerViewAdapter extends RecyclerView.Adapter<PlanOfCareBaseViewHolder> {

    /**
     * The list passed to the constructor. It is never replaced, only cleared and refilled, so
     * allPlanOfCareDataList keeps pointing at the current rows.
     */
    protected final List<Diagnosis> mValues;
    protected LayoutInflater inflater;

    /**
     * Shared across all instances and holds the last list given to a constructor; a later adapter
     * overwrites it.
     */
    public static ArrayList<Diagnosis> allPlanOfCareDataList;
    public static boolean EXPAND_ALL = false;
    private IPatientPopupListener popupListener;

    public PlanOfCareRecyclerViewAdapter(Context ctx, ArrayList<Diagnosis> list) {
        mValues = list;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EXPAND_ALL = false;
        allPlanOfCareDataList = list;
        // Sorts in place, so the caller's list and the static field see the new order too.
        sortDiagnosis(list);
    }

    public void setData(ArrayList<Diagnosis> list) {
        EXPAND_ALL = false;
        if (list == null) {
            // A null list is only logged here, and the rows already shown are kept.
            LogUtils.LOGE("PlanOfCareHelper", " parseJson() response null");
            return;
        }

        sortDiagnosis(list);
        // Sorting happens before the merge, so the rows that replace mValues are already in
        // display order.
        compareAddUpdateData(list);
    }

    @Override
    public PlanOfCareBaseViewHolder onCreateViewHolder(ViewGroup parent, final int pos) {
        // Every row uses the same layout whatever the view type, and the holder is given both the
        // binding and the popup listener.
        PocCareplanRowNewBinding binding = DataBindingUtil.inflate(inflater, R.layout.poc_careplan_row_new, parent, false);
        PlanOfCareBaseViewHolder holder = new PlanOfCareBaseViewHolder(binding.getRoot());
        holder.setBinding(binding);
        // A listener set after holders exist only reaches holders created later.
        holder.setPopUpListener(popupListener);
        return holder;

    }

    @Override
    public void onBindViewHolder(final PlanOfCareBaseViewHolder holder, int position) {
        // The holder keeps the item so its binding and bind logic use the same object.
        holder.mItem = mValues.get(position);
        holder.binding.setData(holder.mItem);
        holder.bind(holder.mItem);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }



    /**
     * Compares each new diagnosis with every old one, so the cost grows with the product of the
     * two list sizes. Children are merged by id against each old diagnosis, not only the one with
     * a matching title. Example: if new A and old A match by title, A's isExpanded copies over,
     * and A's children also take flags from any old diagnosis whose children share their ids.
     */
    private void compareAddUpdateData(ArrayList<Diagnosis> response) {
        try {
            for (Base newdata : response) {
                LogUtils.LOGD("TEMP_EXPAND", "new title " + newdata.getLevel());
                for (Base olddata : mValues) {
                    LogUtils.LOGD("TEMP_EXPAND", "old title " + olddata.getLevel());
                    if (newdata.hasChild()) {
                        updateChildData(newdata, olddata);
                    }
                    if (newdata.getTitleNode().equalsIgnoreCase(olddata.getTitleNode())) {
                        newdata.isExpanded = olddata.isExpanded;
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.LOGE("PlanOfCareHelper", " compareAddUpdateData() " + e.getMessage());
        }

        if (mValues != null) {
            // Clearing and refilling the same instance keeps the reference held in
            // allPlanOfCareDataList valid.
            mValues.clear();
            mValues.addAll(response);
            // Serializes the whole response to JSON on each refresh, just for the debug log.
            LogUtils.LOGD("WEB_SERVICE", "Size " + new Gson().toJson(response));
            notifyDataSetChanged();
        } else {
            LogUtils.LOGD("WEB_SERVICE", "Size null");
        }

    }

    /**
     * Walks down the tree. For each new child it finds the first old child with the same id
     * (ignoring case), copies that child's isExpanded, recurses into the pair, and stops scanning
     * at that match. A new child with no match keeps its own flag.
     */
    private void updateChildData(Base newdata, Base olddata) {
        LogUtils.LOGD("TEMP_EXPAND", "new title " + newdata.getLevel() + " old data " + olddata.getLevel());

        if (newdata.hasChild()) {
            for (Base new_child : newdata.getChild()) {
                LogUtils.LOGD("TEMP_EXPAND", "new title " + new_child.getLevel());
                if (olddata.hasChild()) {
                    for (Base old_child : olddata.getChild()) {
                        LogUtils.LOGD("TEMP_EXPAND", "old title " + old_child.getLevel());
                        if (new_child.get_id().equalsIgnoreCase(old_child.get_id())) {
                            new_child.isExpanded = old_child.isExpanded;
                            LogUtils.LOGD("TEMP_EXPAND", "title " + new_child.getLevel() + " expanded " + new_child.isExpanded);
                            updateChildData(new_child, old_child);
                            break;
                        }
                    }
                }
            }
        }

    }


    public void setPatientPopupListener(IPatientPopupListener popupListener) {
        this.popupListener = popupListener;
    }

    public interface IPatientPopupListener {
        public void openPatientPopup(String contactId);
    }

    /**
     * A null list is ignored. Otherwise the list is sorted so higher orders come first, e.g.
     * orders 1, 3, 2 become 3, 2, 1.
     */
    private void sortDiagnosis(ArrayList<Diagnosis> list) {
        if (list == null)
            return;

        Collections.sort(list, new Comparator<Diagnosis>() {
            @Override
            public int compare(Diagnosis diagnosis1, Diagnosis diagnosis2) {
                // Reversed subtraction gives a descending sort.
                return diagnosis2.getDiagnosisOrder() - diagnosis1.getDiagnosisOrder();
            }
        });
    }
}
