package com.prinevio.ichframework.di.repository;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.prinevio.ichframework.Utills.CustomLoaderFragment;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.network.MultipartBodyHelper;
import com.prinevio.ichframework.network.MultipartUploadHelper;
import com.prinevio.ichframework.network.helper.IProrgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

/**
 * Builds OkHttp multipart bodies from a parameter map, taking files and bitmaps from static fields
 * in Utils.
 */
public class HttpUtil
{
	private static final String TAG = "HttpUtil";
	Application ctx;
	private CustomLoaderFragment progressDialog = null;

	/**
	 * Progress may be reported off the main thread. Sending it through h moves the dialog update
	 * onto the thread that created this HttpUtil, which must have a Looper.
	 */
	IProrgressListener progressListener = new IProrgressListener()
	{
		@Override
		public void updateProgress(int percentProgress)
		{
			LogUtils.LOGD("PROGRESS_RESULT1", percentProgress);
			h.sendEmptyMessage(percentProgress);
		}
	};

	/**
	 * The percent travels in msg.what. With no dialog attached, the message is consumed and
	 * dropped.
	 */
	Handler h = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if(progressDialog != null)
			{
				progressDialog.updateProgress(msg.what);
			}
			return true;
		}
	});


	/*
	 * Generate Request body for Multipart
	 * @param application android app context
	 * @param apiParamsMap parameter maps for api
	 * @return Request body
	 */
	public RequestBody getRequestBodyMultipart(Application application, Object apiParamsMap)
	{
		// ctx is kept for the Uri branch in the helpers below, so it must be set before they run.
		ctx = application;
		HashMap paramsMap;

		// Anything other than a HashMap, including null, yields a null body rather than an
		// exception.
		if (apiParamsMap instanceof HashMap) {
			paramsMap = (HashMap) apiParamsMap;
		} else {
			paramsMap = null;
		}

		if (paramsMap == null) {
			return null;
		}

		// HashMap iteration order is unspecified, so parts are appended in no fixed order.
		Iterator it = paramsMap.entrySet().iterator();
		MultipartBody.Builder builder;

		try {
			builder = new MultipartBody.Builder();
			while (it.hasNext()) {
				Map.Entry<String, Object> pair = (Map.Entry) it.next();
				String key = pair.getKey();
				// A null value throws here. The catch below then discards the whole body and
				// returns null.
				String val = pair.getValue().toString();
				LogUtils.LOGD(TAG, "getRequestBodyMultipart()  hashKey " + key + "value :: " + val);
				// Reserved keys choose a content source. Any other key is sent as a plain string
				// field.
				if (key.equals("mediaType"))
				{
					getMediaTypeContentBody(val, builder);
				}
				else if(key.equals("file"))
				{
					// The value becomes the part name. The file comes from
					// Utils.mediaUploadFilePath, or from Utils.UPLOAD_URI when that path is null
					// or empty.
					getFileTypeContentBody(val, builder);
				}
				else if(key.equals("attachment_with_path"))
				{
					// The value is parsed as a JSON array, and its parts are added under
					// "attachment" with progress reported through progressListener.
					MultipartUploadHelper.addMultiPartBody(application, "attachment", new JSONArray(val), builder
							, progressListener);
				}
				else if(key.equals("attachment"))
				{
					// Here the value is a file path sent under the part name "attachment".
					getFileTypeContentBody(key, val, builder);
				}
				else
				{
					getStringTypeContentBody(key, val, builder);
				}
			}

			return builder.build();
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getRequestBodyMultipart() " + e.getMessage());
			return null;
		}
	}

	/**
	 * Generate request body while user media type is picture
	 * @param val api params value
	 * @param builder multipart builder
	 * @return generated request body
	 */
	private RequestBody getMediaTypeContentBody(String val, MultipartBody.Builder builder)
	{
		// Parts are added to builder directly. The returned body is ignored by
		// getRequestBodyMultipart.
		RequestBody requestBody;
		try {

			// "picture_user" and "patientImage" both read Utils.userBitmap but use different part
			// and file names. A missing bitmap adds nothing.
			if(val.equals("picture_user"))
			{
				if(Utils.userBitmap != null)
				{
					Bitmap bitmap = Utils.userBitmap;
					requestBody = MultipartBodyHelper.getRequestBodyFromBitmap("profilepic", "profile.png", bitmap, builder);
					return requestBody;
				}
			}
			else if(val.equals("picture"))
			{
				if(Utils.mediaBitmap != null)
				{
					Bitmap bitmap = Utils.mediaBitmap;
					requestBody = MultipartBodyHelper.getRequestBodyFromBitmap("media", "filename.jpg", bitmap, builder);
					return requestBody;
				}
			}
			else if(val.equals("patientImage"))
			{
				if(Utils.userBitmap != null)
				{
					Bitmap bitmap = Utils.userBitmap;
					requestBody = MultipartBodyHelper.getRequestBodyFromBitmap("image", "filename.jpg", bitmap, builder);
					return requestBody;
				}
			}
			else
			{
				// Any other media type uploads this path as "media". A path that is not a regular
				// file adds nothing.
				String filePath = Utils.mediaUploadFilePath;
				File file = new File(filePath);
				if (!file.isFile()) {
					return null;
				}
				MultipartBodyHelper.getRequestBodyFromFile("media", filePath, builder);
			}

		} catch (Exception e) {
			LogUtils.LOGD(TAG, "getMediaTypeContentBody() :: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Generate request body for file using file uri
	 * @param key api params key
	 * @param uri uri of the file
	 * @param builder request builder
	 */
	private void getFileTypeContentBody(String key, Uri uri, MultipartBody.Builder builder) {
		LogUtils.LOGD(TAG,"getFileTypeContentBody() file path from Uri "+uri.getPath());
		MultipartBodyHelper.getRequestBodyFromUri(key, uri, builder, ctx);
	}

	/**
	 * Generate request body for file using file path
	 * @param key api params key
	 * @param path path of the file
	 * @param builder request builder
	 */
	private void getFileTypeContentBody(String key, String path, MultipartBody.Builder builder){
		if(path != null) {
			MultipartBodyHelper.getRequestBodyFromFile(key,path, builder);
		}
	}

	/**
	 * Generate Request body using file path or uri
	 * @param key api params key
	 * @param builder multipart builder
	 * @return request body
	 */
	private RequestBody getFileTypeContentBody(String key, MultipartBody.Builder builder)
	{
		//file path
		String path = Utils.mediaUploadFilePath;
		// A non-empty path takes precedence over the Uri.
		if (path != null && path.length() != 0)
		{
			LogUtils.LOGD(TAG,"getFileTypeContentBody() file path"+path);
			MultipartBodyHelper.getRequestBodyFromFile(key,path, builder);
		}
		else  //Uri
		{
			Uri uri = Utils.UPLOAD_URI;
			LogUtils.LOGD(TAG,"getFileTypeContentBody() file path from Uri "+uri.getPath());
			MultipartBodyHelper.getRequestBodyFromUri(key, uri, builder, ctx);
		}
		return null;
	}

	/**
	 * Generate Request body with string data type
	 * @param key api params string key
	 * @param value api params string value
	 * @param builder multipart builder
	 * @return generated api request body
	 */
	private RequestBody getStringTypeContentBody(String key, String value, MultipartBody.Builder builder){
		RequestBody requestBody;
		if(value != null) {
			requestBody = MultipartBodyHelper.getRequestBodyFromString( key, value, builder);
			return requestBody;
		}
		return null;
	}
}
