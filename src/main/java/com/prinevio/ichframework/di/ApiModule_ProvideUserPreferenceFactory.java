/*
 * Factory for the current UserModel: get takes a Context from its provider and returns what
 * ApiModule.provideUserPreference loads through UserPreference.getUserData.
 */
package com.prinevio.ichframework.di;

import android.content.Context;

import com.prinevio.ichframework.model.UserModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideUserPreferenceFactory implements Factory<UserModel> {
  private final ApiModule module;

  private final Provider<Context> ctxProvider;

  public ApiModule_ProvideUserPreferenceFactory(
      ApiModule module,
      Provider<Context> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public UserModel get() {
    return provideInstance(module, ctxProvider);
  }

  public static UserModel provideInstance(
      ApiModule module,
      Provider<Context> ctxProvider) {
    // Each call reloads user data through the module; keeping one instance is left to whoever
    // holds the result.
    return proxyProvideUserPreference(module, ctxProvider.get());
  }

  public static ApiModule_ProvideUserPreferenceFactory create(
      ApiModule module,
      Provider<Context> ctxProvider) {
    return new ApiModule_ProvideUserPreferenceFactory(module, ctxProvider);
  }

  public static UserModel proxyProvideUserPreference(ApiModule instance, Context ctx) {
    // If no user data is returned, checkNotNull throws NullPointerException with this message, so
    // a missing user makes injection fail rather than supply null.
    return Preconditions.checkNotNull(
        instance.provideUserPreference(ctx),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
