/*
 * Events screen that hosts an EventsMainFragment beneath a top bar and drives the fragment's
 * search from that bar. Tapping the search icon switches between a header (back button and title)
 * and a text field, and the icon's selected state records which one is showing. Each edit passes
 * the trimmed, URL-encoded text to the fragment through setSearchPhrase, and a keyboard Done or
 * Search action also calls search. hideSearchBar undoes the switch and clears the phrase.
 */
package com.prinevio.ichframework.community.ui.phone;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.community.ui.v2.EventsMainFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EventsFragmentActivity extends CommunityBaseActivity {

	private EventsMainFragment fragment;

	private TextView screen_title_textview;

	private ImageView backButton;

	private ImageView searchIcon;
	private EditText searchTextView;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fragment_activity_container_layout);

		// Only the doctor app variant recolors this bar; otherwise the layout's own background
		// stays.
		setHeaderColor((RelativeLayout) findViewById(R.id.topBarRelativeLayout));

		/* Init Fragment */
		// A new fragment is created and attached on a fresh start; after recreation the field
		// points to the fragment restored by the fragment manager.
		if (savedInstanceState == null) {
			fragment = new EventsMainFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		} else {
			fragment = (EventsMainFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		}

		/** Set Title */
		screen_title_textview = (TextView) findViewById(R.id.screen_title_textview);
		screen_title_textview.setText(R.string.events);

		/** Set Listener for 'Back' Button */
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** Set Listener For 'Search' */
		searchIcon = (ImageView) findViewById(R.id.searchIcon);
		// The icon's selected flag is the sole record of search mode: false shows the header, true
		// shows the field.
		searchIcon.setSelected(false);
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (searchIcon.isSelected()) {
					/** If the Search Heading is Visible, Then Hide it */
					hideSearchBar();
				} else {
					/** Enter search mode and show the search field */
					fragment.initSearchMode();
					searchIcon.setSelected(true);
					/** Show Back Button */
					searchIcon.setImageResource(R.drawable.live_help_backspace_default);
					/** Show Edit text */
					searchTextView.setVisibility(View.VISIBLE);
					// Clearing the field fires the text watcher below, so entering search mode
					// sends an empty phrase to the fragment.
					searchTextView.setText("");
					// Focus is taken first so the soft keyboard requested next opens for this
					// field.
					searchTextView.requestFocus();

					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(searchTextView, 0);

					// INVISIBLE rather than GONE keeps the space these views hold in the top bar.
					backButton.setVisibility(View.INVISIBLE);
					screen_title_textview.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The field is looked up after the icon listener is set, which works because the listener
		// reads it only on a click, and by then this assignment has run.
		searchTextView = (EditText) findViewById(R.id.searchTextView);

		searchIcon.setSelected(false);
		searchIcon.setVisibility(View.VISIBLE);

		searchTextView.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// 6 and 3 are EditorInfo.IME_ACTION_DONE and IME_ACTION_SEARCH; any other action
				// returns false so the framework's default handling runs.
				if (id == 6 || id == 3) {
					Editable editable = searchTextView.getText();
					if (editable != null) {
					    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    inputManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);

						String searchData = null;
						try {
							// Trimming and then encoding turns "  heart care " into "heart+care";
							// UTF-8 is a charset every Java platform supports, so the catch is not
							// expected to run.
							searchData = URLEncoder.encode(editable.toString().trim(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						fragment.search(searchData);
					}
					return true;
				}
				return false;
			}
		});

		searchTextView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				Editable editable = s;

				if (editable != null) {
					String searchData = null;
					try {
						searchData = URLEncoder.encode(editable.toString().trim(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// This runs on every change, including the programmatic setText above, so each
					// change reaches the fragment as the latest phrase; only the keyboard action
					// above calls search.
					fragment.setSearchPhrase(searchData);
					LogUtils.LOGD("EventsActivity", searchData);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * @Purpose: To hide the search bar and show the header bar of Events Screen
	 */
	public void hideSearchBar() {

		// Resetting the flag first means the next icon tap takes the enter-search branch again.
		searchIcon.setSelected(false);
		searchTextView.setVisibility(View.GONE);
		searchIcon.setImageResource(R.drawable.abc_ic_ab_back_material);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				searchTextView.getWindowToken(), 0);
		searchTextView.clearFocus();
		// Clear the search phrase.
		fragment.clearSearchPhrase();
		backButton.setVisibility(View.VISIBLE);
		screen_title_textview.setVisibility(View.VISIBLE);
	}
}
