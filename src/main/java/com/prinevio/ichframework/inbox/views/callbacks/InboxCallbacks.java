/*
 * A single callback that receives the InboxMessage chosen by the user.
 */
package com.prinevio.ichframework.inbox.views.callbacks;

import com.prinevio.ichframework.inbox.model.InboxMessage;

public interface InboxCallbacks
{
    void onItemSelected(InboxMessage item);
}
