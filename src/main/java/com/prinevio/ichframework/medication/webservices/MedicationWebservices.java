/*
 * Builds and sends server requests for medicines, pillboxes, doctors, pharmacies, taken and missed
 * reasons, chemo entries and diagnoses. Each method assembles a URL, usually a string resource
 * followed by an id, adds the session token as a header named by R.string.sessionToken_tag, and
 * passes the HTTP method, URL, optional body and headers to the inherited runThread together with
 * the caller's callback. In the doctor app several routes also get the id from
 * AppSharedPref.getDoctorPatient appended as a query value. One shared instance lives in a static
 * field, created by getInstance and cleared by destroy. Any exception raised while a call is set
 * up is only printed, and these methods do not report it to the callback.
 */
package com.prinevio.ichframework.medication.webservices;

import android.content.Context;
import android.net.Uri;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mContext, getString, runThread, HeaderValue and HTTPMethod all come from WebServiceV2; this
 * class adds no request logic of its own beyond building URLs and headers.
 */
public class MedicationWebservices extends WebServiceV2 {

    /**
     * Holds the instance returned by getInstance; it stays set until destroy assigns null.
     */
    private static MedicationWebservices webService;

    /**
     * The constructor is public, so callers can still create separate instances next to the shared
     * one kept in webService.
     */
    public MedicationWebservices(Context mContext) {
        super(mContext);
    }

    /**
     * The first caller's Context builds the instance, and later calls return that same object and
     * ignore the Context they pass, until destroy resets the field.
     */
    public static MedicationWebservices getInstance(Context mContext) {
        if (webService == null) {
            webService = new MedicationWebservices(mContext);
        }
        return webService;
    }

    /**
     * Sends a GET to the external medication search with the name as the only query parameter; the
     * callback receives whatever runThread delivers.
     */
    public void getSearchMedicine(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String medicineName) {
        // The medicine name is URL encoded, so spaces, '&' or '#' in it stay part of the name
        // parameter.
        String url = "v2/medication/external?name=" + Uri.encode(medicineName);
        // Every method below follows this same pattern: a fresh header list holding only the
        // session token, then one runThread call, so changing how headers are built means changing
        // each method.
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMedicineDetail(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String extMedId) {
        // The id is appended unencoded, so characters such as '?' or '/' in extMedId change the
        // path, and a null id becomes the text "null" through string concatenation.
        String url = mContext.getString(R.string.getmedical_details) + extMedId;

        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pharmacyId is passed straight to runThread as the whole URL, so callers must supply a
     * complete route, not just an id.
     */
    public void getPharmacyDetail(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String pharmacyId) {
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,pharmacyId,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * doctorUrl is used unchanged as the request URL; nothing is prefixed or encoded here.
     */
    public void getDoctorDetailNewAPI(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String doctorUrl) {
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,doctorUrl,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getPillboxDetail(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String pillboxId) {
        String url = mContext.getString(R.string.getpillbox_details)+pillboxId;
        // In the doctor app the patient id is joined with '&', whereas the other doctor-app
        // branches in this class use '?'; the separator must match the query already present in
        // the combined URL.
        if(AppSharedPref.isDoctorApp(mContext)){
            url = url+"&id="+AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls trim() on name before the try block, so a null name throws NullPointerException to the
     * caller instead of being printed.
     */
    public void getMonograph(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String name) {
        // A blank or whitespace-only name, for example "   ", is replaced by "custom", so the URL
        // becomes the getmonograph string followed by "custom" and never ends in an empty segment.
        if(name.trim().equals("")){
            name = "custom";
        }

        String url = mContext.getString(R.string.getmonograph)+name;
        // The patient id starts the query with '?', so this assumes the monograph string plus name
        // carry no query of their own.
        if(AppSharedPref.isDoctorApp(mContext)){
            url = url+"?id="+AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the list of missed-medication reasons; the URL is the resource string alone, with no
     * id or patient parameter.
     */
    public void getMissedReason(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.lookupmissedmedicationresons);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as getMissedReason, but reads the taken-reasons route.
     */
    public void getTakenReason(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.lookupTakenMedicationResons);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain lookup GET for food instructions; no per-user values are added apart from the session
     * header.
     */
    public void getFoodInstructionLookup(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.lookup_medicationfoodinstruction);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cabinet details from a fixed route; no patient id is added even in the doctor app.
     */
    public void getCabinetDetial(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.cabinet_details);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-route GET for incoming medication details, built the same way as getCabinetDetial.
     */
    public void getIncomingMedDetial(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.incoming_medical_details);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-route GET for unreported medication details; only the resource string differs from the
     * two methods above.
     */
    public void getUnreportedMedDetial(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.unreprted_med_details);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Note the parameter order: longitude comes before latitude in the signature, but latitude is
     * written first in the URL, so swapping arguments at a call site silently swaps the
     * coordinates.
     */
    public void getSearchDoctors(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String name, double longitude, double latitude) {
        // Doubles are printed with Java's default formatting, e.g. 12.5 becomes "12.5". Very small
        // values can print in exponent form, such as 1.0E-4. The term is URL encoded.
        String url = "v2/doctor/?lat="+latitude+"&long="+longitude+"&term="+Uri.encode(name);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends doctorId straight after the get_doctor_route string, so any separator must already
     * be part of that string.
     */
    public void getOnlyDoctor(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String doctorId) {
        String url = mContext.getString(R.string.get_doctor_route)+doctorId;
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * extMedId is not used; the request goes to medicine_details_url exactly as the caller passes
     * it.
     */
    public void getMedicineDetailForEdit(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String extMedId, String medicine_details_url) {
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,medicine_details_url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Issues a DELETE on the delete_medication route followed by the medication id.
     */
    public void deleteCabinetMedicine(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String mediId) {
        String url = mContext.getString(R.string.delete_medication)+mediId;
        // In the doctor app the patient id is added as the only query value, so the delete applies
        // to that patient's record.
        if(AppSharedPref.isDoctorApp(mContext)){
            url = url+"?id="+AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.DELETE, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DELETE for one history entry identified by trackId, with the same doctor-app patient query
     * as deleteCabinetMedicine.
     */
    public void deleteTakenReasonHistory(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String trackId) {
        String url = mContext.getString(R.string.delete_reason_history)+trackId;
        if(AppSharedPref.isDoctorApp(mContext)){
            url = url+"?id="+AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.DELETE, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends reqMap as the body of a plain PUT rather than PUT_JSON, so it goes through whatever
     * map handling runThread applies to that method.
     */
    public void putMedicineTakenMissed(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String mediId, HashMap<String, String> reqMap) {
        String url = mContext.getString(R.string.put_medicine_taken_missed)+mediId;
        // Without braces this if guards only the next line; the try block below runs in both app
        // modes.
        if(AppSharedPref.isDoctorApp(mContext))
            url = url+"?id="+AppSharedPref.getDoctorPatient(mContext);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.PUT, webServiceCallback,url,reqMap,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one PUT with reqMap to a fixed route; the URL is the same in both app modes, so any
     * patient selection must travel inside reqMap.
     */
    public void missedAndTakenAllMedication(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, HashMap<String, String> reqMap) {
        String url = mContext.getString(R.string.missed_and_taken_all_medication);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.PUT, webServiceCallback,url,reqMap,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mediId is not used; medicationObj is sent as a JSON body with PUT_JSON to
     * medication_details_url exactly as given.
     */
    public void putEditMedication(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String mediId, Object medicationObj, String medication_details_url) {
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.PUT_JSON, webServiceCallback,medication_details_url,medicationObj,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies the full URL, so the same method can post a medication object to
     * whichever route the caller chooses.
     */
    public void postAddMedication(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, Object medicationObj, String url) {
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.POST_JSON, webServiceCallback,url,medicationObj,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POST_JSON to chemo_route; getChemo reads from the same route with GET, so both depend on
     * that one resource string.
     */
    public void postAddChemo(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, Object chemoObj) {
        String url = mContext.getString(R.string.chemo_route);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.POST_JSON, webServiceCallback,url,chemoObj,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The patient id is added before the try block, so in the doctor app the POST targets that
     * patient, while the body is sent as JSON.
     */
    public void postAddTakenReason(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, Object takenReasonObj) {
        String url = mContext.getString(R.string.taken_reason_route);
        if(AppSharedPref.isDoctorApp(mContext)){
            url = url+"?id="+AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.POST_JSON, webServiceCallback,url,takenReasonObj,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GET on the same chemo_route that postAddChemo posts to, with no id and no body.
     */
    public void getChemo(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.chemo_route);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteChemo(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String chemoId) {
        // A '/' is inserted before the id here, unlike the routes above that append ids directly;
        // for chemoId "42" the URL is chemo_route followed by "/42".
        String url = mContext.getString(R.string.chemo_route)+"/"+chemoId;
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.DELETE, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "/" plus id form as deleteChemo, sending chemoObj as a JSON body with
     * PUT_JSON.
     */
    public void editChemo(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback, String chemId, Object chemoObj) {
        String url = mContext.getString(R.string.chemo_route)+"/"+chemId;
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.PUT_JSON, webServiceCallback,url,chemoObj,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed-route GET for the diagnosis list, built like the lookup methods above.
     */
    public void getDiagnosis(boolean showDialog, String sessionTokenValue, WebServiceV2.WebServiceCallback webServiceCallback) {
        String url = mContext.getString(R.string.get_diagnosis_route);
        try {
            ArrayList<WebServiceV2.HeaderValue> webServiceHeaders = new ArrayList<HeaderValue>();
            webServiceHeaders.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionTokenValue));
            runThread(showDialog, HTTPMethod.GET, webServiceCallback,url,null,webServiceHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this call the next getInstance builds a new instance from the Context it is given;
     * references callers already hold keep working on the old object.
     */
    public static void destroy(){
        webService = null;
    }

}
