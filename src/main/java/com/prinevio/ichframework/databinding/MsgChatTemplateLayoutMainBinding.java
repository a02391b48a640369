/*
 * View-binding holder for the chat template main layout. It exposes the layout's empty-state text
 * view, root LinearLayout, RecyclerView and SearchView as final fields. It carries the same two
 * bindable variables as the fragment binding, the template adapter and the view model, which the
 * fragment binding forwards into it. The setters are abstract and left to a subclass. Every static
 * inflate and bind method resolves to the msg_chat_template_layout_main resource, and the
 * overloads without a component use the DataBindingUtil default component.
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel;

public abstract class MsgChatTemplateLayoutMainBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontTextView emptyView;

  @NonNull
  public final LinearLayout msgTemplateMain;

  @NonNull
  public final RecyclerView recycleview;

  @NonNull
  public final SearchView search;

  @Bindable
  protected MsgChatTemplateAdapter mMsgTemplateAdapter;

  @Bindable
  protected MsgChatTemplateViewModel mMsgChatTemplateViewModel;

  /**
   * The views arrive already resolved, so each field is set once here and never changes.
   */
  protected MsgChatTemplateLayoutMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontTextView emptyView, LinearLayout msgTemplateMain, RecyclerView recycleview,
      SearchView search) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.msgTemplateMain = msgTemplateMain;
    this.recycleview = recycleview;
    this.search = search;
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
  public static MsgChatTemplateLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MsgChatTemplateLayoutMainBinding>inflateInternal(inflater, R.layout.msg_chat_template_layout_main, root, attachToRoot, component);
  }

  @NonNull
  public static MsgChatTemplateLayoutMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is never attached, so the caller must add the root
    // to a container.
    return ViewDataBinding.<MsgChatTemplateLayoutMainBinding>inflateInternal(inflater, R.layout.msg_chat_template_layout_main, null, false, component);
  }

  @NonNull
  public static MsgChatTemplateLayoutMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateLayoutMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a msg_chat_template_layout_main layout for this cast to hold.
    return (MsgChatTemplateLayoutMainBinding)bind(component, view, R.layout.msg_chat_template_layout_main);
  }
}
