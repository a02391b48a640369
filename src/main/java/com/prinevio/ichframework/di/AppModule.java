package com.prinevio.ichframework.di;

import android.app.Application;

import com.prinevio.ichframework.MainApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the Application that the network stack and the repositories are built on.
 */
@Module
public class AppModule {
    private final MainApplication mApplication;

    public AppModule(MainApplication application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }
}
