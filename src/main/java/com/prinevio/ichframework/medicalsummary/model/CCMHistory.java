package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A month of the CCM complex history.
 */
public class CCMHistory implements Serializable {
    private String month;
    private String year;

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
