/*
 * Pairs an InboxContact with a checked flag. The constructor sets both, and the setters replace
 * either one on its own, so changing the flag leaves the contact reference unchanged.
 */
package com.prinevio.ichframework.newcareplan.model;

import com.prinevio.ichframework.inbox.model.InboxContact;

public class CarePlanResponsibleModel {

    private boolean isChecked;
    private InboxContact responsibleData;

    public CarePlanResponsibleModel(boolean isChecked, InboxContact responsibleData) {
        this.isChecked = isChecked;
        this.responsibleData = responsibleData;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public InboxContact getResponsibleData() {
        return responsibleData;
    }

    public void setResponsibleData(InboxContact responsibleData) {
        this.responsibleData = responsibleData;
    }
}
