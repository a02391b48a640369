/*
 * Describes one call record: its direction, the other party's name, address, id, image and type,
 * the status, type, duration and start time, and arrays of recordings and images. The fields are
 * plain data behind getters and setters, and no method here validates or converts them. The static
 * strings give named values for direction and type.
 */
package com.prinevio.ichframework.medicalsummary.model;

public class CDR {

    private String id;
    private String direction;
    private String otherParty;
    private String otherPartyAOR;
    private String otherPartyImageURL;
    private String otherPartyType;
    private String status;
    private String type;
    /**
     * Stored as a whole int; no unit is fixed here.
     */
    private int duration;
    /**
     * The start time is kept as an unparsed string.
     */
    private String callStarted;
    /**
     * Both arrays are stored and returned as the same reference, so changing an element obtained
     * through a getter changes this record.
     */
    private CDRRecording[] recording;
    private CDRImage[] image;
    /**
     * Independent of the recording array: setting one does not touch the other.
     */
    private String recordingMessage;

    /**
     * These constants are static but not final, so an assignment anywhere changes the value seen
     * by every reader.
     */
    public static String DIRECTION_OUTGOING = "out";
    public static String DIRECTION_INCOMING = "in";
    public static String TYPE_MISSED_CALL = "missed";
    public static String TYPE_CONECTED_CALL = "connected";

    public String getRecordingMessage() {
        return recordingMessage;
    }

    public void setRecordingMessage(String recordingMessage) {
        this.recordingMessage = recordingMessage;
    }

    public String getOtherPartyAOR() {
        return otherPartyAOR;
    }

    public void setOtherPartyAOR(String otherPartyAOR) {
        this.otherPartyAOR = otherPartyAOR;
    }

    public String getOtherPartyId() {
        return otherPartyId;
    }

    public void setOtherPartyId(String otherPartyId) {
        this.otherPartyId = otherPartyId;
    }

    /**
     * Declared here among the accessors, but it is an ordinary instance field like the rest, null
     * until set.
     */
    private String otherPartyId;

    public CDRRecording[] getRecording() {
        return recording;
    }

    public void setRecording(CDRRecording[] recording) {
        this.recording = recording;
    }

    public CDRImage[] getImage() {
        return image;
    }

    public void setImage(CDRImage[] image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getOtherParty() {
        return otherParty;
    }

    public void setOtherParty(String otherParty) {
        this.otherParty = otherParty;
    }

    public String getOtherPartyImageURL() {
        return otherPartyImageURL;
    }

    public void setOtherPartyImageURL(String otherPartyImageURL) {
        this.otherPartyImageURL = otherPartyImageURL;
    }

    public String getOtherPartyType() {
        return otherPartyType;
    }

    public void setOtherPartyType(String otherPartyType) {
        this.otherPartyType = otherPartyType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCallStarted() {
        return callStarted;
    }

    public void setCallStarted(String callStarted) {
        this.callStarted = callStarted;
    }


}
