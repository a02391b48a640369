/*
 * Shows a map inside a dialog so the user can pick a location with a long-press. A caller builds
 * it with newInstance, which passes the starting coordinates as arguments, and registers an
 * OnLocationUpdate listener. onCreateView reads those coordinates and falls back to values stored
 * in shared preferences when either one is zero. loadGoogleMap then fetches the map asynchronously
 * and centres it. Each long-press replaces the marker, moves the camera and reports the point to
 * the listener, and onDestroy removes the map fragment and clears the map so a later load starts
 * over.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.MyCommunityUtils;

public class AddEventsMap extends DialogFragment implements GoogleMap.OnMapLongClickListener {

    private Context context;
    /**
     * A zero in either coordinate counts as unset and triggers the shared-preference fallback in
     * onCreateView.
     */
    private double Lat = 0.0;
    private double Lng = 0.0;
    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady stores it. MoveToLocation and onMapLongClick rely on it, and the
     * long-press listener is registered only after the map is stored.
     */
    private GoogleMap googleMap;
    public OnLocationUpdate onLocationUpdate;

    public static AddEventsMap newInstance(double Lat, double Lng) {
        AddEventsMap materialDialog = new AddEventsMap();
        Bundle bundle = new Bundle();
        // The keys "lat" and "long" must match the ones onCreateView reads back.
        bundle.putDouble("lat", Lat);
        bundle.putDouble("long", Lng);

        materialDialog.setArguments(bundle);

        return materialDialog;
    }

    public void setOnLocationUpdate(OnLocationUpdate onLocationUpdate) {
        this.onLocationUpdate = onLocationUpdate;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window from the device size held in Constants. For example, 1080 by 1920
            // gives a window of 864 by 1152, centred on screen.
            int width = (int) (Constants.DEVICE_WIDTH * 0.8f);
            int height = (int) (Constants.DEVICE_HEIGHT * 0.6f);
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(
                R.layout.my_community_addevents_map, container, false);
        // Must be set before loadGoogleMap runs, which uses it for the Play Services check and
        // casts it to Activity and FragmentActivity.
        context = getActivity();
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            Lat = mArgs.getDouble("lat");
            Lng = mArgs.getDouble("long");
        }
        // The fallback runs if either value is zero, so a point on the equator or the prime
        // meridian is replaced by the stored location.
        if (Lat == 0.0 || Lng == 0.0) {
            GetLatLng();
        }


        loadGoogleMap();
        return rootView;
    }

    /**
     * Reads both coordinates as strings from shared preferences and parses them. If parsing fails,
     * the exception is printed and the fields keep their earlier values; if only the longitude
     * fails, Lat has already been updated.
     */
    private void GetLatLng() {
        try {
            String Latitude = MyCommunityUtils.getFromSharedPref(context, "lat");
            String Longitude = MyCommunityUtils.getFromSharedPref(context, "long");
            Lat = Double.parseDouble(Latitude);
            Lng = Double.parseDouble(Longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("static-access")
    public void loadGoogleMap() {
        // A map that has already been obtained is not set up again. onDestroy clears it so that a
        // new load can run.
        if (googleMap == null) {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (status != ConnectionResult.SUCCESS) {
                // When Play Services is missing or unusable, an error dialog with request code 10
                // is shown and no map is loaded.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, (Activity) context, 10);
                dialog.show();
            } else {
                mapFragment = (SupportMapFragment) ((FragmentActivity) context)
                        .getSupportFragmentManager().findFragmentById(R.id.add_events_map);

                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googlemap) {
                        // The field is stored before the long-press listener is registered,
                        // because onMapLongClick reads it.
                        AddEventsMap.this.googleMap = googlemap;
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        googleMap.setOnMapLongClickListener(AddEventsMap.this);
                        UiSettings mapSettings;
                        mapSettings = googleMap.getUiSettings();
                        mapSettings.setCompassEnabled(false);
                        mapSettings.setZoomControlsEnabled(true);
                        mapSettings.setMyLocationButtonEnabled(true);
                        googleMap.setMyLocationEnabled(true);
                        // Centres on the starting coordinates only once the map is ready. Nothing
                        // is drawn before this callback runs.
                        MoveToLocation(new LatLng(Lat, Lng));
                    }
                });
            }

        }
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (transaction != null && mapFragment != null) {
                // Removes the map fragment from the activity's fragment manager and clears the
                // map, so loadGoogleMap runs fully next time. Any exception here is printed and
                // ignored.
                transaction.remove(mapFragment);
                transaction.commit();
                googleMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapLongClick(LatLng latlong) {
        // Clearing first leaves a single marker, placed at the latest long-press point.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(latlong));
        MoveToLocation(latlong);
        Lat = latlong.latitude;
        Lng = latlong.longitude;
        // Reports the picked point, so a listener must be set before the user long-presses.
        onLocationUpdate.setLocationUpdate(Lat, Lng);
    }

    /**
     * Jumps to zoom level 10 centred on the point, then animates to zoom 15 over 2000 ms with no
     * completion callback.
     */
    private void MoveToLocation(final LatLng latlong) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 10));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
    }


    /**
     * Receives the latitude and longitude of each long-pressed point.
     */
    public interface OnLocationUpdate {
        void setLocationUpdate(double Lat, double Lng);
    }
}
