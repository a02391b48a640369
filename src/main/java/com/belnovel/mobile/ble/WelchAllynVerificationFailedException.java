package com.belnovel.mobile.ble;

/**
 * The Welch Allyn device dropped the link after the verification code, i.e. rejected it.
 */
class WelchAllynVerificationFailedException extends Exception {

    WelchAllynVerificationFailedException() {
        super("Welch Allyn device rejected the verification code");
    }
}
