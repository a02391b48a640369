package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's CallDirection (liblinphone is served by no registry).
 * Purpose: whether a call was placed or received.
 */
public enum CallDirection {
    Outgoing, Incoming
}
