/*
 * Provides one InboxRepository per component, built from the web service API and the Application.
 * @Singleton lets the component cache it instead of building one per injection.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(includes = AppModule.class)
public class RepositoryModule
{
	@Provides
	@Singleton
	InboxRepository provideInboxRepository(WebServiceApi inboxApi, Application application)
	{
		return new InboxRepository(inboxApi, application);
	}
}
