package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.UnreportedMedModel;

import java.util.ArrayList;

/**
 * The unreported doses response: its "message" lists past doses not yet marked taken or missed.
 */
public class UnreportedMedResponse {
    private ArrayList<UnreportedMedModel> message;

    public ArrayList<UnreportedMedModel> getMessage() { return message; }
}
