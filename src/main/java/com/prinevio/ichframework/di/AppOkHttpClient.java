/*
 * Builds the OkHttpClient used by ApiModule: fixed timeouts, retry on connection failure, a
 * session-token authenticator, a disk cache and, in debug builds, body logging. A final
 * interceptor rewrites every request to add JSON and language headers plus the session header,
 * reading the stored session token each time so a renewed token is sent on the next request.
 */
package com.prinevio.ichframework.di;

import android.content.Context;

import com.prinevio.ichframework.BuildConfig;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.di.util.SessionTokenAuthenticator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Create the okHttpClient object with session token, cache settings timeout and Header settings
 **/
@Singleton
public class AppOkHttpClient extends OkHttpClient {

    private static final int CONNECT_TIMEOUT = 60; // In secs
    /**
     * Twice the connect timeout: 2 * 60 = 120 seconds for reads and writes.
     */
    private static final int READ_WRITE_TIMEOUT = 2 * CONNECT_TIMEOUT;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024; // In bytes

    public OkHttpClient getOkHttpClient(final Context context) {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .authenticator(new SessionTokenAuthenticator(context))
                .cache(setCacheSettings(context));

        // Application interceptors run in the order they are added, so this logger sees each
        // request before the header interceptor below has added its headers.
        if (BuildConfig.DEBUG) {
            clientBuilder.addInterceptor(setLogging());
        }

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // getHeaderValue may return null; setHeaders then adds only the fixed headers.
                setHeaders(builder, getHeaderValue(context));
                return chain.proceed(builder.build());
            }
        });

        return clientBuilder.build();
    }

    private Cache setCacheSettings(Context context) {
        // Stored in an "HttpCache" folder under the app cache directory.
        File cacheFile = new File(context.getCacheDir(), "HttpCache");
        Cache cache = new Cache(cacheFile, CACHE_SIZE);
        return cache;
    }


    private Interceptor setLogging() {
        HttpLoggingInterceptor httpLoggingInterceptor =
                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * Reads the session token fresh from preferences on every call; any exception is logged and
     * yields null instead of propagating out of the interceptor.
     */
    public ArrayList<AppHeader> getHeaderValue(Context context) {
        try {
            String session = UserPreference.getUserData(context).getSessionToken();
            ArrayList<AppHeader> list = new ArrayList<>();
            list.add(new AppHeader(context.getString(R.string.sessionToken), session));
            return list;
        } catch (Exception e) {
            LogUtils.LOGE("AppOkHttpClient", e.getMessage());
        }
        return null;
    }

    private void setHeaders(final Request.Builder builder, ArrayList<AppHeader> value) {
        String language = Locale.getDefault().getLanguage();
        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up with both values.
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-type", "application/json");
        builder.addHeader("Accept-Language", language);

        if (value == null) {
            return;
        }

        for (AppHeader tempHeader : value) {
            // OkHttp's addHeader rejects a null value, so entries without a token are left out.
            if (tempHeader.value != null) {
                builder.addHeader(tempHeader.name, tempHeader.value);
            }
            // Header values carry the session token, so only the name is logged
            LogUtils.LOGD("Headers", tempHeader.name);
        }

        LogUtils.LOGD("Headers", "Accept-Language :: " + language);
    }


}
