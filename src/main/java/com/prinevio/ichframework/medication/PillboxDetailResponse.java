package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.PillBoxMessageModel;

/**
 * The pillbox response: its "message" holds the scheduled and as-needed lists of the day.
 */
public class PillboxDetailResponse {
    private PillBoxMessageModel message;

    public PillBoxMessageModel getMessage() { return message; }
}
