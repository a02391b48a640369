package com.prinevio.ichframework.video_lobby.models;

import android.content.Context;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.video_lobby.VideoLobbyConstants;

import java.util.List;

/**
 * One video visit in the lobby: {"_id", "start", "meetingId", "attendeeStatus", "activities":
 * [LobbyActivity], "user": {"_id","aor","fullName"} (the patient), "createdBy":
 * {"_id","aor","fullName"} (the provider)}. The status answers below are read from attendeeStatus
 * (values in VideoLobbyConstants).
 */
public class Entries {

    /**
     * A person of the visit.
     */
    public static class Person {
        private String _id;
        private String aor;
        private String fullName;

        public String get_id() {
            return _id;
        }

        public String getAor() {
            return aor;
        }
    }

    private String _id;
    private String start;
    private String meetingId;
    private String attendeeStatus;
    private List<LobbyActivity> activities;
    private Person user;
    private Person createdBy;

    public String get_id() {
        return _id;
    }

    public String getStart() {
        return start;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getAttendeeStatus() {
        return attendeeStatus;
    }

    public void setAttendeeStatus(String attendeeStatus) {
        this.attendeeStatus = attendeeStatus;
    }

    public List<LobbyActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<LobbyActivity> activities) {
        this.activities = activities;
    }

    public Person getUser() {
        return user;
    }

    public Person getCreatedBy() {
        return createdBy;
    }

    public String getPatientName() {
        return user != null ? user.fullName : "";
    }

    public String getProviderName() {
        return createdBy != null ? createdBy.fullName : "";
    }

    private boolean hasStatus(String... statuses) {
        for (String status : statuses) {
            if (status.equals(attendeeStatus)) {
                return true;
            }
        }
        return false;
    }

    public boolean isMeetingRoomCreated() {
        return meetingId != null && !meetingId.isEmpty();
    }

    public boolean isPatNotReady() {
        return attendeeStatus == null || hasStatus(VideoLobbyConstants.STATUS_NOT_READY);
    }

    public boolean isPatientRequestedForCheckIn() {
        return hasStatus(VideoLobbyConstants.STATUS_REQUEST_CHECK_IN, VideoLobbyConstants.STATUS_CHECK_IN_REQUESTED);
    }

    /** The patient has checked in and waits for the provider. */
    public boolean isPatientReady() {
        return hasStatus(VideoLobbyConstants.STATUS_CHECKED_IN, VideoLobbyConstants.STATUS_PATIENT_READY);
    }

    /** Checked in, waiting or already in the call. */
    public boolean isPatientCheckedIn() {
        return isPatientReady() || hasStatus(VideoLobbyConstants.STATUS_ON_BOARD);
    }

    public boolean isAppointmentCancel() {
        return hasStatus(VideoLobbyConstants.STATUS_CANCEL, VideoLobbyConstants.STATUS_CANCELED, VideoLobbyConstants.STATUS_REQUESTING_CANCEL);
    }

    /** The provider can start the call (patient ready) or ask the patient to check in. */
    public boolean isMDCallActionButtonEnable() {
        return !isAppointmentCancel() && (isPatientReady() || isPatNotReady());
    }

    /**
     * The action button label: for providers start call / request check-in, for patients check
     * in.
     */
    public CharSequence getPATStatusButtonText(Context context) {
        if (AppSharedPref.isDoctorApp(context)) {
            if (isPatientReady()) {
                return "Start Call";
            }
            return isPatientRequestedForCheckIn() ? "Check-In Requested" : "Request Check-In";
        }
        return isPatientCheckedIn() ? "Checked In" : "Check In";
    }

    public CharSequence getPatStatusMessage(Context context) {
        return hasStatus(VideoLobbyConstants.STATUS_ON_BOARD) ? "In call" : "Patient checked in";
    }
}
