/*
 * Sends an authenticated POST to the invite endpoint on a background thread and reports the
 * server's success code and message to a listener on the UI thread. The constructor shows a loader
 * dialog at once, doInBackground fills the success and message fields, and onPostExecute hands
 * them to the listener before dismissing the dialog. setOnApiListener must be called before the
 * task finishes, because onPostExecute calls the listener without a null check.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class PostInvitation extends AsyncTask<String, Void, HashMap<String,String>> {


	public interface OnInvitationSend {
		void invitationSent(int success, String message);
	}
	private Context context;
	/**
	 * Never assigned, so doInBackground always returns null and callers get the outcome only
	 * through the listener.
	 */
	private HashMap<String, String> result=null;
	private int success=0;
	private String message=null;

	
	public void setOnApiListener(OnInvitationSend listerner){
		this.onInvitationSendListener=listerner;
	}
	private ProgressDialog dialog;

	private OnInvitationSend onInvitationSendListener;

	

	public PostInvitation(Context cxt) {
		this.context = cxt;
		// ProgressDialog.show runs in the constructor, so the task must be created on the UI
		// thread, and the loader is visible even before execute is called.
		dialog = ProgressDialog.show(context, null, null);
		dialog.setContentView(R.layout.loader);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		HttpEntity resEntity = null;
		InputStream is = null;
		String response =null;
		int responseCode=-1;
		//set url 
		try {
			// params[0] becomes the last path segment; for example "x" gives BASE_URL +
			// "contact/invite/x".
			String url = Constants.BASE_URL + "contact/invite"+"/"+params[0];
			URL mUrl = new URL(url);
			
			
			LogUtils.LOGI("url", mUrl.toURI().toString());
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are both 50000 ms, which is 50 seconds.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
			HttpPost httpPost = new HttpPost(mUrl.toURI());
			//set headers
			httpPost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			LogUtils.LOGI("Status", httpResponse.getStatusLine().toString());
			resEntity = httpResponse.getEntity();
			
			if (resEntity != null) {
				// The status code is read only when a body exists, so a 200 with no entity leaves
				// responseCode at -1 and takes the else branch.
				responseCode=httpResponse.getStatusLine().getStatusCode();
				is = resEntity.getContent();
				response = MyCommunityUtils.convertStreamToString(is);
				is.close();
			}
			if(responseCode==200){
				
				if (response!=null) {
					LogUtils.LOGI("response", ""+response);
					JSONObject jsonObject = new JSONObject(response);
					// Missing or JSON-null keys keep the defaults: success 0 and message null.
					if(!jsonObject.isNull("success")){
						success=jsonObject.getInt("success");
					}
					if (!jsonObject.isNull("message")) {
						message=jsonObject.getString("message");
					}
				}
				}else {
					// message is still null on this path, so it becomes the reason phrase, for
					// example "Not Found" for a 404.
					if ( message==null) {
						message=""+httpResponse.getStatusLine().getReasonPhrase();
					}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including URL, network and JSON parse errors, is reported as a message
			// prefixed with "Error: ", while success keeps whatever was already parsed.
			message="Error: " + e.getMessage();
		}

		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> param) {
		super.onPostExecute(param);

		this.onInvitationSendListener.invitationSent(success,message);

		// isShowing avoids dismissing an already closed dialog, and the field is then cleared.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

}
