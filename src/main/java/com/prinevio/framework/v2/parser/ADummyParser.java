/*
 * Turns a JSON response string into an EducationTopMenuModel, but only checks the envelope: it
 * reads the success flag and requires a message array, then returns the model unfilled.
 */
package com.prinevio.framework.v2.parser;

import com.prinevio.framework.v2.model.EducationTopMenuModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADummyParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";

    public ADummyParser() {
    }

    public Object parse(String result) {
        EducationTopMenuModel educationTopMenuModel = new EducationTopMenuModel();

        try {
            JSONObject json = new JSONObject(result.toString().trim());
            int success = json.optInt(KEY_SUCCESS);
            // getJSONArray throws if message is missing or not an array; the catch prints the
            // trace and the empty model is still returned.
            JSONArray jsonArray = json.getJSONArray(KEY_MESSAGE);

            if ((1 == success) && (jsonArray != null)) {
                // Placeholder parser: the items are not read into the model.
                jsonArray.length();
            }
        } catch (JSONException errJson) {
            errJson.printStackTrace();
        }

        return educationTopMenuModel;
    }
}
