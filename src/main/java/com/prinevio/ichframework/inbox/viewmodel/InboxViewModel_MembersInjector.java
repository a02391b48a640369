/*
 * Dagger members injector for InboxViewModel that sets its repository field. Each injectMembers
 * call asks the provider for a repository and assigns it through injectRepository, which writes
 * the protected field directly and can also be called on its own to set a specific repository.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxViewModel_MembersInjector implements MembersInjector<InboxViewModel> {
  private final Provider<InboxRepository> repositoryProvider;

  public InboxViewModel_MembersInjector(Provider<InboxRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<InboxViewModel> create(
      Provider<InboxRepository> repositoryProvider) {
    return new InboxViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(InboxViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(InboxViewModel instance, InboxRepository repository) {
    instance.repository = repository;
  }
}
