/*
 * Binds a Task to the template row: the check box follows isSelected, the title shows the title
 * node, and the person icon is visible only for patient-type tasks. Three dirty bits record the
 * cause of a rebind: 0x1 for a new task, 0x2 for a selection change reported by the task, and 0x4
 * for invalidateAll. executeBindings updates the check box for any of these bits but updates the
 * title and icon only for 0x1 or 0x4, so toggling selection never rewrites the text.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocTaskTemplateRowBindingImpl extends PocTaskTemplateRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the separator has an id without a binding expression. mapBindings puts it in slot
        // 4, after the root and the three bound views.
        sViewsWithIds.put(R.id.seprator, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public PocTaskTemplateRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PocTaskTemplateRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices come from the layout tags: 2 is the check box, 1 the image, 4 the separator
        // and 3 the title. The root RelativeLayout in slot 0 is kept privately below.
        super(bindingComponent, root, 1
            , (com.prinevio.ichframework.font.CustomFontCheckBox) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[4]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            );
        this.chkTitle.setTag(null);
        this.imgPerson.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.txtTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone is enough, because both masks in executeBindings, 0x7 and 0x5,
                // include it, so every view is rewritten.
                mDirtyFlags = 0x4L;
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
        // Only BR.taskData belongs to this layout; any other id returns false.
        if (BR.taskData == variableId) {
            setTaskData((com.prinevio.ichframework.planofcare.model.Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTaskData(@Nullable com.prinevio.ichframework.planofcare.model.Task TaskData) {
        // Registers the task at local field 0 so its property notifications arrive in
        // onChangeTaskData.
        updateRegistration(0, TaskData);
        this.mTaskData = TaskData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.taskData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTaskData((com.prinevio.ichframework.planofcare.model.Task) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTaskData(com.prinevio.ichframework.planofcare.model.Task TaskData, int fieldId) {
        // BR.selected has its own bit, 0x2. Example: the task reports a selection change, so
        // mDirtyFlags becomes 0x2. Because 0x2 & 0x7 is nonzero, the check box is rebound, but 0x2
        // & 0x5 is zero, so the title and icon stay as they are. Any other property id returns
        // false.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.selected: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        java.lang.String taskDataTitleNode = null;
        boolean taskDataSelected = false;
        boolean taskDataIsTaskTypePatient = false;

        com.prinevio.ichframework.planofcare.model.Task taskData = mTaskData;

        int imgPersonVisibility = 0;


        // isSelected is read for any dirty bit; a null task leaves the box unchecked.
        if (((dirtyFlags & 0x7L) != 0) && (taskData != null)) {
            // read taskData.selected
            taskDataSelected = taskData.isSelected();
        }
        // The title and the patient flag are read only for a new task or a full invalidation. A
        // null task clears the title and hides the icon.
        if ((dirtyFlags & 0x5L) != 0) {



                if (taskData != null) {
                    // read taskData.titleNode
                    taskDataTitleNode = taskData.getTitleNode();
                    // read taskData.isTaskTypePatient
                    taskDataIsTaskTypePatient = taskData.isTaskTypePatient();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(taskDataIsTaskTypePatient) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read taskData.isTaskTypePatient ? View.VISIBLE : View.INVISIBLE
                imgPersonVisibility = ((taskDataIsTaskTypePatient) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chkTitle, taskDataSelected);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // INVISIBLE keeps the icon's space reserved for tasks that are not patient type.
            this.imgPerson.setVisibility(imgPersonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTitle, taskDataTitleNode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
