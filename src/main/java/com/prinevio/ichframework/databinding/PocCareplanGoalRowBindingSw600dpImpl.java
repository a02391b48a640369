package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the sw600dp variant of the goal row. Its layout adds only the note button, which the
 * phone binding already maps by id, so the phone binding serves it unchanged.
 */
public class PocCareplanGoalRowBindingSw600dpImpl extends PocCareplanGoalRowBindingImpl {

    public PocCareplanGoalRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
