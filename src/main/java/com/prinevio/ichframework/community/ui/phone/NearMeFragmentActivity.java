package com.prinevio.ichframework.community.ui.phone;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.NearMeFragment;
import com.prinevio.ichframework.community.ui.common.PlaceAutocompleteAdapter;

/**
 * Shows NearMeFragment together with a Places autocomplete box; picking a suggestion re-centres
 * the near-me search on that place.
 */
public class NearMeFragmentActivity extends CommunityBaseActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "NearMeFragmentActivity";
	private Context mContext;
	private AutoCompleteTextView mAutocompleteView;
	private TextView mPlaceDetailsAttribution;

	private NearMeFragment nearMeFragment = null;
	private ImageView searchIcon;
	private ImageView locationImageView;
	private TextView titleTextView;

	protected GoogleApiClient mGoogleApiClient;

	private PlaceAutocompleteAdapter mAdapter;

	/**
	 * Listener that handles selections from suggestions from the
	 * AutoCompleteTextView that displays Place suggestions. Gets the place id
	 * of the selected item and issues a request to the Places Geo Data API to
	 * retrieve more details about the place.
	 *
	 * @see GoogleApiClient
	 */
	private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			/*
			 * Retrieve the place ID of the selected item from the adapter.
			 */
			AutocompletePrediction autocompletePrediction = mAdapter.getItem(position);
			// The position indexes the adapter's current predictions, so mAdapter must be the
			// adapter attached to this view.
			final String placeId = autocompletePrediction.getPlaceId();

			Log.i(TAG, "Autocomplete item selected: " + "");

			/*
			 * Issue a request to the Places Geo Data API to retrieve a Place
			 * object with additional details about the place.
			 */
			PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
			// The result arrives asynchronously in mUpdatePlaceDetailsCallback, which must release
			// the buffer.
			placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

			Log.i(TAG, "Called getPlaceById to get Place details for " + placeId);
		}
	};

	/**
	 * Callback for results from a Places Geo Data API query that searches
	 * near the location of the first place result.
	 */
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
			// The PlaceBuffer must be released on every path, including failure, or its data is
			// leaked.
			if (!places.getStatus().isSuccess()) {
				// Request did not complete successfully
				Log.e(TAG, "Place query did not complete. Error: " + places.getStatus().toString());
				places.release();
				return;
			}
			// Get the Place object from the buffer.
			final Place place = places.get(0);

			// Only the first place is used, because a lookup by a single ID returns at most that
			// place.
			LatLng mLatlocation = place.getLatLng();
			if (mLatlocation != null) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);

				Log.i(TAG, "Place details received: " + mLatlocation.toString());
				// nearMeFragment is assigned in onCreate, on a fresh start or from the restored
				// instance.
				nearMeFragment.searchNearMeData(mLatlocation.latitude, mLatlocation.longitude);
			}

			places.release();
		}
	};

	/**
	 * Suggestions are biased towards this box, given as south-west and north-east corners, for
	 * example latitude -34.04 to -33.68.
	 */
	private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(new LatLng(-34.041458, 150.790100),
			new LatLng(-33.682247, 151.383362));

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

		// Kept so the anonymous callbacks can reach the activity's context.
		mContext = this;

		/**
		 * Construct a GoogleApiClient for the {@link Places#GEO_DATA_API} using
		 * AutoManage lifecycle management, which calls connect() and
		 * disconnect() based on the lifecycle of the activity.
		 */
		mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0 /* clientId */,
				this).addApi(Places.GEO_DATA_API).build();


		// The client is built before the adapter that needs it; enableAutoManage ties connect and
		// disconnect to this activity's lifecycle.
		setContentView(R.layout.near_me_fragment_activity_layout);

		RelativeLayout headerRelativeLayout = (RelativeLayout) findViewById(R.id.topBarRelativeLayout);
		setHeaderColor(headerRelativeLayout);

		// Retrieve the AutoCompleteTextView that will display Place suggestions.
		Typeface face=Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

		mAutocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_places);
        mAutocompleteView.setTypeface(face);
		mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);

		// Set up the adapter that will retrieve suggestions from the Places Geo Data API.
		mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY, null);
		mAutocompleteView.setAdapter(mAdapter);

		searchIcon = (ImageView) findViewById(R.id.searchIcon);
		locationImageView = (ImageView) findViewById(R.id.locationImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		// Only a fresh start creates and attaches the fragment; after recreation the field is
		// re-linked to the restored instance.
		if (savedInstanceState == null) {
			nearMeFragment = new NearMeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.near_me_fragment_container, nearMeFragment)
					.commit();
		} else {
			nearMeFragment = (NearMeFragment) getSupportFragmentManager().findFragmentById(R.id.near_me_fragment_container);
		}

		/** Set Listener for 'Back' Button */
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		locationImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// nearMeFragment is assigned in onCreate, also after recreation.
				nearMeFragment.gotoCurrentLocation();
			}
		});
		
		
		searchIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the search box and clears its text, and only leaves the screen when no
		// search is open.
		if(isSearchEnabled()){
			searchIcon.setImageResource(R.drawable.icon_search);
			locationImageView.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.VISIBLE);
			mAutocompleteView.setText("");
			mAutocompleteView.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
		
	}

	private void search(){
		
		// Toggles the search mode: the visibility of the autocomplete view is the only state that
		// is kept.
		boolean enable = !isSearchEnabled();
		if(enable){
			searchIcon.setImageResource(R.drawable.close_icon_white);
			locationImageView.setVisibility(View.GONE);
			mAutocompleteView.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
		}else{
			searchIcon.setImageResource(R.drawable.icon_search);
			locationImageView.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.VISIBLE);
			mAutocompleteView.setText("");
			mAutocompleteView.setVisibility(View.GONE);
		}
		
	}
	
	private boolean isSearchEnabled(){
		// Search mode is derived from the view, not stored in a field, so all the toggles must set
		// this visibility.
		return mAutocompleteView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Called through enableAutoManage when the connection cannot be resolved; the failure is only
	 * logged.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// An unresolvable error has occurred and a connection to Google APIs could not be established.
		Log.e(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
	}

}
