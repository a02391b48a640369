package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The most recent hospital stay.
 */
public class RecentHospitalization implements Serializable {
    private String hospital;
    private String date;

    public String getHospital() {
        return hospital;
    }

    public String getDate() {
        return date;
    }
}
