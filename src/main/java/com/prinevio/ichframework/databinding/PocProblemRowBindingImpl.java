/*
 * Shows a problem row by forwarding a nullable Base problem into the included title-row binding,
 * named base, together with a heading string. Bit 0 of the dirty mask marks a problem change. Bit
 * 1 marks a whole-object change reported to onChangeBase. Bit 2 marks a full rebind.
 * executeBindings takes and clears the mask under the instance lock, sets base's data when bit 0
 * or bit 2 is set, sets the heading only on bit 2, and then runs base's pending bindings.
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

public class PocProblemRowBindingImpl extends PocProblemRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 the included title row. setIncludes places the include
        // under view 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"poc_title_view_row"},
            new int[] {1},
            new int[] {R.layout.poc_title_view_row});
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;

    public PocProblemRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The two-slot array from mapBindings supplies the root and the base binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PocProblemRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the problem (id 0) and base (id 1). bindings[1] goes to the superclass
        // constructor, which stores it as base and registers it as contained.
        super(bindingComponent, root, 2
            , (com.prinevio.ichframework.databinding.PocTitleViewRowBinding) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts fully dirty so the first pass sets both the data and the heading.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting 0x4 alone triggers both pushes, because executeBindings tests 0x5 for the
            // data and 0x4 for the heading.
            mDirtyFlags = 0x4L;
        }
        // base is invalidated too, so the included title row redoes its own bindings.
        base.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside base also counts as pending for this row.
        if (base.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only problemData is accepted. Any other id returns false, and a non-Base value fails at
        // the cast.
        boolean variableSet = true;
        if (BR.problemData == variableId) {
            setProblemData((com.prinevio.ichframework.planofcare.model.Base) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProblemData(@Nullable com.prinevio.ichframework.planofcare.model.Base ProblemData) {
        // Local field 0 now observes the new problem. Passing null removes the listener.
        updateRegistration(0, ProblemData);
        this.mProblemData = ProblemData;
        synchronized(this) {
            // Only bit 0, so the heading is not reapplied.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.problemData);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        base.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case 0 routes problem notifications and case 1 routes base notifications. Any other id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProblemData((com.prinevio.ichframework.planofcare.model.Base) object, fieldId);
            case 1 :
                return onChangeBase((com.prinevio.ichframework.databinding.PocTitleViewRowBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProblemData(com.prinevio.ichframework.planofcare.model.Base ProblemData, int fieldId) {
        // Only a whole-object notification marks the problem dirty. A single-property one returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBase(com.prinevio.ichframework.databinding.PocTitleViewRowBinding Base, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                // Sets bit 1. No test in executeBindings selects bit 1, so this pass changes
                // nothing beyond running base's own pending bindings.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and zeroed in one locked step, so flags raised during this pass
            // carry over.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prinevio.ichframework.planofcare.model.Base problemData = mProblemData;

        // Mask 0x5 covers bits 0 and 2. Example: after setProblemData the mask is 0x1, so 0x1 &
        // 0x5 is nonzero and the data is set, while 0x1 & 0x4 is zero and the heading is skipped.
        // A mask of 0x2 alone sets neither.
        if ((dirtyFlags & 0x5L) != 0) {
            this.base.setData(problemData);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The heading comes from R.string.problem_tm via the root view's resources.
            this.base.setHeading(getRoot().getResources().getString(R.string.problem_tm));
        }
        // Applies base's pending bindings in this same pass.
        executeBindingsOn(base);
    }
    // dirty flag: bit 0 = problemData changed, bit 1 = base changed, bit 2 = full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
