/*
 * Receives the chosen filter settings when a filter popup is confirmed, or a cancel.
 */
package com.prinevio.ichframework.inbox.popup;

import java.util.ArrayList;

public interface PopupFilterCallback {
    void onDone(boolean search, boolean newMessage, ArrayList<String> contactType, String freeText);
    void onCancel();
}
