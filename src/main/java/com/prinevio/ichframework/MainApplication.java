/*
 * Keeps the running application in a static field for getInstance and builds the Dagger
 * ApiComponent when asked. setupDependency must be called before getApiComponent returns anything
 * but null. It builds the component with an AppModule on this application and an ApiModule on
 * Constants.BASE_URL, then injects into this instance.
 */
package com.prinevio.ichframework;

import androidx.multidex.MultiDexApplication;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.di.ApiComponent;
import com.prinevio.ichframework.di.ApiModule;
import com.prinevio.ichframework.di.AppModule;
import com.prinevio.ichframework.di.DaggerApiComponent;

public class MainApplication extends MultiDexApplication {
    private static MainApplication mainApplication;
    private ApiComponent mApiComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set in onCreate, so getInstance returns null until the application has been created.
        mainApplication = this;
    }

    public void setupDependency() {
        initAppComponent();
        mApiComponent.inject(this);
    }

    private void initAppComponent() {
        mApiComponent = DaggerApiComponent
                .builder()
                .appModule(new AppModule(this)).apiModule(new ApiModule(Constants.BASE_URL))
                .build();
    }

    public static MainApplication getInstance() {
        return mainApplication;

    }

    public ApiComponent getApiComponent(){
        return mApiComponent;

    }
}
