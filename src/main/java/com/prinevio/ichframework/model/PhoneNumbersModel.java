package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * The phone numbers that SMS notifications go to.
 */
public class PhoneNumbersModel implements Serializable {
    private String cellPhone;

    public String getCellPhone() {
        return cellPhone;
    }
}
