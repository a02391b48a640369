/*
 * Gson-mapped message record: each field is filled from the JSON key named in its SerializedName
 * annotation, so renaming a Java field leaves the mapping unchanged but editing an annotation
 * changes which key is read. Besides accessors it derives two values: a read state from the status
 * text and a sender name that becomes Me for the current user. Several accessors are protected, so
 * only subclasses such as MessageThread and classes in this package can call them.
 */
package com.prinevio.ichframework.support.view.model.message;

import com.google.gson.annotations.SerializedName;

public class Message{

	@SerializedName("id")
	private String id;
	@SerializedName("from")
	private String from;
	@SerializedName("fromAOR")
	private String fromAOR;
	@SerializedName("fromName")
	private String fromName;
	@SerializedName("fromImage")
	private String fromImage;
	@SerializedName("created")
	private String createdDate;
	@SerializedName("modified")
	private String modifiedDate;
	@SerializedName("status")
	private String status;
	@SerializedName("message")
	private String message;
	@SerializedName("subject")
	private String subject;
	@SerializedName("commentCount")
	private int count;
	

	/**
	 * Matching ignores case, so status Read or READ gives true, while any other text or a null
	 * status gives false.
	 */
	public boolean isRead(){
		if (status == null) {
			return false;
		}
		return status.equalsIgnoreCase("Read")?true:false;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	protected int getCount() {
		return count;
	}
	protected void setCount(int count) {
		this.count = count;
	}
	public String getId() {
		return id;
	}
	
	public void setId(String id)
	{
		this.id=id;
	}
	protected String getModifiedDate() {
		return modifiedDate;
	}
	protected void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	protected String getStatus() {
		return status;
	}
	protected void setStatus(String status) {
		this.status = status;
	}
	protected String getSubject() {
		return subject;
	}
	protected void setSubject(String subject) {
		this.subject = subject;
	}
	
	protected String getFromImage() {
		return fromImage;
	}
	protected void setFromImage(String fromImage) {
		this.fromImage = fromImage;
	}
	
	
	/**
	 * Compares from, not fromName, with currentUser ignoring case; for example, from alice and
	 * currentUser Alice returns Me. A null from throws NullPointerException here.
	 */
	public String getFromName(String currentUser) 
	{
		if (from.equalsIgnoreCase(currentUser)) {
			return "Me";
		}
		return fromName;
	}
	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getFromAOR() 
	{
		return fromAOR;
	}
	
	public void setFromAOR(String fromAOR) {
		this.fromAOR = fromAOR;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}

}
