/*
 * Binds the dashboard_your_foucus_item layout, a card with a module icon, title, description, done
 * status label and right arrow. Each of these views is exposed as a final field, and the class
 * declares no data variable. Every static inflate and bind method ends in a ViewDataBinding call
 * that carries this layout's id. That call builds the concrete subclass and fills the fields
 * before returning.
 */
package com.selbevan.patientapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selbevan.font.CustomFontTextView;
import com.selbevan.patientapp.R;

public abstract class DashboardYourFoucusItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardModule;

  @NonNull
  public final ImageView ivModuleIcon;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final CustomFontTextView tvModuleDescription;

  @NonNull
  public final CustomFontTextView tvModuleTitle;

  /**
   * This type comes from a different package than the other two text views, so the field types
   * differ even though the simple names match.
   */
  @NonNull
  public final com.prinevio.ichframework.font.CustomFontTextView tvStatusDone;

  protected DashboardYourFoucusItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardModule, ImageView ivModuleIcon, ImageView ivRightArrow,
      CustomFontTextView tvModuleDescription, CustomFontTextView tvModuleTitle,
      com.prinevio.ichframework.font.CustomFontTextView tvStatusDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardModule = cardModule;
    this.ivModuleIcon = ivModuleIcon;
    this.ivRightArrow = ivRightArrow;
    this.tvModuleDescription = tvModuleDescription;
    this.tvModuleTitle = tvModuleTitle;
    this.tvStatusDone = tvStatusDone;
  }

  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. With attachToRoot false, root only provides layout params
    // and the view is returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated path that takes an explicit binding component. The variants without one pass the
    // default component here.
    return ViewDataBinding.<DashboardYourFoucusItemBinding>inflateInternal(inflater, R.layout.dashboard_your_foucus_item, root, attachToRoot, component);
  }

  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DashboardYourFoucusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<DashboardYourFoucusItemBinding>inflateInternal(inflater, R.layout.dashboard_your_foucus_item, null, false, component);
  }

  public static DashboardYourFoucusItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DashboardYourFoucusItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from dashboard_your_foucus_item.
    return (DashboardYourFoucusItemBinding)bind(component, view, R.layout.dashboard_your_foucus_item);
  }
}
