package com.selbevan.di;

import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prinevio.ichframework.di.ApiComponent;

/**
 * Child Api Component to inject dependency in its specific viewModel
 **/
public interface ChildApiComponent extends ApiComponent {

    /**
     * Lets the dependency graph populate the injected fields of a CignaDashboardViewModel
     * instance.
     */
    void inject(CignaDashboardViewModel cignaDashboardViewModel);
}
