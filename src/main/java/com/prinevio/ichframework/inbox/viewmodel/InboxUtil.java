/*
 * Static helpers that build string-keyed parameter maps for forwarding and commenting on inbox
 * messages, turning list values into JSON text with Gson or org.json.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class InboxUtil {

    public static HashMap<String, String> getForwardParamMap(String msgId, ArrayList<String> userIds, String strSubject) {
        String strUserIds = InboxUtil.getStringArray(userIds);

        HashMap<String, String> param = new HashMap<>();
        param.put("forward", strUserIds);
        param.put("id", msgId);
        param.put("subject", strSubject);
        return param;
    }

    /**
     * Gson writes the list as a JSON array, for example ["3","8"]; a null list becomes the text
     * "null".
     */
    public static String getStringArray(ArrayList<String> array) {
        Gson gson = new Gson();
        return gson.toJson(array);
    }

    public static HashMap<String, String> getCommentsParam(String msgIdTop, String comments, ArrayList<?> attachments) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", msgIdTop);
        param.put("message", comments);

        // Null attachments leave the key out entirely, while an empty list still adds it as "[]";
        // each element is put into the array as it is, so two paths give a two-element JSON array
        // string.
        if (null != attachments) {
            int numberOfAttachment = attachments.size();
            JSONArray attachmentArray = new JSONArray();
            for (int i = 0; i < numberOfAttachment; i++) {
                attachmentArray.put(attachments.get(i));
            }

            param.put("attachment_with_path", attachmentArray.toString());
        }
        return param;
    }

}
