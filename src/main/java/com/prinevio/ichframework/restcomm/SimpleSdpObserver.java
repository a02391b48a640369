/*
 * Passing it where WebRTC expects an SdpObserver ignores each result: created descriptions are
 * dropped and failure messages are discarded without logging.
 */
package com.prinevio.ichframework.restcomm;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * SdpObserver with no-op callbacks
 */
class SimpleSdpObserver implements SdpObserver {
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String s) {
    }

    @Override
    public void onSetFailure(String s) {
    }
}
