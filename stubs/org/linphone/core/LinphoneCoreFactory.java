package org.linphone.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the old Linphone SDK's LinphoneCoreFactory (liblinphone is served by no registry).
 * Purpose: makes Linphone objects; here the SIP addresses parsed from text.
 */
public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();
    /** ["Display Name"] [<]sip:user@domain[;params][>] */
    private static final Pattern ADDRESS = Pattern.compile(
            "\\s*(?:\"([^\"]*)\"|([^<\"]*?))\\s*<?(sips?):([^@;>\\s]+)@([^;>\\s]+)[^>]*>?\\s*");

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        Matcher m = address == null ? null : ADDRESS.matcher(address);
        if (m == null || !m.matches()) {
            throw new LinphoneCoreException("Cannot create LinphoneAdress from [" + address + "]");
        }
        String displayName = m.group(1) != null ? m.group(1) : m.group(2);
        if (displayName != null && displayName.isEmpty()) displayName = null;
        return new LinphoneAddress(displayName, m.group(3), m.group(4), m.group(5));
    }
}
