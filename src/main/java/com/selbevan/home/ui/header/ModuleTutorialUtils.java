/*
 * Fetches module tutorial content from TutorialWebService when the device is online and handles
 * the reply in one of two callbacks. startTrainingVideo opens the returned URL as an MP4 video,
 * while startTrainingOverly reads an overlay message. Both store the caller's context in a field
 * that the callbacks read, so that field must be set before a request is sent.
 */
package com.selbevan.home.ui.header;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.TutorialWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleTutorialUtils {

    /**
     * Set by each start method; the callbacks read it to show toasts and to start the video
     * activity.
     */
    Context mContext;



    WebServiceV2.WebServiceCallback tutorialCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A null response and a response without "message" both show the network-unreachable
            // toast.
            if (response != null) {
                if (response.has("message")) {
                    String url = response
                            .optString("message");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Setting data and type together keeps the MP4 MIME type on the intent, since
                    // setData alone clears any type.
                    intent.setDataAndType(uri, "video/mp4");
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
            }
        }
    };


    WebServiceV2.WebServiceCallback tutorialOverlyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                // getInt and getString throw JSONException when the key is missing or has the
                // wrong type; the exception is caught and printed.
                if( jsonObject != null)
                    if( jsonObject.getInt("success") == 1){
                        String overly = jsonObject.getString("message");
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void startTrainingVideo(Context context, String moduleKey, int moduleTag){

        mContext = context;

        // When offline, no request is made and only a toast is shown.
        if( Utils.isOnline(context)) {
            TutorialWebService.destroy();

            // The stored user's session token is sent along with the module key and tag.
            TutorialWebService.getInstance(context)
                    .getModuleTrainingVideo(true, tutorialCallback, UserPreference.getUserData(context).getSessionToken(), moduleKey, moduleTag);
        } else {
            Toast.makeText(context, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }
    }

    public void startTrainingOverly(Context context, String moduleKey, int moduleTag) {

        mContext = context;

        if( Utils.isOnline(context)) {
            TutorialWebService.destroy();
            TutorialWebService.getInstance(context)
                    .getModuleOverlay(true, tutorialOverlyCallback, UserPreference.getUserData(context).getSessionToken(), moduleKey, moduleTag);
        } else {
            Toast.makeText(context, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }
    }

}
