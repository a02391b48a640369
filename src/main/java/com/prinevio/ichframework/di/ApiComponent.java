/*
 * Dagger component built from AppModule, ApiModule and RepositoryModule that fills @Inject fields
 * of the application, activities, the repository and several view models; @Singleton providers in
 * those modules yield one instance per component.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.inbox.viewmodel.InboxViewModel;
import com.prinevio.ichframework.medicalsummary.lab.viewmodels.LabGraphViewModel;
import com.prinevio.ichframework.mygoals.ui.MyGoalsViewModel;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel;
import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel;
import com.prinevio.ichframework.planofcare.viewmodel.TemplateViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, ApiModule.class, RepositoryModule.class})
public interface ApiComponent {


    void inject(Application app);
    // Dagger injects by the declared parameter type, so passing a subclass here fills only the
    // @Inject members of AppCompatActivity and its superclasses, not fields added by the subclass.
    void inject(AppCompatActivity act);
    void inject(InboxViewModel inboxViewModel);
    // The same rule applies here: a subclass of BaseViewModel gets only BaseViewModel's injected
    // members through this method.
    void inject(BaseViewModel baseViewModel);
    void inject(Repository repository);
    void inject(AddTemplateViewModel addTemplateViewModel);
    void inject(TemplateViewModel templateViewModel);
    void inject(PlanOfCareViewModel planOfCareViewModel);
    void inject(CignaDashboardViewModel cignaDashboardViewModel);
    void inject(LabGraphViewModel labGraphViewModel);
    void inject(CarePlanViewModel carePlanViewModel);
    void inject(MyGoalsViewModel myGoalsViewModel);

}
