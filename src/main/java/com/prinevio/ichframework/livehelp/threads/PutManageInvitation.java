/*
 * Sends an authenticated PUT with two path segments to the invite endpoint on a background thread
 * and passes the parsed success code and message to a listener on the UI thread. The constructor
 * shows the loader dialog, doInBackground writes the success and message fields, and onPostExecute
 * reads them, calls the listener and dismisses the dialog. Failures are only logged and not turned
 * into a message, so a failed request can report success 0 with a null message. The listener must
 * be set before the task finishes, since it is called without a null check.
 */
package com.prinevio.ichframework.livehelp.threads;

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
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PutManageInvitation extends AsyncTask<String, Void, HashMap<String,String>> {


	private Context context;
	/**
	 * Stays null, and doInBackground returns it unchanged.
	 */
	private HashMap<String, String> result=null;
	private int success=0;
	private String message=null;

	
	public void setOnApiListener(OnInvitationSend listerner){
		this.onInvitationSendListener=listerner;
	}
	private ProgressDialog dialog;

	private OnInvitationSend onInvitationSendListener;

	

	public PutManageInvitation(Context cxt) {
		this.context = cxt;
		// The dialog is shown at construction, so the task must be created on the UI thread.
		dialog = ProgressDialog.show(context, null, null);
		dialog.setContentView(R.layout.loader);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		InputStream is = null;
		String response =null;
		int responseCode=-1;
		//set url 
		try {
			// Two segments are appended; for example params "a" and "b" give BASE_URL +
			// "contact/invite/a/b". Fewer than two params throw inside the outer try and are only
			// logged.
			String url = Constants.BASE_URL + "contact/invite"+"/"+params[0]+"/"+params[1];
			URL mUrl = new URL(url);
			
			
			LogUtils.LOGI("url", mUrl.toURI().toString());
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
			HttpPut httpPut = new HttpPut(mUrl.toURI());
			
			//set headers
			httpPut.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
			
			HttpResponse httpResponse = null;
			HttpEntity resEntity = null;
			// This inner try lets a network failure still reach the status handling below, with
			// responseCode left at -1 and httpResponse possibly null.
			try {
				httpResponse = httpClient.execute(httpPut);
				LogUtils.LOGI("Status", httpResponse.getStatusLine().toString());
				resEntity = httpResponse.getEntity();
				if (resEntity != null) {
					responseCode=httpResponse.getStatusLine().getStatusCode();
					is = resEntity.getContent();
					response = MyCommunityUtils.convertStreamToString(is);
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			if(responseCode==200){
				
				if (response!=null) {
					try {
						LogUtils.LOGI("response", ""+response);
						JSONObject jsonObject = new JSONObject(response);
						if(!jsonObject.isNull("success")){
							success=jsonObject.getInt("success");
						}
						if (!jsonObject.isNull("message")) {
							message=jsonObject.getString("message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}else {
					// httpResponse is null when execute threw, and message then stays null.
					if ( message==null && httpResponse!=null) {
						message=""+httpResponse.getStatusLine().getReasonPhrase();
					}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> param) {
		super.onPostExecute(param);

		this.onInvitationSendListener.invitationSent(success,message);
		// Any exception from dismiss is caught and logged so it cannot escape onPostExecute; the
		// dialog field is not cleared afterwards.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This type is separate from PostInvitation.OnInvitationSend, so a listener fits both tasks
	 * only if it implements both interfaces.
	 */
	public interface OnInvitationSend {
		void invitationSent(int success, String message);
	}

}
