package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * The patient's primary care provider as the login response gives it.
 */
public class ProviderInfo implements Serializable {
    private String firstName;
    private String imageURL;

    public String getFirstName() {
        return firstName;
    }

    public String getImageURL() {
        return imageURL;
    }
}
