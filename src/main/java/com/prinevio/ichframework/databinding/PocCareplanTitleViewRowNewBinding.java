/*
 * Declares the views and bindable values of the poc_careplan_title_view_row_new layout, plus the
 * static entry points that inflate or bind it. The view fields are filled once by a subclass
 * constructor from the mapped layout, while the three protected values are written by subclass
 * setters and read back through the getters. Each inflate and bind overload without a component
 * argument delegates to its deprecated twin with DataBindingUtil.getDefaultComponent().
 */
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

public abstract class PocCareplanTitleViewRowNewBinding extends ViewDataBinding {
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
   * Model shown by the row; the implementing binding also observes it for property changes.
   */
  @Bindable
  protected Base mData;

  /**
   * Text the implementing binding puts into name.
   */
  @Bindable
  protected String mHeading;

  /**
   * Nullable flag; the implementing binding treats null as false when deciding whether add is
   * shown.
   */
  @Bindable
  protected Boolean mShowAdd;

  /**
   * _localFieldCount is the number of observable fields the subclass will register; the view
   * arguments are stored unchanged in the public finals.
   */
  protected PocCareplanTitleViewRowNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView add, DragLinearLayout childContainer, ImageView expand,
      CustomFontTextView name, CustomFontTextView title) {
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

  public abstract void setHeading(@Nullable String heading);

  @Nullable
  public String getHeading() {
    return mHeading;
  }

  public abstract void setShowAdd(@Nullable Boolean showAdd);

  @Nullable
  public Boolean getShowAdd() {
    return mShowAdd;
  }

  @NonNull
  public static PocCareplanTitleViewRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanTitleViewRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<PocCareplanTitleViewRowNewBinding>inflateInternal(inflater, R.layout.poc_careplan_title_view_row_new, root, attachToRoot, component);
  }

  @NonNull
  public static PocCareplanTitleViewRowNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanTitleViewRowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<PocCareplanTitleViewRowNewBinding>inflateInternal(inflater, R.layout.poc_careplan_title_view_row_new, null, false, component);
  }

  public static PocCareplanTitleViewRowNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PocCareplanTitleViewRowNewBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated poc_careplan_title_view_row_new layout; the resulting
    // binding is cast to this type.
    return (PocCareplanTitleViewRowNewBinding)bind(component, view, R.layout.poc_careplan_title_view_row_new);
  }
}
