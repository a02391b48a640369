package com.prinevio.ichframework.video_lobby.models;

import java.util.List;

/**
 * The "message" of the lobby list: {"summary": [LobbySummary], "entries": [Entries]}.
 */
public class VideoLobbyResponse {

    private List<LobbySummary> summary;
    private List<Entries> entries;

    public List<LobbySummary> getSummary() {
        return summary;
    }

    public List<Entries> getEntries() {
        return entries;
    }
}
