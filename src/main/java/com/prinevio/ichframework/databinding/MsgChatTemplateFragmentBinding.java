/*
 * View-binding holder for the chat template fragment layout: a swipe-refresh container around an
 * included main layout, whose own binding is exposed as secondary. It carries two bindable
 * variables, the template adapter and the view model. The concrete subclass implements the setters
 * and passes both values on to the included binding. Every static inflate and bind method resolves
 * to the msg_chat_template_fragment resource, and the overloads without a component use the
 * DataBindingUtil default component.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel;

public abstract class MsgChatTemplateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MsgChatTemplateLayoutMainBinding secondary;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @Bindable
  protected MsgChatTemplateAdapter mMsgTemplateAdapter;

  @Bindable
  protected MsgChatTemplateViewModel mMsgChatTemplateViewModel;

  protected MsgChatTemplateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MsgChatTemplateLayoutMainBinding secondary, SwipeRefreshLayout swipeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondary = secondary;
    // Linking the included binding to this one routes its rebind requests through this binding.
    setContainedBinding(this.secondary);
    this.swipeContainer = swipeContainer;
  }

  public abstract void setMsgTemplateAdapter(@Nullable MsgChatTemplateAdapter msgTemplateAdapter);

  @Nullable
  public MsgChatTemplateAdapter getMsgTemplateAdapter() {
    return mMsgTemplateAdapter;
  }

  public abstract void setMsgChatTemplateViewModel(
      @Nullable MsgChatTemplateViewModel msgChatTemplateViewModel);

  @Nullable
  public MsgChatTemplateViewModel getMsgChatTemplateViewModel() {
    return mMsgChatTemplateViewModel;
  }

  @NonNull
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MsgChatTemplateFragmentBinding>inflateInternal(inflater, R.layout.msg_chat_template_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is never attached, for callers that add the root
    // themselves.
    return ViewDataBinding.<MsgChatTemplateFragmentBinding>inflateInternal(inflater, R.layout.msg_chat_template_fragment, null, false, component);
  }

  @NonNull
  public static MsgChatTemplateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a msg_chat_template_fragment layout for this cast to hold.
    return (MsgChatTemplateFragmentBinding)bind(component, view, R.layout.msg_chat_template_fragment);
  }
}
