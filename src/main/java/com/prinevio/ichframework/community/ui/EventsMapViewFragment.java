/*
 * Shows a list of community events as pins on a map, and can focus on one selected event.
 * newInstance stores the list and the optional selected event in the fragment arguments.
 * onCreateView reads them back, loads typefaces, reads a saved location and, if Google Play
 * services is available, adds a MySupportMapFragment as a child. When onMapReady is invoked, it
 * fetches the GoogleMap asynchronously, centers it on the saved location, draws the pins through
 * loadPins and installs an info window adapter. Each pin's snippet is its event's position in
 * mEventsList, so pins and info windows match only while that list keeps the order the pins were
 * drawn from.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.model.CommunityEvent;

import java.util.ArrayList;

public class EventsMapViewFragment extends Fragment implements
        MySupportMapFragment.OnMapReadyListener {

    public static final String TAG = EventsMapViewFragment.class.getSimpleName();

    private static final int MAP_PADDING_FOR_MARKER = 20;
    /**
     * Argument key for the event list; CURRENT_EVENT is the key for the optional selected event.
     */
    public static final String EVENTS_ARRAY = "events_key";
    public static String CURRENT_EVENT = "current_evnet";


    private Context mContext;
    private LinearLayout mMapViewLL;
    private GoogleMap mGoogleMap;
    private MySupportMapFragment mMapFragment;

    /**
     * Both start at 0.0 and are filled by GetLatLng from shared preferences; they are read only
     * when the map-ready callback centers the camera.
     */
    private double mLat = 0.0;
    private double mLng = 0.0;

    /**
     * Pin snippets hold positions in this list, so inserting or removing entries changes which
     * event an already-drawn pin refers to.
     */
    private ArrayList<CommunityEvent> mEventsList;
    private LatLngBounds.Builder mLatLngBoundsBuilder;

    private String mLocationErrorMesage = "Sorry, we are unable to find any location";
    private String mLocationErrorTitle = "Location not found";

    private Typeface mTf_Md;
    private Typeface mTf_Lt;
    private Typeface mTf_Bd;

    private CommunityEvent mCurrentEvent;

    /**
     * With no selected event, onCreateView hides the header and loadPins runs without a focus id.
     */
    public static EventsMapViewFragment newInstance(
            ArrayList<CommunityEvent> list) {

        EventsMapViewFragment mapView = new EventsMapViewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EVENTS_ARRAY, list);
        mapView.setArguments(args);
        return mapView;
    }


    /**
     * The selected event shows the header, and its id is passed to loadPins so the camera zooms to
     * its pin.
     */
    public static EventsMapViewFragment newInstance(
            ArrayList<CommunityEvent> list, CommunityEvent selectedEvent) {

        EventsMapViewFragment mapView = new EventsMapViewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EVENTS_ARRAY, list);
        args.putParcelable(CURRENT_EVENT, selectedEvent);
        mapView.setArguments(args);
        return mapView;
    }

    /**
     * onCreateView reassigns mEventsList from the arguments, so a list set here before the view is
     * created is replaced.
     */
    public void setEventsData(ArrayList<CommunityEvent> events) {
        mEventsList = events;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_community_events_map_view, container, false);
        if (AppSharedPref.isDoctorApp(getActivity())) {
            RelativeLayout headerLayout = v.findViewById(R.id.headerlayout);
            headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color));
        }
        // Requires arguments from newInstance; if getArguments() returned null this would throw.
        mEventsList = getArguments().getParcelableArrayList(EVENTS_ARRAY);
        // Absent when the single-list newInstance was used, giving null.
        mCurrentEvent = (CommunityEvent) getArguments().get(CURRENT_EVENT);
        // mContext must be set before GetLatLng and loadGoogleMap, which both use it.
        mContext = getActivity();

        String fontPath = "fonts/HelveticaNeueLTCom_MdCn.ttf";
        mTf_Md = Typeface.createFromAsset(mContext.getAssets(), fontPath);
        fontPath = "fonts/HelveticaNeueLTCom_Lt.ttf";
        mTf_Lt = Typeface.createFromAsset(mContext.getAssets(), fontPath);
        fontPath = "fonts/HelveticaNeueLTCom_BdCn.ttf";
        mTf_Bd = Typeface.createFromAsset(mContext.getAssets(), fontPath);


        // Reads only if either coordinate is still 0.0; onResume reads them again in any case.
        if (mLat == 0.0 || mLng == 0.0) {
            GetLatLng();
        }
        mMapViewLL = (LinearLayout) v.findViewById(R.id.mapview_container);
        // mMapViewLL must be found first, because loadGoogleMap uses its id as the child fragment
        // container.
        loadGoogleMap();

        if (mCurrentEvent == null) {
            RelativeLayout rl = v.findViewById(R.id.headerlayout);
            rl.setVisibility(View.GONE);
        }
        ImageView cancelImageButton = (ImageView) v.findViewById(R.id.backButton);
        cancelImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rereads the saved location on every resume; new values only affect the camera the next
        // time the map-ready callback runs.
        GetLatLng();
    }

    private void loadPins() {
        loadPins(null);
    }

    /**
     * Clears and redraws every pin, so mGoogleMap must already be set by the map-ready callback;
     * calling this earlier (for example from addNewEvent) would throw on clear().
     */
    public void loadPins(String currentEventId) {
        mGoogleMap.clear();
        if (mEventsList != null && mEventsList.size() > 0) {

            mLatLngBoundsBuilder = new LatLngBounds.Builder();
            int i = 0;
            Marker currentMarker = null;
            LatLng firstLatLng = null;
            for (CommunityEvent event : mEventsList) {

                // Events with an empty latitude or longitude get no pin, but i is still advanced
                // below so snippet indices keep matching list positions.
                if (!TextUtils.isEmpty(event.getLat())
                        && !TextUtils.isEmpty(event.getLng())) {

                    // A non-numeric coordinate throws NumberFormatException here, which this
                    // method does not catch.
                    double lat = Double.parseDouble(event.getLat());
                    double lng = Double.parseDouble(event.getLng());
                    // A coordinate of exactly zero counts as missing: lat "0" with lng "12.5"
                    // gives no pin.
                    if ((Math.abs(lat)) > 0.0 && Math.abs(lng) > 0.0) {

                        LatLng latlng = new LatLng(lat, lng);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latlng);
                        if (event.getTitle() != null) {
                            // The info window adapter builds its own view from the event, so this
                            // title is not what the custom window displays.
                            markerOptions.title(event.getTitle() + "\n " + event.getAddress1() + " " + event.getAddress2() + "\n" + event.getContactPhone());
                        }
                        // The snippet holds the event's index in mEventsList for the info window
                        markerOptions.snippet(i + "");
                        Marker marker = mGoogleMap.addMarker(markerOptions);

                        // When several events share the id, the last matching pin wins;
                        // event.getId() must be non-null once an id is given.
                        if (!TextUtils.isEmpty(currentEventId) && event.getId().equals(currentEventId)) {
                            currentMarker = marker;
                        }
                        mLatLngBoundsBuilder.include(latlng);
                        if (firstLatLng == null) {
                            firstLatLng = latlng;
                        }
                    }

                }
                // Counts every event, pinned or not; e.g. with events 0 and 1 skipped, the third
                // event's pin gets snippet "2".
                i++;
            }

            // With no match, the camera goes to the first event that got a pin; with no pins the
            // camera is left where it is.
            if (currentMarker != null) {
                // Opens the selected pin's info window and zooms to level 15 on it.
                currentMarker.showInfoWindow();
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentMarker.getPosition()).zoom(15).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } else if (firstLatLng != null) {

                mLatLngBoundsBuilder.build();

                LatLng latlng = firstLatLng;
                // Targets the first pinned event at zoom level 0, the widest view.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latlng).zoom(0.0f).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

    }

    public void UpdateEventsListView(ArrayList<CommunityEvent> eventsList, boolean addToExisting) {

        // Copies the given list, so later changes to the caller's list do not reach this fragment;
        // pins are not redrawn until loadPins runs.
        mEventsList = new ArrayList<CommunityEvent>(eventsList);
    }

    public void loadGoogleMap() {

        // Skipped while a map is held; onDestroyView clears mGoogleMap so a new view adds a fresh
        // map fragment.
        if (mGoogleMap == null) {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
            if (status != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                // On failure only the error dialog appears and no map fragment is added, so no
                // pins are drawn; the cast requires mContext to be an Activity.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                        (Activity) mContext, requestCode);
                dialog.show();

            } else {

                mMapFragment = MySupportMapFragment.newInstance();
                // Replaces whatever is in the container with the new map fragment under the tag
                // "map_frag".
                getChildFragmentManager().beginTransaction().replace(mMapViewLL.getId(), mMapFragment, "map_frag").commit();
            }
        }

    }

    private void GetLatLng() {

        try {
            // A missing or non-numeric value is caught below and leaves the earlier value; if only
            // "long" fails, mLat is updated but mLng is not.
            mLat = Double.parseDouble(MyCommunityUtils.getFromSharedPref(mContext, "lat"));
            mLng = Double.parseDouble(MyCommunityUtils.getFromSharedPref(mContext, "long"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void addNewEvent(CommunityEvent event, boolean showOnMap) {

        // Inserting at the front shifts every existing event up one place, so pins drawn earlier
        // point one event off until loadPins runs, which happens here only when showOnMap is true.
        mEventsList.add(0, event);
        if(showOnMap){
            loadPins(event.getId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removes the map fragment through the activity's fragment manager and drops the map
            // reference; any exception is printed and swallowed.
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();

            if (ft != null && mMapFragment != null) {

                ft.remove(mMapFragment);
                ft.commit();
                mGoogleMap = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onMapReady() {
        // The GoogleMap arrives later on the callback below, so everything that needs the map runs
        // inside it.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                mGoogleMap = googleMap;
                if (mGoogleMap == null) {
                    return;
                }

                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Requires location permission; without it this call throws SecurityException.
                mGoogleMap.setMyLocationEnabled(true);
                // Centers on the saved location at zoom 15; loadPins below may then animate the
                // camera to a pin instead.
                LatLng currentLocation = new LatLng(mLat, mLng);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

                UiSettings settings = mGoogleMap.getUiSettings();
                settings.setCompassEnabled(false);
                settings.setZoomControlsEnabled(false);
                settings.setMyLocationButtonEnabled(true);

                if(mCurrentEvent != null){
                    loadPins(mCurrentEvent.getId());
                } else {
                    loadPins();
                }

                mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Use default InfoWindow frame
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame and asks getInfoContents
                        // for the inner view.
                        return null;
                    }

                    // Defines the contents of the InfoWindow
                    @Override
                    public View getInfoContents(Marker marker) {

                        // A new view is inflated for each info window shown.
                        View v = getActivity().getLayoutInflater().inflate(R.layout.my_community_info_window_layout, null);

                        TextView title = (TextView) v
                                .findViewById(R.id.nearme_info_window_title);
                        TextView address = (TextView) v
                                .findViewById(R.id.nearme_info_window_address);
                        TextView phone = (TextView) v
                                .findViewById(R.id.nearme_info_window_phone);
                        title.setTypeface(mTf_Bd);
                        address.setTypeface(mTf_Md);
                        phone.setTypeface(mTf_Md);

                        // The snippet is the list index written by loadPins: snippet "3" shows
                        // mEventsList.get(3); fields whose event value is empty keep the layout's
                        // text.
                        if (TextUtils.isDigitsOnly(marker.getSnippet())) {

                            CommunityEvent event = mEventsList.get(Integer.parseInt(marker.getSnippet()));

                            if (!TextUtils.isEmpty(event.getAddress1())) {
                                address.setText("Address: " + event.getAddress1() + " " + event.getAddress2());
                            }
                            if (!TextUtils.isEmpty(event.getTitle())) {
                                title.setText(event.getTitle());
                            }
                            if (!TextUtils.isEmpty(event.getContactPhone())) {
                                phone.setText("Phone: " + event.getContactPhone());
                            }
                        }

                        // Returning the view containing InfoWindow contents
                        return v;

                    }
                });

            }
        });

    }

}
