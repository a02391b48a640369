package org.restcomm.android.sdk.MediaClient.util;

import org.webrtc.PeerConnection;

import java.util.LinkedList;

/**
 * Stand-in for the Restcomm Android SDK's IceServerFetcher (the SDK is served by no registry).
 * Purpose: fetches the ICE (STUN/TURN) servers of a call; the app answers through its events.
 */
public class IceServerFetcher {

    /** Purpose: the answer of an ICE server fetch. */
    public interface IceServerFetcherEvents {
        void onIceServersReady(LinkedList<PeerConnection.IceServer> iceServers);

        void onIceServersError(String errorText);
    }
}
