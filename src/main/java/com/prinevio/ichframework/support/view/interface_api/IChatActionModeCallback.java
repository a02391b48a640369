/*
 * Callback with forward and copy actions, each handed a list of MessageThread items to act on.
 */
package com.prinevio.ichframework.support.view.interface_api;

import com.prinevio.ichframework.support.view.model.message.MessageThread;

import java.util.ArrayList;

public interface IChatActionModeCallback {
  public void onFarwordClickListener(ArrayList<MessageThread> mAdapterMessageThreads);
  public void onCopyClickListener(ArrayList<MessageThread> mAdapterMessageThreads);
}
