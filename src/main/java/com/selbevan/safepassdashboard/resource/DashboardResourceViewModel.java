/*
 * Declares an empty ViewModel that ResourceItemFragment obtains; it holds no state.
 */
package com.selbevan.safepassdashboard.resource;

import androidx.lifecycle.ViewModel;

public class DashboardResourceViewModel extends ViewModel {

    public DashboardResourceViewModel() {
    }


}
