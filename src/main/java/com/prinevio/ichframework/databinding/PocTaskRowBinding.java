/*
 * Base class for the poc_task_row binding. It holds direct references to the row's views and the
 * bindable Task shown in the row. The subclass constructor passes every view reference in a fixed
 * parameter order and implements setPocTaskData. Static inflate and bind overloads use
 * DataBindingUtil's default component when none is given. Each one resolves to inflateInternal or
 * bind with R.layout.poc_task_row.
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
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.planofcare.model.Task;

public abstract class PocTaskRowBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontTextView assignto;

  @NonNull
  public final CustomFontTextView assigntoL;

  @NonNull
  public final ImageView attachment;

  @NonNull
  public final CustomFontTextView duedate;

  @NonNull
  public final CustomFontTextView duedateValue;

  /**
   * Root view of the row. The subclass takes it from slot 0 of the mapped views.
   */
  @NonNull
  public final SwipeRevealLayout lytContainer;

  @NonNull
  public final CustomFontTextView msg;

  @NonNull
  public final ImageView note;

  @NonNull
  public final ImageView note1;

  @NonNull
  public final ImageView note2;

  @NonNull
  public final CustomFontTextView priority;

  @NonNull
  public final View rowContainer;

  @NonNull
  public final CustomFontTextView startDate;

  @NonNull
  public final View swipeLayout;

  /**
   * Set only through the subclass setter. It stays null until a task is given, and null is shown
   * as empty text with hidden icons.
   */
  @Bindable
  protected Task mPocTaskData;

  /**
   * Parameter order is fixed, and the subclass passes each view cast from its mapped slot in
   * exactly this order. Swapping two arguments of the same type would compile but wire the wrong
   * view.
   */
  protected PocTaskRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontTextView assignto, CustomFontTextView assigntoL, ImageView attachment,
      CustomFontTextView duedate, CustomFontTextView duedateValue, SwipeRevealLayout lytContainer,
      CustomFontTextView msg, ImageView note, ImageView note1, ImageView note2,
      CustomFontTextView priority, View rowContainer, CustomFontTextView startDate,
      View swipeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assignto = assignto;
    this.assigntoL = assigntoL;
    this.attachment = attachment;
    this.duedate = duedate;
    this.duedateValue = duedateValue;
    this.lytContainer = lytContainer;
    this.msg = msg;
    this.note = note;
    this.note1 = note1;
    this.note2 = note2;
    this.priority = priority;
    this.rowContainer = rowContainer;
    this.startDate = startDate;
    this.swipeLayout = swipeLayout;
  }

  /**
   * The implementation registers a change listener on the task and requests a rebind, so the task
   * should be set through this method.
   */
  public abstract void setPocTaskData(@Nullable Task pocTaskData);

  @Nullable
  public Task getPocTaskData() {
    return mPocTaskData;
  }

  @NonNull
  public static PocTaskRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocTaskRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates poc_task_row. The row is added to root only when attachToRoot is true.
    return ViewDataBinding.<PocTaskRowBinding>inflateInternal(inflater, R.layout.poc_task_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocTaskRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocTaskRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row is returned detached.
    return ViewDataBinding.<PocTaskRowBinding>inflateInternal(inflater, R.layout.poc_task_row, null, false, component);
  }

  @NonNull
  public static PocTaskRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocTaskRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated poc_task_row view and casts the result to this type.
    return (PocTaskRowBinding)bind(component, view, R.layout.poc_task_row);
  }
}
