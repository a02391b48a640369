/*
 * Pairs an InboxContact with a checked flag, both given at construction, so a selectable list can
 * track its choices.
 */
package com.prinevio.ichframework.careplan2.model;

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
        // Only the flag changes here; the contact stays the same object.
        isChecked = checked;
    }

    public InboxContact getResponsibleData() {
        return responsibleData;
    }

    public void setResponsibleData(InboxContact responsibleData) {
        this.responsibleData = responsibleData;
    }
}
