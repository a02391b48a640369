/*
 * Dagger members injector for TemplateViewModelTest. create stores a repository provider. Each
 * injectMembers call fetches a repository from that provider and hands it to injectRepository,
 * which writes it straight into the repository field, so the field must be accessible from this
 * package.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TemplateViewModelTest_MembersInjector implements MembersInjector<TemplateViewModelTest> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public TemplateViewModelTest_MembersInjector(
      Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<TemplateViewModelTest> create(
      Provider<PlanOfCareRepository> repositoryProvider) {
    return new TemplateViewModelTest_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TemplateViewModelTest instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(TemplateViewModelTest instance,
      PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}
