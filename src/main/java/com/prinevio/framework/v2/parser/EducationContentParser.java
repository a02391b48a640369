/*
 * Parses an education content response, whose message is an array of items, into an
 * EducationContentItemModel. parse builds one EducationContentModel per array entry, copying the
 * name, type, video, thumbnail and page URLs plus the recommended and showOpenIcon flags, and
 * passes each to the container. A success value other than 1, an empty or missing array, or
 * malformed JSON sets hasError.
 */
package com.prinevio.framework.v2.parser;

import android.util.Log;

import com.prinevio.framework.v2.model.EducationContentItemModel;
import com.prinevio.framework.v2.model.EducationContentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationContentParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NAME = "Name";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_VIDEO = "Video";
    private static final String KEY_THUMBNAIL_URL = "ThumbnailURL";
    private static final String KEY_RECOMMENDED = "Recommended";
    private static final String KEY_URL = "URL";
    private static final String KEY_SHOW_OPENICON = "showOpenIcon";

    public Object parse(String result) {
        EducationContentItemModel educationMenuModel = new EducationContentItemModel();
        try {
            JSONObject json = new JSONObject(result.toString().trim());
            int success = json.optInt(KEY_SUCCESS);
            // getJSONArray throws if message is not an array, so an object-shaped message ends in
            // the catch with hasError set.
            JSONArray jsonArray = json.getJSONArray(KEY_MESSAGE);

            if ((1 == success) && (jsonArray != null) && (jsonArray.length() > 0)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    EducationContentModel educationContentModel = new EducationContentModel();
                    // getJSONObject(i) throws for a non-object entry, which aborts the loop; items
                    // already added stay in the model alongside hasError.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    educationContentModel.setName(jsonObject.optString(KEY_NAME));
                    educationContentModel.setType(jsonObject.optString(KEY_TYPE));
                    educationContentModel.setVideoURL(jsonObject.optString(KEY_VIDEO));
                    educationContentModel.setThumbnailImageURL(jsonObject.optString(KEY_THUMBNAIL_URL));
                    // Recommended defaults to true when the key is missing or not boolean, unlike
                    // showOpenIcon, which defaults to false.
                    educationContentModel.setRecommended(jsonObject.optBoolean(KEY_RECOMMENDED, true));
                    educationContentModel.setUrl(jsonObject.optString(KEY_URL));
                    educationMenuModel.setEducationItem(educationContentModel);
                    educationContentModel.setShowOpenIcon(jsonObject.optBoolean(KEY_SHOW_OPENICON));
                    Log.e("Valueeessssss",jsonObject.optString(KEY_TYPE));
                }
            } else {
                educationMenuModel.setHasError(true);
            }
        } catch (JSONException errJson) {
            errJson.printStackTrace();
            educationMenuModel.setHasError(true);
        }

        return educationMenuModel;
    }
}
