package com.selbevan.timeline.mvvm.model;

/**
 * The timeline route's answer; its "message" is one page of events.
 */
public class TimelineResponse {
    private Message message;

    public Message getMessage() { return message; }
}
