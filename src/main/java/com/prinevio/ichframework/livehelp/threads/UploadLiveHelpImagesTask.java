package com.prinevio.ichframework.livehelp.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Uploads each image path as a multipart POST to voip/image/{callId}/, one request per file, and
 * invokes the completion listener when done.
 */
public class UploadLiveHelpImagesTask extends AsyncTask<Void, Void, Void> {

	private List<String> mImagesPathsList;
	private Context mContext;
	private OnTaskCompletedListner mListner;

	public interface OnTaskCompletedListner {
		void onTaskCompleted();
	}

	public UploadLiveHelpImagesTask(Context context, OnTaskCompletedListner listner, List<String> imgPathslist) {
		mImagesPathsList = imgPathslist;
		this.mListner = listner;
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// get the current call id for current call
		String cId;
		// The call id comes from the current call of the Linphone core; without a core or a
		// current call there is no call id and nothing is uploaded.
		LinphoneCore lcIfManagerNotDestroyedOrNull = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lcIfManagerNotDestroyedOrNull != null) {
			LinphoneCall cCall = lcIfManagerNotDestroyedOrNull.getCurrentCall();
			cId = cCall != null ? cCall.getCallLog().getCallId() : null;
		}
		else
		{
			cId=null;
		}
		if (cId == null) {
			return null;
		}
		// cId is the id of the current call here.
		String url = Constants.BASE_URL + "voip/image/" + cId + "/";
		LogUtils.LOGI("UploadLiveHelpImage", url);
		for (int i = 0; i < mImagesPathsList.size(); i++) {
			String filename = mImagesPathsList.get(i);
			try {
				URL u = new URL(url);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
				HttpPut httpPut = new HttpPut(url);
				// Both a PUT and a POST are built, but only the POST is sent; the session token
				// header is added to the POST.
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				Log.e("images", filename);
				File mFileToUpload = new File(filename);

				FileBody fileBody = new FileBody(mFileToUpload, "application/octet-stream");
				// Each file goes in the part named "name" with a generic binary content type.
				reqEntity.addPart("name", fileBody);
				httpPut.setEntity(reqEntity);
				httpPost.setEntity(reqEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				StatusLine staLine = httpResponse.getStatusLine();
				int code = staLine.getStatusCode();
				// Non-200 responses are not logged or retried; a failing file does not stop the
				// remaining uploads.
				if (code == 200) {
					Log.i("UploadLiveHelpImage", "File uploaded: " + filename);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mListner != null) {
			mListner.onTaskCompleted();
		}
	}
}
