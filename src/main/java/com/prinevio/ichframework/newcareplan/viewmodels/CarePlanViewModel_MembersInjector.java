/*
 * Fills the repository field of a care plan view model from a provider: injectMembers asks the
 * provider for an instance on each call and passes it to the static injectRepository, which writes
 * the field directly. That direct write depends on the field being protected and in the same
 * package.
 */
package com.prinevio.ichframework.newcareplan.viewmodels;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarePlanViewModel_MembersInjector
    implements MembersInjector<CarePlanViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public CarePlanViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CarePlanViewModel> create(
      Provider<CarePlanRepository> repositoryProvider) {
    return new CarePlanViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CarePlanViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(CarePlanViewModel instance, CarePlanRepository repository) {
    instance.repository = repository;
  }
}
