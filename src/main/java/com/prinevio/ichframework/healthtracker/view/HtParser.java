/*
 * Turns server JSON responses into health tracker models. Each public method first requires the
 * response's success field to equal 1 and then reads its message field. parseHtData hands that
 * field whole to Gson, getGuidanceParseList maps one object or an array of them to Guidance items,
 * and getHistoryParseList maps an array to History items with a readable date label. Errors are
 * printed and swallowed, so callers get an empty HtData or list rather than an exception.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.model.History;
import com.prinevio.ichframework.healthtracker.model.HtData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtParser {
    /**
     * On any failure, including a null response, a missing success field or JSON that does not fit
     * HtData, an empty HtData is returned, so the result is never null.
     */
    public HtData parseHtData(JSONObject response) {
        HtData htData = null;
        try {
            if (response.getInt("success") == 1) {
                try {
                    JSONObject categories = response.getJSONObject("message");

                    Gson gson = new Gson();
                    htData = gson.fromJson(categories.toString(), HtData.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (htData == null) htData = new HtData();
        return htData;
    }

    private ArrayList<String> getStingListFormJSONArray(JSONArray jsonArray) {
        ArrayList<String> stingList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                stingList.add(jsonArray.optString(i));
            }
        }
        return stingList;
    }

    private static JSONArray getJsonStringArray(ArrayList<String> array) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            jArray.put(array.get(i));
        }
        return jArray;

    }

    /**
     * Missing keys in a guidance entry become empty strings through optString. If an element fails
     * midway, the exception is caught and the Guidance items parsed before it are still returned.
     */
    public static ArrayList<Guidance> getGuidanceParseList (JSONObject response) {
        ArrayList<Guidance> guidanceList = new ArrayList<>();
        try {
            if (response.getInt("success") == 1) {
                // The message may be an array of guidance entries or a single entry; any other
                // type leaves the list empty.
                if (response.get("message") instanceof JSONArray) {
                    JSONArray guidanceArray = response.getJSONArray("message");
                    for (int i = 0; i < guidanceArray.length(); i++) {
                        JSONObject guidanceJson = guidanceArray.getJSONObject(i);
                        Guidance guidance = new Guidance();
                        guidance.setHeader(guidanceJson.optString("title"));
                        guidance.setGuidanceText(guidanceJson.optString("guidance"));
                        guidance.setVideoUrl(guidanceJson.optString("videoUrl"));
                        guidance.setImageUrl(guidanceJson.optString("imageUrl"));
                        guidance.setAttachmentMimeType(guidanceJson.optString("attachmentMimeType"));
                        guidance.setAttachmentUrl(guidanceJson.optString("attachmentUrl"));
                        guidanceList.add(guidance);
                    }
                } else if (response.get("message") instanceof JSONObject) {
                    JSONObject guidanceJson = response.getJSONObject("message");
                    Guidance guidance = new Guidance();
                    guidance.setHeader(guidanceJson.optString("title"));
                    guidance.setGuidanceText(guidanceJson.optString("guidance"));
                    guidance.setVideoUrl(guidanceJson.optString("videoUrl"));
                    guidance.setImageUrl(guidanceJson.optString("imageUrl"));
                    guidance.setAttachmentMimeType(guidanceJson.optString("attachmentMimeType"));
                    guidance.setAttachmentUrl(guidanceJson.optString("attachmentUrl"));
                    guidanceList.add(guidance);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guidanceList;
    }
    /**
     * Expects message to be an array; a single object makes getJSONArray throw, which is caught
     * and yields an empty list. A failure partway keeps the entries already added, and context
     * must be non-null because the label uses its strings.
     */
    public static ArrayList<History> getHistoryParseList(JSONObject response, Context context) {
        ArrayList<History> historyList = new ArrayList<>();
        try {
            if (response.getInt("success") == 1) {
                JSONArray historyArray = response.getJSONArray("message");
                for (int i = 0; i < historyArray.length(); i++) {
                    JSONObject healthTracker = historyArray.getJSONObject(i);
                    History history = new History();
                    history.setId(healthTracker.optString("id"));
                    history.setTitle(healthTracker.optString("header"));
                    history.setDate(healthTracker.optString("dateCreated"));
                    history.setHistoryYYMMDDDate(healthTracker.optString("date"));
                    history.setImageUrl(healthTracker.optString("imageURL"));
                    String onText = "";
                    String formattedDate = "";
                    String time = "";
                    String yearMonth = "";
                    // The date field is converted to medium format only when present; otherwise
                    // yearMonth stays empty.
                    if (history.getHistoryYYMMDDDate() != null && !history.getHistoryYYMMDDDate().equalsIgnoreCase("")) {
                        yearMonth = DateUtils.getYYYY_MM_DDToMediumFormat(history.getHistoryYYMMDDDate());
                    }
                    // optString returns a JSON null as the text "null", so that text is excluded
                    // along with empty strings before the timestamp is parsed.
                    if (history.getDate() != null && !history.getDate().equalsIgnoreCase("") && !history.getDate().equalsIgnoreCase("null")) {
                        time = "" + DateUtils.getTimeString(DateUtils.mDefaultServerDateFormat, history.getDate());
                        formattedDate = DateUtils.getMediumDateFormat(history.getDate());
                        onText = DateUtils.getDateTimeInMediumFormat(history.getDate());
                    }
                    StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.on));
                    // When the medium-format day from date matches the medium-format day of
                    // dateCreated, the label is the R.string.on text, that day, the R.string.at
                    // text and the time. Otherwise it names the day, then the R.string.recorded_on
                    // text and the full created date and time. With both fields blank, the two
                    // empty strings match, so the at form is used with an empty day and time.
                    if (yearMonth.equals(formattedDate)) {
                        stringBuilder.append(" " + yearMonth + " " + context.getString(R.string.at) + " " + time);
                    } else {
                        stringBuilder.append(" " + yearMonth + " " + context.getString(R.string.recorded_on) + " " + onText);
                    }
                    // The raw dateCreated value stored earlier is replaced by this label, so
                    // callers see only the formatted text.
                    history.setDate(stringBuilder.toString());
                    historyList.add(history);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return historyList;
    }
}
