/*
 * Builds LabsRepository instances for Dagger from two providers. get delegates to provideInstance,
 * which asks each provider for a value and constructs a new repository, so nothing is cached here.
 * create wraps the providers in a factory, and newLabsRepository constructs a repository directly
 * from ready values.
 */
package com.prinevio.ichframework.medicalsummary.lab;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LabsRepository_Factory implements Factory<LabsRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public LabsRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LabsRepository get() {
    return provideInstance(apiServiceProvider, appContextProvider);
  }

  public static LabsRepository provideInstance(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    // Both providers are read on every call, so each repository receives whatever instances the
    // providers hand out at that moment.
    return new LabsRepository(apiServiceProvider.get(), appContextProvider.get());
  }

  public static LabsRepository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new LabsRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static LabsRepository newLabsRepository(WebServiceApi apiService, Application app) {
    return new LabsRepository(apiService, app);
  }
}
