/*
 * Declares two no-argument callbacks, hideMessage and showMessage, for a listener.
 */
package com.prinevio.ichframework.newcareplan.callback;

public interface INoItemFoundListener {

    void hideMessage();
    void showMessage();
}
