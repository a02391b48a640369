/*
 * Declares the public view fields and the bindable Task variable for the poc_task_template_row
 * layout, along with static factories that inflate or bind that layout. Each factory without a
 * component argument forwards DataBindingUtil.getDefaultComponent(). inflateInternal and bind then
 * return the concrete binding for the layout, which fills the fields through the protected
 * constructor and implements setTaskData.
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
import com.prinevio.ichframework.font.CustomFontCheckBox;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.planofcare.model.Task;

public abstract class PocTaskTemplateRowBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontCheckBox chkTitle;

  @NonNull
  public final ImageView imgPerson;

  @NonNull
  public final View seprator;

  @NonNull
  public final CustomFontTextView txtTitle;

  @Bindable
  protected Task mTaskData;

  /**
   * Subclasses pass views already found in the inflated hierarchy, and this constructor only
   * stores them. _localFieldCount goes to ViewDataBinding as the number of observed variables.
   */
  protected PocTaskTemplateRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontCheckBox chkTitle, ImageView imgPerson, View seprator,
      CustomFontTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chkTitle = chkTitle;
    this.imgPerson = imgPerson;
    this.seprator = seprator;
    this.txtTitle = txtTitle;
  }

  public abstract void setTaskData(@Nullable Task taskData);

  @Nullable
  public Task getTaskData() {
    return mTaskData;
  }

  @NonNull
  public static PocTaskTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PocTaskTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PocTaskTemplateRowBinding>inflateInternal(inflater, R.layout.poc_task_template_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocTaskTemplateRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PocTaskTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is inflated detached, the same as attachToRoot false.
    return ViewDataBinding.<PocTaskTemplateRowBinding>inflateInternal(inflater, R.layout.poc_task_template_row, null, false, component);
  }

  public static PocTaskTemplateRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PocTaskTemplateRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a poc_task_template_row layout.
    return (PocTaskTemplateRowBinding)bind(component, view, R.layout.poc_task_template_row);
  }
}
