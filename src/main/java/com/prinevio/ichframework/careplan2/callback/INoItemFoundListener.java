/*
 * Callback pair for showing or hiding a no-items message.
 */
package com.prinevio.ichframework.careplan2.callback;

public interface INoItemFoundListener {
    public void showMessage();
    public void hideMessage();
}
