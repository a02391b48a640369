/*
 * An as-needed medication entry that adds a pillbox taken history to the shared medication fields
 * and reports the history's length as a dose count.
 */
package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;

import java.util.ArrayList;

public class ActiveAsNeededMedication extends ActiveMedicationModel {
    private ArrayList<PillboxTakenHistoryModel> takenHistory;

    public ArrayList<PillboxTakenHistoryModel> getTakenHistory() {
        return takenHistory;
    }

    public void setTakenHistory(ArrayList<PillboxTakenHistoryModel> takenHistory) {
        this.takenHistory = takenHistory;
    }

    /**
     * Returns the history size as text, so three entries give "3". A null history gives "0" rather
     * than failing.
     */
    public String getDoages(){
        if (takenHistory == null){
            return String.valueOf(0);
        }
        return String.valueOf(takenHistory.size());
    }
}
