/*
 * Dagger members injector that fills the repository field of InboxThreadViewModel from a provider.
 * Each injectMembers call fetches one repository from the provider and assigns it through
 * injectRepository, which writes the protected field directly and so depends on sharing the view
 * model's package.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxThreadViewModel_MembersInjector implements MembersInjector<InboxThreadViewModel> {
  private final Provider<InboxRepository> repositoryProvider;

  public InboxThreadViewModel_MembersInjector(Provider<InboxRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<InboxThreadViewModel> create(
      Provider<InboxRepository> repositoryProvider) {
    return new InboxThreadViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(InboxThreadViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(InboxThreadViewModel instance, InboxRepository repository) {
    instance.repository = repository;
  }
}
