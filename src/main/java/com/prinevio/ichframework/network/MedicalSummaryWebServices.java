/*
 * Builds the HTTP requests behind the medical summary screens and hands each one to runThread from
 * WebServiceV2. Every method resolves a route from string resources (filling placeholders with
 * String.format or plain concatenation) or takes a ready URL from the caller, and attaches one
 * header named by sessionToken_tag. POST and PUT calls carry either fields put into a HashMap
 * here, a caller-supplied map, or a model object. One shared instance is created lazily by
 * getInstance and cleared by destroy. postInviteToSend, the provider add, edit and delete calls,
 * the patient activation calls and patientDeactivateReason first check connectivity and show a
 * toast instead of sending when offline. Every method returns void, so results reach the caller
 * only through the WebServiceCallback passed on to runThread.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.AdditionalProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicalSummaryWebServices extends WebServiceV2 {

    /**
     * Single shared instance; it stays null until the first getInstance call and again after
     * destroy.
     */
    private static MedicalSummaryWebServices webService;

    private MedicalSummaryWebServices(Context context) {
        super(context);
    }

    /**
     * Builds the instance with the context from the first call and returns that same object
     * afterwards; contexts passed on later calls are not used until destroy clears the field.
     */
    public static MedicalSummaryWebServices getInstance(Context context) {
        if (webService == null) {
            webService = new MedicalSummaryWebServices(context);
        }

        return webService;
    }

    /**
     * Only drops the shared reference, so the next getInstance builds a new instance with the
     * context it is given then.
     */
    public static void destroy() {
        webService = null;
    }

    /**
     * This method used to get patient info
     * @param isShowLoading
     * @param callback
     * @param userId
     */
    public void getPatientInfo(boolean isShowLoading, WebServiceCallback callback, String userId) {
        // The route has no placeholder, so the only per-user value sent is the userId argument,
        // which goes out as the session-token header value.
        String patientInfoURL = getString(R.string.mp_patient_info_v2_route);

        // An exception raised while building the header or starting the request is printed and
        // swallowed, so it never reaches the caller; the methods below repeat this pattern, except
        // patientDeactivateReason, which logs instead.
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), userId));

            // GET with a null body; the response arrives only through callback.
            runThread(isShowLoading, HTTPMethod.GET, callback, patientInfoURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method used to get patient info
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param doctorPatientId
     */
    public void getDoctorPatientInfo(boolean isShowLoading, WebServiceCallback callback, String sessionToken,
                                     String doctorPatientId) {
        // Formatted outside the try block, so a route resource with more placeholders than the
        // single doctorPatientId argument throws MissingFormatArgumentException to the caller
        // instead of being swallowed.
        String doctorPatientInfoURL = String.format(getString(R.string.mp_doctor_patient_info_v2_route), doctorPatientId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, doctorPatientInfoURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get personal profile info
     * @param context
     * @param isShowLoading
     * @param callback
     */
    public void getPersonalProfileInfo(Context context, boolean isShowLoading,
                                       WebServiceCallback callback,
                                       String url) {

        // The token is read from the stored user data rather than taken as a parameter, and this
        // happens outside the try, so a failure while reading it reaches the caller.
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        UserPreference.getUserData(context).getId();

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // The caller supplies the complete URL; this method only adds the header and chooses
            // GET.
            runThread(isShowLoading, HTTPMethod.GET, callback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * get personal profile info
     * @param context
     * @param isShowLoading
     * @param callback
     */
    public void getPersonInfo(Context context, boolean isShowLoading,
                                       WebServiceCallback callback,
                                       String url) {

        // Same request shape as getPersonalProfileInfo: the caller's URL, the stored session token
        // and GET with no body.
        String sessionToken = UserPreference.getUserData(context).getSessionToken();

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isShowLoading, HTTPMethod.GET, callback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * get personal Immunizatian info
     * @param context
     * @param isShowLoading
     * @param callback
     */
    public void getImmunizationInfo(Context context, boolean isShowLoading,
                              WebServiceCallback callback,
                              String url) {

        // Same shape again: the caller's URL with the stored session token, sent as GET.
        String sessionToken = UserPreference.getUserData(context).getSessionToken();

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isShowLoading, HTTPMethod.GET, callback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * This method used to get web services info
     * @param isShowLoading
     * @param callback
     * @param userId
     */
    public void getWebServiceInfo(boolean isShowLoading, WebServiceCallback callback, String userId) {
        // Fixed web-services route with no placeholder; userId is sent as the session-token header
        // value.
        String patientWebServiceURL = getString(R.string.mp_webservices_v2_routes_route);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), userId));

            runThread(isShowLoading, HTTPMethod.GET, callback, patientWebServiceURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to get web services info
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param doctorPatientId
     */
    public void getDoctorWebServiceInfo(boolean isShowLoading, WebServiceCallback callback, String sessionToken,
                                        String doctorPatientId) {
        // Doctor variant of getWebServiceInfo: the route's placeholder takes doctorPatientId, and
        // the token comes from the sessionToken parameter.
        String doctorPatientWebServiceURL = String.format(getString(R.string.mp_doctor_webservices_v2_routes_route), doctorPatientId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, doctorPatientWebServiceURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to get web services info
     * @param isShowLoading
     * @param callback
     * @param userId
     */
    public void getMedicationWebServiceInfo(boolean isShowLoading, WebServiceCallback callback,
                                            String userId) {
        // Fixed medication route; as in getWebServiceInfo, userId becomes the session-token header
        // value.
        String medicationWebServiceURL = getString(R.string.mp_medication_webservices_v2_routes_route);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), userId));

            runThread(isShowLoading, HTTPMethod.GET, callback, medicationWebServiceURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to get web services info
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param doctorPatientId
     */
    public void getDoctorMedicationWebServiceInfo(boolean isShowLoading, WebServiceCallback callback, String sessionToken,
                                                  String doctorPatientId) {
        // Doctor variant of the medication call, with doctorPatientId formatted into the route.
        String doctorPatientWebServiceURL = String.format(getString(R.string.mp_doctor_medication_webservices_v2_routes_route), doctorPatientId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, doctorPatientWebServiceURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to get patient lab info
     * @param isShowLoading
     * @param callback
     * @param userId
     */
    public void getLabsWebServiceInfo(Context context, boolean isShowLoading,
                                      WebServiceCallback callback,
                                      String userId, String patientId) {
        // The doctor build formats patientId into the doctor labs route; the patient build uses a
        // fixed route and ignores patientId. userId is sent as the session-token header value.
        String labsWebServiceURL =  ((AppSharedPref.isDoctorApp(context))?
                String.format(getString(R.string.mp_doctor_labs_route), patientId)
                : getString(R.string.mp_patient_labs_route));

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), userId));

            runThread(isShowLoading, HTTPMethod.GET, callback, labsWebServiceURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLabsGraph(Context context, boolean isShowLoading, WebServiceCallback callback, String sessionToken,
                             String doctorPatientId, String dateRage, String labsType, String patientId) {
        // The doctor route takes four values in the order doctorPatientId, dateRage, labsType,
        // patientId, and the patient route takes three without doctorPatientId, so each resource's
        // placeholders must follow that order.
        String labsGraphDetailingURL =  AppSharedPref.isDoctorApp(context) ?
                String.format(getString(R.string.labs_graph_detailed_route), doctorPatientId, dateRage, labsType, patientId):
                String.format(getString(R.string.labs_graph_detailed_route_patient), dateRage, labsType, patientId) ;

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, labsGraphDetailingURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to set patient lab info data
     * @param isShowLoading
     * @param callback
     * @param userId
     */
    public void postLabsWebServiceInfo(Context context, boolean isShowLoading,
                                      WebServiceCallback callback,
                                      String userId, String patientId, String id, String value) {

        // Same route choice as getLabsWebServiceInfo, so the POST goes to the same doctor or
        // patient labs route that the GET reads.
        String labsWebServiceURL = ((AppSharedPref.isDoctorApp(context))?
                String.format(getString(R.string.mp_doctor_labs_route), patientId)
                : getString(R.string.mp_patient_labs_route));

        // Form fields for the new lab entry; date is stamped on the device at call time through
        // DateUtils rather than chosen by the caller.
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("id", id);
        parms.put("value", value);
        parms.put("date", DateUtils.getCurrentDateInServerFormat());

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), userId));

            // Unlike the other lab calls, this one is a POST that carries the three-field map as
            // its body.
            runThread(isShowLoading, HTTPMethod.POST, callback, labsWebServiceURL, parms, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPatientPDF(boolean isShowLoading, WebServiceCallback callback, String sessionToken, String doctorPatientId) {
        // The doctor patient id fills the PDF route's placeholder.
        String getPDFURL = String.format(getString(R.string.ms_doctor_download_pdf_route), doctorPatientId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, getPDFURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server-supplied URL is used unchanged, with only the session-token header added.
     */
    public void getPDFUrlFromSerer(boolean isShowLoading, WebServiceCallback callback, String sessionToken, String serverPDFUrl) {
        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, serverPDFUrl, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCallDetails(boolean isShowLoading, WebServiceCallback callback, String sessionToken, String doctorPatientId, int page, int items) {
        // The query is built by concatenation, so the route resource must end exactly where
        // doctorPatientId goes; for example doctorPatientId "7", page 2, items 20 appends
        // "7&page=2&items=20". None of the values are URL-encoded here.
        String getPDFURL = getString(R.string.ms_patient_call_detail_route) + doctorPatientId + "&page=" + page + "&items=" + items;

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, getPDFURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getIncomingMedDetial(boolean isShowLoading, String sessionToken, WebServiceCallback callback, String route) {

        // The caller's route is used unchanged.
        String incomingURL = route;

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, incomingURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getApplicationLookup(boolean isShowLoading, WebServiceCallback callback, String sessionToken) {

        // Fixed lookup route with no placeholders.
        String getApplicationURL = getString(R.string.ms_invite_lookup_route);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, getApplicationURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postSpecialNotes(boolean isShowLoading, String sessionToken, WebServiceCallback callback,
                                 String route, String sendingSpecialNotes) {

        String sendSpecialNotesURL = route;

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            // The body holds the single field specialNotes; it is sent through the six-argument
            // runThread with no connectivity check.
            HashMap<String, Object> postBody = new HashMap<>();
            postBody.put("specialNotes", sendingSpecialNotes);

            runThread(isShowLoading, HTTPMethod.POST, callback, sendSpecialNotesURL, postBody, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get specific info for provider
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param patientId
     */
    public void getProviderList(boolean isShowLoading, WebServiceCallback callback, String sessionToken, String patientId) {

        // patientId fills the provider-list route.
        String providerListURL = String.format(getString(R.string.ms_invite_provider_list_route), patientId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, providerListURL, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * get specific info for provider
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param providerId
     * @param patientId
     */
    public void getProviderDetails(boolean isShowLoading, WebServiceCallback callback, String sessionToken, String providerId,
                                   String patientId) {

        // Placeholders take patientId then providerId; editAdditionalProvider and
        // deleteAdditionalProvider format the same route and differ only in HTTP method.
        String url = String.format(getString(R.string.ms_edit_add_provider_route), patientId, providerId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(isShowLoading, HTTPMethod.GET, callback, url, null, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get specific info for provider
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param context
     * @param post
     */
    public void postInviteToSend(boolean isShowLoading, WebServiceCallback callback, String sessionToken,
                                 Context context, HashMap<String, Object> post) {

        // Fixed route; the body is whatever map the caller built.
        String inviteToSendURL = getString(R.string.ms_invite_patient_post_route);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            // When offline, only a long toast is shown and runThread is not reached, so callback
            // is not called on that path.
            if (Utils.isOnline(context)) {
                runThread(isShowLoading, HTTPMethod.POST, callback, inviteToSendURL, post, headers, context, false);
            } else {
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This provider used to send other concerns
     * @param isShowLoading
     * @param callback
     * @param sessionToken
     * @param patientId
     * @param other_concerns
     */
    public void sendOtherConcern(boolean isShowLoading, WebServiceCallback callback, String sessionToken,
                                 String patientId, String other_concerns ) {

        // patientId fills the route; the concern text travels in the body.
        String sendOtherConcernURL = String.format(getString(R.string.ms_send_other_concern_route), patientId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            HashMap<String, Object> postBody = new HashMap<>();
            postBody.put("otherConcerns", other_concerns);

            // Sent as PUT with the single field otherConcerns.
            runThread(isShowLoading, HTTPMethod.PUT, callback, sendOtherConcernURL, postBody, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * post provider method
     * @param isShowLoading
     * @param callback
     * @param providerId
     * @param sessionToken
     * @param mContext
     * @param providerModel
     */
    public void addAdditionalProvider(boolean isShowLoading, WebServiceCallback callback,
                                      String providerId, String sessionToken,
                                      Context mContext, AdditionalProviderModel providerModel) {

        // The route's single placeholder is filled with providerId.
        String postProviderURL = String.format(getString(R.string.ms_add_provider_route), providerId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            if(Utils.isOnline(mContext)) {
                // Uses POST_JSON with the AdditionalProviderModel object itself as the body,
                // unlike the map bodies used elsewhere in this class.
                runThread(isShowLoading, HTTPMethod.POST_JSON, callback, postProviderURL, providerModel, headers, mContext, false);
            } else {
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * post provider method
     * @param isShowLoading
     * @param callback
     * @param providerId
     * @param sessionToken
     * @param mContext
     * @param postBody
     */
    public void editAdditionalProvider(boolean isShowLoading, WebServiceCallback callback,
                                      String patientId, String providerId, String sessionToken,
                                       Context mContext, HashMap<String, Object> postBody) {

        // Same route as getProviderDetails, with patientId first and providerId second.
        String postProviderURL = String.format(getString(R.string.ms_edit_add_provider_route), patientId, providerId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            if(Utils.isOnline(mContext)) {
                // PUT with the caller's map as the body, and only when online.
                runThread(isShowLoading, HTTPMethod.PUT, callback, postProviderURL, postBody, headers, mContext, false);
            } else {
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAdditionalProvider(Context mContext, WebServiceCallback callback,
                                         String patientId, String providerId, String sessionToken) {

        // Same patientId and providerId route as the get and edit calls; only the DELETE method
        // differs.
        String deleteProviderURL = String.format(getString(R.string.ms_edit_add_provider_route),
                patientId, providerId);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            if(Utils.isOnline(mContext)) {
                // The loading flag is hard-coded to false because this method takes no
                // isShowLoading parameter.
                runThread(false, HTTPMethod.DELETE, callback, deleteProviderURL, null, headers, mContext, false);
            } else {
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Method used to Deactivate patient
     * @param isShowLoading
     * @param callback
     */
    public void patientDeactivate(boolean isShowLoading, WebServiceCallback callback,
                                  boolean isActive, String reason) {

        // The token and the patient id below are read with the inherited mContext rather than
        // taken as parameters.
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();

        // The patient id comes from AppSharedPref.getDoctorPatient, so the change applies to the
        // stored doctor patient.
        String patientActDeactURL = String.format(getString(R.string.ms_patient_activate_deactivate_route),
                AppSharedPref.getDoctorPatient(mContext));


        try {
            // The body carries the active flag plus a reason; patientActivateDeactivate uses the
            // same route without the reason.
            HashMap<String, Object> postBody = new HashMap<>();
            postBody.put("active", isActive);
            postBody.put("reason", reason);

            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            if (Utils.isOnline(mContext)) {
                runThread(isShowLoading, HTTPMethod.PUT, callback, patientActDeactURL, postBody, headers, mContext, false);
            } else {
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Method used to Activate patient
     * @param isShowLoading
     * @param callback
     */
    public void patientActivateDeactivate(boolean isShowLoading, WebServiceCallback callback,
                                           boolean isActivate) {

        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();


        // Same route and token source as patientDeactivate; the body holds only active, for
        // example isActivate true sends {active=true}.
        String patientActDeactURL = String.format(getString(R.string.ms_patient_activate_deactivate_route),
                AppSharedPref.getDoctorPatient(mContext));


        try {
            HashMap<String, Object> postBody = new HashMap<>();
            postBody.put("active", isActivate);

            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            if (Utils.isOnline(mContext)) {
                runThread(isShowLoading, HTTPMethod.PUT, callback, patientActDeactURL, postBody, headers, mContext, false);
            } else {
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Method used to Deactivate patient reason list
     * @param isShowLoading
     * @param callback
     */
    public void patientDeactivateReason(boolean isShowLoading, WebServiceCallback callback) {

        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();

        // Fixed route that returns the deactivation reasons; no body is sent.
        String patientActDeactURL = getString(R.string.deactivation_reasons_route);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            if (Utils.isOnline(mContext)) {
                runThread(isShowLoading, HTTPMethod.GET, callback, patientActDeactURL, null, headers, mContext, false);
            } else {
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // This is the one method in the class that logs a failure through LogUtils instead of
            // printing the stack trace.
            LogUtils.LOGE("patientDeactivateReason()", "patientDeactivateReason" + e);
        }
    }

    /**
     * reload transcription method
     * @param showLoading
     * @param sessionToken
     * @param callback
     * @param post
     */
    public void reloadTranscription(boolean showLoading, String sessionToken, WebServiceCallback callback,
                                 HashMap<String, Object> post) {

        // The route is read through mContext directly; the caller's map is sent as a POST with no
        // connectivity check.
        String inviteToSendURL = mContext.getString(R.string.relaod_transcription_route);

        try {
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showLoading, HTTPMethod.POST, callback, inviteToSendURL, post, headers);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
