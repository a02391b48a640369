package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.PickerDrugDetailModel;

import java.util.ArrayList;

/**
 * The drug detail response of a chosen medicine: the routes with their forms and strengths.
 */
public class PickerDrugDetailResponse {
    private ArrayList<PickerDrugDetailModel> drugDetail;

    public ArrayList<PickerDrugDetailModel> getDrugDetail() { return drugDetail; }
}
