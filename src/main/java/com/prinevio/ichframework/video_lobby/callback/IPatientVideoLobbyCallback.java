/*
 * Receives a patient's check-in, call and cancel actions, each with the lobby entry concerned.
 */
package com.prinevio.ichframework.video_lobby.callback;

import com.prinevio.ichframework.video_lobby.models.Entries;

public interface IPatientVideoLobbyCallback {
    void onCheckInListener(Entries entries);

    void onCallListener(Entries entries);

    void onCancelListener(Entries entries);
}
