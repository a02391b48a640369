/*
 * Factory giving the component the OkHttp Cache: it takes the Application from its provider and
 * passes it to ApiModule.provideHttpCache.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class ApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final ApiModule module;

  private final Provider<Application> applicationProvider;

  public ApiModule_ProvideHttpCacheFactory(
      ApiModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideInstance(module, applicationProvider);
  }

  public static Cache provideInstance(
      ApiModule module,
      Provider<Application> applicationProvider) {
    // Each call builds a new Cache over the application cache directory unless the caller keeps
    // the first one.
    return proxyProvideHttpCache(module, applicationProvider.get());
  }

  /**
   * Static alternative to the constructor, taking the same module and provider.
   */
  public static ApiModule_ProvideHttpCacheFactory create(
      ApiModule module,
      Provider<Application> applicationProvider) {
    return new ApiModule_ProvideHttpCacheFactory(module, applicationProvider);
  }

  public static Cache proxyProvideHttpCache(ApiModule instance, Application application) {
    // A null cache is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideHttpCache(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
