/*
 * Dagger MembersInjector for LabGraphViewModel. It holds a Provider of LabsRepository, and
 * injectMembers takes one instance from it and assigns it straight to the view model's protected
 * repository field. That assignment works only because the field is not private and both classes
 * share the same package.
 */
package com.prinevio.ichframework.medicalsummary.lab.viewmodels;

import com.prinevio.ichframework.medicalsummary.lab.LabsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LabGraphViewModel_MembersInjector implements MembersInjector<LabGraphViewModel> {
  private final Provider<LabsRepository> repositoryProvider;

  public LabGraphViewModel_MembersInjector(Provider<LabsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<LabGraphViewModel> create(
      Provider<LabsRepository> repositoryProvider) {
    return new LabGraphViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(LabGraphViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(LabGraphViewModel instance, LabsRepository repository) {
    instance.repository = repository;
  }
}
