/*
 * A scheduled medication entry that adds a list of missed-dose reasons. The list stays null until
 * setMissedReason is called, so readers must handle null.
 */
package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;

import java.util.ArrayList;

public class ActiveScheduledMedication extends ActiveMedicationModel {

    private ArrayList<MissedReasonActiveMedModel> missedReason;


    public ArrayList<MissedReasonActiveMedModel> getMissedReason() {
        return missedReason;
    }

    public void setMissedReason(ArrayList<MissedReasonActiveMedModel> missedReason) {
        this.missedReason = missedReason;
    }
}
