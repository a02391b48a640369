package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;

/**
 * Binding for msg_chat_template_row: one message template (subject, body and the show more link);
 * a tap on the row reports the template to the item click listener.
 */
public abstract class MsgChatTemplateRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView body;

  @NonNull
  public final TextView showMore;

  @NonNull
  public final TextView subject;

  @Bindable
  protected MsgTemplate mMsgTemplateObj;

  @Bindable
  protected RecycleViewItemclickListener mItemClickListener;

  protected MsgChatTemplateRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, TextView showMore, TextView subject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.showMore = showMore;
    this.subject = subject;
  }

  public abstract void setMsgTemplateObj(@Nullable MsgTemplate msgTemplateObj);

  @Nullable
  public MsgTemplate getMsgTemplateObj() {
    return mMsgTemplateObj;
  }

  public abstract void setItemClickListener(@Nullable RecycleViewItemclickListener itemClickListener);

  @Nullable
  public RecycleViewItemclickListener getItemClickListener() {
    return mItemClickListener;
  }

  @NonNull
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MsgChatTemplateRowBinding>inflateInternal(inflater, R.layout.msg_chat_template_row, root, attachToRoot, component);
  }

  @NonNull
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MsgChatTemplateRowBinding>inflateInternal(inflater, R.layout.msg_chat_template_row, null, false, component);
  }

  @NonNull
  public static MsgChatTemplateRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (MsgChatTemplateRowBinding)bind(component, view, R.layout.msg_chat_template_row);
  }
}
