package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneCallLog (liblinphone is served by no registry).
 * Purpose: the log entry of a call.
 */
public interface LinphoneCallLog {
    String getCallId();
}
