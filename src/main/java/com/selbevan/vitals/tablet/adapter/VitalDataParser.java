/*
 * Turns a server JSON response into a VitalModal and copies each vital's normal range into static
 * fields of VitalsUtils. The constructor parses only when "success" is 1; otherwise, or when
 * parsing throws, getVitalModal returns null. getVitals_V2 walks the "message" array and matches
 * each entry's "vital" name to one setter and one pair of range fields, skipping entries with
 * unknown names. Because the range fields are static, every parse changes state shared with all
 * other readers of VitalsUtils.
 */
package com.selbevan.vitals.tablet.adapter;

import com.prinevio.ichframework.Utills.VitalsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VitalDataParser {


    private VitalModal vitalModal;

    JSONObject jsonObject;

    /**
     * Any exception, such as a JSONException from a missing key, is printed and swallowed, which
     * leaves vitalModal null. Static ranges already written for earlier entries in the array stay
     * changed.
     */
    public VitalDataParser(JSONObject jsonObject) {
        try {
            int success = jsonObject.optInt("success");
            if (success == 1) {
                this.setVitalModal(getVitals_V2(jsonObject));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Throws JSONException when "message" is absent, or when a matched entry lacks "value",
     * "lowRange", "highRange" or "date" (diastolic entries skip the date check), because get and
     * getInt require the key. A later entry with the same vital name overwrites both the model
     * field and the static ranges set by an earlier one.
     */
    public VitalModal getVitals_V2(JSONObject jsonObject) throws Exception {
        VitalModal vitalModal = new VitalModal();

        JSONArray array = jsonObject.getJSONArray("message");
        for(int i=0;i<array.length();i++){
            JSONObject data = array.getJSONObject(i);
            String vitalName = data.optString("vital");
            if(vitalName.equals("HeartRate")){
                // The value and date are not stored, but reading them still requires the keys to be present
                if(data.get("value") instanceof Integer){

                }else if(data.get("value") instanceof Double){

                }
                if(data.get("date") instanceof String){

                }
                // getInt accepts an integral number or a numeric string and truncates a fraction,
                // so 100.7 gives 100.
                VitalsUtils.maxHeartRate = data.getInt("highRange");
                VitalsUtils.minHeartRate = data.getInt("lowRange");

            }else if(vitalName.equals("BloodPressure_Systolic")){
                if(data.get("value") instanceof Integer){
                    // The cast drops any fraction, so 118.6 is stored as 118. A value that is
                    // neither Integer nor Double, for example a Long or a string, leaves the field
                    // at 0.
                    vitalModal.setBloodPressure_Systolic((int)data.getDouble("value"));
                }else if(data.get("value") instanceof Double){
                    vitalModal.setBloodPressure_Systolic((int)data.getDouble("value"));
                }
                if(data.get("date") instanceof String){

                }
                VitalsUtils.maxSystolicBloodPressure = data.getInt("highRange");
                VitalsUtils.minSystolicBloodPressure = data.getInt("lowRange");
            }else if(vitalName.equals("BloodPressure_Diastolic")){
                if(data.get("value") instanceof Integer){
                    vitalModal.setBloodPressure_Diastolic((int)data.getDouble("value"));
                }else if(data.get("value") instanceof Double){
                    vitalModal.setBloodPressure_Diastolic((int)data.getDouble("value"));
                }
                VitalsUtils.maxDiastolicBloodPressure = data.getInt("highRange");
                // Writes the diastolic minimum from a diastolic entry.
                VitalsUtils.minDiastolicBloodPressure = data.getInt("lowRange");
            }else if(vitalName.equals("Oxygen")){
                if(data.get("value") instanceof Integer){
                    vitalModal.setOxygen((int)data.getDouble("value"));
                }else if(data.get("value") instanceof Double){
                    vitalModal.setOxygen((int)data.getDouble("value"));
                }
                if(data.get("date") instanceof String){

                }

                VitalsUtils.maxOxygenLevel = data.getInt("highRange");
                VitalsUtils.minOxygenLevel = data.getInt("lowRange");
            }else if(vitalName.equals("BloodSugar")){
                if(data.get("value") instanceof Integer){
                    vitalModal.setBloodSugar(data.getInt("value"));
                }else if(data.get("value") instanceof Double){
                    // A Double blood-sugar value is truncated to an int.
                    vitalModal.setBloodSugar(data.getInt("value"));
                }
                if(data.get("date") instanceof String){

                }

                VitalsUtils.maxBloodSugar = data.getInt("highRange");
                VitalsUtils.minBloodSugar = data.getInt("lowRange");
            }else if(vitalName.equals("Weight")){
                if(data.get("value") instanceof Integer){
                    // Stored as a double, so a weight such as 72.4 keeps its fraction.
                    vitalModal.setWeight(data.getDouble("value"));
                }else if(data.get("value") instanceof Double){
                    vitalModal.setWeight(data.getDouble("value"));
                }
                if(data.get("date") instanceof String){

                }

                // A Double range is stored as read. Any other type goes through optInt, so a
                // numeric string such as "70.5" becomes 70, and a non-numeric one becomes 0.
                if(data.get("lowRange") instanceof Double){
                    VitalsUtils.minWeight = data.optDouble("lowRange");
                }
                else {
                    VitalsUtils.minWeight = data.optInt("lowRange");
                }

                if(data.get("highRange") instanceof Double){
                    VitalsUtils.maxWeight = data.optDouble("highRange");
                }else {
                    VitalsUtils.maxWeight = data.optInt("highRange");
                }
            }else if(vitalName.equals("Temperature")){
                // Checks Double first; an Integer such as 98 is widened to 98.0.
                if(data.get("value") instanceof Double){
                    vitalModal.setTemperature(data.getDouble("value"));
                }else if(data.get("value") instanceof Integer){
                    vitalModal.setTemperature((double)data.getInt("value"));
                }
                if(data.get("lowRange") instanceof Double){
                    VitalsUtils.minTemperature = data.optDouble("lowRange");
                }
                else {
                    VitalsUtils.minTemperature = data.optInt("lowRange");
                }

                if(data.get("highRange") instanceof Double){
                    VitalsUtils.maxTemperature = data.optDouble("highRange");
                }else {
                    VitalsUtils.maxTemperature = data.optInt("highRange");
                }
                if(data.get("date") instanceof String){

                }
            }
        }
        return vitalModal;
    }

    /**
     * Null when the constructor skipped parsing or parsing failed.
     */
    public VitalModal getVitalModal() {
        return vitalModal;
    }

    public void setVitalModal(VitalModal vitalModal) {
        this.vitalModal = vitalModal;
    }
}
