/*
 * Groups chat-thread operations around a Context given at construction, covering the thread
 * lifecycle from listing threads and their comments, through creating a thread from member ids,
 * subject, message and template id, to replying, forwarding, deleting and marking read. Every
 * operation takes an InboxHelper.InboxMessageCallback as its result channel.
 */
package com.prinevio.ichframework.inbox.helper;

import android.content.Context;

import java.util.ArrayList;

public class ChatHelper {
    private Context ctx = null;
    private InboxHelper.InboxMessageCallback callback = null;

    public ChatHelper(Context c) {
        ctx = c;
    }

    public void getChatThreads(InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }

    public void getThreadComments(String messageId, InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }



    public void createChatThread(ArrayList<String> memberIds, String subject, String message, String templateId, InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }

    public void replyToThread(InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }

    public void forwardMessage(String messageId, InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }

    public void deleteChatThread(String messageId, InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }

    public void setChatThreadRead(String messageId, InboxHelper.InboxMessageCallback inboxMessageCallback) {

    }
}
