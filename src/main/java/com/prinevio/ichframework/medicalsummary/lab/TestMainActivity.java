/*
 * Shows a screen whose only setup is inflating the test_main_activity layout in onCreate; it loads
 * no data.
 */
package com.prinevio.ichframework.medicalsummary.lab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;

public class TestMainActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_main_activity);
  }

  private void initView(){

  }
}
