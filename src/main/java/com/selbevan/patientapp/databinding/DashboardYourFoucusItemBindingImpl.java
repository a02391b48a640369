/*
 * Concrete binding for the dashboard module card. The constructor maps the inflated tree into six
 * slots, passes them to the parent constructor in field order and marks the binding dirty to
 * request a first rebind. The layout has no variables, so the dirty flags only record whether a
 * rebind is pending: invalidateAll sets them, executeBindings clears them and hasPendingBindings
 * reports them.
 */
package com.selbevan.patientapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.R;

public class DashboardYourFoucusItemBindingImpl extends DashboardYourFoucusItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots 1 to 5 come from these ids. The root card has no entry and takes slot 0.
    sViewsWithIds.put(R.id.ivModuleIcon, 1);
    sViewsWithIds.put(R.id.tvModuleTitle, 2);
    sViewsWithIds.put(R.id.tvModuleDescription, 3);
    sViewsWithIds.put(R.id.tvStatusDone, 4);
    sViewsWithIds.put(R.id.ivRightArrow, 5);
  }

  public DashboardYourFoucusItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DashboardYourFoucusItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // For example, bindings[0] becomes cardModule and bindings[5] becomes ivRightArrow, following
    // the slots assigned above.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[5]
        , (com.selbevan.font.CustomFontTextView) bindings[3]
        , (com.selbevan.font.CustomFontTextView) bindings[2]
        , (com.prinevio.ichframework.font.CustomFontTextView) bindings[4]
        );
    // cardModule is the root view, so its tag is cleared before setRootTag associates the root
    // with this binding.
    this.cardModule.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
      // The layout declares no variables, so no id is checked and true is returned for any input.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
    flag 0 (0x1L): null
  flag mapping end*/
}
