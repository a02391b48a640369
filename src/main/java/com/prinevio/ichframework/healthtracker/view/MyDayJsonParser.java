/*
 * Converts between the server's JSON form of one day's health entry and the MyDay model, in both
 * directions. The two-argument constructor checks the response envelope. On success, parseDayData
 * walks the message object and hands the nested sections (custom questions, nausea, headache, skin
 * rash, pain, moods, mouth changes, numbness) to private helpers, storing the result in myDay for
 * getMyDay. An exception escaping parseDayData leaves myDay null, while the helpers catch their
 * own errors and return defaults, partial data or null. myDayToJsonObject works apart from that
 * state, writing unset values as JSON null or empty text and copying custom-question answers back
 * into the raw Custom array kept on the model.
 */
package com.prinevio.ichframework.healthtracker.view;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.model.MyDay;
import com.prinevio.ichframework.model.MyDayCustomQue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse json code into a MyDay object, and parse MyDay objects
 * to JSONObject ready to be pushed to the server.
 */
public class MyDayJsonParser {

    /**
     * Fallback date for the entry, used by parseDayData when the response has no usable Date
     * value.
     */
    String selctedDate;

    /**
     * Leaves myDay null until setMyDay is called; myDayToJsonObject reads no fields, so an
     * instance built this way can still serialise a model.
     */
    public MyDayJsonParser() {
    }

    /**
     * @param jsonObject - json object to be parsed
     * @param date       - selected date for MyDay entry
     */
    public MyDayJsonParser(JSONObject jsonObject, String date) {
        // The date is stored before parsing because parseDayData reads it as the fallback for
        // Date.
        this.selctedDate = date;
        JSONObject dayObj;
        boolean success;
        try {
            // optInt yields 0 when success is absent or not numeric, so only a value of 1 triggers
            // parsing; any other value leaves myDay null without raising an error.
            success = jsonObject.optInt("success") == 1;
            if (success) {

                dayObj = jsonObject.getJSONObject("message");
                parseDayData(dayObj);
            }
        } catch (Exception e) {
            // parseDayData assigns myDay before reading any field, so a failure partway through
            // would leave a half-filled model; clearing it here means getMyDay returns either a
            // parse that reached the end or null.
            myDay = null;
            e.printStackTrace();
        }

    }

    /**
     * Result of the last parse or setMyDay call; null when the response was unsuccessful or
     * parsing threw.
     */
    private MyDay myDay;

    /**
     * This is where we actually parse JSON to modal
     *
     * @param jsonObject
     * @throws Exception
     */
    private void parseDayData(JSONObject jsonObject) throws Exception {

        // Plain get, getString, getInt, getJSONObject and getJSONArray throw JSONException when a
        // key is absent, so every key read that way is required and its absence aborts the whole
        // parse. Only Weight, WeightUnit, Temperature, TemperatureUnit and the two
        // ShortnessOfBreathSymptom texts are guarded by has or isNull and may be missing.
        myDay = new MyDay();

        myDay.setId(jsonObject.getString("_id"));

        // instanceof Boolean filters out JSON null and non-boolean values, leaving the model's
        // default in place; the same pattern guards the other flags and levels below.
        if (jsonObject.get("ChemoStatus") instanceof Boolean) {
            myDay.setChemoStatus(jsonObject.getBoolean("ChemoStatus"));
        }
        myDay.setNotes(jsonObject.getString("Notes"));
        // A missing key throws from get; an empty string leaves the memory level unset, and any
        // other value goes through getInt.
        if (jsonObject.get("Memory") != null && !jsonObject.get("Memory").equals("")) {
            myDay.setMemoryLevel(jsonObject.getInt("Memory"));
        }
        if (jsonObject.get("QualityOfLife") != null && !jsonObject.get("QualityOfLife").equals("")) {
            // "10+" is stored as "10"; any other value, such as "7", is stored as getString
            // returns it.
            if (jsonObject.getString("QualityOfLife").equals("10+")) {
                myDay.setQualityOfLifeLevel("10");
            } else {
                myDay.setQualityOfLifeLevel(jsonObject.getString("QualityOfLife"));
            }

        }

        if (jsonObject.has("WeightUnit")) {
            if (jsonObject.get("WeightUnit") instanceof String) {
                myDay.setWeightUnit(jsonObject.getString("WeightUnit"));
            }
        }

        if (jsonObject.has("Weight")) {
            // Only whole numbers parse to Integer: a weight of 72 is kept, while 72.5 arrives as a
            // Double and leaves the weight unset.
            if (jsonObject.get("Weight") instanceof Integer) {
                myDay.setWeight(jsonObject.getInt("Weight"));
            }
        }
        if (jsonObject.has("Temperature")) {
            if (jsonObject.get("Temperature") instanceof String) {
                myDay.setTemperature(jsonObject.getString("Temperature"));
            }
        }
        if (jsonObject.has("TemperatureUnit")) {
            if (jsonObject.get("TemperatureUnit") instanceof String) {
                myDay.setTemperatureUnit(jsonObject.getString("TemperatureUnit"));
            }
        }

        // FatigueSymptom has to be an Integer to be kept; Fatigue below is a separate boolean.
        if (jsonObject.get("FatigueSymptom") instanceof Integer) {
            myDay.setFatigueLevel(jsonObject.getInt("FatigueSymptom"));
        }
        if (jsonObject.get("Fatigue") instanceof Boolean) {
            myDay.setIsFatigue(jsonObject.getBoolean("Fatigue"));
        }

        if (jsonObject.get("Numbness") instanceof Boolean) {
            myDay.setIsNumbness(jsonObject.getBoolean("Numbness"));
        }
        JSONArray numbnessArray = jsonObject.getJSONArray("NumbnessSymptom");

        // get numbness symptoms
        myDay.setNumbnessSymptom(getNumbnessSymptom(numbnessArray));

        // get mouth change
        if (jsonObject.get("MouthChanges") instanceof Boolean) {
            myDay.setIsMouthChanges(jsonObject.getBoolean("MouthChanges"));
        }
        // MouthChangesSymptom must be an object; the helper turns it into a map of booleans in
        // which non-boolean values become null.
        myDay.setMouthChangeSymptom(getMouthChangeSympton(jsonObject.getJSONObject("MouthChangesSymptom")));

        // get appetite symptoms
        if (jsonObject.get("Appetite") instanceof Boolean) {
            myDay.setIsAppetite(jsonObject.getBoolean("Appetite"));
        }
        // Breakfast, Lunch and Dinner must all be present in AppetiteSymptom: a missing one throws
        // and aborts the parse, while a non-integer one only leaves that level unset.
        JSONObject appetite = jsonObject.getJSONObject("AppetiteSymptom");
        if (appetite.get("Breakfast") instanceof Integer) {
            myDay.setAppetiteBreakfastLevel(appetite.getInt("Breakfast"));
        }
        if (appetite.get("Lunch") instanceof Integer) {
            myDay.setAppetiteLunchLevel(appetite.getInt("Lunch"));
        }
        if (appetite.get("Dinner") instanceof Integer) {
            myDay.setAppetiteDinnerLevel(appetite.getInt("Dinner"));
        }
        if (jsonObject.get("Diarrhea") instanceof Boolean) {
            myDay.setIsDiarrhea(jsonObject.getBoolean("Diarrhea"));
        }
        if (jsonObject.get("DiarrheaSymptom") instanceof String) {
            myDay.setDiarrheaLevel(jsonObject.getString("DiarrheaSymptom"));
        }
        if (jsonObject.get("Constipation") instanceof Boolean) {
            myDay.setIsConstipation(jsonObject.getBoolean("Constipation"));
        }
        // Color and LastBowelMovement are required keys of ConstipationSymptom even though a
        // non-string value is simply skipped.
        if (jsonObject.getJSONObject("ConstipationSymptom").get("Color") instanceof String) {
            myDay.setConstipationColor(jsonObject.getJSONObject("ConstipationSymptom").getString("Color"));
        }
        if (jsonObject.getJSONObject("ConstipationSymptom").get("LastBowelMovement") instanceof String) {
            myDay.setConstipationlastBowl(jsonObject.getJSONObject("ConstipationSymptom")
                    .getString("LastBowelMovement"));
        }
        if (jsonObject.get("ShortnessOfBreath") instanceof Boolean) {
            myDay.setIsShortnessOfBreath(jsonObject.getBoolean("ShortnessOfBreath"));
        }

        if (jsonObject.getJSONObject("ShortnessOfBreathSymptom").get("BorgScale") instanceof Integer) {
            myDay.setSobBrogScale(jsonObject.getJSONObject("ShortnessOfBreathSymptom").getInt("BorgScale"));
        }
        // isNull is true both for a missing key and for JSON null, so WithActivity and AtRest are
        // optional, unlike BorgScale above.
        if (!jsonObject.getJSONObject("ShortnessOfBreathSymptom").isNull("WithActivity")) {
            myDay.setSobWithActivity(jsonObject.getJSONObject("ShortnessOfBreathSymptom")
                    .getString("WithActivity"));
        }
        if (!jsonObject.getJSONObject("ShortnessOfBreathSymptom").isNull("AtRest")) {
            myDay.setSobAtRest(jsonObject.getJSONObject("ShortnessOfBreathSymptom")
                    .getString("AtRest"));
        }
        JSONArray moodArray = jsonObject.getJSONArray("Mood");

        // Moods are keyed by MoodName, so the model holds at most one mood per name.
        myDay.setMoodMapList(getListOfMoods(moodArray));
        // parsePainSymptoms returns null on any problem inside PainSymptom, which later makes
        // myDayToJsonObject omit both PainSymptom and Pain.
        myDay.setPainSymptom(parsePainSymptoms(jsonObject.getJSONObject("PainSymptom")));
        if (jsonObject.get("Pain") instanceof Boolean) {
            myDay.setIsPain(jsonObject.getBoolean("Pain"));
        }
        if (jsonObject.get("Headache") instanceof Boolean) {
            myDay.setIsHeadache(jsonObject.getBoolean("Headache"));
        }
        if (jsonObject.get("Nausea") instanceof Boolean) {
            myDay.setIsNausea(jsonObject.getBoolean("Nausea"));
        }
        if (jsonObject.get("SkinRash") instanceof Boolean) {
            myDay.setIsSkinRush(jsonObject.getBoolean("SkinRash"));
        }
        if (jsonObject.get("PreviousDayButton") instanceof Boolean) {
            myDay.setPreviousDayButton(jsonObject.getBoolean("PreviousDayButton"));
        }
        // Empty text or the text "null" counts as no date, and the date given to the constructor
        // is used instead.
        if (jsonObject.get("Date") != null && !jsonObject.getString("Date").equals("") && !jsonObject.getString("Date").equals("null")) {
            myDay.setDate(jsonObject.getString("Date"));

        } else {
            myDay.setDate(selctedDate);
        }

        // These three helpers catch their own errors, but the objects passed to them come from
        // getJSONObject, so a missing section still aborts the parse here.
        myDay.setSkinRashSymptom(parseRashSymptom(jsonObject.getJSONObject("SkinRashSymptom")));
        myDay.setHeadacheSymptom(parseHeadacheSymptom(jsonObject.getJSONObject("HeadacheSymptom")));
        myDay.setNauseaSymptom(parseNauseaSymptom(jsonObject.getJSONObject("NauseaSymptom")));

        //Parsing answers for custom question
        myDay.setCustomQuestionList(setCustomQuestion(jsonObject.getJSONArray("Custom")));
        // The raw Custom array is kept alongside the parsed list because myDayToJsonObject writes
        // the edited answers back into this array's objects when building the request.
        myDay.setCustomJSONArray(jsonObject.getJSONArray("Custom"));

    }

    /**
     * This method is to set data to custom array list
     *
     * @param customJArray
     * @return ArrayList
     */
    private ArrayList<MyDayCustomQue> setCustomQuestion(JSONArray customJArray) {

        // A JSONException on any question ends the loop, and the returned list holds only the
        // questions parsed before it; for example, if the third of five lacks QuestionType, two
        // are returned.
        ArrayList<MyDayCustomQue> queArray = new ArrayList<>();
        try {

            for (int i = 0; i < customJArray.length(); i++) {
                MyDayCustomQue myDayCustomQue = new MyDayCustomQue();

                JSONObject custmQObj = (JSONObject) customJArray.get(i);

                JSONObject questionObj = custmQObj.getJSONObject("Question");

                // active, Question and AccountId are optional with false and empty-text defaults;
                // QuestionType, Constraints, PickList, Disease, FacilityId and _id are required.
                myDayCustomQue.setActive(questionObj.optBoolean("active"));
                myDayCustomQue.setQuestion(questionObj.optString("Question", ""));
                myDayCustomQue.setAccountId(questionObj.optString("AccountId", ""));
                myDayCustomQue.setQuestionType(questionObj.getString("QuestionType"));

                JSONObject constraintObj = questionObj.getJSONObject("Constraints");

                // Min and Max default to 0 when absent or not numeric.
                myDayCustomQue.setConstraintsMax(constraintObj.optInt("Max", 0));
                myDayCustomQue.setConstraintsMin(constraintObj.optInt("Min", 0));

                JSONArray jsonArray = questionObj.getJSONArray("PickList");

                ArrayList<String> picklist = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    picklist.add(jsonArray.getString(j));
                    // The setter runs inside the loop, so an empty PickList array never calls it
                    // and the question keeps its default pick list; the disease and facility lists
                    // below behave the same way.
                    myDayCustomQue.setPickList(picklist);

                }

                JSONArray disease = questionObj.getJSONArray("Disease");
                ArrayList<String> diseaseList = new ArrayList<>();

                for (int j = 0; j < disease.length(); j++) {
                    diseaseList.add(disease.getString(j));
                    myDayCustomQue.setDiseaseList(diseaseList);
                }

                JSONArray facilityIdArray = questionObj.getJSONArray("FacilityId");
                ArrayList<String> facilityList = new ArrayList<>();

                for (int j = 0; j < facilityIdArray.length(); j++) {
                    facilityList.add(facilityIdArray.getString(j));
                    myDayCustomQue.setFacilityIdList(facilityList);
                }
                // A question without an Answer gets empty text, which later goes back into Answer
                // as "" when the ids match.
                myDayCustomQue.setAnswer(custmQObj.optString("Answer", ""));
                myDayCustomQue.setId(custmQObj.getString("_id"));
                queArray.add(myDayCustomQue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return queArray;

    }

    /**
     * Private method to parse NauseaSymptom
     *
     * @param jsonObject - nausea symptom json object
     * @return MyDay.NauseaSymptom
     */
    private MyDay.NauseaSymptom parseNauseaSymptom(JSONObject jsonObject) {
        // The null and empty-text defaults survive any failure, and fields read before a failure
        // keep their values, so an object is always returned; a missing Vomit key, for example,
        // still yields the parsed Vomiting flag and HowOften.
        Boolean isVomitting = null;
        String howOften = "";
        String vomitType = "";
        try {
            if (jsonObject.get("Vomiting") instanceof Boolean) {
                isVomitting = jsonObject.getBoolean("Vomiting");
            }
            howOften = jsonObject.getString("HowOften");
            vomitType = jsonObject.getString("Vomit");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new MyDay.NauseaSymptom(howOften, vomitType, isVomitting);
    }

    /**
     * Method to parse HeadacheSymptom
     *
     * @param jsonObject - headache symptom json object
     * @return MyDay.HeadacheSymptom
     */
    private MyDay.HeadacheSymptom parseHeadacheSymptom(JSONObject jsonObject) {
        // Unlike the nausea and rash helpers, this returns null when PainType or PainLevel can't
        // be read, and myDayToJsonObject then omits HeadacheSymptom and Headache.
        MyDay.HeadacheSymptom retVal = null;
        try {
            retVal = new MyDay.HeadacheSymptom(jsonObject.getString("PainType"), jsonObject.getInt("PainLevel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * private method to parse SkinRashSymptom
     *
     * @param jsonObject - skin rash symptom json object
     * @return MyDay.SkinRashSymptom
     */
    private MyDay.SkinRashSymptom parseRashSymptom(JSONObject jsonObject) {
        // An object is always returned; after a failure it holds the defaults or the locations
        // read so far.
        String skinChange = "";
        List<String> skinLocation = new ArrayList<String>();
        try {
            skinChange = jsonObject.getString("SkinChange");
            JSONArray array = jsonObject.getJSONArray("Location");
            for (int i = 0; i < array.length(); i++) {
                skinLocation.add(array.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MyDay.SkinRashSymptom(skinChange, skinLocation);
    }

    /**
     * Method to parse PainSymptom
     *
     * @param jsonObject - pain symptom json object
     * @return MyDay.PainSymptom
     */
    private MyDay.PainSymptom parsePainSymptoms(JSONObject jsonObject) {
        MyDay.PainSymptom retVal = null;
        try {
            Map<String, Boolean> painDesc = new HashMap<String, Boolean>();

            // PainLevel must be readable as an int, or the catch below returns null for the whole
            // pain section.
            Integer painLevel = jsonObject.getInt("PainLevel");
            List<String> location = new ArrayList<String>();

            // get throws for a missing key, so all nine descriptor keys are required; a present
            // value that isn't a boolean, such as JSON null, is stored in the map as null.
            painDesc.put("Awakes", (jsonObject.get("Awakes") instanceof Boolean) ? jsonObject
                    .getBoolean("Awakes") : null);
            painDesc.put("PositionChange", (jsonObject.get("PositionChange") instanceof Boolean) ? jsonObject
                    .getBoolean("PositionChange") : null);
            painDesc.put("WithActivity", (jsonObject.get("WithActivity") instanceof Boolean) ? jsonObject
                    .getBoolean("WithActivity") : null);
            painDesc.put("AtRest", (jsonObject.get("AtRest") instanceof Boolean) ? jsonObject
                    .getBoolean("AtRest") : null);
            painDesc.put("Burning", (jsonObject.get("Burning") instanceof Boolean) ? jsonObject
                    .getBoolean("Burning") : null);
            painDesc.put("Stabbing", (jsonObject.get("Stabbing") instanceof Boolean) ? jsonObject
                    .getBoolean("Stabbing") : null);
            painDesc.put("Cramping", (jsonObject.get("Cramping") instanceof Boolean) ? jsonObject
                    .getBoolean("Cramping") : null);
            painDesc.put("Aching", (jsonObject.get("Aching") instanceof Boolean) ? jsonObject
                    .getBoolean("Aching") : null);
            painDesc.put("Sharp", (jsonObject.get("Sharp") instanceof Boolean) ? jsonObject
                    .getBoolean("Sharp") : null);

            JSONArray array = jsonObject.getJSONArray("Location");
            for (int i = 0; i < array.length(); i++) {
                location.add(array.getString(i));
            }
            retVal = new MyDay.PainSymptom(painLevel, location, painDesc);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Return map of mood objects, keyed by mood name, derived from mood json array
     *
     * @param jsonObject - json array of mood objects
     * @return Map<String, MyDay.Mood>
     */
    private Map<String, MyDay.Mood> getListOfMoods(JSONArray jsonObject) {
        // Keyed by MoodName, so two entries with the same name leave only the later one, and the
        // HashMap drops the array order; a read error stops the loop and returns the moods already
        // added.
        Map<String, MyDay.Mood> moodMap = new HashMap<String, MyDay.Mood>();
        try {
            for (int i = 0; i < jsonObject.length(); i++) {
                MyDay.Mood mood;
                String id = jsonObject.getJSONObject(i).getString("_id");
                Boolean isBetter = null;
                if (jsonObject.getJSONObject(i).get("MoodBetter") instanceof Boolean) {
                    isBetter = jsonObject.getJSONObject(i).getBoolean("MoodBetter");
                }
                String name = jsonObject.getJSONObject(i).getString("MoodName");
                mood = new MyDay.Mood(id, isBetter, name);
                moodMap.put(name, mood);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moodMap;
    }

    public MyDay getMyDay() {
        return myDay;
    }

    public void setMyDay(MyDay myDay) {
        this.myDay = myDay;
    }

    /**
     * Mehod to parse MouthChangeSympton
     *
     * @param jsonObject - json object used as source for MouthChangeSympton
     * @return Map<String, Boolean>
     */
    private Map<String, Boolean> getMouthChangeSympton(JSONObject jsonObject) {
        // Each key gets an entry, with null for any non-boolean value; a missing key throws and
        // the map keeps only the keys put before it, so a missing Painful leaves only
        // MetallicTaste.
        Map<String, Boolean> mouthChanges = new HashMap<String, Boolean>();

        try {
            mouthChanges.put("MetallicTaste", (jsonObject.get("MetallicTaste") instanceof Boolean) ? jsonObject
                    .getBoolean("MetallicTaste") : null);
            mouthChanges.put("Painful", (jsonObject.get("Painful") instanceof Boolean) ? jsonObject
                    .getBoolean("Painful") : null);
            mouthChanges.put("CoatedTongue", (jsonObject.get("CoatedTongue") instanceof Boolean) ? jsonObject
                    .getBoolean("CoatedTongue") : null);
            mouthChanges.put("DryMouth", (jsonObject.get("DryMouth") instanceof Boolean) ? jsonObject
                    .getBoolean("DryMouth") : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mouthChanges;

    }

    /**
     * Method to parse NumbnessSymptom
     *
     * @param jsonObjects - numbness symptom json array
     * @return List<String>
     */
    private List<String> getNumbnessSymptom(JSONArray jsonObjects) {
        // The try sits inside the loop, so an unreadable element is skipped and the remaining ones
        // are still collected.
        List<String> retVal = new ArrayList<String>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                retVal.add(jsonObjects.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * This method will return JSONObject from myDay object
     *
     * @param myDay - MyDay modal to be parsed
     * @return JSONObject form MyDay
     */
    public JSONObject myDayToJsonObject(MyDay myDay) {
        // Returned even on failure: the catch at the end leaves whatever keys were put before the
        // exception. Unset values are written as JSONObject.NULL because putting a Java null would
        // remove the key instead of sending a JSON null.
        JSONObject jsonObject = new JSONObject();
        try {

            // skinRashSymptom
            JSONObject skinRashSymptomObj;
            myDay.getSkinRashSymptom();
            skinRashSymptomObj = new JSONObject();

            // Symptom sections are written only when present, and each section's flag (SkinRash
            // here) is written inside the same branch, so a null section drops both keys.
            if (myDay.getSkinRashSymptom() != null) {
                skinRashSymptomObj.put("SkinChange", myDay.getSkinRashSymptom().getSkinChange() == null ? JSONObject.NULL
                        : myDay.getSkinRashSymptom().getSkinChange());
                JSONArray skinRashLocation;
                skinRashLocation = new JSONArray();
                for (int i = 0; i < myDay.getSkinRashSymptom().getLocation().size(); i++) {
                    skinRashLocation.put(myDay.getSkinRashSymptom().getLocation().get(i) == null ? JSONObject.NULL
                            : myDay.getSkinRashSymptom().getLocation().get(i));
                }
                skinRashSymptomObj.put("Location", skinRashLocation);
                jsonObject.put("SkinRashSymptom", skinRashSymptomObj);
                jsonObject.put("SkinRash", myDay.getIsSkinRush() == null ? JSONObject.NULL : myDay.getIsSkinRush());
            }

            // headacheSymptom
            JSONObject headacheSymptomObj;
            headacheSymptomObj = new JSONObject();
            if (myDay.getHeadacheSymptom() != null) {
                headacheSymptomObj.put("PainType", myDay.getHeadacheSymptom().getPainType() == null ? JSONObject.NULL
                        : myDay.getHeadacheSymptom().getPainType());
                headacheSymptomObj.put("PainLevel",
                        myDay.getHeadacheSymptom().getPainLevel() == null ? JSONObject.NULL : myDay.getHeadacheSymptom()
                                .getPainLevel());
                jsonObject.put("HeadacheSymptom", headacheSymptomObj);
                jsonObject.put("Headache", myDay.getIsHeadache() == null ? JSONObject.NULL : myDay.getIsHeadache());

            }

            jsonObject.put("ChemoStatus", myDay.isChemoStatus() == null ? JSONObject.NULL : myDay.isChemoStatus());
            // These fields fall back to empty text instead of JSON null, which matches the parser
            // treating "" for Memory and QualityOfLife as unset.
            jsonObject.put("Notes", myDay.getNotes() == null ? "" : myDay.getNotes());
            jsonObject.put("Memory", myDay.getMemoryLevel() == null ? "" : myDay.getMemoryLevel());
            jsonObject.put("QualityOfLife", myDay.getQualityOfLifeLevel() == null ? "" : myDay.getQualityOfLifeLevel());
            if (myDay.getMoodMapList() != null) {
                MyDay.Mood mood;
                Map<String, MyDay.Mood> moodMap = myDay.getMoodMapList();
                JSONObject moodObj;
                JSONArray moodArray = new JSONArray();
                // Moods are written in the map's iteration order, not the order in which they
                // arrived.
                for (Map.Entry<String, MyDay.Mood> moodEntry : moodMap.entrySet()) {
                    String moodName = moodEntry.getKey();
                    mood = moodMap.get(moodName);
                    moodObj = new JSONObject();
                    moodObj.put("_id", mood.getId());
                    moodObj.put("MoodBetter", mood.getIsMoodBetter() == null ? JSONObject.NULL
                            : mood.getIsMoodBetter());
                    moodObj.put("MoodName", mood.getMoodName() == null ? JSONObject.NULL : mood.getMoodName());
                    moodArray.put(moodObj);
                }
                jsonObject.put("Mood", moodArray);
            }
            jsonObject.put("Temperature", myDay.getTemperature() == null ? "" : myDay.getTemperature());
            jsonObject.put("TemperatureUnit", myDay.getTemperatureUnit() == null ? "" : myDay.getTemperatureUnit());
            jsonObject.put("WeightUnit", myDay.getWeightUnit() == null ? "" : myDay.getWeightUnit());
            jsonObject.put("Weight", myDay.getWeight() == null ? "" : myDay.getWeight());
            jsonObject.put("FatigueSymptom", myDay.getFatigueLevel() == null ? JSONObject.NULL : myDay.getFatigueLevel());
            jsonObject.put("Fatigue", myDay.getIsFatigue() == null ? JSONObject.NULL : myDay.getIsFatigue());

            if (myDay.getNumbnessSymptom() != null) {
                JSONArray numnessArray = new JSONArray();
                for (int i = 0; i < myDay.getNumbnessSymptom().size(); i++) {
                    numnessArray.put(myDay.getNumbnessSymptom().get(i) == null ? JSONObject.NULL : myDay
                            .getNumbnessSymptom().get(i));
                }
                jsonObject.put("NumbnessSymptom", numnessArray);
                jsonObject.put("Numbness", myDay.getIsNumbness() == null ? JSONObject.NULL : myDay.getIsNumbness());
            }

            if (myDay.getMouthChangeSymptom() != null) {
                JSONObject mouthChangesSymptomsObj = new JSONObject();
                mouthChangesSymptomsObj.put("MetallicTaste", myDay.getMouthChangeSymptom().get("MetallicTaste") == null ? JSONObject.NULL
                        : myDay.getMouthChangeSymptom().get("MetallicTaste"));
                mouthChangesSymptomsObj.put("Painful", myDay.getMouthChangeSymptom().get("Painful") == null ? JSONObject.NULL
                        : myDay.getMouthChangeSymptom().get("Painful"));
                mouthChangesSymptomsObj.put("CoatedTongue", myDay.getMouthChangeSymptom().get("CoatedTongue") == null ? JSONObject.NULL
                        : myDay.getMouthChangeSymptom().get("CoatedTongue"));
                mouthChangesSymptomsObj.put("DryMouth", myDay.getMouthChangeSymptom().get("DryMouth") == null ? JSONObject.NULL
                        : myDay.getMouthChangeSymptom().get("DryMouth"));
                jsonObject.put("MouthChangesSymptom", mouthChangesSymptomsObj);
                jsonObject.put("MouthChanges", myDay.getIsMouthChanges() == null ? JSONObject.NULL
                        : myDay.getIsMouthChanges());
            }

            if (myDay.getNauseaSymptom() != null) {
                JSONObject nauseatSymptomObj = new JSONObject();
                nauseatSymptomObj.put("HowOften", myDay.getNauseaSymptom().getHowOften() == null ? JSONObject.NULL
                        : myDay.getNauseaSymptom().getHowOften());
                nauseatSymptomObj.put("Vomit", myDay.getNauseaSymptom().getVomitType() == null ? JSONObject.NULL
                        : myDay.getNauseaSymptom().getVomitType());
                nauseatSymptomObj.put("Vomiting", myDay.getNauseaSymptom().getIsVomitting() == null ? JSONObject.NULL
                        : myDay.getNauseaSymptom().getIsVomitting());
                jsonObject.put("NauseaSymptom", nauseatSymptomObj);
                jsonObject.put("Nausea", myDay.getIsNausea() == null ? JSONObject.NULL : myDay.getIsNausea());
            }
            jsonObject.put("DiarrheaSymptom", myDay.getDiarrheaLevel() == null ? JSONObject.NULL
                    : myDay.getDiarrheaLevel());
            jsonObject.put("Diarrhea", myDay.getIsDiarrhea() == null ? JSONObject.NULL : myDay.getIsDiarrhea());
            // Appetite, constipation and shortness-of-breath sections are always written, with
            // JSON null for each unset level or text.
            JSONObject appetitSymptomObj = new JSONObject();
            appetitSymptomObj.put("Dinner", myDay.getAppetiteDinnerLevel() == null ? JSONObject.NULL
                    : myDay.getAppetiteDinnerLevel());
            appetitSymptomObj.put("Lunch", myDay.getAppetiteLunchLevel() == null ? JSONObject.NULL
                    : myDay.getAppetiteLunchLevel());
            appetitSymptomObj.put("Breakfast", myDay.getAppetiteBreakfastLevel() == null ? JSONObject.NULL
                    : myDay.getAppetiteBreakfastLevel());
            jsonObject.put("AppetiteSymptom", appetitSymptomObj);
            jsonObject.put("Appetite", myDay.getIsAppetite() == null ? JSONObject.NULL : myDay.getIsAppetite());
            JSONObject constipationSymptomObj = new JSONObject();
            constipationSymptomObj.put("Color", myDay.getConstipationColor() == null ? JSONObject.NULL
                    : myDay.getConstipationColor());
            constipationSymptomObj.put("LastBowelMovement", myDay.getConstipationlastBowl() == null ? JSONObject.NULL
                    : myDay.getConstipationlastBowl());
            jsonObject.put("ConstipationSymptom", constipationSymptomObj);
            jsonObject.put("Constipation", myDay.getIsConstipation() == null ? JSONObject.NULL
                    : myDay.getIsConstipation());
            JSONObject shortnesssym = new JSONObject();
            shortnesssym.put("BorgScale", myDay.getSobBrogScale() == null ? JSONObject.NULL : myDay.getSobBrogScale());
            shortnesssym.put("WithActivity",
                    myDay.getSobWithActivity() == null ? JSONObject.NULL : myDay.getSobWithActivity());
            shortnesssym.put("AtRest", myDay.getSobAtRest() == null ? JSONObject.NULL : myDay.getSobAtRest());
            jsonObject.put("ShortnessOfBreathSymptom", shortnesssym);
            jsonObject.put("ShortnessOfBreath",
                    myDay.getIsShortnessOfBreath() == null ? JSONObject.NULL : myDay.getIsShortnessOfBreath());

            if (myDay.getPainSymptom() != null) {
                JSONObject painSymp = new JSONObject();
                Map<String, Boolean> painDesc = myDay.getPainSymptom().getPainDesc();
                // The descriptor map's keys, such as Burning or AtRest, become keys of PainSymptom
                // directly, so the nine names read by parsePainSymptoms round-trip unchanged.
                for (Map.Entry<String, Boolean> desc : painDesc.entrySet()) {
                    painSymp.put(desc.getKey(), desc.getValue() == null ? JSONObject.NULL : desc.getValue());
                }
                JSONArray loc = new JSONArray();
                for (int i = 0; i < myDay.getPainSymptom().getLocation().size(); i++) {
                    loc.put(myDay.getPainSymptom().getLocation().get(i));
                }
                painSymp.put("Location", loc);
                painSymp.put("PainLevel",
                        myDay.getPainSymptom().getPainLevel() == null ? JSONObject.NULL : myDay.getPainSymptom()
                                .getPainLevel());

                jsonObject.put("PainSymptom", painSymp);
                jsonObject.put("Pain", myDay.getIsPain() == null ? JSONObject.NULL : myDay.getIsPain());
            }
            jsonObject.put("Date", myDay.getDate());

            // Preparing json for custom question
            String userAnswer = "", queId = "";
            // Needs the raw Custom array saved by parseDayData; answers are written into the
            // objects of the array this getter returns.
            JSONArray customJarray = myDay.getCustomJSONArray();
            int jsonArrayLength = customJarray.length();

            List<MyDayCustomQue> customQueList = myDay.getCustomQuestionList();

            for (int i = 0; i < customQueList.size(); i++) {

                // An answer is copied only when the list and the array hold the same _id at the
                // same index, compared ignoring case; list ids a, b against array ids a, c update
                // only the first, and entries past the shorter length are left as they were.
                if (i < jsonArrayLength) {
                    queId = ((JSONObject) customJarray.get(i)).getString("_id");
                    if (customQueList.get(i).getId().equalsIgnoreCase(queId)) {
                        userAnswer = customQueList.get(i).getAnswer();
                        ((JSONObject) customJarray.get(i)).put("Answer", userAnswer);
                    }

                }

            }

            jsonObject.put("Custom", customJarray);

            LogUtils.LOGD("info", "Posted json:" + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
