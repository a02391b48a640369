/*
 * Declares a ViewModel subclass that adds no fields or methods.
 */
package com.selbevan.safepassdashboard.profile;

import androidx.lifecycle.ViewModel;

public class DashboardProfileViewModel extends ViewModel {
}
