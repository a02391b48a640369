/*
 * Callback reporting an action on an item: its string, confirm flag and position.
 */
package com.selbevan.MyProfile.profile.fragmentinterface;

public interface InvitationInterface {
    void onActionListener(String obj,boolean isConfirm,int position);
}
