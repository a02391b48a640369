/*
 * Dagger members injector for MyGoalsViewModel. injectMembers asks the CarePlanRepository provider
 * for an instance on every call. It hands that instance to the static injectRepository, which
 * writes it straight into the view model's repository field, so that field must stay non-private
 * and visible to this package.
 */
package com.prinevio.ichframework.mygoals.ui;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyGoalsViewModel_MembersInjector implements MembersInjector<MyGoalsViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public MyGoalsViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MyGoalsViewModel> create(
      Provider<CarePlanRepository> repositoryProvider) {
    return new MyGoalsViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyGoalsViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(MyGoalsViewModel instance, CarePlanRepository repository) {
    instance.repository = repository;
  }
}
