package com.prinevio.ichframework.Utills;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;

/**
 * Purpose: the device's last known position (GPS, else network provider), read once when made.
 * When location is off or not permitted, canGetLocation() is false and showSettingsAlert() offers
 * the location settings.
 */
public class GPSTracker {

    private final FragmentActivity activity;
    private Location location;
    private boolean canGetLocation;

    public GPSTracker(FragmentActivity activity) {
        this.activity = activity;
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean permitted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (manager == null || !permitted) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (location == null) location = last;
                } catch (SecurityException e) {
                    LogUtils.LOGE("GPSTracker", e.getMessage());
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Asks the user to turn location on, opening the location settings on OK. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.settings_dialog_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
