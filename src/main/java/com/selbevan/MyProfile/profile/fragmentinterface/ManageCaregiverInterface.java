/*
 * Callback asking to delete a caregiver, given its id, name and list position.
 */
package com.selbevan.MyProfile.profile.fragmentinterface;

public interface ManageCaregiverInterface {
    void deleteCaregiver(String caregiverId,String name,int position);
}
