/*
 * Binds a Base item and a heading string to a title row. The heading goes to name, the item's
 * title node to title and its selected state to the check box, while its expanded and child flags
 * drive the child container and the expand icon. Four dirty bits drive the updates: 0x1 for new
 * data, 0x2 for a new heading, 0x4 for a selection change reported by the data, and 0x8 for
 * invalidateAll. executeBindings applies masks over these bits so that each change rewrites only
 * the views that depend on it.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocTitleViewRowBindingImpl extends PocTitleViewRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The add icon has an id but no binding expression, so it takes slot 6, after the root and
        // the five bound views.
        sViewsWithIds.put(R.id.add, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public PocTitleViewRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PocTitleViewRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices come from the layout tags, not from the argument order: add is 6,
        // childContainer 5, chkTitle 1, expand 4, name 2 and title 3. The root LinearLayout in
        // slot 0 is kept privately.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (com.prinevio.ichframework.font.CustomFontCheckBox) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[2]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            );
        this.childContainer.setTag(null);
        this.chkTitle.setTag(null);
        this.expand.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.name.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of all three update masks (0x9, 0xd and 0xa), so it alone
                // rebinds every view.
                mDirtyFlags = 0x8L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The heading is matched first, then the data; any other id returns false.
        if (BR.heading == variableId) {
            setHeading((java.lang.String) variable);
        }
        else if (BR.data == variableId) {
            setData((com.prinevio.ichframework.planofcare.model.Base) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHeading(@Nullable java.lang.String Heading) {
        // No listener is registered for the heading. Its bit, 0x2, refreshes only the name view.
        this.mHeading = Heading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.heading);
        super.requestRebind();
    }
    public void setData(@Nullable com.prinevio.ichframework.planofcare.model.Base Data) {
        // The data object is observed at local field 0, the single field counted in the
        // constructor.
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
    private boolean onChangeData(com.prinevio.ichframework.planofcare.model.Base Data, int fieldId) {
        // BR._all marks the whole item dirty with 0x1. BR.selected sets 0x4, which only the check
        // box mask 0xd picks up, so a selection change leaves the title, the expansion and the
        // child icon alone. Any other property id returns false.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.selected: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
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
        java.lang.String heading = mHeading;
        boolean dataIsExpanded = false;
        boolean dataIsSelectionDisable = false;

        com.prinevio.ichframework.planofcare.model.Base data = mData;
        java.lang.String dataTitleNode = null;
        boolean dataSelected = false;
        boolean dataHasChild = false;
        int boundViewIsExpandedViewVISIBLEViewGONE = 0;
        boolean boundViewIsSelectionDisableBbooleanFbooleanT = false;
        int expandVisibility = 0;


        // Since 0xd contains every bit of 0x9, this test is the same as (dirtyFlags & 0xd) != 0:
        // the item is read for new data, a selection change or a full invalidation.
        if (((dirtyFlags & 0x9L) != 0) || ((dirtyFlags & 0xdL) != 0)) {


            // Expansion, selection lock, title and child flag are read only for new data or a full
            // invalidation. With null data they stay false or null, so the child container and
            // expand icon become GONE, the check box stays enabled and the title clears.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (data != null) {
                        // read data.isExpanded
                        dataIsExpanded = data.isExpanded();
                        // read data.isSelectionDisable
                        dataIsSelectionDisable = data.isSelectionDisable();
                    }
                if((dirtyFlags & 0x9L) != 0) {
                    if(dataIsExpanded) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x9L) != 0) {
                    if(dataIsSelectionDisable) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read data.isExpanded ? View.VISIBLE : View.GONE
                    boundViewIsExpandedViewVISIBLEViewGONE = ((dataIsExpanded) ? (childContainer.VISIBLE) : (childContainer.GONE));
                    // read data.isSelectionDisable ? false : true
                    boundViewIsSelectionDisableBbooleanFbooleanT = ((dataIsSelectionDisable) ? (false) : (true));

                if (data != null) {
                    // read data.titleNode
                    dataTitleNode = data.getTitleNode();
                }
                if (data != null) {
                    // read data.hasChild
                    dataHasChild = data.hasChild();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(dataHasChild) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read data.hasChild ? View.VISIBLE : View.GONE
                expandVisibility = ((dataHasChild) ? (expand.VISIBLE) : (expand.GONE));
            }
            // isSelected is read for any of the three bits; null data leaves the box unchecked.
            if (((dirtyFlags & 0x9L) != 0) || ((dirtyFlags & 0xdL) != 0)) {

                    if (data != null) {
                        // read data.selected
                        dataSelected = data.isSelected();
                    }
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // GONE, unlike INVISIBLE, gives up the space, so a collapsed item reserves no room for
            // its children.
            this.childContainer.setVisibility(boundViewIsExpandedViewVISIBLEViewGONE);
            // The check box is enabled exactly when isSelectionDisable is false. Example: a locked
            // item gives setEnabled(false), yet setChecked below can still show it as selected.
            this.chkTitle.setEnabled(boundViewIsSelectionDisableBbooleanFbooleanT);
            this.expand.setVisibility(expandVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataTitleNode);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chkTitle, dataSelected);
        }
        // Mask 0xa fires only for a new heading or a full invalidation, so a data change alone
        // never touches the name view.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, heading);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
