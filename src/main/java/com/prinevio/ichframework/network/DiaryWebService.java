/*
 * Sends diary requests for a patient record through the shared WebServiceV2 runner: summary,
 * diagnosis, allergies, social history, doctor questions and three PDF downloads. The single
 * instance lives in a static field. getInstance builds it on first use with that call's Context
 * and returns the same object afterwards; destroy clears it so the next getInstance builds a new
 * one. Each request method resolves a route string resource, formats an id into it where needed,
 * attaches the caller's session token as one header, and passes method, route, body and headers to
 * runThread with the WebServiceCallback. The three write methods check Utils.isOnline first and
 * show a Toast instead of sending when it reports false.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.DELETE;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.GET;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.POST;
import static com.prinevio.ichframework.network.WebServiceV2.HTTPMethod.PUT;

public class DiaryWebService extends WebServiceV2 {
    /**
     * While this is set, later getInstance calls ignore their Context argument and return the
     * instance built with the first caller's Context.
     */
    private static DiaryWebService webService;

    private DiaryWebService(Context context) {
        super(context);
    }

    public static DiaryWebService getInstance(Context context) {
        if (webService == null) {
            webService = new DiaryWebService(context);
        }
        return webService;
    }

    /**
     * After this, the next getInstance call creates a fresh instance with that call's Context.
     * Objects that already hold the old instance keep using it.
     */
    public static void destroy() {
        webService = null;
    }

    public void getPatientInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, String patientId) {
        // The route resource is a format template and patientId is substituted into it. For
        // example, a template "diary/%s/summary" with patientId "42" yields "diary/42/summary".
        String apiEndPoint = String.format(getString(R.string.diary_doctor_summary_v2_route), patientId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDiagnosisInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken) {
        // This route has no placeholder, so the request is identified only by the session token
        // header.
        String apiEndPoint = getString(R.string.diary_diagnosis_v2_route);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllergiesInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, String patientId) {
        String apiEndPoint = String.format(getString(R.string.mp_allergies_v2_get_route),patientId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAskDoctorInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, String patientId) {
        String apiEndPoint = getString(R.string.md__get_doctor_questions);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postAskDoctorInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,Context context,HashMap<String, Object> parmas) {
        String apiEndPoint = getString(R.string.md__post_doctor_question);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // When Utils.isOnline reports false, runThread is never reached, so no request is sent
            // and the callback is not handed on from here. The user sees a long Toast with the
            // network-unreachable message instead.
            if(Utils.isOnline(context)) {
                // The parmas map goes to runThread unchanged as the POST body.
                runThread(showLoader, POST, webServiceCallback, apiEndPoint, parmas, headerValues);
            }else{
                // Toast.makeText needs a thread with a Looper. Called from a thread without one it
                // throws, and the catch below absorbs that.
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMedicalRecordPdf(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, String patientId) {
        // The PDF methods send a plain GET like the readers above. Whatever the response holds
        // reaches the caller through the callback, and this class does no file handling.
        String apiEndPoint = String.format(getString(R.string.md_patient_medical_record), patientId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getDoctorQuestionsPdf(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, String patientId) {
        String apiEndPoint = String.format(getString(R.string.md_patient_medical_questions),patientId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDoctorNotesPdf(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,String patientId) {
        String apiEndPoint = String.format(getString(R.string.md_patient_medical_notes),patientId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteQuestion(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,Context context,String questionId) {
        // questionId is formatted into the route, and the DELETE carries no body.
        String apiEndPoint = String.format(getString(R.string.md_delete_doctor_question),questionId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            if(Utils.isOnline(context)) {
            runThread(showLoader, DELETE, webServiceCallback, apiEndPoint, null, headerValues);
            }else{
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void putAnswerOfDoctor(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,Context context,HashMap<String,Object> parmas,String questionId) {
        // The route is built from questionId with the same resource template deleteQuestion uses.
        // parmas then goes as the PUT body under the same online check.
        String apiEndPoint = String.format(getString(R.string.md_delete_doctor_question),questionId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            if(Utils.isOnline(context)) {
                runThread(showLoader, PUT, webServiceCallback, apiEndPoint, parmas, headerValues);
            }else{
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSocialHistoryInformation(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, String patientId) {
        // Same GET pattern: patientId fills the social-history route and the token is the only
        // header.
        String apiEndPoint = String.format(getString(R.string.diary_doctor_social_history_get_route),patientId);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, GET, webServiceCallback, apiEndPoint, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
