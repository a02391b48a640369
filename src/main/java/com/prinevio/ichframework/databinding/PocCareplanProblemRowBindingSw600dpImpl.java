package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the sw600dp variant of the problem row, whose layout has the same bound views and
 * expressions as the phone one, so the phone binding serves it unchanged.
 */
public class PocCareplanProblemRowBindingSw600dpImpl extends PocCareplanProblemRowBindingImpl {

    public PocCareplanProblemRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
