/*
 * Base class for the poc_problem_row binding. It exposes the included title-row binding as base
 * and holds the bindable problem value. The constructor stores base and registers it as contained,
 * so it is rebound with this binding. The static inflate and bind overloads pass DataBindingUtil's
 * default component when none is given. Each one resolves to inflateInternal or bind with
 * R.layout.poc_problem_row.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.model.Base;

public abstract class PocProblemRowBinding extends ViewDataBinding {
  @NonNull
  public final PocTitleViewRowBinding base;

  @Bindable
  protected Base mProblemData;

  protected PocProblemRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PocTitleViewRowBinding base) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
    // Ties base to this binding, so base's pending bindings are handled when this one rebinds.
    setContainedBinding(this.base);
  }

  /**
   * The implementation also re-registers the change listener and schedules a rebind, so the
   * problem should be set through this method rather than the field.
   */
  public abstract void setProblemData(@Nullable Base problemData);

  @Nullable
  public Base getProblemData() {
    return mProblemData;
  }

  @NonNull
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only shapes the layout parameters and the row is not added to
    // it.
    return ViewDataBinding.<PocProblemRowBinding>inflateInternal(inflater, R.layout.poc_problem_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned row is detached.
    return ViewDataBinding.<PocProblemRowBinding>inflateInternal(inflater, R.layout.poc_problem_row, null, false, component);
  }

  @NonNull
  public static PocProblemRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing poc_problem_row view instead of inflating one. The result is cast to this
    // type.
    return (PocProblemRowBinding)bind(component, view, R.layout.poc_problem_row);
  }
}
