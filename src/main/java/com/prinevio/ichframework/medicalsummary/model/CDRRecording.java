/*
 * One recording attached to a call record: its urls, participant name, transcription text and
 * state, user id, a secret string and a sentiment value. It is Serializable, and setSentiment
 * normalises the loosely typed sentiment input before storing it.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CDRRecording implements Serializable {
    private String url;
    private String participantName;
    private String assetUrl;
    private String transcription;
    private String transcriptionState;
    private Object sentiment;
    private String userId;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Stored and returned unchanged; nothing here reads or transforms it.
     */
    private String secret;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public Object getSentiment() {
        if (sentiment == null ){
            return null;
        }else{
            return sentiment;
        }
    }

    /**
     * A String input is dropped and stored as null. Any other value is cast to ArrayList, so a
     * null input stays null and a list is stored as given. getSentiment therefore returns either
     * null or that list.
     */
    public void setSentiment(Object sentiment) {
        if (sentiment instanceof String){
            this.sentiment = null;
        }else{
            this.sentiment = (ArrayList)sentiment;
        }

    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getTranscriptionState() {
        return transcriptionState;
    }

    public void setTranscriptionState(String transcriptionState) {
        this.transcriptionState = transcriptionState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
