/*
 * Binds a Task to the sw600dp variant of the task row. The row shows the due and start dates, with
 * a value equal to "today" in any letter case replaced by the R.string.today resource, and shows
 * the task level as the message text. Two icons follow isTaskTypePatient and hasAttachment.
 * setPocTaskData and invalidateAll set bits in mDirtyFlags and request a rebind, and
 * executeBindings later takes and clears those bits under the object lock before pushing values
 * into the views. Notifications from the task rebind the row only when they carry BR._all.
 */
package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

public class PocTaskRowBindingSw600dpImpl extends PocTaskRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression. mapBindings stores them in slots 6 through
     * 11, after the six tagged views in slots 0 through 5, which makes the 12 slots requested in
     * the public constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipe_layout, 6);
        sViewsWithIds.put(R.id.row_container, 7);
        sViewsWithIds.put(R.id.note1, 8);
        sViewsWithIds.put(R.id.priority, 9);
        sViewsWithIds.put(R.id.assignto, 10);
        sViewsWithIds.put(R.id.note, 11);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView3;

    /**
     * mapBindings walks the inflated hierarchy once and returns the 12-slot array that the private
     * constructor unpacks.
     */
    public PocTaskRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PocTaskRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes every row view in one fixed order. The three nulls fill base fields
        // that this variant does not supply, so those fields are null whenever this class is in
        // use. The 1 is the number of observed local fields, here only pocTaskData.
        super(bindingComponent, root, 1
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[10]
            , null
            , (android.widget.ImageView) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[5]
            , null
            , (com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout) bindings[0]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , null
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[9]
            , (android.view.View) bindings[7]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[4]
            , (android.view.View) bindings[6]
            );
        // Clears the layout tags that mapBindings used to locate the bound views.
        this.attachment.setTag(null);
        this.duedate.setTag(null);
        this.lytContainer.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.msg.setTag(null);
        this.startDate.setTag(null);
        // Ties the root view to this binding so the binding can later be looked up from the view;
        // invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (BR.pocTaskData == variableId) {
            setPocTaskData((com.prinevio.ichframework.planofcare.model.Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPocTaskData(@Nullable com.prinevio.ichframework.planofcare.model.Task PocTaskData) {
        // Points the change listener at local field 0 to the new task before storing it, so later
        // notifications come from the current task.
        updateRegistration(0, PocTaskData);
        this.mPocTaskData = PocTaskData;
        synchronized(this) {
            // Bit 0x1 marks a new task reference; requestRebind schedules executeBindings instead
            // of binding at once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pocTaskData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, registered in setPocTaskData, is the only observed field. Any other id
        // returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePocTaskData((com.prinevio.ichframework.planofcare.model.Task) object, fieldId);
        }
        return false;
    }
    private boolean onChangePocTaskData(com.prinevio.ichframework.planofcare.model.Task PocTaskData, int fieldId) {
        // Only a BR._all notification marks the row dirty. Any other property id returns false,
        // and the views keep their old values until setPocTaskData or invalidateAll runs again.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and triggers another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pocTaskDataDueDate = null;
        boolean pocTaskDataIsTaskTypePatient = false;
        boolean pocTaskDataHasAttachment = false;
        com.prinevio.ichframework.planofcare.model.Task pocTaskData = mPocTaskData;
        java.lang.String pocTaskDataLevel = null;
        java.lang.String pocTaskDataStartDate = null;
        int mboundView3Visibility = 0;
        int attachmentVisibility = 0;
        java.lang.String startDateJavaLangStringToday = null;
        String duedateJavaLangStringToday = null;
        boolean pocTaskDataDueDateEqualsTodayPocTaskDataDueDateEqualsToday = false;
        boolean pocTaskDataStartDateEqualsTodayPocTaskDataStartDateEqualsToday = false;

        // A null task leaves every string null and both flags false. The dates and message then
        // clear, and both icons become invisible.
        if ((dirtyFlags & 0x3L) != 0) {



                if (pocTaskData != null) {
                    // read pocTaskData.dueDate
                    pocTaskDataDueDate = pocTaskData.getDueDate();
                    // read pocTaskData.isTaskTypePatient
                    pocTaskDataIsTaskTypePatient = pocTaskData.isTaskTypePatient();
                    // read pocTaskData.hasAttachment
                    pocTaskDataHasAttachment = pocTaskData.hasAttachment();
                    // read pocTaskData.level
                    pocTaskDataLevel = pocTaskData.getLevel();
                    // read pocTaskData.startDate
                    pocTaskDataStartDate = pocTaskData.getStartDate();
                }
            // Bits 0x4 through 0x200 record only on the local copy which branch each condition
            // took; the view updates below test nothing but 0x3.
            if((dirtyFlags & 0x3L) != 0) {
                if(pocTaskDataIsTaskTypePatient) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(pocTaskDataHasAttachment) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // The comparison ignores case, so "today", "Today" and "TODAY" all match. A null
                // due date counts as no match.
                if (pocTaskDataDueDate != null) {
                    // read pocTaskData.dueDate.equalsIgnoreCase("today")
                    pocTaskDataDueDateEqualsTodayPocTaskDataDueDateEqualsToday = pocTaskDataDueDate.equalsIgnoreCase("today");
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(pocTaskDataDueDateEqualsTodayPocTaskDataDueDateEqualsToday) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read pocTaskData.isTaskTypePatient ? View.VISIBLE : View.INVISIBLE
                mboundView3Visibility = ((pocTaskDataIsTaskTypePatient) ? (View.VISIBLE) : (View.INVISIBLE));
                // read pocTaskData.hasAttachment ? View.VISIBLE : View.INVISIBLE
                attachmentVisibility = ((pocTaskDataHasAttachment) ? (View.VISIBLE) : (View.INVISIBLE));


                if (pocTaskDataStartDate != null) {
                    // read pocTaskData.startDate.equalsIgnoreCase("today")
                    pocTaskDataStartDateEqualsTodayPocTaskDataStartDateEqualsToday = pocTaskDataStartDate.equalsIgnoreCase("today");
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(pocTaskDataStartDateEqualsTodayPocTaskDataStartDateEqualsToday) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: a start date of "TODAY" displays the R.string.today text taken from the
            // view's resources, while any other string is displayed unchanged.
            if (pocTaskDataStartDateEqualsTodayPocTaskDataStartDateEqualsToday) {
                startDateJavaLangStringToday = startDate.getResources().getString(R.string.today);
            } else {
                startDateJavaLangStringToday = pocTaskDataStartDate;
            }
            if (pocTaskDataDueDateEqualsTodayPocTaskDataDueDateEqualsToday) {
                duedateJavaLangStringToday = duedate.getResources().getString(R.string.today);
            } else {
                duedateJavaLangStringToday = pocTaskDataDueDate;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // INVISIBLE, unlike GONE, keeps each icon's space reserved whether or not the icon is
            // shown.
            this.attachment.setVisibility(attachmentVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.duedate, duedateJavaLangStringToday);
            this.mboundView3.setVisibility(mboundView3Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.msg, pocTaskDataLevel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startDate, startDateJavaLangStringToday);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
