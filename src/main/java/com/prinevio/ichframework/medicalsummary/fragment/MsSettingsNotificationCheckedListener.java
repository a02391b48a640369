/*
 * Relays a notification switch toggle back to MsSettingsFragment, together with the row state
 * captured when the listener was built. The constructor stores the fragment, three text views, a
 * spinner, a layout, and the notification response and model. onCheckedChanged then passes all of
 * them, plus the button and its new checked state, to the fragment's handler, so the fragment
 * needs no per-row lookup.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;

public final class MsSettingsNotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MsSettingsFragment fragment;
    public final TextView textView;
    public final AppCompatSpinner spinner;
    public final TextView secondTextView;
    public final TextView thirdTextView;
    public final LinearLayout layout;
    public final MsNotificationResponse response;
    public final MsNotificationModel model;

    public MsSettingsNotificationCheckedListener(MsSettingsFragment msSettingsFragment, TextView textView, AppCompatSpinner appCompatSpinner, TextView textView2, TextView textView3, LinearLayout linearLayout, MsNotificationResponse msNotificationResponse, MsNotificationModel msNotificationModel) {
        this.fragment = msSettingsFragment;
        this.textView = textView;
        this.spinner = appCompatSpinner;
        this.secondTextView = textView2;
        this.thirdTextView = textView3;
        this.layout = linearLayout;
        this.response = msNotificationResponse;
        this.model = msNotificationModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Arguments keep the constructor's order, followed by the toggled button and its state, so
        // the fragment handler's parameter order must match this call.
        this.fragment._lambda$addNotificationItem$0$MsSettingsFragment(this.textView, this.spinner, this.secondTextView, this.thirdTextView, this.layout, this.response, this.model, compoundButton, isChecked);
    }
}
