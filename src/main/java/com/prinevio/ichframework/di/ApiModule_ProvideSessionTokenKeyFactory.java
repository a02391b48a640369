/*
 * Factory for the "session" String: get fetches the Application from its provider and returns the
 * header name that ApiModule reads from the string resources.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideSessionTokenKeyFactory implements Factory<String> {
  private final ApiModule module;

  private final Provider<Application> ctxProvider;

  public ApiModule_ProvideSessionTokenKeyFactory(
      ApiModule module,
      Provider<Application> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public String get() {
    return provideInstance(module, ctxProvider);
  }

  public static String provideInstance(
      ApiModule module,
      Provider<Application> ctxProvider) {
    // Nothing is cached here, so each get reads the string resource again.
    return proxyProvideSessionTokenKey(module, ctxProvider.get());
  }

  /**
   * Static alternative to the constructor with the same arguments.
   */
  public static ApiModule_ProvideSessionTokenKeyFactory create(
      ApiModule module,
      Provider<Application> ctxProvider) {
    return new ApiModule_ProvideSessionTokenKeyFactory(module, ctxProvider);
  }

  public static String proxyProvideSessionTokenKey(ApiModule instance, Application ctx) {
    // checkNotNull raises NullPointerException with this message if the lookup returns null.
    return Preconditions.checkNotNull(
        instance.provideSessionTokenKey(ctx),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
