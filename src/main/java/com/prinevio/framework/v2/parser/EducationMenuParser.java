/*
 * Parses an education menu response into an EducationTopMenuModel of EducationTopMenuItemModel
 * entries. parse accepts two shapes for message: an object whose resources field holds the item
 * array, or the array itself. It then copies type, content URL, image URL, description, caption,
 * id and the leaf and showOpenIcon flags from each entry. Any exception, including a missing
 * array, sets hasError, while a success value other than 1 or an empty array returns the model
 * with no items and no error flag.
 */
package com.prinevio.framework.v2.parser;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationMenuParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_RESOURCES = "resources";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SUB_MENU_REQUEST_URL = "subMenuRequestURL";
    private static final String KEY_CONTENT_URL = "contentURL";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_ID = "id";
    private static final String KEY_LEAF = "leaf";
    private static final String KEY_RECOMMENDED = "recommended";
    private static final String KEY_REGULAR = "regular";
    private static final String KEY_SHOW_OPENICON = "showOpenIcon";
    String url = "";

    public EducationMenuParser(String url) {
        this.url = url;
    }

    public Object parse(String result) {
        EducationTopMenuModel educationMenuModel = new EducationTopMenuModel();
        try {
            JSONObject json = new JSONObject(result.toString().trim());
            int success = json.optInt(KEY_SUCCESS);
            JSONArray jsonArray;
            try {
                // "message" is either an object holding "resources" or the item array itself
                JSONObject jsonObject=json.optJSONObject(KEY_MESSAGE);
                // optJSONObject returns null rather than throwing when message is an array or
                // absent, which selects the array branch.
                if(jsonObject!=null){
                    jsonArray =  json.getJSONObject(KEY_MESSAGE).getJSONArray(KEY_RESOURCES);
                }else {
                    jsonArray = json.getJSONArray(KEY_MESSAGE);
                }
            }catch (JSONException e){
                // Reached when message is an object without a resources array. message is then
                // read as an array, which throws again for an object and lands in the outer catch
                // with hasError set.
                jsonArray = json.getJSONArray(KEY_MESSAGE);
            }
            if ((1 == success) && (jsonArray != null) && (jsonArray.length() > 0)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    EducationTopMenuItemModel educationTopMenuItemModel = new EducationTopMenuItemModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    educationTopMenuItemModel.setType(jsonObject.optString(KEY_TYPE));
                    educationTopMenuItemModel.setSubMenuRequestURL(jsonObject.optString(KEY_CONTENT_URL));
                    educationTopMenuItemModel.setImageURL(jsonObject.optString(KEY_IMAGE_URL));
                    educationTopMenuItemModel.setContentDescription(jsonObject.optString(KEY_DESCRIPTION));
                    educationTopMenuItemModel.setCaption(jsonObject.optString(KEY_CAPTION));
                    educationTopMenuItemModel.setId(jsonObject.optString(KEY_ID));
                    educationTopMenuItemModel.setLeaf(jsonObject.optBoolean(KEY_LEAF));
                    educationTopMenuItemModel.setShowOpenIcon(jsonObject.optBoolean(KEY_SHOW_OPENICON));

                    educationMenuModel.setMenuItem(educationTopMenuItemModel);
                }
            }


        } catch (Exception errJson) {
            // Because Exception is caught, a null result, whose toString throws
            // NullPointerException, also ends here with hasError set.
            errJson.printStackTrace();
            educationMenuModel.setHasError(true);
        }

        return educationMenuModel;
    }
}
