/*
 * Callbacks for the cancel, check-in request and start-call actions on a lobby entry.
 */
package com.prinevio.ichframework.video_lobby;

import com.prinevio.ichframework.video_lobby.models.Entries;

public interface IVideoLobbyCallback {

    void onCancelListener(Entries items);

    void onMdRequestCheckInListener(Entries items);

    void onStartCallListener(Entries items);
}
