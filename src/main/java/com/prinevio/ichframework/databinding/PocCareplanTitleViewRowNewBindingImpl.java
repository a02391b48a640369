/*
 * Binds the care-plan title row to a Base model, a heading string and a showAdd flag, recomputing
 * only the views whose inputs changed. Setters and model notifications OR bits into mDirtyFlags:
 * 0x1 new or wholly changed data, 0x2 heading, 0x4 showAdd, 0x8 titleWithCount, 0x10 full
 * invalidation; each then requests a rebind. executeBindings swaps the flags out under the lock,
 * tests them against masks that join each view's inputs with 0x10, and writes text and visibility
 * into add, childContainer, expand, name and title.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;

public class PocCareplanTitleViewRowNewBindingImpl extends PocCareplanTitleViewRowNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings fills six slots; slot 0 is the root LinearLayout and slots 1 to 5 are cast to
     * their view types in the private constructor.
     */
    public PocCareplanTitleViewRowNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PocCareplanTitleViewRowNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only local field 0, the data model, is ever registered, hence the count 1.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (com.prinevio.ichframework.planofcare.view.dragdrop.DragLinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[2]
            );
        this.add.setTag(null);
        this.childContainer.setTag(null);
        this.expand.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Starting with a full invalidation makes the first bind set every view.
        invalidateAll();
    }

    /**
     * Overwrites all bits with 0x10, which each view update's mask includes, so this one bit
     * forces a complete rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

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
     * Dispatches by BR id to the matching setter and returns false for ids this layout does not
     * declare.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.heading == variableId) {
            setHeading((java.lang.String) variable);
        }
        else if (BR.data == variableId) {
            setData((com.prinevio.ichframework.planofcare.model.Base) variable);
        }
        else if (BR.showAdd == variableId) {
            setShowAdd((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Heading is a plain value, not observed, so only this setter marks name for update.
     */
    public void setHeading(@Nullable java.lang.String Heading) {
        this.mHeading = Heading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.heading);
        super.requestRebind();
    }
    /**
     * updateRegistration(0, Data) moves the property listener to the new model, so its changes
     * arrive in onFieldChange as local field 0.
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
    /**
     * A null value is unboxed by safeUnbox as false during the bind, which leaves add INVISIBLE.
     */
    public void setShowAdd(@Nullable java.lang.Boolean ShowAdd) {
        this.mShowAdd = ShowAdd;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.showAdd);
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
     * A titleWithCount change sets 0x8, which only the title mask 0x19 contains, so visibility and
     * add are left alone; other single-property changes return false.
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
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change during this pass schedules a
        // new one rather than being dropped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String heading = mHeading;
        boolean dataIsExpanded = false;
        com.prinevio.ichframework.planofcare.model.Base data = mData;
        java.lang.String dataTitleWithCount = null;
        int childContainerAndroidVisibility = 0;
        int dataHasChildViewGONEViewVISIBLE = 0;
        boolean showAdd = false;
        boolean dataIsPatientAddedPlanOfCare = false;
        java.lang.Boolean showAdd1 = mShowAdd;
        boolean dataHasChild = false;
        int addVisibility = 0;
        boolean dataIsPatientAddedPlanOfCareAddIsVisible = false;

        if ((dirtyFlags & 0x19L) != 0) {

            if ((dirtyFlags & 0x11L) != 0) {

                    // A null model leaves both booleans false, making childContainer and expand
                    // GONE.
                    if (data != null) {
                        // read data.isExpanded()
                        dataIsExpanded = data.isExpanded();
                        // read data.hasChild()
                        dataHasChild = data.hasChild();
                    }
                if(dataIsExpanded) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
                if(dataHasChild) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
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
        // Mask 0x15 covers data, showAdd and full invalidation, the inputs to add's visibility.
        if ((dirtyFlags & 0x15L) != 0) {

                // read safeUnbox(showAdd)
                showAdd = androidx.databinding.ViewDataBinding.safeUnbox(showAdd1);
            if((dirtyFlags & 0x15L) != 0) {
                if(showAdd) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // Bit 0x100 is set just above only when showAdd is true, so isPatientAddedPlanOfCare is
        // read only when its value can matter.
        if ((dirtyFlags & 0x100L) != 0) {

                if (data != null) {
                    // read data.isPatientAddedPlanOfCare()
                    dataIsPatientAddedPlanOfCare = data.isPatientAddedPlanOfCare();
                }

                // read !data.isPatientAddedPlanOfCare()
                dataIsPatientAddedPlanOfCareAddIsVisible = !dataIsPatientAddedPlanOfCare;
        }
        // Example: showAdd true with a null model leaves isPatientAddedPlanOfCare false, its
        // negation true, and add VISIBLE; showAdd false gives INVISIBLE without consulting the
        // model.
        if ((dirtyFlags & 0x15L) != 0) {

                // read (showAdd) ? (!data.isPatientAddedPlanOfCare()) : (false)
                dataIsPatientAddedPlanOfCareAddIsVisible = ((showAdd) ? (dataIsPatientAddedPlanOfCareAddIsVisible) : (false));
            if((dirtyFlags & 0x15L) != 0) {
                if(dataIsPatientAddedPlanOfCareAddIsVisible) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // add is shown only when showAdd is set and the plan was not added by the patient
                addVisibility = ((dataIsPatientAddedPlanOfCareAddIsVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.add.setVisibility(addVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.childContainer.setVisibility(childContainerAndroidVisibility);
            this.expand.setVisibility(dataHasChildViewGONEViewVISIBLE);
        }
        // name changes only for a new heading or full invalidation; data changes never touch it.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, heading);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataTitleWithCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
