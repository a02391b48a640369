/*
 * Models one calendar event as a set of strings that can be built from constructor arguments,
 * filled from a server JSON object, or passed between Android components as a Parcel.
 * convertJsonObjectToModel starts from the empty constructor and copies each present key through
 * the setters, and the nested ATTRIBUTES constants hold the same key names. writeToParcel and the
 * Parcel constructor must move the same fields in the same order, and CREATOR connects that
 * constructor to Android's unparcelling. No field is parsed or checked: times, flags and counts
 * stay as the text they arrived in.
 */
package com.prinevio.ichframework.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCalendarEventModel implements Parcelable {
	private String id;
	private String eventTitle;
	/**
	 * Filled from the JSON key Info2 in convertJsonObjectToModel, matching ATTRIBUTES.LOCATION,
	 * not from a key named after location.
	 */
	private String eventLocatoin;
	private String eventType;
	private String eventStartTime;
	private String eventEndTime;
	/**
	 * isAllDay, shouldAlert and isRepeating hold strings, so their is-prefixed getters return text
	 * rather than booleans and callers must compare the text themselves.
	 */
	private String isAllDay;
	private String shouldAlert;
	private String isRepeating;
	private String eventNotes;
	private String eventMaster;
	private String frequency;
	private String info1;
	private String info3;
	private String interval;
	private String parentId;
	private String reason;
	private String isReminderSent;
	private String isSnoozable;
	private String status;
	private String userId;
	/**
	 * Holds the value of the JSON key __v and is reached through getV and setV.
	 */
	private String version;

	/**
	 * Sets all 22 fields. The first eleven are assigned directly and the rest go through their
	 * setters. The setters are plain assignments, so the result is the same either way, but logic
	 * added to a setter would reach only the later fields.
	 */
	public MyCalendarEventModel(String id, String eventTitle,
			String eventLocatoin, String eventType, String eventStartTime,
			String eventEndTime, String isAllDay, String shouldAlert,
			String isRepeating, String eventNotes, String eventMaster,
			String frequency, String info1,
			String info3, String interval, String parentId, String reason,
			String isReminderSent, String isSnoozable, String status,
			String userId, String version) {
		this.id = id;
		this.eventTitle = eventTitle;
		this.eventLocatoin = eventLocatoin;
		this.eventType = eventType;
		this.eventStartTime = eventStartTime;
		this.eventEndTime = eventEndTime;
		this.isAllDay = isAllDay;
		this.shouldAlert = shouldAlert;
		this.isRepeating = isRepeating;
		this.eventNotes = eventNotes;
		this.eventMaster = eventMaster;
		setFrequency(frequency);
		setInfo1(info1);
		setInfo3(info3);
		setInterval(interval);
		setParentId(parentId);
		setReason(reason);
		setIsReminderSent(isReminderSent);
		setIsSnoozable(isSnoozable);
		setStatus(status);
		setUserId(userId);
		setV(version);

	}

	/**
	 * Works like the full constructor without id, which stays null until setId is called.
	 */
	public MyCalendarEventModel(String eventTitle, String eventLocatoin,
			String eventType, String eventStartTime, String eventEndTime,
			String isAllDay, String shouldAlert, String isRepeating,
			String eventNotes, String eventMaster,
			String frequency, String info1,
			String info3, String parentId, String reason,
			String isReminderSent, String isSnoozable, String status,
			String userId, String version) {

		this.eventTitle = eventTitle;
		this.eventLocatoin = eventLocatoin;
		this.eventType = eventType;
		this.eventStartTime = eventStartTime;
		this.eventEndTime = eventEndTime;
		this.isAllDay = isAllDay;
		this.shouldAlert = shouldAlert;
		this.isRepeating = isRepeating;
		this.eventNotes = eventNotes;
		this.eventMaster = eventMaster;
		setFrequency(frequency);
		setInfo1(info1);
		setInfo3(info3);
		// no interval argument here; interval takes the info1 value
		setInterval(info1);
		setParentId(parentId);
		setReason(reason);
		setIsReminderSent(isReminderSent);
		setIsSnoozable(isSnoozable);
		setStatus(status);
		setUserId(userId);
		setV(version);
	}

	/**
	 * Leaves every field null. convertJsonObjectToModel relies on this, so keys absent from the
	 * JSON leave their fields null.
	 */
	public MyCalendarEventModel() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getEventLocatoin() {
		return eventLocatoin;
	}

	public void setEventLocatoin(String eventLocatoin) {
		this.eventLocatoin = eventLocatoin;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventStartTime() {
		return eventStartTime;
	}

	public void setEventStartTime(String eventStartTime) {
		this.eventStartTime = eventStartTime;
	}

	public String getEventEndTime() {
		return eventEndTime;
	}

	public void setEventEndTime(String eventEndTime) {
		this.eventEndTime = eventEndTime;
	}

	/**
	 * Returns the stored text unchanged, or null when it was never set.
	 */
	public String isAllDay() {
		return isAllDay;
	}

	public void setAllDay(String isAllDay) {
		this.isAllDay = isAllDay;
	}

	public String isShouldAlert() {
		return shouldAlert;
	}

	public void setShouldAlert(String shouldAlert) {
		this.shouldAlert = shouldAlert;
	}

	public String isRepeating() {
		return isRepeating;
	}

	public void setRepeating(String isRepeating) {
		this.isRepeating = isRepeating;
	}

	public String getEventNotes() {
		return eventNotes;
	}

	public void setEventNotes(String eventNotes) {
		this.eventNotes = eventNotes;
	}

	public String getEventMaster() {
		return eventMaster;
	}

	public void setEventMaster(String eventMaster) {
		this.eventMaster = eventMaster;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo3() {
		return info3;
	}

	public void setInfo3(String info3) {
		this.info3 = info3;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getIsReminderSent() {
		return isReminderSent;
	}

	public void setIsReminderSent(String isReminderSent) {
		this.isReminderSent = isReminderSent;
	}

	public String getIsSnoozable() {
		return isSnoozable;
	}

	public void setIsSnoozable(String isSnoozable) {
		this.isSnoozable = isSnoozable;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getV() {
		return version;
	}

	public void setV(String version) {
		this.version = version;
	}

	/**
	 * Copies each recognized key of jsonObject into a new model. Each key is guarded with isNull,
	 * which is true both for a missing key and for JSON null, so either case leaves the field null
	 * instead of reaching getString. isRepeating and eventNotes have no key here and always come
	 * back null. Example: {"_id":"a1","AllDay":null} gives id "a1", isAllDay null and every other
	 * field null.
	 */
	public static final MyCalendarEventModel convertJsonObjectToModel(
			JSONObject jsonObject) throws JSONException {

		MyCalendarEventModel model = new MyCalendarEventModel();
		if (!jsonObject.isNull("AllDay")) {
			model.setAllDay(jsonObject.getString("AllDay"));
		}
		if (!jsonObject.isNull("DateEnd")) {
			model.setEventEndTime(jsonObject.getString("DateEnd"));
		}
		// The start time is read from the key "DateStart", as ATTRIBUTES.DATE_START records.
		if (!jsonObject.isNull("DateStart")) {
			model.setEventStartTime(jsonObject.getString("DateStart"));
		}
		if (!jsonObject.isNull("EventMaste")) {
			model.setEventMaster(jsonObject.getString("EventMaste"));
		}
		if (!jsonObject.isNull("Type")) {
			model.setEventType(jsonObject.getString("Type"));
		}
		if (!jsonObject.isNull("Frequency")) {
			model.setFrequency(jsonObject.getString("Frequency"));
		}
		if (!jsonObject.isNull("_id")) {
			model.setId(jsonObject.getString("_id"));
		}
		if (!jsonObject.isNull("Info1")) {
			model.setInfo1(jsonObject.getString("Info1"));
		}
		if (!jsonObject.isNull("Info3")) {
			model.setInfo3(jsonObject.getString("Info3"));
		}
		if (!jsonObject.isNull("Interval")) {
			model.setInterval(jsonObject.getString("Interval"));
		}
		// ReminderSent feeds isReminderSent, and its constant is named IS_REMINDER_ON. The
		// separate key Reminder feeds shouldAlert.
		if (!jsonObject.isNull("ReminderSent")) {
			model.setIsReminderSent(jsonObject.getString("ReminderSent"));
		}
		if (!jsonObject.isNull("Info2")) {
			model.setEventLocatoin(jsonObject.getString("Info2"));
		}
		if (!jsonObject.isNull("ParentId")) {
			model.setParentId(jsonObject.getString("ParentId"));
		}
		if (!jsonObject.isNull("Reason")) {
			model.setReason(jsonObject.getString("Reason"));
		}
		if (!jsonObject.isNull("Reminder")) {
			model.setShouldAlert(jsonObject.getString("Reminder"));
		}
		if (!jsonObject.isNull("Snoozable")) {
			model.setIsSnoozable(jsonObject.getString("Snoozable"));
		}
		if (!jsonObject.isNull("Status")) {
			model.setStatus(jsonObject.getString("Status"));
		}
		if (!jsonObject.isNull("Title")) {
			model.setEventTitle(jsonObject.getString("Title"));
		}
		if (!jsonObject.isNull("UserId")) {
			model.setUserId(jsonObject.getString("UserId"));

		}
		// __v is read with getString, so a numeric version is stored as its text form.
		if (!jsonObject.isNull("__v")) {
			model.setV(jsonObject.getString("__v"));
		}

		return model;
	}

	/**
	 * Key names of the server JSON, matching the literals in convertJsonObjectToModel. The parser
	 * uses its own string literals, so changing a constant here does not change what is parsed.
	 */
	public static final class ATTRIBUTES {
		public static final String ID = "_id";
		public static final String EVENT_TYPE = "Type";
		public static final String TITLE = "Title";
		public static final String DATE_START = "DateStart";
		public static final String DATE_END = "DateEnd";
		public static final String ALL_DAY = "AllDay";
		public static final String LOCATION = "Info2";
		public static final String REMINDER = "Reminder";
		public static final String FREQUENCY = "Frequency";
		public static final String EVENT_MASTER = "EventMaste";
		public static final String PARENT_ID = "ParentId";
		public static final String INFO1 = "Info1";
		public static final String INFO3 = "Info3";
		public static final String STATUS = "Status";
		public static final String V = "__v";
		public static final String USER_ID = "UserId";
		public static final String IS_REMINDER_ON = "ReminderSent";
		public static final String REASON = "Reason";
		public static final String INTERVAL = "Interval";
		public static final String SNOOZABLE = "Snoozable";
	}

	/**
	 * Reads the 22 strings in exactly the order writeToParcel writes them. A Parcel carries no
	 * field names, so adding, removing or reordering a field on one side only shifts every later
	 * value into the wrong field.
	 */
	protected MyCalendarEventModel(Parcel in) {
		id = in.readString();
		eventTitle = in.readString();
		eventLocatoin = in.readString();
		eventType = in.readString();
		eventStartTime = in.readString();
		eventEndTime = in.readString();
		isAllDay = in.readString();
		shouldAlert = in.readString();
		isRepeating = in.readString();
		eventNotes = in.readString();
		eventMaster = in.readString();
		frequency = in.readString();
		info1 = in.readString();
		info3 = in.readString();
		interval = in.readString();
		parentId = in.readString();
		reason = in.readString();
		isReminderSent = in.readString();
		isSnoozable = in.readString();
		status = in.readString();
		userId = in.readString();
		version = in.readString();
	}

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract that the Parcel constructor reads back. writeString accepts
		// null, so unset fields come back as null after the round trip.
		dest.writeString(id);
		dest.writeString(eventTitle);
		dest.writeString(eventLocatoin);
		dest.writeString(eventType);
		dest.writeString(eventStartTime);
		dest.writeString(eventEndTime);
		dest.writeString(isAllDay);
		dest.writeString(shouldAlert);
		dest.writeString(isRepeating);
		dest.writeString(eventNotes);
		dest.writeString(eventMaster);
		dest.writeString(frequency);
		dest.writeString(info1);
		dest.writeString(info3);
		dest.writeString(interval);
		dest.writeString(parentId);
		dest.writeString(reason);
		dest.writeString(isReminderSent);
		dest.writeString(isSnoozable);
		dest.writeString(status);
		dest.writeString(userId);
		dest.writeString(version);
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild the object from a Parcel and to
	 * allocate typed arrays of it.
	 */
	public static final Parcelable.Creator<MyCalendarEventModel> CREATOR = new Parcelable.Creator<MyCalendarEventModel>() {
		@Override
		public MyCalendarEventModel createFromParcel(Parcel in) {
			return new MyCalendarEventModel(in);
		}

		@Override
		public MyCalendarEventModel[] newArray(int size) {
			return new MyCalendarEventModel[size];
		}
	};

}
