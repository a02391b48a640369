/*
 * Fetches tutorial content for a module, either an overlay or a training video. Each is a GET with
 * the session token as its only header, started through the inherited runThread. One shared
 * instance is created by getInstance and cleared by destroy, and any exception is printed rather
 * than returned.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;

import java.util.ArrayList;

public class TutorialWebService extends WebServiceV2 {
	private static TutorialWebService webService = null;

	private TutorialWebService(Context context) {
		super(context);

	}

	public static TutorialWebService getInstance(Context context) {
		if (webService == null)
			webService = new TutorialWebService(context);
		return webService;
	}

	public static void destroy() {
		webService = null;
	}

	public void getModuleOverlay(boolean showProgress, WebServiceCallback callback, String sessionToken, String moduleId, int moduleNumber) {
		try {
			// The route resource is filled with moduleId and then moduleNumber, so its
			// placeholders must accept those two values in that order. The finished route is
			// logged at debug level before the request starts.
			String route = String.format(getString(R.string.module_overlay_route), moduleId, moduleNumber);
			LogUtils.LOGD("info", "route:" + route);
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

			runThread(showProgress, HTTPMethod.GET, callback, route, null, headerList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getModuleTrainingVideo(boolean showProgress, WebServiceCallback callback, String sessionToken, String moduleId, int moduleNumber) {
		try {
			// This route takes only moduleId as its format argument.
			String route = String.format(getString(R.string.module_trainingvideo_route), moduleId);
			LogUtils.LOGD("info", "route:" + route);
			ArrayList<HeaderValue> headerList = new ArrayList<HeaderValue>();
			headerList.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

			runThread(showProgress, HTTPMethod.GET, callback, route, null, headerList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
