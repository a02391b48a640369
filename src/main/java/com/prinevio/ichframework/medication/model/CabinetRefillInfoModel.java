package com.prinevio.ichframework.medication.model;

/**
 * Where to order a refill of a cabinet medication: the pharmacy and the prescribing doctor.
 */
public class CabinetRefillInfoModel {
    private String pharmacyName;
    private String pharmacyPhone;
    private String doctorName;
    private String doctorPhone;

    public String getPharmacyName() { return pharmacyName; }

    public String getPharmacyPhone() { return pharmacyPhone; }

    public String getDoctorName() { return doctorName; }

    public String getDoctorPhone() { return doctorPhone; }
}
