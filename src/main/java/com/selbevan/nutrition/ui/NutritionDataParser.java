/*
 * Converts between server JSON and the Nutrition model for four counts: dinner, lunch, breakfast
 * and fluid.
 */
package com.selbevan.nutrition.ui;

import com.selbevan.nutrition.ui.model.Nutrition;

import org.json.JSONObject;

public class NutritionDataParser {


    public Nutrition getParseNutritionData(JSONObject messageObject) {
        Nutrition cancerResourcesList = new Nutrition();
        try {
            // Fields are read only when success is 1. Otherwise, or after any exception, a
            // Nutrition with nothing set is returned.
            int success = messageObject.optInt("success");
            if(success == 1) {
                JSONObject jsonObject = messageObject.optJSONObject("message");
                // get throws when a key is absent, so a missing dinner also skips lunch, breakfast
                // and fluid. A null message object ends parsing the same way. Values that are not
                // Integers, such as "3" sent as a string, are left unset.
                if (jsonObject.get("dinner") instanceof Integer) {
                    cancerResourcesList.setDinner(jsonObject.optInt("dinner"));
                }
                if (jsonObject.get("lunch") instanceof Integer) {
                    cancerResourcesList.setLunch(jsonObject.optInt("lunch"));
                }
                if (jsonObject.get("breakfast") instanceof Integer) {
                    cancerResourcesList.setBreakfast(jsonObject.optInt("breakfast"));
                }
                if (jsonObject.get("fluid") instanceof Integer) {
                    cancerResourcesList.setFluid(jsonObject.optInt("fluid"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cancerResourcesList;
    }

    public JSONObject objectToJson(Nutrition nutrition) {
        // Exceptions while putting values are swallowed, and the object is returned with whatever
        // was added up to that point.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("fluid", nutrition.getFluid());
            jsonParams.put("dinner", nutrition.getDinner());
            jsonParams.put("lunch", nutrition.getLunch());
            jsonParams.put("breakfast", nutrition.getBreakfast());
        } catch (Exception ex) {

        }
        return jsonParams;

    }

}
