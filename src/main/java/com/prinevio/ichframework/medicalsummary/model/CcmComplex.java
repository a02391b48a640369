/*
 * Serializable holder for chronic care history entries, selectable options, a display string and
 * the selected month.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the list implementations and the CCMHistory,
 * SelectOptions and SelectedMonth values held here are serializable too.
 */
public class CcmComplex implements Serializable {
    private List<CCMHistory> history;
    private List<SelectOptions> selectOptions;
    private String display;
    private SelectedMonth selectedMonth;

    public List<CCMHistory> getHistory() {
        return history;
    }

    public void setHistory(List<CCMHistory> history) {
        this.history = history;
    }

    public List<SelectOptions> getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(List<SelectOptions> selectOptions) {
        this.selectOptions = selectOptions;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public SelectedMonth getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(SelectedMonth selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    /**
     * Builds the text by string concatenation, so null fields print as "null" and the lists print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "ClassPojo [history = " + history + ", selectOptions = " + selectOptions + ", display = " + display + ", selectedMonth = " + selectedMonth + "]";
    }
}
