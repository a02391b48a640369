/*
 * A holder for one diagnosis row that shows or hides the child container based on the item's
 * expanded flag. It also wires the expand icon to toggle that state through
 * PlanOfCareViewHolderUtility.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.templateviewholder.PlanOfCareBaseViewHolder;
import com.prinevio.ichframework.planofcare.templateviewholder.PlanOfCareViewHolderUtility;

import java.util.ArrayList;

/**
 * Keeps its own mItem and binding fields alongside those of PlanOfCareBaseViewHolder.
 */
public class PlanOfCareVH extends PlanOfCareBaseViewHolder {
    public final View mView;
    public Diagnosis mItem;
    public final ImageView imgExpand;
    public final LinearLayout childContainer;
    protected PocCareplanRowNewBinding binding;
    public PlanOfCareVH(View view) {
        super(view);
        mView = view;
        imgExpand = (ImageView) mView.findViewById(R.id.expand);
        childContainer = (LinearLayout) mView.findViewById(R.id.child_container);
    }

    /**
     * Must run on every bind, because a recycled view may still show the visibility of an earlier
     * item.
     */
    public  void bind(Diagnosis item){
        mItem = item;
        Log.e("POSITION"," expand "+mItem.isExpanded);
        if (item.isExpanded) {
            childContainer.setVisibility(View.VISIBLE);
            Log.e("POSITION"," VISIBLE ");
        } else {
            childContainer.setVisibility(View.GONE);
            Log.e("POSITION"," GONE ");
        }
        // A new listener replaces the old one on each bind, and it reads mItem when tapped, so it
        // acts on the item bound at that moment.
        imgExpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the collapse branch changes isExpanded here; the expand branch leaves the
                // flag as it is.
                if (mItem.isExpanded()) {
                    PlanOfCareViewHolderUtility.newInstance(v.getContext()).collasp(PlanOfCareVH.this);
                    mItem.isExpanded = false;
                } else {
                    PlanOfCareViewHolderUtility.newInstance(v.getContext()).expand(PlanOfCareVH.this);
                }
            }
        });
    }

    private void setChildData(Diagnosis item) {
        mergeProblemAndGoal();
    }

    @Override
    public void setBinding(PocCareplanRowNewBinding rowdataBinding) {
          this.binding=rowdataBinding;
    }

    /**
     * Flattens the grandchildren into one list. Example: two problems with goals [g1] and [g2, g3]
     * give [g1, g2, g3].
     */
    private ArrayList<Base> mergeProblemAndGoal(){
        ArrayList<Base> problemList=mItem.childs();
        ArrayList<Base> goalList=new ArrayList<>();
        for(Base base:problemList){
            goalList.addAll(base.getChild());
        }
        return goalList;
    }
}
