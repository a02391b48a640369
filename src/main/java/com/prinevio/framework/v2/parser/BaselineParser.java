/*
 * Parses a baseline vitals response into a BaselineModal. parse reads message.Baseline and copies
 * unit and value strings into the model for blood sugar, diastolic and systolic pressure, heart
 * rate, oxygen and weight. A success flag other than 1, or any JSON failure, sets hasError on that
 * same model instead of returning null.
 */
package com.prinevio.framework.v2.parser;

import com.prinevio.ichframework.model.BaselineModal;

import org.json.JSONException;
import org.json.JSONObject;

public class BaselineParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BASELINE = "Baseline";

    public BaselineParser() {
    }
    public Object parse(String result) {
        BaselineModal menuModel = new BaselineModal();
        try {
            JSONObject json = new JSONObject(result.toString().trim());
            // optInt yields 0 when success is absent or not numeric, so such a response takes the
            // error branch.
            int success = json.optInt(KEY_SUCCESS);
            if (1 == success) {
                JSONObject jsonObjectMsg = json.getJSONObject(KEY_MESSAGE);
                // Each section is fetched with getJSONObject, which throws if it is missing, and
                // setters that already ran stay applied. A response lacking O2 therefore leaves
                // sugar, pressure and heart rate filled, oxygen and weight unset, and hasError
                // true.
                JSONObject jsonObjectBaseline = jsonObjectMsg.getJSONObject(KEY_BASELINE);
                JSONObject jsonObjectSugar = jsonObjectBaseline.getJSONObject("BloodSugar");
                menuModel.setBloodSugarUnit(jsonObjectSugar.optString("Unit",""));
                menuModel.setBloodSugarValue(jsonObjectSugar.optString("Value",""));

                JSONObject jsonObjectPrDiastolic = jsonObjectBaseline.getJSONObject("BloodPressureDiastolic");
                // Only the diastolic section supplies the blood pressure unit; systolic
                // contributes just its value.
                menuModel.setBloodPressureUnit(jsonObjectPrDiastolic.optString("Unit",""));
                menuModel.setBloodPressureDiastolicValue(jsonObjectPrDiastolic.optString("Value",""));
                JSONObject jsonObjectPrSystolic = jsonObjectBaseline.getJSONObject("BloodPressureSystolic");
                menuModel.setBloodPressureSystolicValue(jsonObjectPrSystolic.optString("Value",""));

                JSONObject jsonObjectHrateSugar = jsonObjectBaseline.getJSONObject("HeartRate");
                menuModel.setHeartRateUnit(jsonObjectHrateSugar.optString("Unit",""));
                menuModel.setHeartRateValue(jsonObjectHrateSugar.optString("Value",""));

                JSONObject jsonObjectO2Rate = jsonObjectBaseline.getJSONObject("O2");
                menuModel.setOxygenUnit(jsonObjectO2Rate.optString("Unit",""));
                menuModel.setOxygenValue(jsonObjectO2Rate.optString("Value",""));
                JSONObject jsonObjectWeightRate = jsonObjectBaseline.getJSONObject("Weight");
                menuModel.setWeightUnit(jsonObjectWeightRate.optString("Unit",""));
                menuModel.setWeightValue(jsonObjectWeightRate.optString("Value",""));

            } else {
                menuModel.setHasError(true);
            }

        } catch (JSONException errJson) {
            menuModel.setHasError(true);
            errJson.printStackTrace();
        }
        return menuModel;
    }
}
