/*
 * Fills a task row from a nullable Task. The level goes into msg and the due date into
 * duedateValue, with the localized "today" string shown when the due date equals "today" in any
 * case. Visibility of the attachment icon follows hasAttachment and visibility of the unnamed
 * image in slot 4 follows isTaskTypePatient. Bit 0 of the dirty mask marks a task change and bit 1
 * a full rebind. executeBindings takes and clears the mask under the instance lock and, when
 * either bit is set, recomputes every value and writes all four views. The other views are only
 * referenced, never written.
 */
package com.prinevio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocTaskRowBindingImpl extends PocTaskRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have only an id get slots 5 to 11, so the constructor can cast bindings[5] to
        // bindings[11]. Slots 0 to 4 hold the views that receive values: root, duedateValue,
        // attachment, msg and the slot-4 image.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_layout, 5);
        sViewsWithIds.put(R.id.row_container, 6);
        sViewsWithIds.put(R.id.priority, 7);
        sViewsWithIds.put(R.id.duedate, 8);
        sViewsWithIds.put(R.id.note, 9);
        sViewsWithIds.put(R.id.assigntoL, 10);
        sViewsWithIds.put(R.id.assignto, 11);
    }
    @NonNull
    private final android.widget.ImageView mboundView4;

    public PocTaskRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the five written views plus the seven id-only views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PocTaskRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the task, with id 0. Each argument is cast from the slot that
        // matches the superclass parameter it fills.
        super(bindingComponent, root, 1
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[11]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[8]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[1]
            , (com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout) bindings[0]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , null
            , null
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[7]
            , (android.view.View) bindings[6]
            , null
            , (android.view.View) bindings[5]
            );
        // Clears the tags of the views written in executeBindings once they have been mapped.
        this.attachment.setTag(null);
        this.duedateValue.setTag(null);
        this.lytContainer.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.msg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // There is no included layout, so only this binding's mask is set before the rebind is
            // scheduled.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own mask is checked, since nothing is contained.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id except pocTaskData. A non-Task value fails at the cast.
        boolean variableSet = true;
        if (BR.pocTaskData == variableId) {
            setPocTaskData((com.prinevio.ichframework.planofcare.model.Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPocTaskData(@Nullable com.prinevio.ichframework.planofcare.model.Task PocTaskData) {
        // Points local field 0's listener at the new task, so its later notifications reach
        // onFieldChange.
        updateRegistration(0, PocTaskData);
        this.mPocTaskData = PocTaskData;
        synchronized(this) {
            // Bit 0 alone passes the 0x3 test, so every bound view is recomputed from the new
            // task.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pocTaskData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is observed. Other ids return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePocTaskData((com.prinevio.ichframework.planofcare.model.Task) object, fieldId);
        }
        return false;
    }
    private boolean onChangePocTaskData(com.prinevio.ichframework.planofcare.model.Task PocTaskData, int fieldId) {
        // Only a whole-object change of the task marks it dirty. A single-property change returns
        // false without a rebind.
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
            // The mask is copied and zeroed in one locked step, so flags raised while views update
            // wait for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pocTaskDataLevel = null;
        java.lang.String pocTaskDataDueDate = null;
        boolean pocTaskDataIsTaskTypePatient = false;
        boolean pocTaskDataHasAttachment = false;
        com.prinevio.ichframework.planofcare.model.Task pocTaskData = mPocTaskData;
        java.lang.String stringFormatPocTaskDataLevelDuedateValueAndroidStringToday1245 = null;
        boolean TasksDueDate45Today = false;
        int pocTaskDataIsTaskTypePatientViewGONEViewVISIBLE = 0;
        int pocTaskDataHasAttachmentViewGONEViewVISIBLE = 0;

        // Mask 0x3 covers a task change or a full rebind. Every value below is computed only in
        // that case.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null task, the level and due date stay null and both flags stay false.
                // Both images become GONE and both texts are set to null.
                if (pocTaskData != null) {
                    // read pocTaskData.level
                    pocTaskDataLevel = pocTaskData.getLevel();
                    // read pocTaskData.dueDate
                    pocTaskDataDueDate = pocTaskData.getDueDate();
                    // read pocTaskData.isTaskTypePatient()
                    pocTaskDataIsTaskTypePatient = pocTaskData.isTaskTypePatient();
                    // read pocTaskData.hasAttachment()
                    pocTaskDataHasAttachment = pocTaskData.hasAttachment();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(pocTaskDataIsTaskTypePatient) {
                        // The branch bits 0x80 and 0x40, and likewise 0x20, 0x10, 0x8 and 0x4, are
                        // written only to the local copy. They record which branch each condition
                        // took and leave mDirtyFlags unchanged.
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(pocTaskDataHasAttachment) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read pocTaskData.dueDate != null ? pocTaskData.dueDate.equalsIgnoreCase("today") : false
                TasksDueDate45Today = ((pocTaskDataDueDate) != null) ? (pocTaskDataDueDate.equalsIgnoreCase("today")) : false;
            // The check is case-insensitive and null-safe. Example: "Today" gives true, so
            // duedateValue shows R.string.today. "tomorrow" gives false and is shown as it stands.
            // A null due date gives false and shows no text.
            if((dirtyFlags & 0x3L) != 0) {
                if(TasksDueDate45Today) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read pocTaskData.isTaskTypePatient() ? View.VISIBLE : View.GONE
                pocTaskDataIsTaskTypePatientViewGONEViewVISIBLE = ((pocTaskDataIsTaskTypePatient) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read pocTaskData.hasAttachment() ? View.VISIBLE : View.GONE
                pocTaskDataHasAttachmentViewGONEViewVISIBLE = ((pocTaskDataHasAttachment) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // localized "today" text when the due date is today, else the raw due date
            stringFormatPocTaskDataLevelDuedateValueAndroidStringToday1245 = TasksDueDate45Today ? this.duedateValue.getResources().getString(R.string.today) : pocTaskDataDueDate;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // GONE removes the attachment icon from the layout entirely, so a missing attachment
            // takes up no space.
            this.attachment.setVisibility(pocTaskDataHasAttachmentViewGONEViewVISIBLE);
            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.duedateValue, stringFormatPocTaskDataLevelDuedateValueAndroidStringToday1245);
            // The slot-4 image is VISIBLE only for tasks whose isTaskTypePatient returns true.
            // Otherwise it is GONE.
            this.mboundView4.setVisibility(pocTaskDataIsTaskTypePatientViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.msg, pocTaskDataLevel);
        }
    }
    // dirty flag: bit 0 = pocTaskData changed, bit 1 = full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
