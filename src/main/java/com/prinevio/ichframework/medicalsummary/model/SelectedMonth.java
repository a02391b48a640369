package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The month chosen as CCM complex month.
 */
public class SelectedMonth implements Serializable {
    private String month;
    private String year;

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
