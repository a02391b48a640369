/*
 * Shows the full-screen pager layout and moves the pager to the page index given by the intent's
 * "position" extra.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.FullScreenImageAdapter;

public class FullScreenViewActivity extends Activity {

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrap_fullscreen_view);
		viewPager = (ViewPager) findViewById(R.id.pager);
		Intent i = getIntent();
		// A missing extra falls back to the first page, index 0.
		int position = i.getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
	}

}
