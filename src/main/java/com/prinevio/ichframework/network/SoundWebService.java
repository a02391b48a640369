package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;

/**
 * Calls for reminder sounds. A reminder id is formatted into R.string.reminder_sound_route.
 */
public class SoundWebService extends WebServiceV2 {

	private static final String TAG = SoundWebService.class.getSimpleName();
	private static SoundWebService instance;

	public static final int MAX_UPCOMING_EVENTS_LIMIT = 15;

	/**
	 * Constructor for sound webservice
	 *
	 * @param context context
	 */
	private SoundWebService(Context context) {
		super(context);
	}

	/**
	 * Lazily created singleton without locking. Use updateContext to swap the context instead of
	 * recreating the instance.
	 */
	public static SoundWebService getInstance(Context ctx) {
		if (instance == null)
			instance = new SoundWebService(ctx);
		return instance;

	}

	public static void destroy() {
		instance = null;
	}

	/**
	 * Allows one to set a new context for the webservice
	 *
	 * @param context The new context that should be applied to the webservice.
	 *                It will not re-create the webservice but just update the context for the webservice.
	 */
	public void updateContext(Context context) {
		// Replaces the inherited context field on the shared instance for every later call.
		mContext = context;
	}

	public void postSoundReminder(boolean showProgress, String sessionToken, WebServiceCallback callback, Object data,
								  String reminderId) {
		// Formatted outside the try block, so a failure while formatting reaches the caller.
		String route = String.format(getString(R.string.reminder_sound_route), reminderId);
		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));


			// POST and GET share one route; only the method tells save from fetch.
			runThread(showProgress, HTTPMethod.POST, callback, route, data, headerList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getSoundReminder(boolean showProgress, String sessionToken, WebServiceCallback callback,
								 String reminderId) {
		String route = String.format(getString(R.string.reminder_sound_route), reminderId);
		try {
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));


			runThread(showProgress, HTTPMethod.GET, callback, route, null, headerList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
