/*
 * Shows a problem-goal row: a LinearLayout root that includes the poc_careplan_row_new layout and
 * forwards a nullable Base goal into it. Setting the goal, or the goal reporting a whole-object
 * change, sets bit 0 of the dirty mask. invalidateAll sets bit 1. executeBindings takes and clears
 * the mask under the instance lock, sets the included binding's data when either bit is set, and
 * then runs that binding's pending work. The included binding is invalidated and given the
 * lifecycle owner together with this one.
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

public class PocProblemGoalRowBindingImpl extends PocProblemGoalRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 the included careplan row. setIncludes ties that include
        // to view 0 and its binding to bindings[1].
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"poc_careplan_row_new"},
            new int[] {1},
            new int[] {R.layout.poc_careplan_row_new});
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final com.prinevio.ichframework.databinding.PocCareplanRowNewBinding mboundView01;

    public PocProblemGoalRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the two-slot array that the private constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PocProblemGoalRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 covers only the goal, observed as local field 0.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.prinevio.ichframework.databinding.PocCareplanRowNewBinding) bindings[1];
        // Registers the careplan row as contained, so it rebinds along with this binding.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // Starts fully dirty so the first pass delivers the current goal, even if it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x2 instead of OR-ing loses nothing, because bit 1 already passes the 0x3
            // test that pushes the goal.
            mDirtyFlags = 0x2L;
        }
        // Forwards the invalidation so the careplan row also redoes all of its own bindings.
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
        // Reports pending if the careplan row has unapplied work, even when this binding's mask is
        // zero.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id except goalData. A non-Base value fails at the cast.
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
        // Switches the listener for local field 0 to the new goal, so its later notifications
        // reach onFieldChange.
        updateRegistration(0, GoalData);
        this.mGoalData = GoalData;
        synchronized(this) {
            // Bit 0 is enough here, since the goal is the only value this binding pushes.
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
        // Local field 0 is the only id handled. Any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeGoalData((com.prinevio.ichframework.planofcare.model.Base) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGoalData(com.prinevio.ichframework.planofcare.model.Base GoalData, int fieldId) {
        // A notification naming a single property is ignored. Only BR._all marks the goal dirty.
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
            // Flags set while this pass runs survive into the next pass, because the mask is read
            // and zeroed in one locked step.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prinevio.ichframework.planofcare.model.Base goalData = mGoalData;

        // Example: a mask of 0x1 after setGoalData or 0x2 after invalidateAll both pass 0x3, so
        // setData receives the current goal, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView01.setData(goalData);
        }
        // Applies the careplan row's pending bindings immediately rather than leaving them for its
        // own scheduled pass.
        executeBindingsOn(mboundView01);
    }
    // dirty flag: bit 0 = goalData changed, bit 1 = full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
