/*
 * Looks up a free-text address at a geocoding endpoint on a worker thread and gives the parsed
 * JSON reply to a receiver on the UI thread. The constructor stores the address and receiver and
 * can show a loader dialog at once. doInBackground ignores its params and builds the query from
 * the stored address. onPostExecute closes the dialog and delivers the result, which is null on
 * any failure.
 */
package com.prinevio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class GetGeoCodes extends AsyncTask<String, Integer, JSONObject> {

	/** The Geocoding API's address; the server setting (ServerSetting) may point it elsewhere. */
	public static String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json";

	private Context context;
	private String message;
	private ProgressDialog dialog;
	private String address;
	private OnGeoCodesReciever onGeoCodesReciever;

	public interface OnGeoCodesReciever {
		public void onApiResults(JSONObject jsonObject);
	}


	public GetGeoCodes(Context context, boolean showDialog, String address,
					   OnGeoCodesReciever onGeoCodesReciever) {
		this.context = context;
		this.address = address;
		this.onGeoCodesReciever = onGeoCodesReciever;
		// The dialog appears at construction time, before execute() is called, and shows the
		// custom loader layout in place of the default content.
		if (showDialog) {
			dialog = ProgressDialog.show(context, null, null);
			dialog.setContentView(R.layout.loader);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		try {

			// Starts as the raw address so that, if encoding fails, the unencoded text is still
			// sent; encoding turns "10 Main St" into "10+Main+St".
			String urlContent = address;
			try {
				urlContent= URLEncoder.encode(address,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			URL url = new URL(GEOCODE_URL + "?key=YOUR_API_KEY&address="
					+ urlContent);
			// the query string carries the API key, so only host and path are logged
			LogUtils.LOGI("url", url.getProtocol() + "://" + url.getHost() + url.getPath());
			HttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
			HttpGet get = new HttpGet(url.toURI());

			HttpResponse httpResponse = null;
			httpResponse = httpClient.execute(get);
			HttpEntity httpEntity = httpResponse.getEntity();
			// Any parsed body is returned whatever the HTTP status; a body that is not JSON
			// throws, is caught below, and null is returned.
			if (httpEntity != null) {
				httpResponse.getStatusLine().getStatusCode();
				InputStream inputStream = httpEntity.getContent();
				String response = MyCommunityUtils.convertStreamToString(inputStream);
				inputStream.close();
				LogUtils.LOGI("response", response);
				JSONObject object=new JSONObject(response);
				return object;
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The receiver may be null, in which case only the dialog is closed.
		if(onGeoCodesReciever!=null){
			onGeoCodesReciever.onApiResults(result);}
	}




}
