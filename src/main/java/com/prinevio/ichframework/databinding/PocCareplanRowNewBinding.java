package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.view.dragdrop.DragLinearLayout;

/**
 * Abstract binding for the poc_careplan_row_new layout, the row of one diagnosis in the plan of
 * care list: its views and the bound row model; the Impl classes perform the binding.
 */
public abstract class PocCareplanRowNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView add;

  @NonNull
  public final DragLinearLayout childContainer;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final CustomFontTextView name;

  @NonNull
  public final CustomFontTextView title;

  /**
   * The observed row model; the Impl registers it so its property changes trigger rebinds.
   */
  @Bindable
  protected Base mData;

  protected PocCareplanRowNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView add, DragLinearLayout childContainer, ImageView expand, CustomFontTextView name,
      CustomFontTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.childContainer = childContainer;
    this.expand = expand;
    this.name = name;
    this.title = title;
  }

  public abstract void setData(@Nullable Base data);

  @Nullable
  public Base getData() {
    return mData;
  }

  @NonNull
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PocCareplanRowNewBinding>inflateInternal(inflater, R.layout.poc_careplan_row_new, root, attachToRoot, component);
  }

  @NonNull
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanRowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PocCareplanRowNewBinding>inflateInternal(inflater, R.layout.poc_careplan_row_new, null, false, component);
  }

  @NonNull
  public static PocCareplanRowNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanRowNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (PocCareplanRowNewBinding)bind(component, view, R.layout.poc_careplan_row_new);
  }
}
