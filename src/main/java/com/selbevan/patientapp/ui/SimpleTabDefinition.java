package com.selbevan.patientapp.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Minimal extension to the TabDefinition abstract class.
 */
public class SimpleTabDefinition extends TabDefinition {
	
	/**
	 * One fragment instance is kept and returned every time the tab is selected.
	 */
	private final Fragment _fragment;
	private final int _tabLayoutId;
	private final int _tabTitleResourceId;
	private final int _tabImageResourceId;
	private final int _tabTitleViewId;
	private final int _tabImageViewId;

	/*
	 * tabLayoutId = layout inflated for the tab
	 * tabTitleResourceId = text of the tab
	 * tabImageResourceId = image (top) of the tab
	 * tabTitleViewId = TextView on the tab (must be within tabLayoutId)
	 * tabImageViewId = ImageView of the tab (must be within tabLayoutId)
	 * fragment = fragment to display on tab selected
	 */
	public SimpleTabDefinition(int id, int tabLayoutId, int tabTitleResourceId, int tabImageResourceId,
		int tabTitleViewId, int tabImageViewId, Fragment fragment) {
		// The id is handed to TabDefinition.
		super(id);
		_tabLayoutId = tabLayoutId;
		_tabTitleResourceId = tabTitleResourceId;
		_tabImageResourceId = tabImageResourceId;
		_tabTitleViewId = tabTitleViewId;
		_tabImageViewId = tabImageViewId;
		_fragment = fragment;
	}

	@Override
	public Fragment getFragment() {
		return _fragment;
	}

	@Override
	public View createTabView(LayoutInflater layoutInflater,
			ViewGroup parentViewGroup) {
		// attachToRoot false: the caller adds the view, and parentViewGroup only supplies layout
		// params.
		View view = layoutInflater.inflate(_tabLayoutId, parentViewGroup, false);
		final TextView indicatorTitleTextView = (TextView) view
			.findViewById(_tabTitleViewId);
		// Both the title and image ids must exist inside _tabLayoutId, or findViewById returns
		// null and these calls throw.
		indicatorTitleTextView.setText(_tabTitleResourceId);
		ImageView image = (ImageView) view.findViewById(_tabImageViewId);
		// Set as a background, so the image stretches to the view bounds instead of using scaling.
		image.setBackgroundResource(_tabImageResourceId);

		// WRAP_CONTENT with weight 1 lets every tab share free space equally when the parent is a
		// horizontal LinearLayout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		view.setLayoutParams(layoutParams);

		return view;
	}
}
