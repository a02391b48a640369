package com.prinevio.ichframework.di.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Common base of the injected view models; ApiComponent.inject fills their repositories.
 */
public class BaseViewModel extends ViewModel {
}
