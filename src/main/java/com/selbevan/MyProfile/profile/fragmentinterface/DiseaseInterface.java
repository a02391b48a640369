/*
 * Single-method callback with no arguments and no result.
 */
package com.selbevan.MyProfile.profile.fragmentinterface;

public interface DiseaseInterface {
    void loadDiseaseInterface();
}
