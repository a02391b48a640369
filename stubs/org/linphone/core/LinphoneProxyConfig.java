package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's LinphoneProxyConfig (liblinphone is served by no registry).
 * Purpose: a SIP account registration. The stand-in core registers no proxy, so nothing
 * implements it.
 */
public interface LinphoneProxyConfig {
    LinphoneCore.RegistrationState getState();

    boolean isRegistered();
}
