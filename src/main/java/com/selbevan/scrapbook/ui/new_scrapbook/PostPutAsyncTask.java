/*
 * Uploads a scrapbook entry as multipart requests that carry its text and at most one media item
 * per run. An empty first parameter POSTs a new diary entry, and any id PUTs to that entry
 * instead. With a second parameter of "text" the PUT carries text only; otherwise it carries the
 * next media file to the meta path. After each success, onPostExecute moves the static position
 * past media that is not local and starts a new task with the returned id. When the list runs out,
 * it shows a toast, finishes the activity and reloads the event list.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.ScrapbookEntryModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPutAsyncTask extends AsyncTask<String, Void, HashMap<String, Object>> {
	private Context mContext;
	private ProgressDialog dialog;
	ScrapbookNewMainFragment notifyFagmentManager;
	AddEventActivity addEventActivity;
	/**
	 * Static, so every instance shares the index of the media item being sent, and each chained
	 * task continues where the last one stopped.
	 */
	static int position;
	private ArrayList<MediaInfoModel> mediaInfoModelsList;
	private ScrapbookEntryModel scrapbookEntryModel =null;
	/**
	 * Set in doInBackground for a text-only update; it keeps file parts out of the request and
	 * stops onPostExecute from advancing position.
	 */
	private boolean isText;
	public PostPutAsyncTask(Context context, ScrapbookEntryModel scrapbookEntryModel,ScrapbookNewMainFragment notifyFagmentManager,
			AddEventActivity addEventActivity) {
		mContext = context;
		this.scrapbookEntryModel = scrapbookEntryModel;
		this.notifyFagmentManager= notifyFagmentManager;
		this.addEventActivity = addEventActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mediaInfoModelsList = null;
		mediaInfoModelsList = scrapbookEntryModel.getMediaTypePathList();
		AddEventFragment.progressBarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		String response = null;
		HttpPut httpPuttext = null;
		HttpPost httpPost = null;
		int status = 0;
		HashMap<String, Object> responseMap = null;
		try {
			StringBuilder sbToURL = new StringBuilder();
			// Examples: ("", x) builds BASE_URL + "v2/diary"; ("42", "text") builds "v2/diary/42";
			// ("42", "") builds "v2/diary/meta/42". A non-empty id needs a second parameter,
			// because params[1] is then read.
			if(params[0].equals("")) {
				sbToURL.append(Constants.BASE_URL).append("v2/diary");
			}else if(params[1].equals("text")){
				isText=true;
				sbToURL.append(Constants.BASE_URL).append("v2/diary/").append(params[0]);
			}
			else {
				sbToURL.append(Constants.BASE_URL).append("v2/diary/meta/").append(params[0]);
			}
			Log.e("Params", params[0]);
			Log.e("Paramsdfdfff", params.toString());
			URL url = new URL(sbToURL.toString());
			LogUtils.LOGI("url",url.toURI().toString());
			HttpClient httpClient = WebServiceV2.getVerifiedDefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
			// An empty id means a new entry, so POST; any id updates that entry with PUT, and both
			// carry the stored session token.
			if(params[0].equals("")) {
				httpPost = new HttpPost(url.toURI());
				httpPost.addHeader("session", UserPreference.getSessionToken(mContext));
			}else {
				httpPuttext = new HttpPut(url.toURI());
				httpPuttext.addHeader("session", UserPreference.getSessionToken(mContext));
			}

			try {
				HttpResponse httpResponse;
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				multipartEntity.addPart("text", new StringBody(scrapbookEntryModel.getText(), Charset.forName("UTF-8")));

				// The media type is that of the item at position, or "text" when the entry has no
				// media.
				if(mediaInfoModelsList.size() > 0) {
					multipartEntity.addPart("mediatype", new StringBody(mediaInfoModelsList.get(position).getMediaType()));
				}else {
					multipartEntity.addPart("mediatype", new StringBody("text"));
				}
				if(!isText) {
					// MEDIA Files
					if (mediaInfoModelsList.size() > 0 && mediaInfoModelsList.get(position).getMediaPath() != null) {
						// Reading the whole file first makes a missing file, or one of 2 GB or
						// more, throw; the catch below turns that into status 0 and a null result.
						readFile(mediaInfoModelsList.get(position).getMediaPath());
						File file = new File(mediaInfoModelsList.get(position).getMediaPath());
						multipartEntity.addPart("image", new FileBody(file));
						Log.e("Path file", mediaInfoModelsList.get(position).getMediaPath());
						if (mediaInfoModelsList.get(position).getMediaType().equals("video")) {
							Bitmap bmThumbnail;

							bmThumbnail = ThumbnailUtils.createVideoThumbnail(mediaInfoModelsList.get(position).getMediaPath(), MediaStore.Video.Thumbnails.MINI_KIND);
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, bos);
							byte[] bitmapdata = bos.toByteArray();
							multipartEntity.addPart("thumbnail", new ByteArrayBody(bitmapdata, "image/*"));
						}
					}
				}

				if(params[0].equals("")) {
					httpPost.setEntity(multipartEntity);
					httpResponse = httpClient.execute(httpPost);
				}else{
					httpPuttext.setEntity(multipartEntity);
					httpResponse = httpClient.execute(httpPuttext);
				}
				LogUtils.LOGI("Status", httpResponse.getStatusLine().toString());
				HttpEntity resEntity = httpResponse.getEntity();
				// Status is recorded only when the response has a body; otherwise it stays 0 and
				// no map is built.
				if (resEntity != null) {
					status = httpResponse.getStatusLine().getStatusCode();
					InputStream inputStream = resEntity.getContent();
					response = MyCommunityUtils.convertStreamToString(inputStream);
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a 200 with a body yields a map, which holds "success" and "message" even when
			// either is null.
			if (status == 200&&response!=null) {
				try {
					LogUtils.LOGI("response",""+response);
					responseMap = new HashMap<String, Object>();
					JSONObject jObj = new JSONObject(response);
					String success = null;
					JSONObject message=null;
					if (!jObj.isNull("success")) {
						success = jObj.getString("success");
					}
					if (!jObj.isNull("message")) {
						message= jObj.getJSONObject("message");
					}
					responseMap.put("success", success);
					responseMap.put("message", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		// Null here means the run failed: an exception, a status other than 200, or an empty body.
		return responseMap;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		super.onPostExecute(result);
		AddEventFragment.progressBarLayout.setVisibility(View.GONE);
		if (null != result) {
			// A text-only run uses no media item, so position stays put and only the flag is
			// cleared.
			if(!isText) {
				position++;
			}else{
				isText =false;
			}
			// Skips items that are not local, since they need no upload. Example: items [local,
			// remote, local] at position 0 become position 2 after the first upload, so a second
			// task sends the third item; position 3 then ends the chain.
			while(scrapbookEntryModel.getMediaTypePathList().size() > position && !scrapbookEntryModel.getMediaTypePathList().get(position).isLocalMedia()) {
				position++;
			}
			String success = (String) result.get("success");
			if(mediaInfoModelsList.size()>position) {
				try {
					JSONObject messageJson = (JSONObject) result.get("message");
					// optString gives "" when the message has no id, which would make the next
					// task POST a new entry instead of updating this one.
					String id = messageJson.optString("id");
					// The empty second parameter sends the next media item to the meta path.
					new PostPutAsyncTask(mContext, scrapbookEntryModel, notifyFagmentManager, addEventActivity).execute(id, "");
				} catch (Exception e) {
					Log.e("Json Exception",e.toString());
				}
			}else {
				Toast.makeText(mContext, R.string.newScrap_your_entry_successfully_saved, Toast.LENGTH_SHORT).show();
				if(addEventActivity != null) {
					addEventActivity.finish();
				}
				notifyFagmentManager.loadEventListFragment();
			}
		} else {
			// On failure position is not advanced, so the chain stops and the current item stays
			// unsent.
			Toast.makeText(mContext, R.string.status_error_msg_2, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	private byte[] readFile(String file) throws IOException {
		return readFile(new File(file));
	}

	/**
	 * @throws java.io.IOException
	 *             if the file size >= 2GB.
	 */
	private byte[] readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			long longlength = f.length();
			// The narrowing cast catches files too big for an array: a length of 3,000,000,000
			// becomes a negative int, differs from the long, and throws.
			int length = (int) longlength;
			if (length != longlength)
				throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			f.readFully(data);
			return data;
		} finally {
			f.close();
		}
	}
}
