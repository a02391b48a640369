/*
 * Empty ViewModel obtained by TestMainFragment; it holds no state.
 */
package com.prinevio.ichframework.medicalsummary.ui.testmain;

import androidx.lifecycle.ViewModel;

public class TestMainViewModel extends ViewModel {
}
