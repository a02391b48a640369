/*
 * Lets the component obtain the header list: get resolves the UserModel and the "session" key from
 * their providers, calls ApiModule.getHeaderValue and refuses a null result.
 */
package com.prinevio.ichframework.di;

import com.prinevio.ichframework.model.UserModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

public final class ApiModule_GetHeaderValueFactory implements Factory<ArrayList<AppHeader>> {
  private final ApiModule module;

  private final Provider<UserModel> userModelProvider;

  private final Provider<String> sessionKeyProvider;

  public ApiModule_GetHeaderValueFactory(
      ApiModule module,
      Provider<UserModel> userModelProvider,
      Provider<String> sessionKeyProvider) {
    this.module = module;
    this.userModelProvider = userModelProvider;
    this.sessionKeyProvider = sessionKeyProvider;
  }

  @Override
  public ArrayList<AppHeader> get() {
    return provideInstance(module, userModelProvider, sessionKeyProvider);
  }

  public static ArrayList<AppHeader> provideInstance(
      ApiModule module,
      Provider<UserModel> userModelProvider,
      Provider<String> sessionKeyProvider) {
    // Both providers are resolved on every call and nothing is cached here, so repeated get calls
    // rerun getHeaderValue unless the caller keeps the result.
    return proxyGetHeaderValue(module, userModelProvider.get(), sessionKeyProvider.get());
  }

  public static ApiModule_GetHeaderValueFactory create(
      ApiModule module,
      Provider<UserModel> userModelProvider,
      Provider<String> sessionKeyProvider) {
    return new ApiModule_GetHeaderValueFactory(module, userModelProvider, sessionKeyProvider);
  }

  public static ArrayList<AppHeader> proxyGetHeaderValue(
      ApiModule instance, UserModel userModel, String sessionKey) {
    // getHeaderValue returns null when its try block catches an exception; checkNotNull then
    // throws NullPointerException with this message instead of letting null be injected.
    return Preconditions.checkNotNull(
        instance.getHeaderValue(userModel, sessionKey),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
