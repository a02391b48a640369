package com.prinevio.ichframework.video_lobby.video;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.livehelp.conferecing.cloud.CreateRoomAsyncTask;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.prinevio.ichframework.video_lobby.models.Entries;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the video call of a lobby entry: creates the meeting room on the conferencing bridge
 * (named after the entry) with the patient in it, then joins it as a video call.
 */
public class VideoLobbyCallManager {

    /**
     * Told about the entry once its meeting room exists.
     */
    public interface OnEntryUpdatedListener {
        void onEntryUpdated(Entries entries);
    }

    private final Context context;
    private final Entries entries;
    private final OnEntryUpdatedListener listener;

    public VideoLobbyCallManager(Context context, Entries entries, OnEntryUpdatedListener listener) {
        this.context = context;
        this.entries = entries;
        this.listener = listener;
    }

    /**
     * Body: {"meetingId": entry id, "participants": [{"URI": patient aor}]}.
     */
    public void startCall() {
        String body;
        try {
            JSONObject patient = new JSONObject().put("URI", entries.getUser() != null ? entries.getUser().getAor() : null);
            body = new JSONObject().put("meetingId", entries.get_id()).put("participants", new JSONArray().put(patient)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        new CreateRoomAsyncTask(context, body, new CreateRoomAsyncTask.CreateRoomApiResultListener() {
            @Override
            public void onCreateRoomResult(boolean result) {
                if (!result) {
                    Toast.makeText(context, "The meeting room could not be created.", Toast.LENGTH_SHORT).show();
                    return;
                }
                entries.setMeetingId(entries.get_id());
                if (listener != null) {
                    listener.onEntryUpdated(entries);
                }
                joinCall();
            }
        }).execute();
    }

    public void joinCall() {
        RestcommUtils.call(entries.getMeetingId(), entries.getPatientName(), true, context, false);
    }
}
