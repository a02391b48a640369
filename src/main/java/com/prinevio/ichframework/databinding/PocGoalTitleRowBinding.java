/*
 * Base binding for the poc_goal_title_row layout, holding one bindable Base value named goalData
 * and the static helpers that inflate or bind that layout. Subclasses must implement setGoalData,
 * while getGoalData returns whatever was last stored in mGoalData. Overloads without a component
 * argument forward to their deprecated twins using DataBindingUtil.getDefaultComponent().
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

public abstract class PocGoalTitleRowBinding extends ViewDataBinding {
    /**
     * Value returned by getGoalData; this class has no setter body, so only subclass code assigns
     * it.
     */
    @Bindable
    protected Base mGoalData;

    /**
     * No view fields are captured, so the constructor only passes the component, root and
     * observed-field count up.
     */
    protected PocGoalTitleRowBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setGoalData(@Nullable Base GoalData);
    @Nullable
    public Base getGoalData() {
        return mGoalData;
    }

    @NonNull
    public static PocGoalTitleRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PocGoalTitleRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to root; otherwise root only
        // supplies layout parameters.
        return ViewDataBinding.<PocGoalTitleRowBinding>inflateInternal(inflater, R.layout.poc_goal_title_row, root, attachToRoot, component);
    }
    @NonNull
    public static PocGoalTitleRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PocGoalTitleRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PocGoalTitleRowBinding>inflateInternal(inflater, R.layout.poc_goal_title_row, null, false, component);
    }
    public static PocGoalTitleRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PocGoalTitleRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects view to be the root of an inflated poc_goal_title_row layout and casts the
        // resulting binding to this type.
        return (PocGoalTitleRowBinding)bind(component, view, R.layout.poc_goal_title_row);
    }
}
