package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's OnlineStatus (liblinphone is served by no registry).
 * Purpose: the presence status published for the user.
 */
public enum OnlineStatus {
    Online, OnThePhone
}
