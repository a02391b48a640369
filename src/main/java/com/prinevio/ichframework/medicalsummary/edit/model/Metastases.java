/*
 * Serializable bean for one metastasis entry, holding a selection flag, the metastasis text and a
 * success string, with plain accessors and no validation.
 */
package com.prinevio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

public class Metastases implements Serializable {

    /**
     * Starts false until setSelected is called; the strings stay null until set.
     */
    private boolean isSelected;
    private String metastasis;
    private String success;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMetastasis() {
        return metastasis;
    }

    public void setMetastasis(String metastasis) {
        this.metastasis = metastasis;
    }
}
