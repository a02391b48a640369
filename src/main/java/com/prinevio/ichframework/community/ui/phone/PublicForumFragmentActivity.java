package com.prinevio.ichframework.community.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Hosts the PublicForum fragment for the joined communities, together with a header that can
 * switch into search mode.
 */
public class PublicForumFragmentActivity extends CommunityBaseActivity {

	private PublicForum fragment;

	private TextView screen_title_textview;

	private ImageView backButton;

	private ImageView searchIcon;
	private EditText searchTextView;

	@Override
	public void onStart() {
		super.onStart();

		boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fragment_activity_container_layout);

		/** Set Background Color according to app */
		RelativeLayout topBarRelativeLayout = (RelativeLayout) findViewById(R.id.topBarRelativeLayout);
		setHeaderColor(topBarRelativeLayout);

		/* Init Fragment */
		if (savedInstanceState == null) {
			// The fragment is only created on a fresh start; after recreation the restored
			// instance is looked up from the container.
			fragment = PublicForum.messageNewInstance(CommunityContainer.joinedCommunities);
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		} else {
			fragment = (PublicForum) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		}

		/** Set Title */
		screen_title_textview = (TextView) findViewById(R.id.screen_title_textview);
		screen_title_textview.setText(R.string.public_forum);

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
					searchIcon.setSelected(true);
					/** Show Back Button */
					searchIcon.setImageResource(R.drawable.live_help_backspace_default);
					/** Show Edit text */
					searchTextView.setVisibility(View.VISIBLE);
					searchTextView.setText("");
					searchTextView.requestFocus();

					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(searchTextView, 0);

					backButton.setVisibility(View.INVISIBLE);
					screen_title_textview.setVisibility(View.INVISIBLE);
				}
			}
		});
		searchTextView = (EditText) findViewById(R.id.searchTextView);
		/* Single line field with a 'Search' action on the soft keyboard */
		searchTextView.setSingleLine();
		searchTextView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchTextView.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			/* When 'Done' or 'Search' is hit in the soft keyboard, the search
			 * is run */
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// The values 6 and 3 are EditorInfo.IME_ACTION_DONE and IME_ACTION_SEARCH; other
				// actions fall through with false.
				if (id == 6 || id == 3) {
					Toast.makeText(PublicForumFragmentActivity.this, "Search data", Toast.LENGTH_SHORT).show();

					Editable editable = searchTextView.getText();
					if (editable != null) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);

						String searchData = null;
						try {
							// If the encoding fails, searchData stays null and null is passed to
							// the fragment.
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

		// Every text change, including the clear when search opens, pushes the encoded phrase to
		// the fragment.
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
					fragment.setSearchPhrase(searchData);
					LogUtils.LOGD("PublicForumActivity", searchData);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	/**
	 * Hides the search bar and shows the header bar of the Public Forum screen
	 */
	public void hideSearchBar() {
		// Undoes each step of opening search: icon state, field visibility, keyboard, focus and
		// phrase.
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

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/* Only RESULT_OK or RESULT_CANCELED with data are handled. */
		if ((resultCode != RESULT_CANCELED && resultCode != RESULT_OK) || data == null) {
			return;
		}

		// The request code has to match the one the forum fragment started the activity with,
		// since the result is forwarded only for this code.
		if (requestCode == 12121) {
			/* Get Fragments from the current activity and invoke
			 * onActivityResult on public forum of them */
			List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

			if (fragmentList != null) {
				// Only the first PublicForum fragment receives the result, so it is not delivered
				// twice.
				LOOP: for (Fragment fragment : fragmentList) {
					if ((fragment != null) && (fragment instanceof PublicForum)) {
						fragment.onActivityResult(requestCode, resultCode, data);
						break LOOP;
					}
				}
			}
		}
	}
}
