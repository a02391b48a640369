/*
 * Dagger members injector for TemplateViewModel. The provider given to create supplies a
 * repository on every injectMembers call. injectRepository then assigns it directly to the
 * repository field, which is why that field is protected and in the same package.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TemplateViewModel_MembersInjector implements MembersInjector<TemplateViewModel> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public TemplateViewModel_MembersInjector(
      Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<TemplateViewModel> create(
      Provider<PlanOfCareRepository> repositoryProvider) {
    return new TemplateViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TemplateViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(TemplateViewModel instance,
      PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}
