/*
 * Concrete binding for the vital item layout. The constructor maps the inflated tree into an
 * array, hands the five tagged views to the parent constructor and marks the binding dirty to
 * request a rebind. A long of dirty flags, guarded by synchronized(this), records pending work:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it. setVitalData
 * only stores the model.
 */
package com.selbevan.patientapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.patientapp.BR;
import com.selbevan.patientapp.R;

public class CignaVitalItemBindingImpl extends CignaVitalItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Gives each view with an id a fixed slot in the bindings array. Slot 0 is the root card, so
    // the array needs six slots, matching the count passed to mapBindings.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.vitalName, 1);
    sViewsWithIds.put(R.id.llVitalValueContainer, 2);
    sViewsWithIds.put(R.id.vitalValue, 3);
    sViewsWithIds.put(R.id.vitalUnit, 4);
    sViewsWithIds.put(R.id.vitalRecordTime, 5);
  }
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  public CignaVitalItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private CignaVitalItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are tracked. Each cast picks the slot
    // assigned above; for example, slot 2 becomes llVitalValueContainer.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (com.selbevan.font.CustomFontTextView) bindings[1]
        , (com.selbevan.font.CustomFontTextView) bindings[5]
        , (com.selbevan.font.CustomFontTextView) bindings[4]
        , (com.selbevan.font.CustomFontTextView) bindings[3]
        );
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets flag 1 (0x2L), which the flag map lists as null, replacing the initial all-ones
        // value.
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
    // Only the vitalData id is accepted. Any other id returns false, so callers can tell the
    // variable does not belong to this layout.
    if (BR.vitalData == variableId) {
      setVitalData((com.prinevio.vitals.model.VitalsDataModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVitalData(@Nullable VitalsDataModel VitalData) {
    this.mVitalData = VitalData;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so a field change never triggers a rebind.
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
    flag 0 (0x1L): vitalData
    flag 1 (0x2L): null
  flag mapping end*/
}
