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
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.planofcare.model.Goal;

/**
 * Abstract binding for the poc_careplan_goal_row layout, the row of one goal with its task list.
 * note is null in the phone layout, which has no note button.
 */
public abstract class PocCareplanGoalRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView add;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final ImageView expand;

  @Nullable
  public final ImageView note;

  @NonNull
  public final LinearLayout rowContainer;

  @NonNull
  public final RecyclerView taskRecycleview;

  @NonNull
  public final CustomFontTextView title;

  /**
   * The observed goal; the Impl registers it so its property changes trigger rebinds.
   */
  @Bindable
  protected Goal mData;

  protected PocCareplanGoalRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView add, LinearLayout childContainer, ImageView expand, ImageView note,
      LinearLayout rowContainer, RecyclerView taskRecycleview, CustomFontTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.childContainer = childContainer;
    this.expand = expand;
    this.note = note;
    this.rowContainer = rowContainer;
    this.taskRecycleview = taskRecycleview;
    this.title = title;
  }

  public abstract void setData(@Nullable Goal data);

  @Nullable
  public Goal getData() {
    return mData;
  }

  @NonNull
  public static PocCareplanGoalRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanGoalRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PocCareplanGoalRowBinding>inflateInternal(inflater, R.layout.poc_careplan_goal_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocCareplanGoalRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanGoalRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PocCareplanGoalRowBinding>inflateInternal(inflater, R.layout.poc_careplan_goal_row, null, false, component);
  }

  @NonNull
  public static PocCareplanGoalRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocCareplanGoalRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (PocCareplanGoalRowBinding)bind(component, view, R.layout.poc_careplan_goal_row);
  }
}
