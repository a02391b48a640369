package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneCoreException (liblinphone is served by no registry).
 * Purpose: a failure of the core, e.g. an address that does not parse.
 */
public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
