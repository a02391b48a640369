package com.prinevio.ichframework.livehelp.conferecing;

import com.prinevio.ichframework.model.CommunityUser;

/**
 * One party of a conference: an app contact (isMobile) or a plain phone number, with the state
 * the bridge last reported for it.
 */
public class ConferenceParticipant {

    public CommunityUser user;
    public boolean isMobile;
    public int state;

    public ConferenceParticipant(CommunityUser user, boolean isMobile) {
        this.user = user;
        this.isMobile = isMobile;
    }

    /**
     * Two participants are the same person when their user ids match, or, without ids, their user
     * names.
     */
    boolean isSameAs(ConferenceParticipant other) {
        if (other == null || other.user == null || user == null) {
            return false;
        }
        if (user.getId() != null && other.user.getId() != null) {
            return user.getId().equals(other.user.getId());
        }
        return user.getUserName() != null && user.getUserName().equals(other.user.getUserName());
    }
}
