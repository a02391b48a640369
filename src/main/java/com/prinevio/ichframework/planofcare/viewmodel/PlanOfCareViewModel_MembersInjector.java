/*
 * Dagger members injector that fills the repository field of a PlanOfCareViewModel. create wraps a
 * repository provider. Each injectMembers call asks that provider for a repository and passes it
 * to injectRepository, which assigns the field directly. Because of that direct assignment, the
 * field must be visible from this package.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanOfCareViewModel_MembersInjector implements MembersInjector<PlanOfCareViewModel> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public PlanOfCareViewModel_MembersInjector(
      Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PlanOfCareViewModel> create(
      Provider<PlanOfCareRepository> repositoryProvider) {
    return new PlanOfCareViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PlanOfCareViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(PlanOfCareViewModel instance,
      PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}
