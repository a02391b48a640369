/*
 * Declares the view fields and two bindable variables for the poc_title_view_row layout: mData, a
 * Base model, and mHeading, a plain string. The static inflate and bind helpers forward to
 * ViewDataBinding with that layout id and substitute DataBindingUtil.getDefaultComponent() when no
 * component is given. The concrete binding created for the layout stores its views through the
 * protected constructor and implements both setters.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontCheckBox;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.planofcare.model.Base;

public abstract class PocTitleViewRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView add;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final CustomFontCheckBox chkTitle;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final CustomFontTextView name;

  @NonNull
  public final CustomFontTextView title;

  @Bindable
  protected Base mData;

  @Bindable
  protected String mHeading;

  /**
   * Views arrive already resolved from the inflated hierarchy, and the constructor only keeps them
   * in the public final fields.
   */
  protected PocTitleViewRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView add, LinearLayout childContainer, CustomFontCheckBox chkTitle, ImageView expand,
      CustomFontTextView name, CustomFontTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.childContainer = childContainer;
    this.chkTitle = chkTitle;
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

  @NonNull
  public static PocTitleViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PocTitleViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PocTitleViewRowBinding>inflateInternal(inflater, R.layout.poc_title_view_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocTitleViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PocTitleViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates the layout without a parent and leaves it unattached.
    return ViewDataBinding.<PocTitleViewRowBinding>inflateInternal(inflater, R.layout.poc_title_view_row, null, false, component);
  }

  public static PocTitleViewRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PocTitleViewRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a poc_title_view_row layout.
    return (PocTitleViewRowBinding)bind(component, view, R.layout.poc_title_view_row);
  }
}
