/*
 * Supplies the networking graph: an HTTP cache, Gson, an OkHttpClient, a Retrofit bound to the
 * base URL given at construction, the WebServiceApi created from it, the stored user, the session
 * header name and a header list. Dagger calls these in dependency order, for example Gson and
 * OkHttpClient before Retrofit, and each @Singleton result is created once per component.
 */
package com.prinevio.ichframework.di;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.LiveDataCallAdapterFactory;
import com.prinevio.ichframework.model.UserModel;

import dagger.Provides;

import java.util.ArrayList;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module(includes = {AppModule.class})
public class ApiModule {
    private static final String TAG = "ApiModule";


    String mBaseUrl;

    // With no no-argument constructor, an instance of this module has to be handed to the
    // component builder.
    public ApiModule(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;
    }

    @Provides
    @Singleton
    Cache provideHttpCache(Application application) {
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(application.getCacheDir(), cacheSize);
        return cache;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkhttpClient(Cache cache, Application ctx) {

        return new AppOkHttpClient().getOkHttpClient(ctx);
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        // Retrofit requires the base URL to end in "/" or building fails; relative paths in
        // WebServiceApi resolve against it.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(mBaseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
        return retrofit;
    }

    @Provides
    @Singleton
    WebServiceApi provideApiInterface(Retrofit retrofit) {
        return retrofit.create(WebServiceApi.class);
    }

    @Provides
    @Singleton
    UserModel provideUserPreference(Context ctx) {
        // As a singleton, the UserModel read here is captured once and does not follow later
        // preference changes.
        return UserPreference.getUserData(ctx);
    }

    @Provides
    @Singleton
    @Named("session")
    String provideSessionTokenKey(Application ctx) {
        return ctx.getString(R.string.sessionToken);
    }

    @Provides
    @Singleton
    public ArrayList<AppHeader> getHeaderValue(UserModel userModel, @Named("session") String sessionKey) {
        try {
            // If this throws, the method returns null and its factory rejects that with a
            // NullPointerException.
            String session = userModel.getSessionToken();
            ArrayList<AppHeader> list = new ArrayList<>();
            list.add(new AppHeader(sessionKey, session));
            return list;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return null;
    }
}
