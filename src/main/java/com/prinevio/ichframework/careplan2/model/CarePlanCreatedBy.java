package com.prinevio.ichframework.careplan2.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Author of a care plan goal or task as the server sends it inside "createdBy".
 */
public class CarePlanCreatedBy implements Serializable {
    @SerializedName(value = "_id", alternate = "id")
    private String id;
    private String firstName;
    private String lastName;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
