/*
 * Shows a goal heading row: a LinearLayout root that includes the poc_title_view_row layout and
 * passes it a nullable Base goal as data, plus a fixed heading string. Setting the goal, or the
 * goal reporting a whole-object change, sets bit 0 of the dirty mask. invalidateAll sets bit 1.
 * executeBindings reads and clears the mask under the instance lock, pushes only what the set bits
 * require, and then runs the included binding's pending work. The included binding receives the
 * same lifecycle owner and invalidation as this one.
 */
package com.prinevio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocGoalTitleRowBindingImpl extends PocGoalTitleRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: index 0 is the root and index 1 is the included row. setIncludes(0, ...)
        // places the include under view 0 and puts its binding in bindings[1], which the private
        // constructor casts.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"poc_title_view_row"},
            new int[] {1},
            new int[] {R.layout.poc_title_view_row});
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final com.prinevio.ichframework.databinding.PocTitleViewRowBinding mboundView01;

    public PocGoalTitleRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array from the inflated root. Its slots must match the
        // indexes declared in sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PocGoalTitleRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the goal, with local id 0. This matches updateRegistration(0,
        // ...) and case 0 in onFieldChange.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.prinevio.ichframework.databinding.PocTitleViewRowBinding) bindings[1];
        // Links the included row to this binding so it is rebound together with this one.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes both the data and the
        // heading.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A plain assignment rather than OR is enough. Bit 1 alone also passes the 0x3 test in
            // executeBindings, so the current goal is still pushed.
            mDirtyFlags = 0x2L;
        }
        // Invalidation cascades, so the included row also redoes all of its bindings.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the included row still counts as pending here.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than goalData returns false and changes nothing. A value that is not a Base
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.goalData == variableId) {
            setGoalData((com.prinevio.ichframework.planofcare.model.Base) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGoalData(@Nullable com.prinevio.ichframework.planofcare.model.Base GoalData) {
        // Moves the change listener for local field 0 from the old goal to the new one. Passing
        // null drops it.
        updateRegistration(0, GoalData);
        this.mGoalData = GoalData;
        synchronized(this) {
            // Sets bit 0 only, so the next pass resets the data but does not reload the heading
            // string.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.goalData);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeGoalData((com.prinevio.ichframework.planofcare.model.Base) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGoalData(com.prinevio.ichframework.planofcare.model.Base GoalData, int fieldId) {
        // Only a whole-object notification (BR._all) marks the goal dirty. Notifications for a
        // single property return false, and no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps any flag set while bindings run for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prinevio.ichframework.planofcare.model.Base goalData = mGoalData;

        // Mask 0x3 covers a goal change or a full rebind. Example: after setGoalData only, the
        // flags are 0x1, so the data is set and the heading is skipped. After invalidateAll they
        // are 0x2, so both are set.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView01.setData(goalData);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The heading comes from R.string.goal_tmp, resolved through the root view's
            // resources.
            this.mboundView01.setHeading(getRoot().getResources().getString(R.string.goal_tmp));
        }
        // Runs the included row's pending bindings now, in the same pass, so both levels update
        // together.
        executeBindingsOn(mboundView01);
    }
    // dirty flag: bit 0 = goalData changed, bit 1 = full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
