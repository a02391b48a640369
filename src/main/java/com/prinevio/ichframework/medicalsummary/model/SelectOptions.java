package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A month that can be chosen as CCM complex month.
 */
public class SelectOptions implements Serializable {
    private String month;
    private String year;

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
