package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

/**
 * Binding for the goal row: the title shows "Problem:Goal" with the problem in bold. Flag 0x1 is
 * the goal, 0x2 the full rebind.
 */
public class PocCareplanGoalRowBindingImpl extends PocCareplanGoalRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no binding expression take slots 2 to 7 after the root and the
        // tagged title. The note exists only in the sw600dp layout, so its slot stays null on
        // phones.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.row_container, 2);
        sViewsWithIds.put(R.id.expand, 3);
        sViewsWithIds.put(R.id.add, 4);
        sViewsWithIds.put(R.id.note, 5);
        sViewsWithIds.put(R.id.child_container, 6);
        sViewsWithIds.put(R.id.task_recycleview, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PocCareplanGoalRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PocCareplanGoalRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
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
        if (BR.data == variableId) {
            setData((com.prinevio.ichframework.planofcare.model.Goal) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable com.prinevio.ichframework.planofcare.model.Goal Data) {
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
                return onChangeData((com.prinevio.ichframework.planofcare.model.Goal) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.prinevio.ichframework.planofcare.model.Goal Data, int fieldId) {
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
        com.prinevio.ichframework.planofcare.model.Goal data = mData;
        java.lang.CharSequence dataProblemGoalText = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    // read data.getproblemGoalText()
                    dataProblemGoalText = data.getproblemGoalText();
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataProblemGoalText);
        }
    }
    // dirty flag: bit 0 = data changed, bit 1 = full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
