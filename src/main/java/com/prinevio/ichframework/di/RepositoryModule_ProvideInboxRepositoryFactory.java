/*
 * Supplies InboxRepository instances by reading the API and Application providers on each get and
 * passing them to RepositoryModule.provideInboxRepository. The factory itself caches nothing. The
 * component wraps it in DoubleCheck, so only the first get reaches the module. A null from the
 * module method becomes a NullPointerException carrying a fixed message.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideInboxRepositoryFactory implements Factory<InboxRepository> {

	private final RepositoryModule module;

	private final Provider<WebServiceApi> apiProvider;

	private final Provider<Application> appContextProvider;

	public RepositoryModule_ProvideInboxRepositoryFactory(RepositoryModule module, Provider<WebServiceApi> apiProvider, Provider<Application> appContextProvider) {
		this.module = module;
		this.apiProvider = apiProvider;
		this.appContextProvider = appContextProvider;
	}

	@Override
	public InboxRepository get() {
		return provideInstance(module, apiProvider, appContextProvider);
	}

	/**
	 * Both providers are read on every call, so whether their values are shared depends on those
	 * providers and not on this factory.
	 */
	public static InboxRepository provideInstance(RepositoryModule module, Provider<WebServiceApi> apiProvider, Provider<Application> appContextProvider) {
		return proxyProvideInboxRepository(module, apiProvider.get(), appContextProvider.get());
	}

	public static RepositoryModule_ProvideInboxRepositoryFactory create(RepositoryModule module, Provider<WebServiceApi> apiProvider, Provider<Application> appContextProvider) {
		return new RepositoryModule_ProvideInboxRepositoryFactory(module, apiProvider, appContextProvider);
	}

	public static InboxRepository proxyProvideInboxRepository(RepositoryModule instance, WebServiceApi inboxApi, Application application) {
		// The provide method is not marked nullable, so a null result is rejected here rather than
		// handed to a view model.
		return Preconditions.checkNotNull(instance.provideInboxRepository(inboxApi, application), "Cannot return null from a non-@Nullable @Provides method");
	}
}
