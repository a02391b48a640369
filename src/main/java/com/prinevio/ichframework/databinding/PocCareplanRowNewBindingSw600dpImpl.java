/*
 * Binds one care-plan row in its sw600dp variant to a Base model, keeping a bit set of pending
 * changes and pushing them into the views on rebind. setData and change notifications from the
 * registered model set bits in mDirtyFlags and request a rebind. executeBindings takes and clears
 * those bits under the lock, then updates only the views whose inputs are marked. Bit 0x1 marks a
 * new or wholly changed model, 0x2 a titleWithCount change and 0x4 a full invalidation, which also
 * reloads the string shown in name.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocCareplanRowNewBindingSw600dpImpl extends PocCareplanRowNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the view with id add to slot 5 of the array that mapBindings fills; the constructor
     * casts that slot to an ImageView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.add, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks root and fills a six-slot array, with slot 0 holding the root
     * LinearLayout; the private constructor then casts each slot to its view type.
     */
    public PocCareplanRowNewBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PocCareplanRowNewBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only field 0, the data model, is ever
        // registered, in setData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (com.prinevio.ichframework.planofcare.view.dragdrop.DragLinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[2]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            );
        // Each mapped view's tag is cleared once mapBindings has used it; setRootTag then ties
        // root to this binding.
        this.childContainer.setTag(null);
        this.expand.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Starting from a full invalidation makes the first executeBindings fill every view,
        // including the name string.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, folding any partial marks into the single bit 0x4, which every mask
     * tested in executeBindings includes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still set, that is, until executeBindings has consumed them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than BR.data, so callers can tell the variable does not
     * belong to this layout.
     */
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

    /**
     * Registering Data as local field 0 routes its later property notifications to onFieldChange
     * with id 0; a null model makes the next bind hide childContainer and expand and clear title.
     */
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.prinevio.ichframework.planofcare.model.Base) object, fieldId);
        }
        return false;
    }
    /**
     * BR._all means any property may have changed and maps to bit 0x1; titleWithCount maps to 0x2;
     * any other property returns false and leaves the flags unchanged.
     */
    private boolean onChangeData(com.prinevio.ichframework.planofcare.model.Base Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.titleWithCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock lets a change that arrives during this pass
        // set fresh bits for the next one instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String diagnosisWithColon = null;
        boolean dataIsExpanded = false;
        com.prinevio.ichframework.planofcare.model.Base data = mData;
        java.lang.String dataTitleWithCount = null;
        int childContainerAndroidVisibility = 0;
        int dataHasChildViewGONEViewVISIBLE = 0;
        boolean dataHasChild = false;

        // A titleWithCount change alone gives 0x2 & 0x5 == 0, so visibility is skipped and only
        // getTitleWithCount is read again.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {

                    // With a null model both booleans stay false, so childContainer and expand
                    // become GONE and title gets null.
                    if (data != null) {
                        // read data.isExpanded()
                        dataIsExpanded = data.isExpanded();
                        // read data.hasChild()
                        dataHasChild = data.hasChild();
                    }
                if(dataIsExpanded) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                if(dataHasChild) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }

                    // read data.isExpanded() ? View.VISIBLE : View.GONE
                    childContainerAndroidVisibility = ((dataIsExpanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    if (dataHasChild) {
                        dataHasChildViewGONEViewVISIBLE = android.view.View.VISIBLE;
                    } else {
                        dataHasChildViewGONEViewVISIBLE = android.view.View.GONE;
                    }
            }

                if (data != null) {
                    // read data.getTitleWithCount()
                    dataTitleWithCount = data.getTitleWithCount();
                }
        }
        // The string resource does not depend on data, so it is read only on full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            // read name.getResources().getString(R.string.diagnosis_with_colon)
            diagnosisWithColon = name.getResources().getString(R.string.diagnosis_with_colon);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.childContainer.setVisibility(childContainerAndroidVisibility);
            this.expand.setVisibility(dataHasChildViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, diagnosisWithColon);
        }
        // Mask 0x7 covers a new model, a titleWithCount change and full invalidation, each of
        // which can alter the title text.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataTitleWithCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
