/*
 * Supplies the injected repository field of AddTemplateViewModel for Dagger. create wraps a
 * Provider; injectMembers takes one PlanOfCareRepository from it on each call and passes it to
 * injectRepository, which assigns the field directly. The assignment compiles only because the
 * field is protected and this class is in the same package.
 */
package com.prinevio.ichframework.planofcare.view.ui.addtemplate;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddTemplateViewModel_MembersInjector implements MembersInjector<AddTemplateViewModel> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public AddTemplateViewModel_MembersInjector(Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AddTemplateViewModel> create(
      Provider<PlanOfCareRepository> repositoryProvider) {
    return new AddTemplateViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AddTemplateViewModel instance) {
    // Each call asks the Provider again, so whether instances are shared depends on how
    // PlanOfCareRepository is bound.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(
      AddTemplateViewModel instance, PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}
