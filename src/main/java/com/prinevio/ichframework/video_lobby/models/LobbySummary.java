package com.prinevio.ichframework.video_lobby.models;

/**
 * Lobby count of one provider: {"id", "name", "count"}.
 */
public class LobbySummary {

    private String id;
    private String name;
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
