package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's PayloadType (liblinphone is served by no registry).
 * Purpose: a codec in use.
 */
public interface PayloadType {
    String getMime();

    int getRate();
}
