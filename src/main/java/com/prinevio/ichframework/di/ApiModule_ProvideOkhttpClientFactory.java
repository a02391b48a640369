/*
 * Factory that produces the OkHttpClient: get pulls a Cache and the Application from their
 * providers and hands both to ApiModule.provideOkhttpClient.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<Application> contextProvider;

  public ApiModule_ProvideOkhttpClientFactory(
      ApiModule module,
      Provider<Cache> cacheProvider,
      Provider<Application> contextProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, cacheProvider, contextProvider);
  }

  public static OkHttpClient provideInstance(
      ApiModule module,
      Provider<Cache> cacheProvider,
      Provider<Application> contextProvider) {
    // Java evaluates arguments left to right, so the Cache is obtained before the Application;
    // provideOkhttpClient then builds the client through AppOkHttpClient from the Application.
    return proxyProvideOkhttpClient(module, cacheProvider.get(), contextProvider.get());
  }

  /**
   * Static factory equivalent to the constructor, with the same three arguments.
   */
  public static ApiModule_ProvideOkhttpClientFactory create(
      ApiModule module,
      Provider<Cache> cacheProvider,
      Provider<Application> contextProvider) {
    return new ApiModule_ProvideOkhttpClientFactory(module, cacheProvider, contextProvider);
  }

  public static OkHttpClient proxyProvideOkhttpClient(
      ApiModule instance, Cache cache, Application application) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers never receive a null client.
    return Preconditions.checkNotNull(
        instance.provideOkhttpClient(cache, application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
