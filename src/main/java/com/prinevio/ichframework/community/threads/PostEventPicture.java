/*
 * Uploads one bitmap as a JPEG event picture to the server's event/<id>/imageupload endpoint and
 * reports the server's success and message strings to an OnPostImage listener. The constructor
 * shows a loader dialog right away, so the task is built on the UI thread. The caller passes the
 * event id as the first execute argument and may set a listener first. doInBackground leaves its
 * outcome in the success and message fields, and onPostExecute reads them, calls the listener,
 * then dismisses the dialog.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PostEventPicture extends AsyncTask<String, Void, HashMap<String, String>> {

	private ProgressDialog dialog;
	private Context context;
	/**
	 * Both stay null unless a 200 reply carries a JSON body with non-null "success" or "message"
	 * keys, so the listener gets nulls on any failure.
	 */
	private String success = null, message = null;
	private Bitmap yourSelectedImage;
	private HashMap<String, String> result = null;
	
	private OnPostImage onPostImageListener;

	public PostEventPicture(Context context, Bitmap yourSelectedImage) {
		this.context = context;
		this.yourSelectedImage = yourSelectedImage; 
		// The loader is shown with a null title and message and then replaced by the loader
		// layout; only onPostExecute dismisses it.
		dialog = ProgressDialog.show(context, null, null);
		dialog.setContentView(R.layout.loader);
	}

	public void setOnApiListener(
			 OnPostImage onApiListener) {
		this.onPostImageListener = onApiListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		try {
			String content = null;
			
			int status = -1;
			
			// params[0] is the event id: id "42" gives BASE_URL + "event/42/imageupload"; calling
			// execute with no arguments throws here, the outer catch takes it, and both outcome
			// fields stay null.
			String baseUrl = Constants.BASE_URL + "event/" + params[0] + "/imageupload";

			URL url = new URL(baseUrl);			
			
			LogUtils.LOGI("url", url.toURI().toString());
			HttpClient httpclient = new DefaultHttpClient();
			// The connection timeout is 50000 ms, i.e. 50 seconds; no socket read timeout is set
			// in this task.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
			
			HttpPost httppost = new HttpPost(url.toURI());
			
			// The header name comes from a string resource and the value is the stored session
			// token.
			httppost.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
			
		
		     HttpResponse httpResponse = null;
			try {

				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				// With a null bitmap the multipart body is sent with no parts at all.
				if (yourSelectedImage != null) {

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// JPEG quality 90 on the 0 to 100 scale; the whole image is held in memory as
					// a byte array before sending.
					yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data, "image/jpeg");

					// The server reads the image from the multipart field named "eventimage".
					entity.addPart("eventimage", bab);

				}

				httppost.setEntity(entity);

				// Making server call
				httpResponse = httpclient.execute(httppost);
				LogUtils.LOGI("Status", httpResponse.getStatusLine().toString());
				HttpEntity result = httpResponse.getEntity();
				if (result != null) {
					// The status is recorded only when the reply has a body, so a bodiless reply
					// leaves status at -1 and skips parsing.
					status = httpResponse.getStatusLine().getStatusCode();
					InputStream inputStream = result.getContent();
					// Read inputstream from entity
					content = MyCommunityUtils.convertStreamToString(inputStream);

					// close inputstream
					inputStream.close();
					
				} 

			} catch (Exception e) {
				// Network and I/O errors are only printed; status stays -1 and the outcome fields
				// stay null.
				e.printStackTrace();
				
			}
			
			if(status == 200){
				if (content != null) {
					try {
						LogUtils.LOGI("response", "" + content);
						
						 JSONObject jsonObject = new JSONObject(content);

						 // isNull is true both for a missing key and for JSON null, and either
						 // leaves the field unchanged.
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
			}else{
				if (message != null) {
					message = "" + httpResponse.getStatusLine().getReasonPhrase();						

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

		// The listener is optional here; without one the outcome is dropped and only the dialog is
		// dismissed.
		if(onPostImageListener != null){
			onPostImageListener.onApiResults(success, message);
		}

		try {
			if (dialog != null) {
				// Dismissal sits in a try because the dialog's window may already be gone when the
				// calling screen has finished.
				dialog.dismiss();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public interface OnPostImage {
		public void onApiResults(String success, String message);
	}

}
