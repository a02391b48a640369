/*
 * Supplies DashboardRepository to Dagger by implementing its Factory interface. The factory holds
 * one provider for WebServiceApi and one for Application. Each get call pulls fresh values from
 * both providers and constructs a new repository, so instances are never reused here. The static
 * create method wraps a pair of providers in a factory, and newDashboardRepository builds a
 * repository from dependencies the caller already has.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public DashboardRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DashboardRepository get() {
    return provideInstance(apiServiceProvider, appContextProvider);
  }

  public static DashboardRepository provideInstance(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new DashboardRepository(apiServiceProvider.get(), appContextProvider.get());
  }

  public static DashboardRepository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new DashboardRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static DashboardRepository newDashboardRepository(WebServiceApi api,
      Application appContext) {
    return new DashboardRepository(api, appContext);
  }
}
