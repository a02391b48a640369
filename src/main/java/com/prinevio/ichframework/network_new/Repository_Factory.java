/*
 * Dagger factory for Repository. Each get() reads a fresh WebServiceApi and Application from the
 * providers and builds a new Repository, so it adds no caching of its own. create wraps the two
 * providers, and provideInstance does the same construction directly from providers.
 */
package com.prinevio.ichframework.network_new;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Repository_Factory implements Factory<Repository> {

  private final Provider<WebServiceApi> apiServiceProvider;
  private final Provider<Application> appContextProvider;

  public Repository_Factory(
      Provider<WebServiceApi> apiServiceProvider, Provider<Application> appContextProvider) {

    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Repository get() {
    return provideInstance(apiServiceProvider, appContextProvider);
  }

  public static Repository provideInstance(
      Provider<WebServiceApi> apiServiceProvider, Provider<Application> appContextProvider) {
    return new Repository(apiServiceProvider.get(),appContextProvider.get());
  }

  public static Repository_Factory create(
      Provider<WebServiceApi> apiServiceProvider, Provider<Application> appContextProvider) {
    return new Repository_Factory(apiServiceProvider, appContextProvider);
  }

  /**
   * Skips the providers, for callers that already hold both dependencies.
   */
  public static Repository newRepository(WebServiceApi apiService,
      Application appContext) {
    return new Repository(apiService, appContext);
  }
}
