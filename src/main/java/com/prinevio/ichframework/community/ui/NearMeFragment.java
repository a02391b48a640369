/*
 * Shows a map of nearby pharmacies, hospitals and oncologists that a web service returns for a
 * latitude and longitude, and lets the user show or hide each category. onCreateView builds the
 * views and asks for the map, and onResume builds and connects the location client. Once the map
 * is ready and the client is connected, onConnected centres the camera on the last known device
 * location and requests facilities there; the "search in this area" button requests them again for
 * the current map centre. Each successful response is turned into MarkerData lists that a
 * ClusterManager draws, and the camera is fitted to them. The category buttons flip visibility
 * flags, and the cluster manager is rebuilt from those flags and lists.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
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
import com.prinevio.ichframework.community.ui.common.NearmeOptionsView;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityFacility;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearMeFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = NearMeFragment.class.getSimpleName();
    /**
     * Request code handed to the Play services error dialog in isServicesOK.
     */
    private static final int GPS_ERRORDIALOG_REQUEST = 9001;
    private static final String PHARMACY = "Pharmacy";
    public static final String EXTRA_OPTIONS = "options";

    private static final String KEY_CAMERA_POSITION = "camera position";
    private static final String LOC_SEARCH = "location";
    private static final String ZIP_SEARCH = "zip";
    /**
     * Zoom level used when centring on the device location through the three-argument
     * gotoLocation.
     */
    private static final float DEFAULT_ZOOM = 15;
    /**
     * Padding in pixels kept around the facility bounds in animateCameraToBounds, so pins at the
     * edge are not drawn against the map border.
     */
    private static final int MAP_PADDING_FOR_MARKER = 100;
    private static final long DELAY_CLUSTERING_SPINNER_MILLIS = 200;

    private Context mContext;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    private View mRootView;

    /**
     * Parsed facility lists, replaced on each successful response; the oncologist list is replaced
     * only when hasCancer is true and otherwise keeps its earlier value, which starts empty.
     */
    private ArrayList<CommunityFacility> mHospitalsList = new ArrayList();
    private ArrayList<CommunityFacility> mPharamaciesList = new ArrayList();
    private ArrayList<CommunityFacility> mOncologistList = new ArrayList();

    /**
     * Last cluster and single item tapped, stored by the ClusterManager click listeners and read
     * by the two info window adapters when they build their contents.
     */
    private Cluster<MarkerData> clickedCluster;
    private MarkerData clickedClusterItem;

    private Button mSearchInThisAreaBT;

    private SupportMapFragment mMapFragment;
    /**
     * Built in onMapReady from cluster_layout with no background; MarkerRenderer uses it to draw
     * the count bubble on cluster markers.
     */
    private IconGenerator mClusterIconGenerator;
    private TextView mClusterCounterText;


    private Typeface tf_Md;
    private Typeface tf_Lt;
    private Typeface tf_Bd;


    private ClusterManager<MarkerData> mClusterManager;
    /**
     * Marker data per category, rebuilt by createClusters; the toggle and show methods re-add
     * these lists to the cluster manager. Type codes are 0 for pharmacy, 1 for oncologist and 2
     * for hospital.
     */
    private List<MarkerData> mPharmaMarkerList;
    private List<MarkerData> mHospitalMarkerList;
    private List<MarkerData> mOncologistMarkerList;

    private LinearLayout mLoadingPinsIndicatorLL;

    private RelativeLayout mNearMeTopConRL;
    private RelativeLayout mMapinnerRL;

    private String urlFaility = "";
    private String urlOncology = "";

    /**
     * Bounds of every facility with non-zero coordinates in the last response that had at least
     * one.
     */
    private LatLngBounds mBounds;
    /**
     * The single plain marker at the device location; gotoLocation removes it before adding a new
     * one.
     */
    private Marker mMarker;

    /**
     * Category visibility flags that follow the selected state of the three facility buttons; they
     * start true.
     */
    private boolean mIsPMarkerVisible = true;
    private boolean mIsHMarkerVisible = true;
    private boolean mIsOMarkerVisible = true;
    /**
     * Title and text of the dialog that loadPinsOnCenterOfMap shows when its lookup or request
     * throws.
     */
    private String mLocationErrorMesageString = "Sorry, we are unable to find any location";
    private String mLocationErrorTitle = "Location not found";
    /**
     * Joins address and phone into one MarkerData string, which the info windows split again. It
     * has no regex metacharacters, so String.split matches it literally: "1 Elm St----555" gives
     * "1 Elm St" and "555".
     */
    private final String ADDRESS_SEPERATOR="----";
    private final Handler mHandler = new Handler();
    /**
     * Map centre read just before a "search in this area" request; it keeps its earlier value, 0.0
     * at first, when the map is null.
     */
    private double mCurrentlyVisibleMapCenterLat;
    private double mCurrentlyVisibleMapCenterLng;
    private CameraPosition mRestoreCameraPosition;
    /**
     * Last device fix read in gotoCurrentLocation; it stays 0.0 until a fix has been read, and
     * onConnected sends whatever it holds.
     */
    private double mCurrentLocationLat = 0.0;
    private double mCurrentLocationLng = 0.0;
    /**
     * Set by the first onConnected that runs with the map ready, so later reconnects from onStart
     * or onResume do not move the camera again.
     */
    private boolean mIsLocationServiceAlreadyConnected = false;
    /**
     * Read once in onCreateView. It decides whether oncologists are parsed and whether the
     * oncology flag counts in the "every category off" checks.
     */
    private boolean hasCancer =false;
    NearmeOptionsView nearmeOptionsView;
    Button pharmaButton;
    Button hospitalsButton;
    Button oncologyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, rootContainer, savedInstanceState);
        mContext = getActivity();
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hasCancer = MyCommunityUtils.getHasCancer(mContext);

        // Created here, before any request, so createClusters and the toggle methods always find
        // the lists non-null.
        mPharmaMarkerList = new ArrayList<>();
        mHospitalMarkerList = new ArrayList<>();
        mOncologistMarkerList = new ArrayList<>();

        mRootView = inflater.inflate(R.layout.my_community_nearme, rootContainer, false);
        // Fonts are loaded from assets each time the view is created: tf_Md for the facility
        // buttons and tf_Bd for info window text.
        tf_Md = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

        // setUpViews must run first, because the next two calls dereference the button fields it
        // assigns.
        setUpViews(mRootView);

        setOnClickListner();
        setTypeFaceOnTextViews();
        // The map fragment may not be found yet at this point; onResume calls initMap again.
        initMap();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the client is still null, because onResume builds it and then
        // connects it itself.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnecting here means the next start connects again and triggers onConnected again,
        // where the first-connection flag stops a second recentring.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mMap is set only in the onMapReady callback, so this branch runs only when the map was
        // ready before this point.
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (isAvailable == ConnectionResult.SUCCESS && mMap != null) {
            // If the map is not ready yet, the pins load once the device location is known.
            loadPinsOnCenterOfMap();
        }
    }

    /**
     * Used to automatically center the map in the current location of the user
     */
    public void gotoCurrentLocation() {
        // Old items are cleared so the request that follows in onConnected rebuilds the pins from
        // empty.
        if(mClusterManager != null){
            mClusterManager.clearItems();
        }
        if (mGoogleApiClient != null) {
            // getLastLocation returns the fused provider's cached fix, which may be null; the
            // stored coordinates then keep their earlier values.
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (currentLocation == null) {
                Toast.makeText(getActivity(), "Current location is not available", Toast.LENGTH_SHORT).show();
            } else {
                mCurrentLocationLat = currentLocation.getLatitude();
                mCurrentLocationLng = currentLocation.getLongitude();
                gotoLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        DEFAULT_ZOOM);
            }
        }
    }

    /**
     * Used to set the typeface on the facility buttons
     */

    private void setTypeFaceOnTextViews() {
        pharmaButton.setTypeface(tf_Md);
        hospitalsButton.setTypeface(tf_Md);
        oncologyButton.setTypeface(tf_Md);
    }

    /**
     * Used to set the on click listner on buttons
     */

    private void setOnClickListner() {
        mSearchInThisAreaBT.setOnClickListener(this);
    }

    /**
     * Used to the get the reference of the views used in NearMeFragmnet
     */

    private void setUpViews(View v) {
        mLoadingPinsIndicatorLL = (LinearLayout) v.findViewById(R.id.loading_pins_indicator_layout);
        mNearMeTopConRL = (RelativeLayout) v.findViewById(R.id.near_me_top_con);
        mMapinnerRL = (RelativeLayout) v.findViewById(R.id.mapinnerLayout);
        mSearchInThisAreaBT = (Button) v.findViewById(R.id.search_in_this_area_button);

        // All three buttons come from NearmeOptionsView and share facilityClickListener, which
        // tells them apart by view id.
        nearmeOptionsView = v.findViewById(R.id.my_comm_nearme_locaters);
        pharmaButton=nearmeOptionsView.pharmaButton;
        pharmaButton.setOnClickListener(facilityClickListener);
        hospitalsButton=nearmeOptionsView.hospitalsButton;
        hospitalsButton.setOnClickListener(facilityClickListener);
        oncologyButton=nearmeOptionsView.oncologyButton;
        oncologyButton.setOnClickListener(facilityClickListener);

    }

    /**
     * Used to set the top padding of the near me container
     * @param bottomPadding
     */
    public void SetLayoutPaddingForMobiles(int bottomPadding){
        // Callers may run before onCreateView, hence the null check. Only the top edge gets the
        // value; left, right and bottom are set to 0.
        if(mNearMeTopConRL != null){
            mNearMeTopConRL.setPadding(0,bottomPadding,0,0);
        }
    }

    /**
     * This methode initializes the map and connects the location client
     */
    @Override
    public void onResume() {
        super.onResume();
        // The client is built on the first resume and reused afterwards. The first-connection flag
        // keeps a reconnect from recentering the map again.
        if (isServicesOK()) {
            if (initMap()) {
                // The client is built once, with this fragment as its connection and failure
                // callback.
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }

                mGoogleApiClient.connect();
            } else {
                Toast.makeText(getActivity(), "Error initializing map.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Check whether google play services are available in device, if not show the error dialog
     */
    public boolean isServicesOK() {
        int isAvailable = GooglePlayServicesUtil.
                isGooglePlayServicesAvailable(getActivity());

        // On a user-recoverable error the Play services dialog is shown; any other failure only
        // gets a toast. Both failure cases return false.
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
            Dialog dialog = GooglePlayServicesUtil.
                    getErrorDialog(isAvailable, getActivity(), GPS_ERRORDIALOG_REQUEST);
            dialog.show();
        } else {
            Toast.makeText(getActivity(), "Can't connect to Google Play services", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * This methode used to get nearme data from server based on center lat lng of map
     * @param latitude
     * @param longitude
     */
    public void searchNearMeData(double latitude, double longitude) {
        // The loading indicator is shown here and hidden at the end of the callback. This happens
        // whether the response succeeded, failed or threw while parsing.
        mLoadingPinsIndicatorLL.setVisibility(View.VISIBLE);
        // Points the shared web service instance at the current activity before the request is
        // made.
        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // Parsing runs only when "success" equals 1; any other response leaves the
                // facility lists and markers unchanged.
                if (response != null
                        && response.has("success")
                        && (response.optInt("success") == 1)) {
                    if (response.has("message")) {
                        try {
                            JSONObject message = response.optJSONObject("message");
                            // When hasCancer is false, the oncologist list is not touched.
                            if (hasCancer) {
                                JSONArray oncologyArray = message.optJSONArray("oncologists");
                                mOncologistList = CommunityFacility.parseFacilities(oncologyArray);
                            }
                            JSONArray hospitalArray = message.optJSONArray("hospitals");
                            mHospitalsList = CommunityFacility.parseFacilities(hospitalArray);

                            JSONArray pharmaciesArray = message.optJSONArray("pharmacies");
                            mPharamaciesList = CommunityFacility.parseFacilities(pharmaciesArray);
                            // Rebuilds all markers from scratch and fits the camera to them.
                            // showSelectedItems then drops the categories the user has switched
                            // off, or showAllItems shows all when every one is off.
                            createClusters(mOncologistList, mHospitalsList, mPharamaciesList);
                            // Without hasCancer the oncology flag is ignored. For example, with
                            // pharmacies and hospitals off and oncology on, showAllItems runs.
                            if (mIsPMarkerVisible || mIsHMarkerVisible || (hasCancer && mIsOMarkerVisible))
                                showSelectedItems();
                            else
                                showAllItems();

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }
                mLoadingPinsIndicatorLL.setVisibility(View.INVISIBLE);
            }
        };

        // The request carries the stored session token and the given coordinates; the callback
        // above runs when the service answers.
        CommunityWebService.getInstance(getActivity()).getNearMeData(false,
                webServiceCallback, UserPreference.getUserData(getActivity()).getSessionToken(), latitude, longitude);

    }

    /**
     * This method takes List of Oncologist, Hospitals and Pharmacies and create marker for the
     * map
     * @param oncCFList
     * @param hospCFList
     * @param pharCFList
     */
    private void createClusters(ArrayList<CommunityFacility> oncCFList, ArrayList<CommunityFacility> hospCFList, ArrayList<CommunityFacility> pharCFList) {

        // Each included position widens these bounds; if none is included, build() throws, which
        // is caught below.
        LatLngBounds.Builder builder = LatLngBounds.builder();

        mHospitalMarkerList.clear();
        mPharmaMarkerList.clear();
        mOncologistMarkerList.clear();
        // The map must already be ready, because mClusterManager is created in onMapReady and is
        // dereferenced here.
        mClusterManager.clearItems();


        for (CommunityFacility facility : hospCFList) {

            double lat = facility.getLat();
            double lon = facility.getLon();
            // A facility is skipped when either coordinate is exactly 0. For example (0, 12.5) is
            // dropped while (0.1, 12.5) is kept.
            if (Math.abs(lat) > 0 && Math.abs(lon) > 0) {
                LatLng position = new LatLng(lat, lon);
                builder.include(position);
                String address="";
                String name = "";
                if (facility.getName() != null) {
                    name += facility.getName();
                }
                 address =createAddress(facility);
                // Type 2 selects the hospital icon in MarkerRenderer.
                MarkerData markerData = new MarkerData(null, position, 2, name, address);

                mHospitalMarkerList.add(markerData);
            }


        }
        if (mClusterManager != null) {
            if (mHospitalMarkerList != null) {
                mClusterManager.addItems(mHospitalMarkerList);
            }
        }


        for (CommunityFacility facility : pharCFList) {

            double lat = facility.getLat();
            double lon = facility.getLon();

            if (Math.abs(lat) > 0 && Math.abs(lon) > 0) {
                LatLng position = new LatLng(lat, lon);
                builder.include(position);
                String name = "";
                if (facility.getName() != null) {
                    name += facility.getName();
                }
                String address =createAddress(facility);
                // Type 0 selects the pharmacy icon in MarkerRenderer.
                MarkerData markerData = new MarkerData(null, position, 0, name, address);

                mPharmaMarkerList.add(markerData);
            }


        }
        if (mClusterManager != null) {
            if (mPharmaMarkerList != null) {
                mClusterManager.addItems(mPharmaMarkerList);
            }
        }

        for (CommunityFacility facility : oncCFList) {

            double lon = facility.getLon();
            double lat = facility.getLat();

            if (Math.abs(lat) > 0 && Math.abs(lon) > 0) {
                LatLng position = new LatLng(lat, lon);
                builder.include(position);
                String address = facility.getAddress1() + ADDRESS_SEPERATOR + facility.getPhone();
                String strName = "";
                MarkerData markerData;
                // Both branches build a type 1 marker; the only difference is that the name is
                // left empty when it is null.
                if (facility.getName() != null) {
                    strName += facility.getName();
                    markerData = new MarkerData(null, position, 1, strName, address);
                } else {
                    strName = "";
                    markerData = new MarkerData(null, position, 1, strName, address);
                }

                mOncologistMarkerList.add(markerData);
            }

        }

        try {
            // With no included position build() throws IllegalStateException; the camera then
            // stays where it was and mBounds keeps its earlier value.
            mBounds = builder.build();
            animateCameraToBounds(mBounds);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        // initMap does nothing once mMap is set.
        initMap();
        // The items added in this method are cleared and re-added by the showSelectedItems or
        // showAllItems call that follows in searchNearMeData, and that call also runs cluster().
        if (mClusterManager != null) {
            if (mOncologistMarkerList != null) {
                mClusterManager.addItems(mOncologistMarkerList);
            }
        }
    }

    /**
     * Joins the non-empty parts with ", " in the order address1, address2, city, country, state,
     * postal code, then appends the phone after the separator. For example "1 Elm St", city
     * "Springfield" and phone "555" give "1 Elm St, Springfield----555".
     */
    private String createAddress(CommunityFacility facility) {
        String address = "";

        if (facility.getAddress1() != null && facility.getAddress1().length() > 0) {
            address += facility.getAddress1();
        }

        if (facility.getAddress2() != null && facility.getAddress2().length() > 0) {
            address += ", " + facility.getAddress2();
        }
        if (facility.getCity() != null && facility.getCity().length() > 0) {
            address += ", " + facility.getCity();
        }
        if (facility.getCountry() != null && facility.getCountry().length() > 0) {
            address += ", " + facility.getCountry();
        }
        if (facility.getState() != null && facility.getState().length() > 0) {
            address += ", " + facility.getState();
        }
        if (facility.getPostalCode() != null && facility.getPostalCode().length() > 0) {
            address += ", " + facility.getPostalCode();
        }
        if (facility.getPhone() != null && facility.getPhone().length() > 0) {
            address += ADDRESS_SEPERATOR + facility.getPhone();
        }
        return address;
    }

    private void closeDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void getCurrentlyVisibleMapCenterLatLng() {
        if (mMap != null) {
            mCurrentlyVisibleMapCenterLat = mMap.getCameraPosition().target.latitude;
            mCurrentlyVisibleMapCenterLng = mMap.getCameraPosition().target.longitude;
        }
    }

    @Override
    public void onClick(View v) {

        // Only the search button is registered with this listener; the facility buttons use
        // facilityClickListener.
        if (v.getId() == R.id.search_in_this_area_button) {
            loadPinsOnCenterOfMap();
        }
    }

    /**
     * THis mehtode works when show phamacy is on/off
     */
    private void pharmacyToggle() {
        // Hiding rebuilds the cluster manager from the other visible categories; showing rebuilds
        // it from every visible one.
        if (!mIsPMarkerVisible) {
            LogUtils.LOGI("toggle", "Hide Pharmacy Markers [array size]" + mPharmaMarkerList.size());
            removePharmacyItems();
        }
        else {
            showSelectedItems();
        }
    }

    /**
     * THis mehtode works when show hospital is on/off
     */
    private void hospitalsToggle() {
        if (!mIsHMarkerVisible) {
            LogUtils.LOGI("toggle", "Hide Hospitals Markers [array size]" + mHospitalMarkerList.size());
            removeHospitalsItems();
        } else {
            showSelectedItems();
        }
    }
    /**
     * THis mehtode works when show Oncologist is on/off
     */
    private void oncologistToggle() {
        if (!mIsOMarkerVisible) {
            LogUtils.LOGI("toggle", "Hide OnCologist Markers [array size]" + mOncologistMarkerList.size());
            removeOncologyItems();
        } else {
            showSelectedItems();
        }
    }

    /**
     *
     * This mehtode removes pharmacy marker from map
     */
    private void removePharmacyItems() {
        // The whole cluster manager is rebuilt from the remaining visible lists rather than
        // removing single items, so it always matches the flags.
        if (mClusterManager != null) {

            mClusterManager.clearItems();

            if (mIsHMarkerVisible) {
                if (mHospitalMarkerList != null) {
                    mClusterManager.addItems(mHospitalMarkerList);
                }
            }

            if (mIsOMarkerVisible) {
                if (mOncologistMarkerList != null) {
                    mClusterManager.addItems(mOncologistMarkerList);
                }
            }
            // cluster() re-renders the markers from the items that were just added.
            mClusterManager.cluster();
        }
    }

    private void removeHospitalsItems() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();


            if (mIsPMarkerVisible) {
                if (mPharmaMarkerList != null) {
                    mClusterManager.addItems(mPharmaMarkerList);
                }
            }


            if (mIsOMarkerVisible) {
                if (mOncologistMarkerList != null) {
                    mClusterManager.addItems(mOncologistMarkerList);
                }
            }
            mClusterManager.cluster();
        }
    }

    /**
     * Rebuilds the cluster manager from the pharmacy and hospital lists, each only when its flag
     * is on.
     */
    private void removeOncologyItems() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();


            if (mIsPMarkerVisible) {
                if (mPharmaMarkerList != null) {
                    mClusterManager.addItems(mPharmaMarkerList);
                }
            }


            if (mIsHMarkerVisible) {
                if (mHospitalMarkerList != null) {
                    mClusterManager.addItems(mHospitalMarkerList);
                }
            }
            mClusterManager.cluster();
        }
    }

    /**
     * When every flag is off the result is empty; facilityClickListener and searchNearMeData then
     * call showAllItems instead.
     */
    private void showSelectedItems() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();


            if (mIsPMarkerVisible) {
                if (mPharmaMarkerList != null) {
                    mClusterManager.addItems(mPharmaMarkerList);
                }
            }


            if (mIsHMarkerVisible) {
                if (mHospitalMarkerList != null) {
                    mClusterManager.addItems(mHospitalMarkerList);
                }
            }

            if (mIsOMarkerVisible) {
                if (mOncologistMarkerList != null) {
                    mClusterManager.addItems(mOncologistMarkerList);
                }
            }
            mClusterManager.cluster();
        }
    }

    /**
     * Ignores the flags, so the map is not left empty when every category is switched off.
     */
    private void showAllItems() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();

            if (mPharmaMarkerList != null) {
                mClusterManager.addItems(mPharmaMarkerList);
            }

            if (mHospitalMarkerList != null) {
                mClusterManager.addItems(mHospitalMarkerList);
            }

            if (mOncologistMarkerList != null) {
                mClusterManager.addItems(mOncologistMarkerList);
            }
            mClusterManager.cluster();
        }
    }

    public void loadPinsOnCenterOfMap() {

        // Any exception while reading the centre or starting the request shows the
        // location-not-found dialog instead.
        try {
            getCurrentlyVisibleMapCenterLatLng();
            searchNearMeData(mCurrentlyVisibleMapCenterLat, mCurrentlyVisibleMapCenterLng);
        } catch (Exception e) {
            MyCommunityUtils.DisplayDialog(mContext, mLocationErrorTitle, mLocationErrorMesageString);
            e.printStackTrace();
        }
    }

    private void animateCameraToBounds(LatLngBounds latLngBounds) {
        // mMap must be non-null here; callers reach this only after onMapReady has set it.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, MAP_PADDING_FOR_MARKER);
        mMap.animateCamera(cameraUpdate);
    }

    private boolean initMap() {
        // mMap is set asynchronously, so each call made before onMapReady asks for the map again.
        if (mMap == null) {

            mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.my_comm_nearme_map);
            if (mMapFragment != null) {
                mMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        mMap = googleMap;

                        if (mMap == null) {
                            return;
                        }

                        // An existing cluster manager is kept, so its items survive a second map
                        // callback.
                        if (mClusterManager == null) {
                            mClusterManager = new ClusterManager<MarkerData>(getActivity(), mMap);
                        }
                        // The cluster manager receives camera changes so it can re-cluster, and
                        // receives marker clicks so the cluster and item click listeners below
                        // fire.
                        mMap.setOnCameraChangeListener(mClusterManager);
                        mMap.setOnMarkerClickListener(mClusterManager);

                        // MarkerManager passes each info window request to the adapter of the
                        // collection that owns the marker; the two adapters are set below.
                        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());


                        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MarkerData>() {
                            @Override
                            public boolean onClusterClick(Cluster<MarkerData> cluster) {
                                clickedCluster = cluster;
                                // Returning false keeps the map's default click behaviour, which
                                // centres on the marker and opens its info window, now built from
                                // the stored cluster.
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


                        mClusterIconGenerator = new IconGenerator(getActivity().getApplicationContext());
                        View multiProfile = getActivity().getLayoutInflater().inflate(R.layout.cluster_layout, null);

                        // With no background, only the cluster_layout view is drawn behind the
                        // count.
                        mClusterIconGenerator.setBackground(null);
                        mClusterIconGenerator.setContentView(multiProfile);

                        mClusterManager
                                .getClusterMarkerCollection()
                                .setOnInfoWindowAdapter(new MyCustomAdapterForClusters());
                        mClusterManager
                                .getMarkerCollection()
                                .setOnInfoWindowAdapter(new MyCustomAdapterForItems());

                        // The renderer captures mMap and mClusterManager in its constructor, so it
                        // is created only after both are set.
                        mClusterManager.setRenderer(new MarkerRenderer());

                        Log.d(TAG, "" + getResources().getDimension(R.dimen.cluster_image_half_height));
                        UiSettings settings = mMap.getUiSettings();
                        // Disables every gesture and then turns scroll and zoom back on, so tilt
                        // and rotate stay off.
                        settings.setAllGesturesEnabled(false);
                        settings.setScrollGesturesEnabled(true);
                        settings.setZoomGesturesEnabled(true);
                        // If the client connected before the map was ready, onConnected did
                        // nothing because mMap was null; this replays it.
                        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                            onConnected(null);
                        }
                    }
                });
            }
        }
        return true;
    }

    private void gotoLocation(double lat, double lng) {
        LatLng ll = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
        mMap.animateCamera(update);
    }

    private void gotoLocation(double lat, double lng, float zoom) {
        // Does nothing before the map is ready.
        if (mMap == null) {
            return;
        }
        LatLng ll = new LatLng(lat, lng);
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(ll, zoom);
        mMap.animateCamera(update);
        // Keeps one device-location marker. It is added straight to the map rather than to the
        // cluster manager, so clearItems and the category toggles leave it in place.
        if (mMarker != null) {
            mMarker.remove();
        }
        MarkerOptions options = new MarkerOptions()
                .position(ll);
        mMarker = mMap.addMarker(options);
    }

    /**
     * Draws single facilities with a category icon chosen by type code and groups of two or more
     * as a count bubble.
     */
    private class MarkerRenderer extends DefaultClusterRenderer<MarkerData> {

        public MarkerRenderer() {
            super(getActivity(), mMap, mClusterManager);

        }

        @Override
        protected void onBeforeClusterItemRendered(MarkerData item, MarkerOptions markerOptions) {
            BitmapDescriptor descriptor = null;
            // Type codes come from createClusters; any other value leaves the library's default
            // marker icon.
            if (item.getMarkerType() == 0) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_community_pharmacy_big);
            } else if (item.getMarkerType() == 2) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_community_hospital_icon);
            } else if (item.getMarkerType() == 1) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.my_community_oncologist_icon);
            }
            if (descriptor != null) {
                markerOptions.icon(descriptor);
            }
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MarkerData> cluster, MarkerOptions markerOptions) {

            String text = String.valueOf(cluster.getSize());

            // Counts above 99 are capped. For example a cluster of 150 shows "99+".
            if (cluster.getSize() > 99) {
                text = "99+";
            }
            Bitmap icon = mClusterIconGenerator.makeIcon(text);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        //start clustering if at least 2 items overlap
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // A group of 2 already becomes a cluster marker; a lone item is drawn with its own
            // icon.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Multiplies by the display density and rounds. For example 24 dp at density 2.0 gives 48 px.
     */
    private int convertDeviceIndependentPixelsToPixels(int sizeInDp) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pixels = Math.round(metrics.density * sizeInDp);
        return pixels;
    }

    /**
     * Builds the info window for a single facility from clickedClusterItem rather than from the
     * Marker argument, so it relies on the item click listener running first.
     */
    private class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            View convertView = null;
            // Returns null until an item has been tapped, which leaves the map's default info
            // window in use.
            if (clickedClusterItem != null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.near_me_info_window_layout, null);
                String strTitle = clickedClusterItem.getTitle();
                if (strTitle == null) {
                    strTitle = "";
                }
                String strAddress = "";
                String strPhone="";
                String address = clickedClusterItem.getAddress();
                // When the address is null, the address view keeps its layout default and the
                // phone stays empty.
                if (address != null){
                    // With no separator in the string, the whole string becomes the address and
                    // the phone stays empty.
                    String addressArray[]=address.split(ADDRESS_SEPERATOR);
                    if(addressArray!=null){
                        strAddress=addressArray[0];
                        if(addressArray.length > 1){
                           strPhone=addressArray[1];
                        }
                    }
                    TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                    tv_address.setText(strAddress);
                    tv_address.setTypeface(tf_Bd);
                }

                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvTitle.setText(strTitle);
                tvTitle.setTypeface(tf_Bd);

                TextView tv_Phone = (TextView) convertView.findViewById(R.id.tv_phone);
                tv_Phone.setText(strPhone);
                tv_Phone.setTypeface(tf_Bd);
            }
            return convertView;
        }

        /**
         * Returning null keeps the map's standard frame around the contents from getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Lists every facility in the tapped cluster, one inflated row per item, stacked in the
     * clusterView layout.
     */
    private class MyCustomAdapterForClusters implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            View convertView = null;
            // Uses the cluster stored by the cluster click listener, which runs before the info
            // window is requested.
            if (clickedCluster != null && clickedCluster.getItems() != null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.near_me_cluster_info_window_layout, null);
                LinearLayout clusterViewLL = (LinearLayout) convertView.findViewById(R.id.clusterView);
                Collection<MarkerData> markerDataCollection = clickedCluster.getItems();
                for (MarkerData markerData : markerDataCollection) {
                    // Null items are skipped, so the list can have fewer rows than the cluster
                    // size.
                    if (markerData == null) {
                        continue;
                    }
                    View clusterViewChild = getActivity().getLayoutInflater().inflate(R.layout.near_me_info_window_layout, null);
                    String strTitle = markerData.getTitle();
                    if (strTitle == null) {
                        strTitle = "";
                    }
                    String strAddress = "";
                    String strPhone = "";
                    String address = markerData.getAddress();
                    if (address != null) {
                        // Splits address and phone the same way the single-item adapter does.
                        String addressArray[] = address.split(ADDRESS_SEPERATOR);
                        if (addressArray != null && addressArray.length > 0) {
                            strAddress = addressArray[0];
                            if (addressArray.length > 1) {
                                strPhone = addressArray[1];
                            }
                        }
                        TextView tv_address = (TextView) clusterViewChild.findViewById(R.id.tv_address);
                        tv_address.setText(strAddress);
                        tv_address.setTypeface(tf_Bd);
                    }

                    TextView tvTitle = (TextView) clusterViewChild.findViewById(R.id.tv_title);
                    tvTitle.setText(strTitle);
                    tvTitle.setTypeface(tf_Bd);

                    TextView tv_Phone = (TextView) clusterViewChild.findViewById(R.id.tv_phone);
                    tv_Phone.setText(strPhone);
                    tv_Phone.setTypeface(tf_Bd);

                    clusterViewLL.addView(clusterViewChild);

                }
            }

            return convertView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Static, so it uses only its arguments and none of the fragment's state.
     */
    public static void ShowMapPopup(Activity activity, String content, View anchor, Point loc) {
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.my_community_popup_map, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set content view
        popupWindow.setContentView(popupView);

        // Set the background else focusable won't be live
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Set popup to be focusable (windowManager)
        popupWindow.setFocusable(true);

        Drawable marker = activity.getResources().getDrawable(R.drawable.my_community_hospital_map_pin_clustered);
        // These values set the popup offset below. With markerWidth 40, markerHeight 60 and loc
        // (200, 500), the popup's origin is (190, 370).
        int markerWidth = marker.getMinimumHeight();
        int markerHeight = marker.getMinimumWidth();

        // Show the popup offset from the given point
        popupWindow.showAtLocation(anchor,
                Gravity.NO_GRAVITY,
                loc.x - markerWidth / 2 + 10, loc.y - markerHeight * 2 - 10);

        // List view construction
        ListView mapInfoList = (ListView) popupView.findViewById(R.id.map_info_window_list);

        // The raw content string is handed to the list adapter as is.
        MarkerInfoAdapter markerInfoListAdapter = new MarkerInfoAdapter(activity, content);
        mapInfoList.setAdapter(markerInfoListAdapter);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removes the map fragment when this view is destroyed; any exception is printed and
            // ignored.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (ft != null && mMapFragment != null) {
                ft.remove(mMapFragment);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Facility button onClick
    View.OnClickListener facilityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flags are first re-read from the buttons, then the tapped button is flipped and its
            // flag updated. For example, tapping a selected pharmacy button deselects it and sets
            // mIsPMarkerVisible to false, and the rebuild then leaves only hospitals and
            // oncologists.
            int id = v.getId();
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

            // Check and change map marker if all the marker is OFF
            if(hasCancer) {
                // With hasCancer set, showAllItems runs only when all three categories are off.
                if (!(mIsPMarkerVisible	|| mIsHMarkerVisible || mIsOMarkerVisible)) {
                    showAllItems();
                }
            } else {
                // Without hasCancer the oncology flag is ignored, so turning off pharmacies and
                // hospitals shows everything.
                if (!(mIsPMarkerVisible || mIsHMarkerVisible)) {
                    showAllItems();
                }
            }
        }
    };

    @Override
    public void onConnected(Bundle arg0) {
        // Only the first connection once the map is ready recenters the map and loads pins there.
        if(!mIsLocationServiceAlreadyConnected && mMap != null) {
            // gotoCurrentLocation updates the stored location only when a fix exists; otherwise
            // the request uses the earlier values, 0.0 at first.
            gotoCurrentLocation();
            searchNearMeData(mCurrentLocationLat, mCurrentLocationLng);
            // Set even when no fix was found, so a later reconnect does not retry the recentring.
            mIsLocationServiceAlreadyConnected = true;
        }

    }

    @Override
    public void onConnectionSuspended(int arg0) {
        // Suspension and failure are only logged; no reconnect is attempted here.
        Log.i(TAG, "GoogleApiClient connection has been suspend");
    }

    @Override
    public void onConnectionFailed(ConnectionResult error) {
        Log.i(TAG, "GoogleApiClient connection has failed");
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    public void search(String query) {

    }
}
