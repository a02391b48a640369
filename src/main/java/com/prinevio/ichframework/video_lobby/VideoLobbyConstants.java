/*
 * String keys and values for the video lobby: an operation key with a pull value, and the status
 * strings an entry can carry, from not ready through check-in and cancellation to patient ready.
 */
package com.prinevio.ichframework.video_lobby;

public class VideoLobbyConstants {

    public static final String OPERATION = "op";
    public static final String PULL = "pull";

    public static final String STATUS_NOT_READY = "notready";
    public static final String STATUS_CHECKED_IN = "checkedIn";
    public static final String STATUS_ON_BOARD = "onBoard";

    public static final String STATUS_REQUESTING_CANCEL = "requestingCancel";
    public static final String STATUS_CANCEL = "cancel";
    public static final String STATUS_CANCELED = "canceled";


    public static final String STATUS_REQUEST_CHECK_IN = "requestingCheckIn";
    public static final String STATUS_CHECK_IN_REQUESTED = "checkInRequested";

    public static final String STATUS_PATIENT_READY = "patientReady";


    public static final String ACTIVITY_STATUS_CHECK_IN = "checkIn";
}
