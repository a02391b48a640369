package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneCallStats (liblinphone is served by no registry).
 * Purpose: the RTP statistics of one stream of a call.
 */
public interface LinphoneCallStats {
    float getSenderLossRate();

    float getReceiverLossRate();

    float getSenderInterarrivalJitter();

    float getReceiverInterarrivalJitter();

    long getLatePacketsCumulativeNumber();
}
