/*
 * Supplies a CignaDashboardViewModel with its DashboardRepository by field injection through
 * Dagger's MembersInjector. injectMembers asks the provider for a repository on each call and
 * hands it to injectRepository. injectRepository assigns the field directly, so the field has to
 * stay visible to this package.
 */
package com.prinevio.ichframework.dashboard.viewmodel;

import com.prinevio.ichframework.network_new.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CignaDashboardViewModel_MembersInjector implements MembersInjector<CignaDashboardViewModel> {
  private final Provider<DashboardRepository> repositoryProvider;

  public CignaDashboardViewModel_MembersInjector(Provider<DashboardRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CignaDashboardViewModel> create(
      Provider<DashboardRepository> repositoryProvider) {
    return new CignaDashboardViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CignaDashboardViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(CignaDashboardViewModel instance,
      DashboardRepository repository) {
    instance.repository = repository;
  }
}
