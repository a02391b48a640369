package com.prinevio.ichframework.Utills;

/**
 * Purpose: callback run when the button of a dialog shown through Utils is pressed.
 */
public interface OnClickHandler {
    void handleOnClick();
}
