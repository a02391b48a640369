package com.prinevio.ichframework.video_lobby.models;

/**
 * One step in a lobby entry's history, e.g. {"type":"checkIn","time":"2020-01-01T10:00:00.000Z"}.
 */
public class LobbyActivity {

    private String type;
    private String time;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
