/*
 * Parses a directive dashboard response into a DirectiveDashboardItemModel holding one
 * DirectiveDashboardModel per card. parse expects message.Cards to be an array of card objects and
 * copies title, type, text, priority and redirection module from each, in array order. It marks
 * the result with hasError when success is not 1, the array is empty, or the JSON cannot be read.
 */
package com.prinevio.framework.v2.parser;

import com.prinevio.framework.v2.model.DirectiveDashboardItemModel;
import com.prinevio.framework.v2.model.DirectiveDashboardModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectiveDashboardParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";
    private static final String JSON_CARD_KEY = "Cards";
    private static final String JSON_TITLE_KEY = "Title";
    private static final String JSON_TYPE_KEY = "Type";
    private static final String JSON_DESCRIPTION_KEY = "Text";
    private static final String JSON_PRIORITY_KEY = "Priority";
    private static final String JSON_REDIRECTION_KEY = "RedirectionModule";

    public DirectiveDashboardParser() {
    }

    public DirectiveDashboardItemModel parse(String result) {
        DirectiveDashboardItemModel directiveDashboardItemModel = new DirectiveDashboardItemModel();
        try {
            JSONObject json = new JSONObject(result.toString().trim());
            final int success = json.optInt(KEY_SUCCESS);
            // Both lookups throw when message or Cards is missing or of the wrong type, so that
            // case reaches the catch rather than the null check.
            final JSONArray jsonArray = json.getJSONObject(KEY_MESSAGE).getJSONArray(JSON_CARD_KEY);
            if((1 == success) && (jsonArray != null)  && (jsonArray.length() > 0)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    DirectiveDashboardModel directiveDashboardModel = new DirectiveDashboardModel();
                    JSONObject cardJsonObj = jsonArray.getJSONObject(i);

                    directiveDashboardModel.setTitle(cardJsonObj.optString(JSON_TITLE_KEY));
                    directiveDashboardModel.setType(cardJsonObj.optString(JSON_TYPE_KEY));
                    directiveDashboardModel.setDescriptionText(cardJsonObj.optString(JSON_DESCRIPTION_KEY));
                    // optInt gives 0 when Priority is absent or not a number, so a card without it
                    // is still added.
                    directiveDashboardModel.setPriority(cardJsonObj.optInt(JSON_PRIORITY_KEY));
                    directiveDashboardModel.setRedirectionModule(cardJsonObj.optString(JSON_REDIRECTION_KEY));
                    // Called once per card as soon as it is filled, so three cards mean three
                    // calls in index order.
                    directiveDashboardItemModel.setDirectiveItem(directiveDashboardModel);
                }

            } else {
                directiveDashboardItemModel.setHasError(true);
            }
        } catch (JSONException errJson) {
            errJson.printStackTrace();
            directiveDashboardItemModel.setHasError(true);
        }

        return directiveDashboardItemModel;
    }
}
