/*
 * Creates a community event with a form POST to event/, or, when built with a JSON object and an
 * id, updates it with a JSON PUT. The server's reply is then parsed into a CommunityEvent. The
 * constructor used decides the mode: a null mEventJsonObject means create, and then execute must
 * receive the field map as its first argument. Success, message and the event are kept in fields
 * and handed to OnEventsPost in onPostExecute, which then dismisses the loader dialog shown at
 * construction. The listener must be set before the task finishes, because onPostExecute calls it
 * without a null check.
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
import com.prinevio.ichframework.model.CommunityEvent;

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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class PostEventTask extends AsyncTask<HashMap<String, String>, Void, HashMap<String, String>> {

	private ProgressDialog mDialog;
	private Context mContext;
	private HashMap<String, String> mResult = null;
	/**
	 * mEventIdString is set only by the update constructor; in create mode it stays null and is
	 * never read.
	 */
	private String mEventIdString, mSuccessString = null, mMessageString = null;
	private  JSONObject mEventJsonObject;
	
	private OnEventsPost onApiCompleteListener;
	private CommunityEvent mCommunityEvent;

	/**
	 * Create mode: no JSON object, so doInBackground builds a form POST from the map passed to
	 * execute.
	 */
	public PostEventTask(Context context) {
		this.mContext = context;
		mEventJsonObject = null;
		mDialog = ProgressDialog.show(context, null, null);
		mDialog.setContentView(R.layout.loader);
	}
	
	/**
	 * Update mode: the JSON object becomes the PUT body and eventId is appended to the event path.
	 */
	public PostEventTask(Context context, JSONObject jsonObject, String eventId) {
		this.mContext = context;
		this.mEventJsonObject = jsonObject ;
		this.mEventIdString = eventId;
		mDialog = ProgressDialog.show(context, null, null);
		mDialog.setContentView(R.layout.loader);
	}

	public void setOnApiListener(
			 OnEventsPost onApiListener) {
		this.onApiCompleteListener = onApiListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected HashMap<String, String> doInBackground(HashMap<String, String>... params) {
		try {
			// An empty event is created before any network work, so the listener receives a
			// non-null but blank event when the request or the parsing fails.
			mCommunityEvent = new CommunityEvent();

			String content = null;
			
			int status = -1;

			String baseUrl = Constants.BASE_URL + "event/";
			
			URL url = new URL(baseUrl);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
			// Both the connect timeout and the socket read timeout are 50000 ms, i.e. 50 seconds.
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 50000);
			
			HttpPost httppost = null;
			HttpPut httpput = null;
			
			HashMap<String, String> map;
			
			// This null test and the one before execute must agree, because only the request built
			// in the chosen branch is non-null.
			if(mEventJsonObject == null){
				
				httppost = new HttpPost(url.toURI());
				httppost.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
				// params[0] must be present in create mode; a missing map throws, the outer catch
				// takes it, and the listener gets nulls and the blank event.
				map = params[0];
				// Create fields travel as a UTF-8 form body, so line breaks and non-ASCII text
				// arrive as typed; a missing key gives a field without a value.
				List<NameValuePair> fields = new ArrayList<NameValuePair>();
				fields.add(new BasicNameValuePair("title", map.get("title")));
				fields.add(new BasicNameValuePair("description", map.get("description")));
				fields.add(new BasicNameValuePair("venue", map.get("venue")));
				fields.add(new BasicNameValuePair("address1", map.get("address1")));
				fields.add(new BasicNameValuePair("city", map.get("city")));
				fields.add(new BasicNameValuePair("state", map.get("state")));
				fields.add(new BasicNameValuePair("zip", map.get("zip")));
				fields.add(new BasicNameValuePair("lat", map.get("lat")));
				// The coordinate keys are "lat" and "long" both in the caller's map and in the
				// form sent to the server.
				fields.add(new BasicNameValuePair("long", map.get("long")));
				fields.add(new BasicNameValuePair("contactName", map.get("contactName")));
				fields.add(new BasicNameValuePair("contactPhone", map.get("contactPhone")));
				fields.add(new BasicNameValuePair("contactEmail", map.get("contactEmail")));
				fields.add(new BasicNameValuePair("startDate", map.get("startDate")));
				fields.add(new BasicNameValuePair("endDate", map.get("endDate")));
				fields.add(new BasicNameValuePair("country", map.get("country")));
				httppost.setEntity(new UrlEncodedFormEntity(fields, HTTP.UTF_8));
				
				LogUtils.LOGI("url", url.toURI().toString());
				
			}else{
				
				LogUtils.LOGI("url", url.toURI().toString() + "/" + mEventIdString);
				
				httpput = new HttpPut(url.toURI() + "/" + mEventIdString);
				// The body is the JSON object's text exactly as the caller built it; the two
				// headers below declare JSON for both the request and the expected reply.
				StringEntity se = new StringEntity( this.mEventJsonObject.toString());  
			    httpput.setEntity(se);  
			    httpput.setHeader("Accept", "application/json");  
			    httpput.setHeader("Content-type", "application/json");  
				
				// The PUT carries the same session-token header as the POST.
				httpput.addHeader(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext));
				
			}
			
		     HttpResponse httpResponse = null;
			try {
				// Making server call
				if(mEventJsonObject != null){
					httpResponse = httpclient.execute(httpput);
				}else{
					httpResponse = httpclient.execute(httppost);
				}
				LogUtils.LOGI("Status", httpResponse.getStatusLine().toString());
				HttpEntity result = httpResponse.getEntity();
				if (result != null) {
					// As in the other tasks, the status is read only when the reply has a body,
					// otherwise it stays -1.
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
			
			// Only a 200 reply is parsed; any other status leaves mSuccessString and
			// mMessageString null.
			if(status == 200){
				if (content != null) {
					try {

						LogUtils.LOGI("login response", "" + content);
						
						 JSONObject jsonObject = new JSONObject(content);

						 if (!jsonObject.isNull("success")) {
							 mSuccessString = jsonObject.getString("success");
						 }
						 
						 if (!jsonObject.isNull("message")) {
							 // "message" is expected to hold the saved event as a JSON object; its
							 // text is parsed again below.
							 mMessageString = jsonObject.getString("message");
							 
							 // If "message" is plain text this throws, so success and message are
							 // reported but the event stays the blank one from the start of the
							 // method.
							 JSONObject messageJSON = new JSONObject(mMessageString);
							 // The event is filled field by field, so a JSONException partway
							 // through leaves the fields read so far set and the rest empty.
							 mCommunityEvent = new CommunityEvent();
							 
							 if (!messageJSON.isNull("UserId")) {
								 mCommunityEvent.setUserId(messageJSON.getString("UserId"));
							 }
							 
							 if (!messageJSON.isNull("_id")) {
								 mCommunityEvent.set_id(messageJSON.getString("_id"));
							 }
							 
							 if (!messageJSON.isNull("__v")) {
								 mCommunityEvent.set__v(messageJSON.getString("__v"));
							 }
							 
							 if (!messageJSON.isNull("modified")) {
								 mCommunityEvent.setModified(messageJSON.getString("modified"));
							 }
							 
							 if (!messageJSON.isNull("created")) {
								 mCommunityEvent.setCreated(messageJSON.getString("created"));
							 }
							 
							 if (!messageJSON.isNull("Status")) {
								 mCommunityEvent.setStatus(messageJSON.getString("Status"));
							 }
							 
							 if (!messageJSON.isNull("State")) {
								 mCommunityEvent.setState(messageJSON.getString("State"));
							 }
							 
							 if (!messageJSON.isNull("Address1")) {
								 mCommunityEvent.setAddress1(messageJSON.getString("Address1"));
							 }
							 
							 if (!messageJSON.isNull("Address2")) {
								 mCommunityEvent.setAddress2(messageJSON.getString("Address2"));
							 }
							 
							 if(!messageJSON.isNull("City")) {
								 mCommunityEvent.setCity(messageJSON.getString("City"));
							 }
							 
							 if(!messageJSON.isNull("Zip")) {
								 mCommunityEvent.setZip(messageJSON.getString("Zip"));
							 }
							 
							 if(!messageJSON.isNull("Loc")) {
								 // "Loc" is a nested object; its text is parsed again to read
								 // "Lng" and "Lat" as strings.
								 String locStr = messageJSON.getString("Loc");
								 JSONObject locJSON = new JSONObject(locStr);
								 
								 if(!locJSON.isNull("Lng")) {
									 mCommunityEvent.setLng(locJSON.getString("Lng"));
								 }
								 
								 if(!locJSON.isNull("Lat")) {
									 mCommunityEvent.setLat(locJSON.getString("Lat"));
								 }
							 }
							 
							 if(!messageJSON.isNull("Venue")) {
								 mCommunityEvent.setVenue(messageJSON.getString("Venue"));
							 }
							 
							 if(!messageJSON.isNull("Description")) {
								 mCommunityEvent.setDescription(messageJSON.getString("Description"));
							 }
							 
							 if(!messageJSON.isNull("Title")) {
								 mCommunityEvent.setTitle(messageJSON.getString("Title"));
							 }
							 
							 if(!messageJSON.isNull("UserImage")) {
								 mCommunityEvent.setUserImage(messageJSON.getString("UserImage"));
							 }
							 
							 if(!messageJSON.isNull("ImageURL")) {
								 mCommunityEvent.setImageURL(messageJSON.getString("ImageURL"));
							 }
							 
							 if(!messageJSON.isNull("UserName")) {
								 mCommunityEvent.setUserName(messageJSON.getString("UserName"));
							 }
							 
							 if(!messageJSON.isNull("id")) {
								 mCommunityEvent.setId(messageJSON.getString("id"));
							 }
							 
							 if(!messageJSON.isNull("iFollow")) {
								 // optBoolean gives true only for boolean true or the text "true"
								 // in any case; any other value becomes false.
								 mCommunityEvent.setiFollow(messageJSON.optBoolean("iFollow"));
							 }
							 
							 if(!messageJSON.isNull("iAttend")) {
								 mCommunityEvent.setiAttend(messageJSON.optBoolean("iAttend"));
							 }
							 
							 if(!messageJSON.isNull("iLiked")) {
								 mCommunityEvent.setiLiked(messageJSON.optBoolean("iLiked"));
							 }
							 
							 if(!messageJSON.isNull("Country")) {
								 mCommunityEvent.setCountry(messageJSON.getString("Country"));
							 }
							 
							 if(!messageJSON.isNull("ContactEmail")) {
								 mCommunityEvent.setContactEmail(messageJSON.getString("ContactEmail"));
							 }
							 
							 if(!messageJSON.isNull("ContactName")) {
								 mCommunityEvent.setContactName(messageJSON.getString("ContactName"));
							 }
							 
							 if(!messageJSON.isNull("ContactPhone")) {
								 mCommunityEvent.setContactPhone(messageJSON.getString("ContactPhone"));
							 }
							 
							 if (!messageJSON.isNull("EndDate")) {
								 // The date is trimmed first, so a value of only spaces counts as
								 // empty and no date is set; StringToDate handles the format.
								 String mEndDateString = messageJSON.getString("EndDate").trim();
									if(mEndDateString.length() > 0){
										mCommunityEvent.setEndDate(MyCommunityUtils.StringToDate(mEndDateString));
									}
								}
							 
							 if (!messageJSON.isNull("StartDate")) {
									String mStartDateString = messageJSON.getString("StartDate").trim();
									if(mStartDateString.length() > 0) {
										mCommunityEvent.setStartDate(MyCommunityUtils.StringToDate(mStartDateString));
									}
								}
							 
							 if(!messageJSON.isNull("NumAttendees")) {
								 mCommunityEvent.setNumAttendees(messageJSON.getString("NumAttendees"));
							 }
							 
							 if(!messageJSON.isNull("NumLikes")) {
								 mCommunityEvent.setNumLikes(messageJSON.getString("NumLikes"));
							 }
							 
							 if(!messageJSON.isNull("NumComments")) {
								 // Unlike the other two counts this one is read as an int;
								 // non-numeric text throws and ends parsing at this point.
								 mCommunityEvent.setNumComments(messageJSON.getInt("NumComments"));
							 }
							 
						 }

					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}else{
				if (mMessageString != null) {
					mMessageString = "" + httpResponse.getStatusLine().getReasonPhrase();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mResult;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {

		super.onPostExecute(result);
		
		// The listener is called before the dialog is dismissed; a null listener throws here on
		// the UI thread and the dismissal below is skipped.
		onApiCompleteListener.onApiResults(mSuccessString, mMessageString, mCommunityEvent);

		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * success and message are the raw strings from the reply; event is never null, but it is blank
	 * when parsing did not reach it.
	 */
	public interface OnEventsPost {
		public void onApiResults(String success, String message, CommunityEvent event);
	}

}
