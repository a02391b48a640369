/*
 * Two callbacks, each given a list of MessageThread objects, one for the forward action and one
 * for the copy action.
 */
package com.prinevio.ichframework.inbox.views.callbacks;

import com.prinevio.ichframework.inbox.model.MessageThread;

import java.util.ArrayList;

public interface IChatActionModeCallback
{
    void onFarwordClickListener(ArrayList<MessageThread> messageThreadList);

    void onCopyClickListener(ArrayList<MessageThread> messageThreadList);

}
