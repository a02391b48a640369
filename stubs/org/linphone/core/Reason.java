package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's Reason (liblinphone is served by no registry).
 * Purpose: why a call ended or failed.
 */
public enum Reason {
    Declined, NotFound, Busy, IOError, Unknown
}
