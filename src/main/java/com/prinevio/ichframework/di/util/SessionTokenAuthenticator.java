/*
 * OkHttp authenticator that answers a 401 by logging in again through RefreshSessionTokenHelper
 * and retrying the same request with the new session token header. Returning null hands the
 * original response back to the caller unchanged.
 */
package com.prinevio.ichframework.di.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class SessionTokenAuthenticator implements Authenticator {

    Context appContext;

    public SessionTokenAuthenticator(Context appContext) {
        this.appContext = appContext;
    }

    @Nullable
    @Override
    public Request authenticate(@Nullable Route route, Response response) throws IOException {

        String responseUrl = response.request().url().toString();
        LogUtils.LOGD("WEB_RESPONSE", "Authenticator called." + responseUrl);

        // Each further 401 on the retried request calls this again, until OkHttp's follow-up limit
        // stops it.
        if (response.code() == 401 && !Utility.AllowedUnauthorisedRoute(appContext, responseUrl)) {

            LogUtils.LOGD("WEB_RESPONSE", "Session token expired , going to refresh session.");
            String newSessionToken = doLogin();
            if (newSessionToken != null) {
                LogUtils.LOGD("WEB_RESPONSE", "Going to retry last call.");
                // header() replaces any existing session token value instead of adding a second
                // header.
                return response.request().newBuilder()
                        .header(appContext.getString(R.string.sessionToken), newSessionToken)
                        .build();
            } else {
                // Login failed, so the 401 response reaches the caller.
                return null;
            }
        } else {
            return null;
        }
    }

    private String doLogin() {
        return RefreshSessionTokenHelper.getHandledSessionExpiryResponse(appContext);
    }
}
