/*
 * Base class for the poc_problem_goal_row binding. It holds the bindable goal and the static
 * factories that inflate or bind that layout. Each overload without a component forwards to the
 * matching overload that takes DataBindingUtil's default component. That overload calls
 * inflateInternal or bind with R.layout.poc_problem_goal_row. The concrete subclass supplies the
 * setter that stores the goal and schedules a rebind.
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

public abstract class PocProblemGoalRowBinding extends ViewDataBinding {
  /**
   * Written only by the subclass setter. It stays null until a goal is set.
   */
  @Bindable
  protected Base mGoalData;

  protected PocProblemGoalRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Callers should use this setter rather than the field, because the implementation also
   * registers a change listener and requests a rebind.
   */
  public abstract void setGoalData(@Nullable Base goalData);

  @Nullable
  public Base getGoalData() {
    return mGoalData;
  }

  @NonNull
  public static PocProblemGoalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, but with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemGoalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root when attachToRoot is true. Otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<PocProblemGoalRowBinding>inflateInternal(inflater, R.layout.poc_problem_goal_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocProblemGoalRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemGoalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the inflated row is returned detached and its root layout parameters are not
    // applied.
    return ViewDataBinding.<PocProblemGoalRowBinding>inflateInternal(inflater, R.layout.poc_problem_goal_row, null, false, component);
  }

  @NonNull
  public static PocProblemGoalRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemGoalRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding for a view already inflated from poc_problem_goal_row instead of inflating
    // a new one. The result is cast to this type.
    return (PocProblemGoalRowBinding)bind(component, view, R.layout.poc_problem_goal_row);
  }
}
