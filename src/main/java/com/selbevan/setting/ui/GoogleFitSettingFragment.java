/*
 * Shows a switch that turns Google Fit recording on or off and keeps the choice in AppSharedPref.
 * setPreStatus sets the switch from the stored flag before setActions attaches the listener.
 * Turning the switch on asks for BODY_SENSORS when it is not granted and builds a GoogleApiClient
 * for the Fitness recording and history APIs; the flag is saved as true only in onConnected.
 * Turning it off, onStop and onDestroy all go through stopAutoManage, which releases the current
 * client from the activity and disconnects it. On tablets the view also shows a header whose back
 * icon pops the back stack.
 */
package com.selbevan.setting.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.patientapp.R;

public class GoogleFitSettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view of this screen. getControls also reads it through this.view for the tablet header.
     */
    private View view = null;
    /**
     * The current client. Each buildFitnessClient call replaces it after stopping the previous
     * one.
     */
    private GoogleApiClient mGoogleApiClient = null;
    private SwitchCompat googleFitSwitch;
    private static final String TAG = "GoogleFitFragment";
    /**
     * Request code sent with the BODY_SENSORS request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 6;
    /**
     * Static, so the count continues across fragment instances. Each new client gets a fresh id
     * for enableAutoManage, which allows one auto-managed client per id on an activity.
     */
    private static int clientId = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Below Lollipop the layout is inflated through a clone of the inflater wrapped in
        // ProfileTheme. If that throws, view keeps its previous value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LayoutInflater localInflater = null;
            try {
                localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ProfileTheme));
                view = localInflater.inflate(R.layout.setting_googlefit_fragment, container, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // From Lollipop on, the layout is inflated with no parent, so the container's layout
            // params are not applied to the root.
            view = View.inflate(getActivity(), R.layout.setting_googlefit_fragment, null);
        }

        getControls(view);

        return view;
    }

    private void getControls(View view) {
        googleFitSwitch = view.findViewById(R.id.googleFitSwitch);
        setPreStatus();
        // On tablets the screen shows its own toolbar with an empty title and a back icon tinted
        // with a color resource. This fragment handles clicks on that icon.
        if (Utils.isTablet(getActivity())) {
            this.view.findViewById(com.prinevio.ichframework.R.id.anim_toolbar).setVisibility(View.VISIBLE);
            ((TextView) this.view.findViewById(com.prinevio.ichframework.R.id.tv_header_title)).setText("");
            ImageView dialogHeaderBackIcon = (ImageView) this.view.findViewById(com.prinevio.ichframework.R.id.iv_dialog_back);
            dialogHeaderBackIcon.setVisibility(View.VISIBLE);
            dialogHeaderBackIcon.setOnClickListener(this);
            Drawable backIcon = ContextCompat.getDrawable(getActivity(), com.prinevio.ichframework.R.drawable.icon_back);
            backIcon.setColorFilter(getActivity().getResources().getColor(com.prinevio.ichframework.R.color.black_11), PorterDuff.Mode.SRC_ATOP);
            dialogHeaderBackIcon.setImageDrawable(backIcon);
        }
    }

    private void setPreStatus() {
        // Because the listener is attached only afterwards, restoring the saved flag here does not
        // connect or disconnect anything.
        if (AppSharedPref.isGoogleFitSelected(getActivity())) {
            googleFitSwitch.setChecked(true);
        } else {
            googleFitSwitch.setChecked(false);
        }
        setActions();
    }

    private void setActions() {
        googleFitSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // buildFitnessClient runs whether or not the permission was already granted; the
            // permission request only runs alongside it.
            if (isChecked) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(REQUEST_GOOGLE_FIT_PERMISSIONS_REQUEST_CODE);
                }
              buildFitnessClient();
            } else {
                // Turning the switch off stops the client first and then clears the stored flag.
                stopAutoManage();
                AppSharedPref.setGoogleFitSelected(getActivity(), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the tablet back icon registers this fragment as its click listener, so any click
        // here leaves the screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GOOGLE_FIT_PERMISSIONS_REQUEST_CODE:
                // The client is built again only when the result is non-empty and its first entry
                // is granted. A denial only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();
                    buildFitnessClient();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void buildFitnessClient() {
        // Create the Google API Client
        clientId++;
        // Releases any earlier client so that only the newest one stays registered with the
        // activity.
        stopAutoManage();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {

                            @Override
                            public void onConnected(Bundle bundle) {
                                Log.i(TAG, "Connected!!!");
                                // The stored flag becomes true only once a connection succeeds,
                                // not when the switch is flipped.
                                AppSharedPref.setGoogleFitSelected(getActivity(), true);
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // Only the two known suspension causes are logged; any other cause
                                // is ignored.
                                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                    Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                    Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .enableAutoManage(getActivity(), clientId, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.i(TAG, "Google Play services connection failed. Cause: " +
                                result.toString());
                    }
                }).build();
        mGoogleApiClient.connect();
    }

    private void stopAutoManage() {
        // Does nothing before the first build. mGoogleApiClient is not reset to null afterwards.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Only the Google Fit request code triggers a request, and that request is made through the
     * activity. Any other code is ignored.
     */
    public void requestPermissions(int requestCode) {
        switch (requestCode) {
            case REQUEST_GOOGLE_FIT_PERMISSIONS_REQUEST_CODE:
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BODY_SENSORS}, REQUEST_GOOGLE_FIT_PERMISSIONS_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onStop() {
        // Tears the client down when the screen stops. onDestroy repeats the same teardown.
        stopAutoManage();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAutoManage();
    }
}
