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
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.view.dragdrop.DragLinearLayout;

/**
 * Abstract binding for the poc_careplan_problem_row layout, the row of one problem (CarePlan)
 * under a diagnosis, whose draggable child container holds the goal rows.
 */
public abstract class PocCareplanProblemRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView add;

  @NonNull
  public final DragLinearLayout childContainer;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final CustomFontTextView title;

  /**
   * The observed problem; the Impl registers it so its property changes trigger rebinds.
   */
  @Bindable
  protected CarePlan mProblem;

  protected PocCareplanProblemRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView add, DragLinearLayout childContainer, ImageView expand,
      CustomFontTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.childContainer = childContainer;
    this.expand = expand;
    this.title = title;
  }

  public abstract void setProblem(@Nullable CarePlan problem);

  @Nullable
  public CarePlan getProblem() {
    return mProblem;
  }

  @NonNull
  public static PocCareplanProblemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanProblemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PocCareplanProblemRowBinding>inflateInternal(inflater, R.layout.poc_careplan_problem_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocCareplanProblemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanProblemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PocCareplanProblemRowBinding>inflateInternal(inflater, R.layout.poc_careplan_problem_row, null, false, component);
  }

  @NonNull
  public static PocCareplanProblemRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanProblemRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (PocCareplanProblemRowBinding)bind(component, view, R.layout.poc_careplan_problem_row);
  }
}
