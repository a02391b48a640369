/*
 * Holds the views and lookup state that the medical-history edit screens share. Subclasses assign
 * the public view fields, and setPrimaryDisease and setCancerInfo then fill them in.
 * chronicConditionLookup shows the progress bar and requests the lookup; the callback stores the
 * map, copies its values into lookupChronicModel and calls the setChronic hook.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MedicalHistoryBaseFragment extends ProfileBaseFragment {


    public static final String PRIMARY_DISEASE_TAG = "primaryDisease";
    public static final String ADDITIONAL_CONDITION_TAG = "additional";
    public static final String CHRONIC_LOOKUP = "lookup";

    public String primaryDiseaseKey;

    /**
     * Replaced wholesale by the lookup callback; lookupChronicModel follows this map's iteration
     * order.
     */
    public LinkedHashMap<String, LookupModel> chronicHashMap = new LinkedHashMap<>();
    public ArrayList<LookupModel> lookupChronicModel = new ArrayList<>();

    public Context ctx;



    public TextView primaryDiseaseTv;
    public TextView cancerType;
    public TextView cancerStage;
    public TextView cancerSubclassification;
    public TextView cancerLabel;
    public LinearLayout primaryDiseaseLayout;
    public LinearLayout selectCancerType;


    public ImageView arrowIv;
    public ListView surgicalProcedureListView;


    public MedicalHistoryBaseFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();

    }

    public void chronicConditionLookup() {
        showProgressBar();
            new ChronicConditionContainer().getChronicCondtionLookup(ctx, chronicConditionsCallback);

    }

    /**
     * Each line is a resource label, then ": " and the value. The type line is prefixed with
     * primaryDiseaseTv's current text, so setPrimaryDisease must run first: with "Cancer" shown it
     * reads "Cancer <type label>: <type>". A null info leaves the views unchanged.
     */
    public void setCancerInfo(CancerInfo cancerInfo) {
        if(cancerInfo != null) {
            String stage = cancerInfo.getStage();
            if(cancerStage != null) cancerStage.setText(getActivity().getResources().getString(R.string.select_stage) + ": " + stage);
            if(cancerType != null) cancerType.setText(primaryDiseaseTv.getText().toString() + " " + getActivity().getResources().getString(R.string.cancer_type) + ": " + cancerInfo.getType());
            if(cancerSubclassification != null) cancerSubclassification.setText(getActivity().getResources().getString(R.string.subclassification) +": "+ cancerInfo.getSubClassification());

        }
    }





    /**
     * Ignored once detached; otherwise it swaps in the new map, rebuilds lookupChronicModel from
     * its values and then calls setChronic.
     */
    public ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = chronicHashMap -> {
        if (isAdded()) {
            hideProgressBar();
            this.chronicHashMap = chronicHashMap;
            lookupChronicModel = new ArrayList<>(this.chronicHashMap.values());

            setChronic();

        }
    };

    /**
     * Empty hook, called after the lookup arrives, for subclasses to react to it.
     */
    public void setChronic() {

    }

    /**
     * Keys of zero or one character, or null, only hide the type selector. The comparison is
     * case-insensitive. "cancer" shows the selector with stage and subclassification, "diabetes"
     * shows it without them and relabels it, and any other key hides it.
     */
    public void setPrimaryDisease(String disease, String diplayValue) {
        if (disease != null && disease.length() > 1) {
            primaryDiseaseTv.setText(diplayValue);
            this.primaryDiseaseKey = disease;

            if(primaryDiseaseKey.equalsIgnoreCase("cancer")) {
                setCancerUI(true, true);
                cancerStage.setVisibility(View.VISIBLE);
                cancerSubclassification.setVisibility(View.VISIBLE);
                cancerLabel.setText(getString(R.string.mp_cancer_type));
            } else if (primaryDiseaseKey.equalsIgnoreCase("diabetes")) {
                setCancerUI(true, true);
                cancerStage.setVisibility(View.GONE);
                cancerSubclassification.setVisibility(View.GONE);
                cancerLabel.setText(getString(R.string.mp_diabetes_type));
            }
            else {
                setCancerUI(false, true);
                cancerStage.setVisibility(View.GONE);
                cancerSubclassification.setVisibility(View.GONE);
            }

            } else {
            selectCancerType.setVisibility(View.GONE);

        }

    }

    /**
     * isCancer shows or hides the type selector. The primary layout's click listener is cleared
     * only when isView is false, and every call in setPrimaryDisease passes true.
     */
    public void setCancerUI(boolean isCancer, boolean isView) {
        if (isCancer) {
            selectCancerType.setVisibility(View.VISIBLE);

            if (!isView) primaryDiseaseLayout.setOnClickListener(null);

        } else {

            selectCancerType.setVisibility(View.GONE);
            if (!isView) primaryDiseaseLayout.setOnClickListener(null);
        }

    }
    /**
     * Toggles the procedure list's visibility and swaps the arrow between down (collapsed) and up
     * (expanded).
     */
    public View.OnClickListener surgicalHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (surgicalProcedureListView.getVisibility() == View.VISIBLE) {
                surgicalProcedureListView.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
            } else {
                surgicalProcedureListView.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
            }
        }
    };
}
