/*
 * Callback that reports a list position through onGetStarted.
 */
package com.selbevan.vitals.tablet.adapter;

public interface RemeasureDeviceGetStartdClickListner {


    public void onGetStarted(int position);
}
