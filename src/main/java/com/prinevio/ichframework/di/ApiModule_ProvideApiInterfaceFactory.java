/*
 * Factory that hands the component a WebServiceApi by fetching the Retrofit instance from its
 * provider and calling ApiModule.provideApiInterface.
 */
package com.prinevio.ichframework.di;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideApiInterfaceFactory implements Factory<WebServiceApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideApiInterfaceFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebServiceApi get() {
    return provideInstance(module, retrofitProvider);
  }

  public static WebServiceApi provideInstance(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    // Getting the Retrofit from its provider first brings in its own Gson and OkHttpClient
    // dependencies before the service is created.
    return proxyProvideApiInterface(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideApiInterfaceFactory create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideApiInterfaceFactory(module, retrofitProvider);
  }

  public static WebServiceApi proxyProvideApiInterface(ApiModule instance, Retrofit retrofit) {
    // checkNotNull turns a null service into a NullPointerException carrying this message, so null
    // never reaches an injection site.
    return Preconditions.checkNotNull(
        instance.provideApiInterface(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
