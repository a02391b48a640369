package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.ChemoDetailModel;

import java.util.ArrayList;

/**
 * The chemotherapy list response: its "message" holds the saved treatments.
 */
public class ChemoGetResponse {
    private ArrayList<ChemoDetailModel> message;

    public ArrayList<ChemoDetailModel> getMessage() { return message; }
}
