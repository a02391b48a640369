package com.prinevio.ichframework.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding for the phone variant of the care plan row. The phone layout has the same bound views
 * and expressions as the sw600dp one (root at 0, expand, name, title and child container tagged
 * binding_1 to binding_4, add found by id at 5), so the sw600dp binding serves it unchanged.
 */
public class PocCareplanRowNewBindingImpl extends PocCareplanRowNewBindingSw600dpImpl {

    public PocCareplanRowNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
