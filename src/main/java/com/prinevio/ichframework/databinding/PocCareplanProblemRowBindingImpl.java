package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;

/**
 * Binding for the problem row: the title shows the problem's title, the expand icon shows only
 * when the problem has goals, and the child container follows the problem's expanded state.
 * Flag 0x1 is the problem, 0x2 the full rebind.
 */
public class PocCareplanProblemRowBindingImpl extends PocCareplanProblemRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The add view has an id but no binding expression, so it takes slot 4 after the root
        // and the three tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.add, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PocCareplanProblemRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PocCareplanProblemRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (com.prinevio.ichframework.planofcare.view.dragdrop.DragLinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.prinevio.ichframework.font.CustomFontTextView) bindings[2]
            );
        this.childContainer.setTag(null);
        this.expand.setTag(null);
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
        if (BR.problem == variableId) {
            setProblem((com.prinevio.ichframework.planofcare.model.CarePlan) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setProblem(@Nullable com.prinevio.ichframework.planofcare.model.CarePlan Problem) {
        updateRegistration(0, Problem);
        this.mProblem = Problem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.problem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProblem((com.prinevio.ichframework.planofcare.model.CarePlan) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProblem(com.prinevio.ichframework.planofcare.model.CarePlan Problem, int fieldId) {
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
        com.prinevio.ichframework.planofcare.model.CarePlan problem = mProblem;
        java.lang.String problemTitleWithCount = null;
        // With a null problem both flags stay false: the container and the expand icon are GONE.
        boolean problemIsExpanded = false;
        boolean problemHasChild = false;

        if ((dirtyFlags & 0x3L) != 0) {
                if (problem != null) {
                    // read problem.isExpanded()
                    problemIsExpanded = problem.isExpanded();
                    // read problem.hasChild()
                    problemHasChild = problem.hasChild();
                    // read problem.getTitleWithCount()
                    problemTitleWithCount = problem.getTitleWithCount();
                }

            this.childContainer.setVisibility(problemIsExpanded ? android.view.View.VISIBLE : android.view.View.GONE);
            this.expand.setVisibility(problemHasChild ? android.view.View.VISIBLE : android.view.View.GONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, problemTitleWithCount);
        }
    }
    // dirty flag: bit 0 = problem changed, bit 1 = full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
