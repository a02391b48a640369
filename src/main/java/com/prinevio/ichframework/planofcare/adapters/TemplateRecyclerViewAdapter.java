/*
 * Presents plan-of-care items in a RecyclerView as one flat list of Base models, built from either
 * a list of Diagnosis objects or the goals of a TmProblem or CarePlan. Every row inflates the same
 * data-bound layout, and binding sets the row's model as the binding data before handing it to the
 * holder's bind. The initDataSource overloads also collapse each item through resetExpandState,
 * while the setDataSource overloads leave each item's expand state as it is.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.PocDiagnosisRowBinding;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.TmProblem;
import com.prinevio.ichframework.planofcare.templateviewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TemplateRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static boolean EXPAND_ALL;
    /**
     * Each initDataSource and setDataSource call builds a new list here, so a caller's list is
     * never edited in place.
     */
    protected List<Base> mValues;
    protected LayoutInflater inflator;

    public TemplateRecyclerViewAdapter( Context context, ArrayList<Diagnosis> items ) {
        initDataSource(items);
        inflator = ( LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TemplateRecyclerViewAdapter( Context context, TmProblem carePlanTest) {
        initDataSource(carePlanTest);
        inflator = ( LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Used by the Diagnosis constructor; unlike the TmProblem overload, it does not call
     * notifyDataSetChanged.
     */
    public void initDataSource(ArrayList<Diagnosis> item) {
        mValues = new ArrayList<>();
        for (Diagnosis goal : item) {
            mValues.add(goal);
            goal.resetExpandState();
        }
    }

    public void initDataSource(TmProblem carePlanTest) {
        mValues = new ArrayList<>();
        for (Goal goal : carePlanTest.getGoals()) {
            mValues.add(goal);
            goal.resetExpandState();
        }
        notifyDataSetChanged();
    }

    public void setDataSource(ArrayList<Diagnosis> items) {
        mValues = new ArrayList<>();
        for (Diagnosis goal : items) {
            mValues.add(goal);
        }
        notifyDataSetChanged();
    }

    public void setDataSource(CarePlan item) {
        mValues = new ArrayList<>();
        for (Goal goal : item.getGoals()) {
            mValues.add(goal);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is always 0 and every row uses this one
        // layout.
        PocDiagnosisRowBinding binding = DataBindingUtil.inflate(inflator, R.layout.poc_diagnosis_row, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(binding.getRoot());
        baseViewHolder.setBinding(binding);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // mItem is stored on the holder before setData and bind, so both work on the item now at
        // this position.
        holder.mItem = mValues.get(position);
        holder.binding.setData(holder.mItem);
        holder.bind(holder.mItem);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while mValues is null.
        return mValues == null ? 0 : mValues.size();
    }
}
