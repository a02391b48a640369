package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A provider shown in the medical summary: the associated provider or one of the additional ones.
 */
public class AdditionalProviders implements Serializable {
    private String id;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
