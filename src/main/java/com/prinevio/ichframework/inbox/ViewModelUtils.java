/*
 * Returns the ViewModel of the given class scoped to the fragment, created on the first request
 * and reused afterwards.
 */
package com.prinevio.ichframework.inbox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ViewModelUtils {

    public static ViewModel registerViewModel(Fragment fragment, Class modelClass) {
        return ViewModelProviders.of(fragment).get(modelClass);
    }
}
