/*
 * Groups a list of MsNotificationModel entries with contact details: a selected phone string, an
 * email address, and a PhoneNumbersModel. All four fields start null and are set and read through
 * plain accessors. The getter returns the stored list itself, so edits through it change this
 * object.
 */
package com.prinevio.ichframework.model;

import java.io.Serializable;
import java.util.ArrayList;

    public class MsNotificationsModel implements Serializable {


    private ArrayList<MsNotificationModel> notifications;
    private String selectedPhone;
    private String emailAddress;
    private PhoneNumbersModel phoneNumbers;

    public ArrayList<MsNotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<MsNotificationModel> notifications) {
        this.notifications = notifications;
    }

    public String getSelectedPhone() {
        return selectedPhone;
    }

    public void setSelectedPhone(String selectedPhone) {
        this.selectedPhone = selectedPhone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public PhoneNumbersModel getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(PhoneNumbersModel phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
