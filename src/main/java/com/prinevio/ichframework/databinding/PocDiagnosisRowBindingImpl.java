/*
 * Binds a diagnosis row whose content is an included title row, forwarding its Base model and a
 * heading from string resources into that nested binding. setData and whole-model notifications
 * set bit 0x1 and full invalidation sets 0x2. executeBindings clears them under the lock, pushes
 * data on either bit and the heading only on 0x2, then runs the nested binding at once.
 * Invalidation, pending-binding checks and the lifecycle owner are passed through to the included
 * binding so both stay in step.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocDiagnosisRowBindingImpl extends PocDiagnosisRowBinding  {

    /**
     * Records one include, poc_title_view_row, inside the view at slot 0, whose binding lands in
     * slot 1 of a two-slot bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"poc_title_view_row"},
            new int[] {1},
            new int[] {R.layout.poc_title_view_row});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    /**
     * Binding of the included title row, which receives the model and heading from this one.
     */
    @NonNull
    private final PocTitleViewRowBinding mboundView0;

    public PocDiagnosisRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PocDiagnosisRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
        );
        // Registering the included binding as contained lets this binding drive it as part of its
        // own passes.
        this.mboundView0 = (com.prinevio.ichframework.databinding.PocTitleViewRowBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so its own views are fully rebound on the next
        // pass.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here even when this binding's
        // flags are clear.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.prinevio.ichframework.planofcare.model.Base) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable com.prinevio.ichframework.planofcare.model.Base Data) {
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.prinevio.ichframework.planofcare.model.Base) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all is handled; a change to one model property returns false and sets no flag here,
     * as the same object is already held by the included binding.
     */
    private boolean onChangeData(com.prinevio.ichframework.planofcare.model.Base Data, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prinevio.ichframework.planofcare.model.Base data = mData;
        java.lang.String androidRootString = null;

        // The heading does not depend on data, so the resource string is read only on full
        // invalidation.
        if ((dirtyFlags & 0x2L) != 0) {

                // read getRoot().getResources().getString(R.string.diagnosis)
                androidRootString = getRoot().getResources()
                .getString(R.string.diagnosis);
        }
        // Mask 0x3 means a new or wholly changed model or full invalidation; either one passes
        // data to the included binding again.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView0.setData(data);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setHeading(androidRootString);
        }
        // Runs the included binding's pending work now, so values set just above reach its views
        // in this same pass.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
