/*
 * Binds the cigna_vital_item layout for a list item that shows one vital reading. It exposes the
 * name, value, unit and record-time text views and the value container as final fields, and holds
 * one VitalsDataModel variable. Callers get an instance through inflate or bind, and both pass
 * this layout's resource id to ViewDataBinding. ViewDataBinding returns a concrete subclass with
 * the fields already set.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public abstract class CignaVitalItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llVitalValueContainer;

  @NonNull
  public final CustomFontTextView vitalName;

  @NonNull
  public final CustomFontTextView vitalRecordTime;

  @NonNull
  public final CustomFontTextView vitalUnit;

  @NonNull
  public final CustomFontTextView vitalValue;

  /**
   * Backing field for the bindable vitalData variable. Only the subclass's setVitalData writes it,
   * and getVitalData returns it as is, so it stays null until a model is set.
   */
  @Bindable
  protected VitalsDataModel mVitalData;

  protected CignaVitalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llVitalValueContainer, CustomFontTextView vitalName,
      CustomFontTextView vitalRecordTime, CustomFontTextView vitalUnit,
      CustomFontTextView vitalValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llVitalValueContainer = llVitalValueContainer;
    this.vitalName = vitalName;
    this.vitalRecordTime = vitalRecordTime;
    this.vitalUnit = vitalUnit;
    this.vitalValue = vitalValue;
  }

  public abstract void setVitalData(@Nullable VitalsDataModel vitalData);

  @Nullable
  public VitalsDataModel getVitalData() {
    return mVitalData;
  }

  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. The root supplies layout params, and with attachToRoot
    // false the inflated view comes back unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated path that takes an explicit component. The overloads without one end up here with
    // the default component.
    return ViewDataBinding.<CignaVitalItemBinding>inflateInternal(inflater, R.layout.cigna_vital_item, root, attachToRoot, component);
  }

  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CignaVitalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout params from a container and is not
    // attached.
    return ViewDataBinding.<CignaVitalItemBinding>inflateInternal(inflater, R.layout.cigna_vital_item, null, false, component);
  }

  public static CignaVitalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CignaVitalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated. The cast holds only if that view came from
    // cigna_vital_item.
    return (CignaVitalItemBinding)bind(component, view, R.layout.cigna_vital_item);
  }
}
