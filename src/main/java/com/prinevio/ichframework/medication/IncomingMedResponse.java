package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.IncomingMedModel;

import java.util.ArrayList;

/**
 * The incoming medications response: its "message" lists the prescribed medications not yet taken in.
 */
public class IncomingMedResponse {
    private ArrayList<IncomingMedModel> message;

    public ArrayList<IncomingMedModel> getMessage() { return message; }
}
