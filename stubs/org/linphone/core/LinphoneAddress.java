package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneAddress (liblinphone is served by no registry).
 * Purpose: a SIP address: display name, user name and domain; made by LinphoneCoreFactory.
 */
public final class LinphoneAddress {
    private final String displayName;
    private final String userName;
    private final String domain;
    private final String scheme;

    LinphoneAddress(String displayName, String scheme, String userName, String domain) {
        this.displayName = displayName;
        this.scheme = scheme;
        this.userName = userName;
        this.domain = domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    /** The address without display name, e.g. "sip:alice@example.org". */
    public String asStringUriOnly() {
        return scheme + ":" + userName + "@" + domain;
    }

    @Override
    public String toString() {
        return displayName == null ? "<" + asStringUriOnly() + ">" : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }
}
