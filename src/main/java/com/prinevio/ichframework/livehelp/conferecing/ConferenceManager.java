package com.prinevio.ichframework.livehelp.conferecing;

import java.util.ArrayList;

/**
 * The participant list being put together for a conference; disposed when the call or the setup
 * ends.
 */
public class ConferenceManager {

    private static ConferenceManager instance;
    private final ArrayList<ConferenceParticipant> participants = new ArrayList<>();

    public static synchronized ConferenceManager getInstance() {
        if (instance == null) {
            instance = new ConferenceManager();
        }
        return instance;
    }

    public static synchronized void dispose() {
        instance = null;
    }

    public ArrayList<ConferenceParticipant> getParticipants() {
        return participants;
    }

    public boolean hasPariticipant(ConferenceParticipant participant) {
        for (ConferenceParticipant p : participants) {
            if (p.isSameAs(participant)) {
                return true;
            }
        }
        return false;
    }

    public void addParticipant(ConferenceParticipant participant) {
        if (!hasPariticipant(participant)) {
            participants.add(participant);
        }
    }

    public void removeParticipant(ConferenceParticipant participant) {
        for (int i = participants.size() - 1; i >= 0; i--) {
            if (participants.get(i).isSameAs(participant)) {
                participants.remove(i);
            }
        }
    }
}
