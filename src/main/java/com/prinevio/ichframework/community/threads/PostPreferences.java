/*
 * Posts a user's share settings to patient/<userId>/share/<params[0]>, taking userId from shared
 * preferences and sending params[1] as the form field "sharesettings". The constructor shows a
 * loader dialog, doInBackground stores success and message from a 200 JSON reply in fields, and
 * onPostExecute passes them to OnPostPreferences and then dismisses the dialog. execute needs at
 * least two string arguments.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPreferences extends AsyncTask<String, Integer, HashMap<String, String>> {

	private static final int PROGRESSDIALOG_ID = 0;
	private static final int SERVER_ERROR      = 1;
	private static final int NETWORK_ERROR     = 2;
	private static final int CANCELLED         = 3;
	private static final int SUCCESS           = 4;
	
	private ProgressDialog dialog;
	private Context context;
	private HashMap<String, String> result = null;
	/**
	 * Both are read in onPostExecute; they stay null unless a 200 JSON reply supplies them.
	 */
	private String message = null, success = null;
	private OnPostPreferences onPostPreferencesListener;
	private int publicForumCount = 0, questionsCount = 0;

	public PostPreferences(Context context) {

		this.context = context;
		
		dialog = ProgressDialog.show(context, null, null);
		dialog.setContentView(R.layout.loader);
	}

	public void setOnApiListener(
			 OnPostPreferences onPostPreferencesListenerr) {
		this.onPostPreferencesListener = onPostPreferencesListenerr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		try {
			// message is cleared before the request, so any failure below reports it as null.
			message = null;
			String content = null;
			
			int status = -1;
			
			// With userId "u1" and params[0] "forum", the request goes to BASE_URL +
			// "patient/u1/share/forum".
			String baseUrl = Constants.BASE_URL + "patient/" + MyCommunityUtils.getFromSharedPref(context, "userId") +
					"/share/" + params[0] ;
			
			URL url = new URL(baseUrl);			
			
			LogUtils.LOGI("url", url.toURI().toString());
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 50000);
			HttpPost httppost = new HttpPost(url.toURI());
			
			httppost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	        // params[1] must exist; with a single argument this throws, the outer catch takes it,
	        // and the listener gets nulls.
	        parameters.add(new BasicNameValuePair("sharesettings", params[1]));
	        
			// No charset is passed here, so the form is encoded with the library's default charset
			// rather than UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(parameters));
	        
	        HttpResponse httpResponse = null;
			try {
				// Making server call
				httpResponse = httpclient.execute(httppost);
				HttpEntity result = httpResponse.getEntity();
				if (result != null) {

					status = httpResponse.getStatusLine().getStatusCode();

					InputStream inputStream = result.getContent();

					// Read inputstream from entity
					content = MyCommunityUtils.convertStreamToString(inputStream);

					// close inputstream
					inputStream.close();
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Cancellation is checked only after the request has completed; on cancel, AsyncTask
			// runs onCancelled instead of onPostExecute, so neither the listener call nor the
			// dismissal below runs.
			if (isCancelled()) {
				publishProgress(CANCELLED);
				return null;
			}
			
			// Any status other than 200, including -1 after a network error, skips parsing.
			if(status == 200){
				if (content != null) {
					try {

						
						 JSONObject jsonObject = new JSONObject(content);

						 if (!jsonObject.isNull("success")) {
							 success = jsonObject.getString("success");
						 }
						 
						 if (!jsonObject.isNull("message")) {
							 message = jsonObject.getString("message");
						 }

					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {

		super.onPostExecute(result);

		try {
			// The call is wrapped so that a missing listener or an exception thrown by it still
			// lets the dialog be dismissed.
			onPostPreferencesListener.onApiResults(success, message);
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			if (dialog != null) {
				dialog.dismiss();

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * CANCELLED is the only value ever published, and it is passed straight to the superclass.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * success and message are the raw "success" and "message" strings from the reply, or null.
	 */
	public interface OnPostPreferences {
		public void onApiResults(String success, String message);
	}

}
