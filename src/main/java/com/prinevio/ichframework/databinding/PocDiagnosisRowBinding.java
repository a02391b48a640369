/*
 * Base binding for the poc_diagnosis_row layout, holding one bindable Base model and exposing
 * static inflate and bind helpers. It keeps no view fields; the implementing binding passes the
 * model on to an included row. Overloads without a component argument forward to their deprecated
 * twins using DataBindingUtil.getDefaultComponent().
 */
package com.prinevio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.model.Base;

public abstract class PocDiagnosisRowBinding extends ViewDataBinding {
    /**
     * Current model, written by setData in the subclass and returned by getData.
     */
    @Bindable
    protected Base mData;

    /**
     * The subclass passes 1 as _localFieldCount, the model being its only observed field.
     */
    protected PocDiagnosisRowBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setData(@Nullable Base Data);
    @Nullable
    public Base getData() {
        return mData;
    }

    @NonNull
    public static PocDiagnosisRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PocDiagnosisRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PocDiagnosisRowBinding>inflateInternal(inflater, R.layout.poc_diagnosis_row, root, attachToRoot, component);
    }
    @NonNull
    public static PocDiagnosisRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PocDiagnosisRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached from any parent, so the root gets no layout parameters from a
        // container.
        return ViewDataBinding.<PocDiagnosisRowBinding>inflateInternal(inflater, R.layout.poc_diagnosis_row, null, false, component);
    }
    public static PocDiagnosisRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PocDiagnosisRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated poc_diagnosis_row root and casts the result to this type.
        return (PocDiagnosisRowBinding)bind(component, view, R.layout.poc_diagnosis_row);
    }
}
