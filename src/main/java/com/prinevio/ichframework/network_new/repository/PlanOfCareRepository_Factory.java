/*
 * Produces PlanOfCareRepository objects for Dagger by implementing its Factory interface with two
 * stored providers. Each get call asks both providers for a WebServiceApi and an Application and
 * builds a new repository from them, so no instance is cached. The static create method wraps
 * providers in a factory, while newPlanOfCareRepository builds a repository from dependencies
 * passed in directly.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanOfCareRepository_Factory implements Factory<PlanOfCareRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public PlanOfCareRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PlanOfCareRepository get() {
    return provideInstance(apiServiceProvider, appContextProvider);
  }

  public static PlanOfCareRepository provideInstance(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    // Both providers are read in argument order on every call, so providers that create new
    // objects yield new dependencies for each repository.
    return new PlanOfCareRepository(apiServiceProvider.get(), appContextProvider.get());
  }

  public static PlanOfCareRepository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new PlanOfCareRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static PlanOfCareRepository newPlanOfCareRepository(WebServiceApi api,
      Application appContext) {
    return new PlanOfCareRepository(api, appContext);
  }
}
