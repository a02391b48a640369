/*
 * Callback a header implements to open the change-user dialog.
 */
package com.prinevio.ichframework.navigation.header;

public interface FeedbackInterface {
    void showChangeUserDialog();
}
