/*
 * Shows a map of nearby hospitals, pharmacies and, for users whose community profile reports
 * cancer, oncologists, grouped into clusters and filtered by three toggle buttons. onResume builds
 * a location client; once both the client and the asynchronously loaded map are ready, onConnected
 * centres the camera on the device and calls searchNearMeData. The web callback parses the
 * facility lists, createClusters turns them into three MarkerData lists and fits the camera to
 * them, and the filter methods copy the selected lists into the ClusterManager. Place autocomplete
 * and the search-in-this-area button feed other points into the same search. The info window
 * adapters read the cluster or item stored by the click listeners.
 */
package com.prinevio.ichframework.community.ui.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.ui.MarkerData;
import com.prinevio.ichframework.community.ui.MarkerInfoAdapter;
import com.prinevio.ichframework.community.ui.common.NearmeOptionsView;
import com.prinevio.ichframework.community.ui.common.PlaceAutocompleteAdapter;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityFacility;
import com.prinevio.ichframework.model.CommunityOncologist;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the search-in-this-area button and as the connection
 * listener for the location client. onLocationChanged is empty and no location request is made
 * here, so the device position is only read through getLastLocation.
 */
public class NearMeTabletFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private String urlFaility = "";
    private String urlOncology = "";
    /**
     * Filter flags for pharmacies, hospitals and oncologists. The facility click listener copies
     * them from the buttons' selected state before each toggle, so after the first tap they follow
     * the buttons rather than these initial values.
     */
    private boolean mIsPMarkerVisible = true, mIsHMarkerVisible = true, mIsOMarkerVisible = true;
    private static final String TAG = "NearMeFragmentActivity";
    private static final int GPS_ERRORDIALOG_REQUEST = 9001;
    private static final String KEY_CAMERA_POSITION = "camera position";
    private static final String PHARMACY = "Pharmacy";
    public static final String EXTRA_OPTIONS = "options";
    private static final long DELAY_CLUSTERING_SPINNER_MILLIS = 200;
    private String mLocationErrorMesageString = "Sorry, we are unable to find any location";
    private String mLocationErrorTitle = "Location not found";
    private final Handler mHandler = new Handler();

    private CameraPosition mRestoreCameraPosition;
    private View mRootView;
    private Marker mMarker;
    private GoogleMap mMap;
    /**
     * Last device position read in gotoCurrentLocation, and the point onConnected searches around;
     * both stay 0 until a last location has been found.
     */
    private double mCurrentLocationLat = 0;
    private double mCurrentLocationLng = 0;
    private SupportMapFragment mMapFragment;

    private LinearLayout mLoadingPinsIndicatorLL;
    private Context mContext;
    private ClusterManager<MarkerData> mClusterManager;
    private IconGenerator mClusterIconGenerator;

    /**
     * Camera target copied by getCurrentlyVisibleMapCenterLatLng, used as the search point for the
     * search-in-this-area button.
     */
    private double mCurrentlyVisibleMapCenterLat;
    private double mCurrentlyVisibleMapCenterLng;

    /**
     * Makes onConnected centre and search only once per fragment view; reset in onDestroyView.
     */
    private boolean mIsLocationServiceAlreadyConnected = false;

    private Typeface tf_Md, tf_Lt, tf_Bd;

    /**
     * Parsed facility lists, replaced as a whole by each successful response. The oncologist list
     * is only replaced when hasCancer is set, otherwise it keeps its previous contents.
     */
    private ArrayList<CommunityFacility> mHospitalsList = new ArrayList<CommunityFacility>();
    private ArrayList<CommunityFacility> mPharamaciesList = new ArrayList<CommunityFacility>();
    private ArrayList<CommunityOncologist> mOncoList;
    private ArrayList<CommunityFacility> mOncologistList = new ArrayList<CommunityFacility>();

    /**
     * Marker lists built by createClusters; every filter method rebuilds the cluster manager's
     * items from these three lists.
     */
    private List<MarkerData> mHospitalMarkerList;
    private List<MarkerData> mPharmaMarkerList;
    private List<MarkerData> mOncologistMarkerList;
    /**
     * Read once in onCreateView; decides whether oncologists are parsed and whether the oncologist
     * flag counts in the filter checks.
     */
    private boolean hasCancer = false;
    private RelativeLayout mNearMeTopConRL;
    private RelativeLayout mMapinnerRL;
 	Button pharmaButton, hospitalsButton, oncologyButton;
    private Button mSearchInThisAreaBT;
    private TextView mClusterCounterText;

    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));

    /**
     * Location client, rebuilt and connected in every onResume and connected or disconnected by
     * onStart and onStop.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Separate Places client, auto-managed by the activity, that feeds the autocomplete adapter
     * and the place details lookup.
     */
    protected GoogleApiClient mGoogleApiClientForLocations;
    private LocationRequest mLocationRequest;
    private PlaceAutocompleteAdapter mAdapter;
    private AutoCompleteTextView mAutocompleteView;
    private ImageView locationImageView;
    private ImageView searchIcon;
    /**
     * Bounds of the last set of pins, fitted by createClusters.
     */
    private LatLngBounds mBounds;
    private static final float DEFAULT_ZOOM = 15;
    private static final String ZIP_SEARCH = "zip";
    private static final String LOC_SEARCH = "location";
    /**
     * Joins an address and a phone number in one MarkerData address string; both info window
     * adapters split on it to fill separate fields.
     */
    private final String ADDRESS_SEPERATOR = "----";
    /**
     * Padding in pixels kept around the pins when the camera fits their bounds.
     */
    private static final int MAP_PADDING_FOR_MARKER = 100;
    private NearmeOptionsView nearmeOptionsView;
    /**
     * Set by the cluster and item click listeners just before an info window opens, then read by
     * the matching info window adapter to fill its rows.
     */
    private Cluster<MarkerData> clickedCluster;
    private MarkerData clickedClusterItem;
    private TextView mPlaceDetailsAttribution;

    public NearMeTabletFragment() {
    }

    /**
     * Only changes the top padding, and does nothing if called before onCreateView has found the
     * top container.
     */
    public void SetLayoutPaddingForMobiles(int topPadding) {
        if (mNearMeTopConRL != null) {
            mNearMeTopConRL.setPadding(0, topPadding, 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The activity is kept as the context and later cast to FragmentActivity for
        // enableAutoManage and stopAutoManage, so this fragment must be hosted by one.
        mContext = getActivity();

        // Keeps the soft keyboard hidden when the screen opens, so the hidden autocomplete field
        // does not pop it up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hasCancer = MyCommunityUtils.getHasCancer(mContext);

        // The marker lists exist before any response arrives, so the toggles and filter methods
        // can read their sizes without null checks.
        mPharmaMarkerList = new ArrayList<MarkerData>();
        mHospitalMarkerList = new ArrayList<MarkerData>();
        mOncologistMarkerList = new ArrayList<MarkerData>();

        View rootview = inflater.inflate(R.layout.my_community_nearme, container,
                false);
        mRootView = rootview;

        tf_Md = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/HelveticaNeueLTCom_BdCn.ttf");
        setUpViews(rootview);
        setOnClickListner();
        setTypeFaceOnTextViews();
        // Starts the asynchronous map load; mMap and mClusterManager stay null until onMapReady
        // runs.
        initMap();
        Random r = new Random();
        // nextInt(80 - 65) returns 0 to 14, so the auto-manage client id is between 65 and 79.
        int requesId = 65 + r.nextInt(80-65);
        // If building the Places client throws, the error is only logged and the client stays
        // null, which is then handed to the autocomplete adapter.
        try {
            mGoogleApiClientForLocations = new GoogleApiClient.Builder(mContext)
                    .enableAutoManage((FragmentActivity) mContext, requesId,
                            this)
                    .addApi(Places.GEO_DATA_API)
                    .build();
        } catch (Exception e) {
            Log.e("NearMeTabletFragment",e.toString());
        }
        mAutocompleteView = (AutoCompleteTextView)
                rootview.findViewById(R.id.autocomplete_places);
        mAutocompleteView.setTypeface(tf_Bd);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);

        // Suggestions are biased to the fixed bounds declared above, with no place type filter.
        mAdapter = new PlaceAutocompleteAdapter(mContext, mGoogleApiClientForLocations, BOUNDS_GREATER_SYDNEY,
                null);
        mAutocompleteView.setAdapter(mAdapter);

        searchIcon = (ImageView) rootview.findViewById(R.id.searchIcon);
        locationImageView = (ImageView) rootview.findViewById(R.id.locationImageView);

        // The location icon recentres on the device; the search icon toggles the autocomplete
        // field.
        locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCurrentLocation();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pins load for the initial camera target only when Play services are available. If the
        // map is not ready yet, they load once the device location is known.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            return;
        } else if (mMap != null) {
            loadPinsOnCenterOfMap();
        }
    }

    /**
     * Clears the current pins, then moves the camera to the device's last known location at zoom
     * 15 and drops a single marker there; it does not load new pins itself.
     */
    public void gotoCurrentLocation() {
        if (mClusterManager != null)
            mClusterManager.clearItems();

        // With no location client yet, nothing happens beyond clearing the pins.
        if (mGoogleApiClient != null) {
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (currentLocation == null) {
                Toast.makeText(getActivity(), "Current location is not available", Toast.LENGTH_SHORT).show();
            } else {
                mCurrentLocationLat = currentLocation.getLatitude();
                mCurrentLocationLng = currentLocation.getLongitude();
                gotoLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 15);
            }
        }
    }

    private void setTypeFaceOnTextViews() {

        pharmaButton.setTypeface(tf_Md);
        hospitalsButton.setTypeface(tf_Md);
        oncologyButton.setTypeface(tf_Md);

    }

    private void setOnClickListner() {

        mSearchInThisAreaBT.setOnClickListener(this);

     }

    /**
     * The three filter buttons are fields of the options view; they share facilityClickListener,
     * which tells them apart by view id.
     */
    private void setUpViews(View rootView) {
        mLoadingPinsIndicatorLL = (LinearLayout) rootView.findViewById(R.id.loading_pins_indicator_layout);
        mNearMeTopConRL = (RelativeLayout) rootView.findViewById(R.id.near_me_top_con);
        mMapinnerRL = (RelativeLayout) rootView.findViewById(R.id.mapinnerLayout);
        mSearchInThisAreaBT = (Button) rootView.findViewById(R.id.search_in_this_area_button);

        nearmeOptionsView = (NearmeOptionsView) rootView.findViewById(R.id.my_comm_nearme_locaters);
        pharmaButton = nearmeOptionsView.pharmaButton;
        pharmaButton.setOnClickListener(facilityClickListener);
        hospitalsButton = nearmeOptionsView.hospitalsButton;
        hospitalsButton.setOnClickListener(facilityClickListener);
        oncologyButton = nearmeOptionsView.oncologyButton;
        oncologyButton.setOnClickListener(facilityClickListener);
     }

    @Override
    public void onResume() {
        super.onResume();
        if (isServicesOK()) {
            // initMap returns true in every case, so this only starts or skips the map load; the
            // map may still be loading when the client connects.
            if (initMap()) {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API)
                        .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                mGoogleApiClient.connect();
            } else {
                Toast.makeText(getActivity(), "Error: map not ready", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise it shows the platform's
     * recovery dialog for recoverable errors or a toast, and returns false.
     */
    public boolean isServicesOK() {

        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (isAvailable == ConnectionResult.SUCCESS)
            return true;
        else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {

            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(),
                    GPS_ERRORDIALOG_REQUEST);
            dialog.show();
        } else {
            Toast.makeText(getActivity(), "Can't connect to Google Play services", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Shows the loading indicator and asks the web service for facilities around the given point
     * with the user's session token; the result is handled asynchronously in the callback below.
     */
    public void searchNearMeData(double lat, double lng) {
        mLoadingPinsIndicatorLL.setVisibility(View.VISIBLE);
        CommunityWebService.getInstance(getActivity()).updateContext(
                getActivity());

        WebServiceV2.WebServiceCallback inviteListener = new WebServiceV2.WebServiceCallback() {
            public void onResponseRecieved(JSONObject response) {
                // Only a response with success equal to 1 and a message object is parsed; any
                // other response leaves the pins unchanged.
                if (response != null && response.has("success") && response.optInt("success") == 1) {
                    if (response.has("message")) {
                        try {
                            JSONObject json = response.optJSONObject("message");
                            JSONArray ocologyArray;
                            // Oncologists are parsed only for users with cancer; otherwise the
                            // earlier oncologist list is passed on unchanged.
                            if (hasCancer) {
                                ocologyArray = json.optJSONArray("oncologists");
                                mOncologistList = CommunityFacility.parseFacilities(ocologyArray);
                            }
                            JSONArray hospitalsArray = json.optJSONArray("hospitals");
                            mHospitalsList = CommunityFacility.parseFacilities(hospitalsArray);
                            JSONArray pharmArray = json.optJSONArray("pharmacies");
                            mPharamaciesList = CommunityFacility.parseFacilities(pharmArray);

                            createClusters( mOncologistList,mHospitalsList, mPharamaciesList);
                            // If any counted filter is on, only the selected types are shown; if
                            // every filter is off, all types are shown. The oncologist flag only
                            // counts when hasCancer is set.
                            if (mIsPMarkerVisible || mIsHMarkerVisible || (hasCancer && mIsOMarkerVisible))
                                showSelectedItems();
                            else
                                showAllItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs for every response, successful or not, and also after a parse exception, so
                // the indicator never stays visible.
                mLoadingPinsIndicatorLL.setVisibility(View.INVISIBLE);
            }
        };

        CommunityWebService.getInstance(getActivity()).getNearMeData(false, inviteListener,
                UserPreference.getUserData(getActivity()).getSessionToken(), lat, lng);
    }

    /**
     * Rebuilds the three marker lists from the parsed facilities and fits the camera to every
     * included pin. It needs mClusterManager, so it must run after onMapReady.
     */
    private void createClusters(ArrayList<CommunityFacility> oncoList,
                                ArrayList<CommunityFacility> hospitalsList,
                                ArrayList<CommunityFacility> pharamaciesList) {
        double lat = 0.0, lon = 0.0;
        LatLng latlng;
        MarkerData markerData;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Old markers are dropped first, so pins from an earlier search never mix with the new
        // ones.
        mHospitalMarkerList.clear();
        mPharmaMarkerList.clear();
        mOncologistMarkerList.clear();
        mClusterManager.clearItems();

        for (CommunityFacility hospital : hospitalsList) {

            String venueName = "";
            lat = hospital.getLat();
            lon = hospital.getLon();
            // Facilities with a zero latitude or longitude are skipped, for example lat 0 and lon
            // 151, so they neither get a marker nor widen the bounds.
            if ((Math.abs(lat) > 0.0) && (Math.abs(lon) > 0.0)) {
                latlng = new LatLng(lat, lon);
                builder.include(latlng);
                venueName = "";
                if (hospital.getName() != null) {
                    venueName += hospital.getName();
                }
                String address = createAddress(hospital);
                // marker type 2: hospital
                markerData = new MarkerData(null, latlng, 2, venueName, address);
                mHospitalMarkerList.add(markerData);
            }
        }
        if (null != mClusterManager && null != mHospitalMarkerList)
            mClusterManager.addItems(mHospitalMarkerList);

        for (CommunityFacility hospital : pharamaciesList) {

            String venueName = "";
            lat = hospital.getLat();
            lon = hospital.getLon();
            if ((Math.abs(lat) > 0.0) && (Math.abs(lon) > 0.0)) {
                latlng = new LatLng(lat, lon);
                builder.include(latlng);
                venueName = "";
                if (hospital.getName() != null) {
                    venueName += hospital.getName();
                }
                String address = createAddress(hospital);
                // marker type 0: pharmacy
                markerData = new MarkerData(null, latlng, 0,
                        venueName, address);
                mPharmaMarkerList.add(markerData);
            }
        }
        if (null != mClusterManager && null != mPharmaMarkerList)
            mClusterManager.addItems(mPharmaMarkerList);

        for (CommunityFacility onco : oncoList) {

            String venueName = "";
            lon = onco.getLon();
            lat = onco.getLat();

            if ((Math.abs(lon) > 0.0) && (Math.abs(lat) > 0.0)) {
                latlng = new LatLng(lat, lon);
                builder.include(latlng);
                venueName = "";
                if (onco.getName() != null) {
                    venueName += onco.getName();
                }
                // Oncologist addresses use only the first address line and the phone, joined by
                // the separator.
                String address = "";
                address = onco.getAddress1();
                address += ADDRESS_SEPERATOR;
                address += onco.getPhone();

                // marker type 1: oncologist
                markerData = new MarkerData(null, latlng, 1, venueName, address);
                mOncologistMarkerList.add(markerData);
            }
        }

        // build throws IllegalStateException when no point was included, for example when every
        // list is empty; the camera then stays where it is.
        try {
            mBounds = builder.build();
            animateCameraToBounds(mBounds);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        initMap();
        // Oncologist items are added to the cluster manager here even if the oncologist filter is
        // off. showSelectedItems (or showAllItems when every filter is off), run right after by
        // searchNearMeData, rebuilds the items according to the filters.
        if (null != mClusterManager && null != mOncologistMarkerList)
            mClusterManager.addItems(mOncologistMarkerList);
    }

    /**
     * Joins the non-empty parts with ", " in the order address1, address2, city, country, state,
     * postal code, then adds the phone after the separator. For address1 "A", city "B" and phone
     * "1" it returns "A, B----1".
     */
    private String createAddress(CommunityFacility hospital) {
        String address = "";
        if((hospital.getAddress1()!=null)&&(hospital.getAddress1().length()>0))
            address = hospital.getAddress1();
        if((hospital.getAddress2()!=null)&&(hospital.getAddress2().length()>0))
            address += ", " + hospital.getAddress2();
        if((hospital.getCity()!=null)&&(hospital.getCity().length()>0))
            address += ", " + hospital.getCity();
        if((hospital.getCountry()!=null)&&(hospital.getCountry().length()>0))
            address += ", " + hospital.getCountry();
        if((hospital.getState()!=null)&&(hospital.getState().length()>0))
            address += ", " + hospital.getState();
        if((hospital.getPostalCode()!=null)&&(hospital.getPostalCode().length()>0))
            address += ", " + hospital.getPostalCode();
        if((hospital.getPhone()!=null)&&(hospital.getPhone().length()>0))
            address += ADDRESS_SEPERATOR + hospital.getPhone();
        return address;
    }

    private  void closeDialog(ProgressDialog progressDialoge) {
        if (progressDialoge != null)
            progressDialoge.dismiss();
    }

    /**
     * Does nothing while the map is null, so the previous centre values are kept.
     */
    private void getCurrentlyVisibleMapCenterLatLng() {
        if (mMap != null) {
            mCurrentlyVisibleMapCenterLat = mMap.getCameraPosition().target.latitude;
            mCurrentlyVisibleMapCenterLng = mMap.getCameraPosition().target.longitude;
        }
    }

    /**
     * Only the search-in-this-area button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_in_this_area_button) {
            loadPinsOnCenterOfMap();
        }
    }

    /**
     * Toggles the tapped filter and rebuilds the pins. For example, with pharmacies and hospitals
     * on, tapping pharmacies turns it off and leaves only hospitals (plus oncologists if their
     * flag is on); turning off the last filter shows every type again.
     */
    private View.OnClickListener facilityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Resynchronises all three flags from the buttons first, so the toggle methods see the
            // real state of the two buttons that were not tapped.
            mIsPMarkerVisible = pharmaButton.isSelected();
            mIsHMarkerVisible = hospitalsButton.isSelected();
            mIsOMarkerVisible = oncologyButton.isSelected();
            if (id == pharmaButton.getId()) {
                pharmaButton.setSelected(!pharmaButton.isSelected());
                mIsPMarkerVisible = pharmaButton.isSelected();
                pharmacyToggle();
            } else if (id == hospitalsButton.getId()) {
                hospitalsButton.setSelected(!hospitalsButton.isSelected());
                mIsHMarkerVisible = hospitalsButton.isSelected();
                hospitalsToggle();
            } else if (id == oncologyButton.getId()) {
                oncologyButton.setSelected(!oncologyButton.isSelected());
                mIsOMarkerVisible = oncologyButton.isSelected();
                oncologistToggle();
            }

            // For users without cancer only the pharmacy and hospital flags count toward the
            // none-selected case.
            if (hasCancer) {
                if (!(mIsPMarkerVisible || mIsHMarkerVisible || mIsOMarkerVisible))
                    showAllItems();
            } else {
                if (!(mIsPMarkerVisible || mIsHMarkerVisible))
                    showAllItems();
            }
        }
    };



    /**
     * Turning a type off removes its items; turning it on rebuilds from all selected types. The
     * other two toggles below follow the same pattern.
     */
    private void pharmacyToggle() {
        if (!mIsPMarkerVisible) {
            LogUtils.LOGI("toggle", "Hide Pharmacy Markers [array size]" + mPharmaMarkerList.size());
            removePharmacyItems();
        } else {
            showSelectedItems();
        }
    }

    private void hospitalsToggle() {
        if (!mIsHMarkerVisible) {
            LogUtils.LOGI("toggle", "Hide Hospitals Markers [array size]" + mHospitalMarkerList.size());
            removeHospitalsItems();
        } else {
            showSelectedItems();
        }
    }

    private void oncologistToggle() {
        if (!mIsOMarkerVisible) {
            LogUtils.LOGI("toggle", "Hide OnCologist Markers [array size]" + mOncologistMarkerList.size());
            removeOncologyItems();
        } else {
            showSelectedItems();
        }
    }

    /**
     * Removes a type by clearing the cluster manager and re-adding the other selected lists, since
     * whole lists are added rather than single items; cluster() is needed for the map to redraw.
     * The two methods below do the same for hospitals and oncologists.
     */
    private void removePharmacyItems() {
        if (null != mClusterManager) {
            mClusterManager.clearItems();
            if (mIsHMarkerVisible && null != mHospitalMarkerList)
                mClusterManager.addItems(mHospitalMarkerList);
            if (mIsOMarkerVisible && null != mOncologistMarkerList)
                mClusterManager.addItems(mOncologistMarkerList);
            mClusterManager.cluster();
        }
    }

    private void removeHospitalsItems() {
        if (null != mClusterManager) {
            mClusterManager.clearItems();
            if (mIsPMarkerVisible && null != mPharmaMarkerList)
                mClusterManager.addItems(mPharmaMarkerList);
            if (mIsOMarkerVisible && null != mOncologistMarkerList)
                mClusterManager.addItems(mOncologistMarkerList);
            mClusterManager.cluster();
        }
    }

    private void removeOncologyItems() {
        if (null != mClusterManager) {
            mClusterManager.clearItems();
            if (mIsPMarkerVisible && null != mPharmaMarkerList)
                mClusterManager.addItems(mPharmaMarkerList);
            if (mIsHMarkerVisible && null != mHospitalMarkerList)
                mClusterManager.addItems(mHospitalMarkerList);
            mClusterManager.cluster();
        }
    }

    /**
     * Rebuilds the items from every list whose flag is on, then reclusters.
     */
    private void showSelectedItems() {
        if (null != mClusterManager) {
            mClusterManager.clearItems();
            if (mIsPMarkerVisible && null != mPharmaMarkerList)
                mClusterManager.addItems(mPharmaMarkerList);
            if (mIsHMarkerVisible && null != mHospitalMarkerList)
                mClusterManager.addItems(mHospitalMarkerList);
            if (mIsOMarkerVisible && null != mOncologistMarkerList)
                mClusterManager.addItems(mOncologistMarkerList);
            mClusterManager.cluster();
        }
    }


    /**
     * Ignores the flags and shows all three lists; used when no filter is selected.
     */
    private void showAllItems() {
        if (null != mClusterManager) {
            mClusterManager.clearItems();
            if ( null != mPharmaMarkerList)
                mClusterManager.addItems(mPharmaMarkerList);
            if ( null != mHospitalMarkerList)
                mClusterManager.addItems(mHospitalMarkerList);
            if ( null != mOncologistMarkerList)
                mClusterManager.addItems(mOncologistMarkerList);
            mClusterManager.cluster();
        }
    }

    /**
     * Searches around the current camera target; if that fails, an error dialog with the location
     * title and message is shown.
     */
    public void loadPinsOnCenterOfMap() {
        try {
            getCurrentlyVisibleMapCenterLatLng();
            searchNearMeData(mCurrentlyVisibleMapCenterLat, mCurrentlyVisibleMapCenterLng);
        } catch (Exception e) {
            MyCommunityUtils.DisplayDialog(mContext, mLocationErrorTitle, mLocationErrorMesageString);
            e.printStackTrace();
        }
    }

    /**
     * Fits the camera to the bounds with the padding constant, so pins on the edge are not cut
     * off.
     */
    private void animateCameraToBounds(LatLngBounds bounds) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING_FOR_MARKER);
        mMap.animateCamera(cu);
    }

    /**
     * Finds the child map fragment and loads the map asynchronously, only when no map is held yet;
     * it returns true whether or not the map is ready.
     */
    private boolean initMap() {
        if (mMap == null) {
            mMapFragment =(SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.my_comm_nearme_map);
            if(mMapFragment!=null){
                // Everything that needs a map is set up in this callback, since mMap is only
                // assigned here.
                mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
                    public void onMapReady(GoogleMap map) {
                        mMap=map;
                                if (mMap == null) {
                                    Toast.makeText(mContext, "Error: Unable to load map.", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // The ClusterManager is created only once per fragment
                                    // view, so markers added earlier survive a second
                                    // onMapReady.
                                    if (mClusterManager == null) {
                                        mClusterManager = new ClusterManager<MarkerData>(getActivity(),
                                                mMap);
                                    }
                                    // Routing camera changes, marker clicks and info windows
                                    // through the cluster manager lets it recluster on zoom and
                                    // dispatch clicks to the two listeners below.
                                    mMap.setOnCameraChangeListener(mClusterManager);
                                    mMap.setOnMarkerClickListener(mClusterManager);
                                    mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
                                    // Returning false does not consume the click, so the default
                                    // handling still runs and opens the info window that the
                                    // cluster adapter fills from the stored cluster.
                                    mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MarkerData>() {
                                        @Override
                                        public boolean onClusterClick(Cluster<MarkerData> cluster) {
                                            clickedCluster = cluster;
                                            return false;
                                        }
                                    });

                                    mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MarkerData>() {
                                        @Override
                                        public boolean onClusterItemClick(MarkerData markerData) {
                                            clickedClusterItem = markerData;
                                            return false;
                                        }
                                    });

                                    // Cluster icons are drawn from the cluster layout with no
                                    // extra background; MarkerRenderer asks this generator for
                                    // each cluster label.
                                    mClusterIconGenerator = new IconGenerator(getActivity().getApplicationContext());
                                    View layoutview = getActivity().getLayoutInflater().inflate(R.layout.cluster_layout, null);
                                    mClusterIconGenerator.setBackground(null);
                                    mClusterIconGenerator.setContentView(layoutview);
                                    // Clusters and single items get different info window
                                    // adapters, one listing every item in the cluster and one
                                    // showing a single place.
                                    mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForClusters());
                                    mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForItems());
                                    // The renderer must be built after mMap and mClusterManager
                                    // are set, because its constructor passes both to the
                                    // superclass.
                                    mClusterManager.setRenderer(new MarkerRenderer());
                                    Log.d("NearMeFragment",getResources().getDimension(R.dimen.cluster_image_half_height)+"");

                                    if (mMap != null) {
                                        // Disables all gestures and re-enables only scroll and
                                        // zoom, so tilt and rotate stay off.
                                        UiSettings uiSettings = mMap.getUiSettings();
                                        uiSettings.setAllGesturesEnabled(false);
                                        uiSettings.setScrollGesturesEnabled(true);
                                        uiSettings.setZoomGesturesEnabled(true);
                                    }
                                    // If the location client connected before the map was ready,
                                    // onConnected skipped its work; calling it here finishes the
                                    // first centring and search.
                                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                                        onConnected(null);
                                    }
                                }
                    }
                });
            }
        }
        return (true);
    }

    /**
     * Moves the camera without changing the zoom and adds no marker.
     */
    private void gotoLocation(double lat, double lng) {
        LatLng ll = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
        mMap.animateCamera(update);
    }

    /**
     * Moves the camera to the point at the given zoom and replaces the previous position marker,
     * so at most one such marker is on the map.
     */
    private void gotoLocation(double lat, double lng, float zoom) {
        LatLng ll = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, zoom);
        mMap.animateCamera(update);
        if (mMarker != null) {
            mMarker.remove();
        }
        MarkerOptions options = new MarkerOptions()
                .position(ll);
        mMarker = mMap.addMarker(options);
    }

    /**
     * Draws single items with an icon per marker type and clusters with a numbered icon from the
     * shared generator.
     */
    private class MarkerRenderer extends DefaultClusterRenderer<MarkerData> {

        public MarkerRenderer() {
            super(getActivity(), mMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MarkerData markerData, MarkerOptions markerOptions) {
            BitmapDescriptor markerDescriptor = null;
            // marker types: 0 pharmacy, 2 hospital, 1 oncologist
            if (markerData.getMarkerType() == 0) {
                markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_community_pharmacy_big);
            } else if (markerData.getMarkerType() == 2) {
                markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_community_hospital_icon);
            } else if (markerData.getMarkerType() == 1) {
                markerDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_community_oncologist_icon);
            }
            if (markerDescriptor != null) {
                markerOptions.icon(markerDescriptor);
            }
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MarkerData> cluster, MarkerOptions markerOptions) {
            // Counts above 99 are capped, so a cluster of 150 shows "99+" and a cluster of 42
            // shows "42".
            String clusterNumber = String.valueOf(cluster.getSize());
            if (cluster.getSize() > 99) {
                clusterNumber = "99+";
            }
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap((mClusterIconGenerator.makeIcon(clusterNumber))));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }

    }

    /**
     * Scales by the display density, so 10 becomes 20 on a display with density 2.0.
     */
    private int convertDeviceIndependentPixelsToPixels(int pixel) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.round(metrics.density * pixel);
    }

    /**
     * Opens a popup listing a venue's address in a ListView, placed relative to the given screen
     * point using the clustered pin's size.
     */
    public static void ShowMapPopup(Activity activity, String venueAddress, View v, Point location) {
        View viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewGroup = layoutInflater.inflate(
                R.layout.my_community_popup_map, null);

		/* Creating the PopupWindow */
        PopupWindow chatPopUp = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        chatPopUp.setContentView(viewGroup);

        // The background drawable together with focusable lets a touch outside the popup or the
        // back key close it.
        chatPopUp.setBackgroundDrawable(new BitmapDrawable());
        chatPopUp.setFocusable(true);

        Drawable drawableMapIcon = activity.getResources().getDrawable(R.drawable.my_community_hospital_map_pin_clustered);

        int width =drawableMapIcon.getMinimumWidth();
        int height = drawableMapIcon.getMinimumHeight();

        // For a pin 40 wide and 60 high at point (300, 500), the popup is placed at x = 300 - 30 +
        // 10 = 280 and y = 500 - 80 - 10 = 410.
        chatPopUp.showAtLocation(v, 0,  (location.x - (height/2)  + 10), location.y-(2*width)-10);

        ListView list = (ListView) viewGroup.findViewById(R.id.map_info_window_list);
        list.setAdapter(new MarkerInfoAdapter(activity, venueAddress));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
        mClusterManager = null;
        mIsLocationServiceAlreadyConnected = false;
        try {
            if (mGoogleApiClientForLocations != null) {
                // Releases the auto-managed Places client so a new one can be registered when the
                // view is created again; failures here are only printed.
                mGoogleApiClientForLocations.stopAutoManage((FragmentActivity) mContext);
            }
            // Removes the map fragment in its own transaction, only when one was found.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (ft != null) {
                if (mMapFragment != null) {
                    ft.remove(mMapFragment);
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the map is ready, jumps to the device location and loads pins around it, only on the
     * first connection after the view is created. onResume builds a new client each
     * time, but the flag keeps later reconnects from moving the camera away from where the user
     * has panned.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // When the map is not ready yet nothing happens and initMap calls this again later. If no
        // last location is known, the search uses the coordinates stored before, initially 0 and
        // 0.
        if (!mIsLocationServiceAlreadyConnected && mMap != null) {
            gotoCurrentLocation();
            searchNearMeData(mCurrentLocationLat, mCurrentLocationLng);
            mIsLocationServiceAlreadyConnected = true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "GoogleApiClient connection has been suspend");
    }

    /**
     * Only closes an open search field and clears its text; the host decides what else the back
     * key does.
     */
    public void onBackPressed() {
        if (isSearchEnabled()) {
            locationImageView.setVisibility(View.VISIBLE);
            mAutocompleteView.setText("");
            mAutocompleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Alternates between the location icon and the autocomplete field, clearing the text when the
     * field is hidden.
     */
    private void search() {
        if (!isSearchEnabled()) {
            locationImageView.setVisibility(View.GONE);
            mAutocompleteView.setVisibility(View.VISIBLE);
        } else {
            locationImageView.setVisibility(View.VISIBLE);
            mAutocompleteView.setText("");
            mAutocompleteView.setVisibility(View.GONE);
        }
    }

    /**
     * The field's visibility is the only record of whether search mode is on.
     */
    private boolean isSearchEnabled() {
        return mAutocompleteView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG,
                "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    public void search(String location) {

    }

    // Listeners

    /**
     * Listener that handles selections from suggestions from the AutoCompleteTextView that
     * displays Place suggestions.
     * Gets the place id of the selected item and issues a request to the Places Geo Data API
     * to retrieve more details about the place.
     *
     * @see com.google.android.gms.location.places.GeoDataApi#getPlaceById(com.google.android.gms.common.api.GoogleApiClient,
     * String...)
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {

        // Uses the suggestion at the tapped position to request full place details from the Places
        // client.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The position indexes the adapter's current list of predictions.
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            final CharSequence primaryText = item.getPrimaryText(null);

            Log.i(TAG, "Autocomplete item selected: " + primaryText);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClientForLocations, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);

            Log.i(TAG, "Called getPlaceById to get Place details for " + placeId);
        }
    };

    /**
     * Callback for results from a Places Geo Data API query that loads the nearby data
     * around the first place result.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e(TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                // The buffer is released on the error path too, before returning.
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            LatLng latlng = place.getLatLng();

            // A place without coordinates is ignored; otherwise the keyboard is hidden and pins
            // load around the place, and createClusters then fits the camera to them.
            if (null != latlng) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                Log.i(TAG, "Place details received: " + latlng.toString());
                double lat = (latlng.latitude);
                double lon = (latlng.longitude);
                searchNearMeData(lat, lon);
            }
            // Releases the buffer once the coordinates have been copied out.
            places.release();
        }
    };

    /**
     * Fills the info window of a single pin from the item stored by the item click listener.
     */
    private class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {

        MyCustomAdapterForItems() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here keeps the default window frame and uses getInfoContents for its
            // content.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View markerRowView = null;
            TextView textViewAddress;
            TextView textViewVenueName;
            TextView textViewPhone;

            // With no stored item this returns null, and the default contents are used.
            if (clickedClusterItem != null) {
                markerRowView = getActivity().getLayoutInflater().inflate(R.layout.near_me_info_window_layout, null);
                String venueName = clickedClusterItem.getTitle();
                String address = clickedClusterItem.getAddress();
                String phone = "";
                if (null != address) {
                    // Splits the stored string on the separator, so "A, B----1" gives address "A,
                    // B" and phone "1"; without a separator the phone stays empty.
                    String addressPhoneSplit[] = address.split(ADDRESS_SEPERATOR);
                    if (addressPhoneSplit != null && addressPhoneSplit.length > 0) {
                        address = addressPhoneSplit[0];
                        if (addressPhoneSplit.length > 1) {
                            phone = addressPhoneSplit[1];
                        }
                    }
                    textViewAddress = (TextView) markerRowView.findViewById
                            (R.id.tv_address);
                    textViewAddress.setText(address);
                    textViewAddress.setTypeface(tf_Bd);
                }
                textViewVenueName = (TextView) markerRowView.findViewById
                        (R.id.tv_title);

                textViewVenueName.setText(venueName);
                textViewVenueName.setTypeface(tf_Bd);
                textViewPhone = (TextView) markerRowView.findViewById
                        (R.id.tv_phone);
                textViewPhone.setText(phone);
                textViewPhone.setTypeface(tf_Bd);

            }
            return markerRowView;
        }
    }

    /**
     * Fills a cluster's info window with one row per item of the stored cluster, using the same
     * row layout and splitting as the single-item adapter.
     */
    private class MyCustomAdapterForClusters implements GoogleMap.InfoWindowAdapter {

        MyCustomAdapterForClusters() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View markerRowViewMain = null, markerRowView = null;
            TextView textViewAddress;
            TextView textViewVenueName;
            TextView textViewPhone;
            if (null != clickedCluster) {
                markerRowView = null;
                markerRowViewMain = getActivity().getLayoutInflater().inflate(R.layout.near_me_cluster_info_window_layout, null);
                LinearLayout clusterView = (LinearLayout) markerRowViewMain.findViewById
                        (R.id.clusterView);
                // Each item gets its own inflated row appended to the cluster container, so the
                // window grows with the cluster size.
                for (MarkerData item : clickedCluster.getItems()) {
                    markerRowView = getActivity().getLayoutInflater().inflate(R.layout.near_me_info_window_layout, null);
                    String venueName = item.getTitle();
                    String address = item.getAddress();
                    String phone = "";

                    if (null != address) {
                        String addressPhoneSplit[] = address.split(ADDRESS_SEPERATOR);
                        if (addressPhoneSplit != null && addressPhoneSplit.length > 0) {
                            address = addressPhoneSplit[0];
                            if (addressPhoneSplit.length > 1) {
                                phone = addressPhoneSplit[1];
                            }
                        }
                        textViewAddress = (TextView) markerRowView.findViewById
                                (R.id.tv_address);
                        textViewAddress.setText(address);
                        textViewAddress.setTypeface(tf_Bd);

                    }
                    textViewVenueName = (TextView) markerRowView.findViewById
                            (R.id.tv_title);

                    textViewVenueName.setText(venueName);
                    textViewVenueName.setTypeface(tf_Bd);
                    textViewPhone = (TextView) markerRowView.findViewById
                            (R.id.tv_phone);
                    textViewPhone.setText(phone);
                    textViewPhone.setTypeface(tf_Bd);

                    clusterView.addView(markerRowView);

                }
            }
            // Null when no cluster has been stored, in which case the default contents are used.
            return markerRowViewMain;
        }
    }
}
