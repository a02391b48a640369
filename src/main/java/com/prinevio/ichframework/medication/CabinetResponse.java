package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.CabinetDataModel;

/**
 * The cabinet response: its "message" groups the medications into pending, scheduled and as-needed lists.
 */
public class CabinetResponse {
    private CabinetDataModel message;

    public CabinetDataModel getMessage() { return message; }
}
