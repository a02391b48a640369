/*
 * Builds CarePlanRepository instances for Dagger through its Factory interface. The two stored
 * providers are read on each get call, so every call constructs a new repository from whatever api
 * and Application the providers return at that moment. The static create method wraps a pair of
 * providers in a new factory. newCarePlanRepository skips providers and takes the two dependencies
 * directly.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarePlanRepository_Factory implements Factory<CarePlanRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public CarePlanRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CarePlanRepository get() {
    // get delegates to provideInstance, so the provider-based and static paths share one
    // construction step.
    return provideInstance(apiServiceProvider, appContextProvider);
  }

  public static CarePlanRepository provideInstance(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new CarePlanRepository(apiServiceProvider.get(), appContextProvider.get());
  }

  public static CarePlanRepository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new CarePlanRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static CarePlanRepository newCarePlanRepository(WebServiceApi api,
      Application appContext) {
    return new CarePlanRepository(api, appContext);
  }
}
