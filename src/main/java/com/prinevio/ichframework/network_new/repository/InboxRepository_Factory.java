/*
 * Lets Dagger obtain InboxRepository objects by implementing its Factory interface over two
 * providers, one for WebServiceApi and one for Application. Each get call reads both providers and
 * passes their values to the InboxRepository constructor, producing a new object every time. The
 * static create method builds a factory from providers, and newInboxRepository constructs a
 * repository from direct arguments.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InboxRepository_Factory implements Factory<InboxRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public InboxRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public InboxRepository get() {
    return provideInstance(apiServiceProvider, appContextProvider);
  }

  public static InboxRepository provideInstance(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new InboxRepository(apiServiceProvider.get(), appContextProvider.get());
  }

  public static InboxRepository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new InboxRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static InboxRepository newInboxRepository(WebServiceApi api, Application appContext) {
    return new InboxRepository(api, appContext);
  }
}
