/*
 * Extends Message with small and full sender image URLs, an attachment list and a sender-active
 * flag, each mapped from its JSON key by Gson annotations.
 */
package com.prinevio.ichframework.support.view.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageThread extends Message{
	
	@SerializedName("fromURL")
	private String fromURL;

	@SerializedName("fromURL_small")
	private String fromURLSmall;

	@SerializedName("attachment")
	private ArrayList<InboxAttachFile> attachment = null;

	/**
	 * Starts as true, so the flag stays true unless the JSON or a setter changes it.
	 */
	@SerializedName("fromActive")
	private boolean fromActive = true;
	
	public String getFromURL() {
		return fromURL;
	}

	public void setFromURL(String fromURL) {
		this.fromURL = fromURL;
	}

	public ArrayList<InboxAttachFile> getAttachment() {
		return attachment;
	}

	public void setAttachment(ArrayList<InboxAttachFile> attachment) {
		this.attachment = attachment;
	}
/**
 * A null list and an empty list both give false, so callers can test this before reading
 * getAttachment.
 */
public boolean hasAttachment()
{
	if (attachment == null || attachment.size() == 0) {
		
		return false;
		
	}else {
		return true;
	}
	
}

	public String getFromURLSmall() {
		return fromURLSmall;
	}

	public void setFromURLSmall(String fromURLSmall) {
		this.fromURLSmall = fromURLSmall;
	}

	public boolean isFromActive() {
		return fromActive;
	}

	public void setFromActive(boolean fromActive) {
		this.fromActive = fromActive;
	}

}
