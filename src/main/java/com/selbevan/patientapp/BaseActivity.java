package com.selbevan.patientapp;

import com.prinevio.ichframework.BaseFrameworkActivity;

/**
 * Base of the patient app's plain screens (tutorials); it brings the framework's inactivity
 * logout.
 */
public class BaseActivity extends BaseFrameworkActivity {
}
