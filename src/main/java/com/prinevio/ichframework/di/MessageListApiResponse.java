/*
 * Response whose message payload is read back as a list of inbox messages.
 */
package com.prinevio.ichframework.di;

import com.prinevio.ichframework.inbox.model.InboxMessage;

import java.util.List;

public class MessageListApiResponse extends TestApiResponse<List<InboxMessage>>
{
	public List<InboxMessage> getMsg() {
		return (List<InboxMessage>)message;
	}
}
