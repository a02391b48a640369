/*
 * Callbacks from the pending request list rows, each given the group header and caregiver id.
 */
package com.selbevan.MyProfile.profile.fragmentinterface;

public interface PendingRequestInterface {
    void confirmButtonClickListener(String group, String caregiverId);
    void rejectButtonClickListener(String group, String caregiverId);
}
