/*
 * Models one medication in the add or edit flow. It holds names and ids, form and route with their
 * keys, strength, quantity, prescriber and pharmacy references, colours, instructions, an events
 * object and a list of drug details. AddMedicationHelper keeps one instance in a static field and
 * reads events through getEvents. The nested DrugDetailDeserilizer builds EditMedicationResponse
 * in two passes: first the whole tree with drugDetail held aside, then drugDetail on its own, so a
 * drugDetail value that is not an array gives an empty list instead of breaking the first pass.
 */
package com.prinevio.ichframework.medication.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.medication.EditMedicationResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EditMedicationModel {
    private String pharmaInfo;
    private String form;
    /**
     * AddMedicationHelper.getEditEventModel returns this object, so that call yields null when no
     * events key was parsed.
     */
    private EditEventModel events;
    private String strength;
    private String nameId;
    private String id;
    private String source;
    private String doctorId;
    private String route;
    private String pharmacyId;
    private String name;
    private String quantity;
    private String customForm;
    /**
     * This default holds only when the object is built through its no-arg constructor and the JSON
     * lacks a foodInstruction key.
     */
    private String foodInstruction = "No food instructions";
    private String color2;
    private String color1;
    private String specialInstructions;
    private String formKey;
    private String routeKey;
    /**
     * Filled by DrugDetailDeserilizer in its second pass rather than by the first parse; an array
     * yields parsed items and any other non-null value yields an empty list.
     */
    private ArrayList<EditDrugDetailModel> drugDetail;
    private String dispensableId;
    private String rx;
    private String doctorPhone;
    private PharmacyDetailModel pharmacy;

    public String getPharmaInfo() {
        return pharmaInfo;
    }

    public void setPharmaInfo(String pharmaInfo) {
        this.pharmaInfo = pharmaInfo;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public EditEventModel getEvents () {
        return events;
    }

    public void setEvents(EditEventModel events) {
        this.events = events;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCustomForm() {
        return customForm;
    }

    public void setCustomForm(String customForm) {
        this.customForm = customForm;
    }

    public String getFoodInstruction() {
        return foodInstruction;
    }

    public void setFoodInstruction(String foodInstruction) {
        this.foodInstruction = foodInstruction;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    @Override
    public String toString() {
        // Omits specialInstructions, formKey, routeKey, drugDetail, dispensableId, rx, doctorPhone
        // and pharmacy; events prints through its own toString.
        return "ClassPojo [pharmaInfo = " + pharmaInfo + ", form = " + form + ", events = " + events + ", strength = " + strength + ", nameId = " + nameId + ", id = " + id + ", source = " + source + ", doctorId = " + doctorId + ", route = " + route + ", pharmacyId = " + pharmacyId + ", name = " + name + ", quantity = " + quantity + ", customForm = " + customForm + ", foodInstruction = " + foodInstruction + ", color2 = " + color2 + ", color1 = " + color1 + "]";
    }

    public String getDispensableId() {
        return dispensableId;
    }

    public void setDispensableId(String dispensableId) {
        this.dispensableId = dispensableId;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRx() {
        return rx;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }

    public String getDoctorPhone() { return doctorPhone; }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public ArrayList<EditDrugDetailModel> getDrugDetail() {
        return drugDetail;
    }

    public PharmacyDetailModel getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(PharmacyDetailModel pharmacy) {
        this.pharmacy = pharmacy;
    }

    public void setDrugDetail(ArrayList<EditDrugDetailModel> drugDetail) {
        this.drugDetail = drugDetail;
    }

    /**
     * Builds an EditMedicationResponse from the full response JSON, reading the message object
     * that lives under the "message" key.
     */
    public static class DrugDetailDeserilizer implements JsonDeserializer<EditMedicationResponse> {
        @Override
        public EditMedicationResponse deserialize(JsonElement json, Type typeofT, JsonDeserializationContext context) throws JsonParseException
        {

            // A new Gson is used here instead of the context, so this deserializer is not called
            // again for the same type.
            // Expects a "message" object; if it is missing, jObject is null and the remove() call
            // throws NullPointerException.
            JsonObject jObject = (JsonObject) json.getAsJsonObject().get("message");
            // drugDetail is taken out for the first parse and put back afterwards, so a value that
            // is not an array cannot make that parse fail.
            JsonElement rawDrugDetail = jObject.remove("drugDetail");
            EditMedicationResponse aReturn = new Gson().fromJson(json, EditMedicationResponse.class);
            // Putting the element back restores the caller's JSON tree, although drugDetail now
            // sits last in the object's key order.
            if (rawDrugDetail != null) jObject.add("drugDetail", rawDrugDetail);
            // After the restore, this is true exactly when drugDetail was present in the input;
            // when it was absent, no drug-detail list is set on the result.
            if (jObject.has("drugDetail"))
            {
                JsonElement ele = jObject.get("drugDetail");
                // An explicit JSON null falls into this empty branch, so no list is assigned and
                // the result keeps what the first parse gave it.
                if (ele == null || ele.isJsonNull())
                {

                }
                else
                {
                    // An array is turned into EditDrugDetailModel items by a separate Gson call
                    // that uses a TypeToken, so the list's element type is known at runtime
                    // despite erasure.
                    if(ele.isJsonArray())
                    {
                        JsonArray drugArray = jObject.getAsJsonArray("drugDetail");
                        ArrayList<EditDrugDetailModel> drugDetail1 = new Gson().fromJson(drugArray.toString(), new TypeToken<ArrayList<EditDrugDetailModel>>()
                        {
                        }.getType());

                        aReturn.getMessage().setDrugDetail(drugDetail1);
                    }else {
                        // Any value that is not an array, such as an object, string or number,
                        // becomes an empty list rather than an error; for example, "drugDetail":
                        // {} gives a list of size 0.
                        ArrayList<EditDrugDetailModel> drugDetail1 = new ArrayList<>();
                        aReturn.getMessage().setDrugDetail(drugDetail1);

                    }

                }
            }
            // The result carries every other field from the first parse, with drugDetail set as
            // described above.
            return aReturn;
        }
    }
}
