/*
 * Parses a treatment plan response into a map for the caller. When message contains an Active key,
 * parser reads the SummaryView array into a TPSummaryViewModel and the TimelineView array into a
 * TPTimeLineModel. It stores them under SummaryView and TimeLine, with the plan Name and _id under
 * Name and Plan_id. Each entry's optional TypeDetail object supplies active, inactive and name
 * strings, with N/A as the fallback. A message without Active yields an empty map, and a JSON
 * failure yields the summary model flagged with hasError plus null TimeLine and Name.
 */
package com.prinevio.framework.v2.parser;

import android.util.Log;

import com.prinevio.framework.v2.model.TPSummaryViewItemModel;
import com.prinevio.framework.v2.model.TPSummaryViewModel;
import com.prinevio.framework.v2.model.TPTimeLineItemModel;
import com.prinevio.framework.v2.model.TPTimeLineModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentplanGetAllDataParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SUMMARY_VIEW = "SummaryView";
    private static final String KEY_TIMELIENVIEW = "TimelineView";
    private static final String KEY_TYPEDETAIL = "TypeDetail";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_TIME = "Time";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_INFO1 = "Info1";
    private static final String KEY_INFO2 = "Info2";
    private static final String KEY_INFO3 = "Info3";
    private static final String KEY_INFO4 = "Info4";
    /**
     * Used both as the key whose presence on message gates all parsing and as the field read from
     * each TypeDetail object.
     */
    private static final String KEY_ACTIVE = "Active";
    private static final String KEY_INACTIVE_IMG = "inactive";
    private static final String KEY_ACTIVE_IMG = "active";
    private static final String KEY_NAME_TYPE = "name";
    private static final String KEY_NAME = "Name";
    private static final String KEY_PLAN_ID = "_id";
    private static final String KEY_USERID = "UserId";
    private static final String KEY_DAYPART = "DayPart";
    private static final String KEY_CALENDARTYPE = "CalendarType";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_CHEMOTHERAPYIV = "ChemoTherapyIV";
    private static final String KEY_DATE = "Date";
    private static final String KEY_DATEEND = "DateEnd";
    private static final String KEY_MODIFIED = "modified";
    private static final String KEY_CREATED = "created";
    private static final String KEY_APPOINTMENT = "Appointment";

    public TreatmentplanGetAllDataParser() {
    }

    public Object parser(String result) {
        Log.e("My JSON::", "Parsing treatment plan response");
        TPSummaryViewModel menuModel = new TPSummaryViewModel();
        // Keys are Strings while values mix model objects and Strings, hence the Object-typed map;
        // callers must cast by key.
        Map<Object, Object> mapResult = new HashMap<>();
        try {
            JSONObject json = new JSONObject(result.toString().trim());
            // success is applied separately to each array; a value other than 1 leaves both models
            // without items.
            int success = json.optInt(KEY_SUCCESS);
            // getJSONObject throws when message is missing or not an object, sending control to
            // the catch.
            JSONObject jsonObjectMsg = json.getJSONObject(KEY_MESSAGE);

            // Without Active on message nothing below runs, and the returned map stays empty with
            // no error flag anywhere.
            if(jsonObjectMsg.has(KEY_ACTIVE)){
            // A missing or non-array SummaryView throws here, so the timeline is never read and
            // the error map is returned.
            JSONArray jsonArraySVData = jsonObjectMsg.getJSONArray(KEY_SUMMARY_VIEW);


            // An empty summary with success 1 is not treated as an error: only a log line is
            // written, and the summary model carries no hasError.
            if ((1 == success) && (jsonArraySVData != null) && (jsonArraySVData.length() > 0)) {
                for (int i = 0; i < jsonArraySVData.length(); i++) {
                    TPSummaryViewItemModel tpViewItemModel = new TPSummaryViewItemModel();
                    JSONObject cardJsonObjTP = jsonArraySVData.getJSONObject(i);
                    tpViewItemModel.setType(cardJsonObjTP.optString(KEY_TYPE));
                    tpViewItemModel.setDescription(cardJsonObjTP.optString(KEY_DESCRIPTION));
                    tpViewItemModel.setTitle(cardJsonObjTP.optString(KEY_TITLE));
                    tpViewItemModel.setInfo1(cardJsonObjTP.optString(KEY_INFO1));
                    tpViewItemModel.setInfo2(cardJsonObjTP.optString(KEY_INFO2));
                    try {
                        // If TypeDetail exists but is not an object, getJSONObject throws and the
                        // catch applies the same N/A values, so every summary item gets all three
                        // fields.
                        if(cardJsonObjTP.has(KEY_TYPEDETAIL)){
                        JSONObject jsonObjectTP = cardJsonObjTP.getJSONObject(KEY_TYPEDETAIL);
                        tpViewItemModel.setActive(jsonObjectTP.optString(KEY_ACTIVE));
                        tpViewItemModel.setInactive(jsonObjectTP.optString(KEY_INACTIVE_IMG));
                        tpViewItemModel.setName(jsonObjectTP.optString(KEY_NAME_TYPE));
                        } else {
                            tpViewItemModel.setActive("N/A");
                            tpViewItemModel.setInactive("N/A");
                            tpViewItemModel.setName("N/A");
                        }
                    }catch (JSONException e){
                        tpViewItemModel.setActive("N/A");
                        tpViewItemModel.setInactive("N/A");
                        tpViewItemModel.setName("N/A");
                    }
                   menuModel.setMenuItem(tpViewItemModel);
                }
                Log.e("Value1",menuModel.getMenuItems().toString());
            } else {
                Log.e("Value2","Nodata");
            }
            // If TimelineView is missing, the summary items already added stay in menuModel, which
            // the catch then returns flagged with hasError and a null TimeLine.
            JSONArray jsonArrayDAData = jsonObjectMsg.getJSONArray(KEY_TIMELIENVIEW);
            TPTimeLineModel tpTimeLineModel = new TPTimeLineModel();

            if ((1 == success) && (jsonArrayDAData != null) && (jsonArrayDAData.length() > 0)) {
                for (int i = 0; i < jsonArrayDAData.length(); i++) {
                    TPTimeLineItemModel tpTimeLineItemModel = new TPTimeLineItemModel();
                    JSONObject cardJsonObjTPDA = jsonArrayDAData.getJSONObject(i);

                    tpTimeLineItemModel.setTlType(cardJsonObjTPDA.optString(KEY_TYPE));
                    tpTimeLineItemModel.setTlTime(cardJsonObjTPDA.optString(KEY_TIME));
                    tpTimeLineItemModel.setTlTitle(cardJsonObjTPDA.optString(KEY_TITLE));
                     try{
                         if(cardJsonObjTPDA.has(KEY_TYPEDETAIL)){
                        JSONObject jsonObjectTPDA = cardJsonObjTPDA.getJSONObject(KEY_TYPEDETAIL);
                        tpTimeLineItemModel.setTlActive(jsonObjectTPDA.optString(KEY_ACTIVE));
                        tpTimeLineItemModel.setTlInactive(jsonObjectTPDA.optString(KEY_INACTIVE_IMG));
                        tpTimeLineItemModel.setTlName(jsonObjectTPDA.optString(KEY_NAME_TYPE));
                         } else {
                             tpTimeLineItemModel.setTlActive("N/A");
                             tpTimeLineItemModel.setTlInactive("N/A");
                             tpTimeLineItemModel.setTlName("N/A");
                         }
                    }catch (JSONException e){
                        tpTimeLineItemModel.setTlActive("N/A");
                        tpTimeLineItemModel.setTlInactive("N/A");
                        tpTimeLineItemModel.setTlName("N/A");
                    }
                    tpTimeLineModel.setMenuItem(tpTimeLineItemModel);
                }
                Log.e("Value1",menuModel.getMenuItems().toString());
            } else {
                // Unlike the summary, an empty timeline or a success other than 1 marks the
                // timeline model with hasError, yet it is still stored in the map.
                tpTimeLineModel.setHasError(true);
                Log.e("Value2","Nodata");
            }
            mapResult.put(KEY_SUMMARY_VIEW, menuModel);
            mapResult.put("TimeLine", tpTimeLineModel);
            // optString gives an empty string when Name or _id is absent, so these two entries are
            // never null on the success path.
            mapResult.put(KEY_NAME, jsonObjectMsg.optString(KEY_NAME));
            mapResult.put("Plan_id", jsonObjectMsg.optString(KEY_PLAN_ID));
        }}catch (JSONException e){
            e.printStackTrace();
            menuModel.setHasError(true);
            // The error map carries no Plan_id entry, so lookups of it return null, just as for
            // the explicit null TimeLine and Name.
            mapResult.put(KEY_SUMMARY_VIEW, menuModel);
            mapResult.put("TimeLine", null);
            mapResult.put(KEY_NAME, null);
            Log.e("Value2",e.toString());
        }

        return mapResult;
    }


}
