/*
 * A host fragment for live help that picks between two layouts when its view is created. During an
 * active call it shows the in-call screen. Otherwise it shows the camera preview plus a phone or
 * tablet content fragment. Both paths post their fragment transactions to the UI thread and commit
 * them with state loss allowed. The static instance field exposes the current fragment to outside
 * callers between onCreateView and onDestroy. Activity results are passed down to child fragments.
 */
package com.prinevio.ichframework.livehelp.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.livehelp.common.CameraPreviewFragment;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphoneService;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContentTabletFragment;

import java.util.List;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

public class LiveHelpFragment extends Fragment implements LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener {

        public static final String TAG = LiveHelpFragment.class.getSimpleName();

        /**
         * Set in onCreateView and cleared in onDestroy, so it is null outside that window.
         */
        public static LiveHelpFragment instance = null;
        private CameraPreviewFragment cameraPreviewFragment;
        private Fragment liveHelpContentFragment = null;

        public LiveHelpFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                instance = this;
                View view = inflater.inflate(R.layout.live_help_fragment, container, false);

                boolean isInCall = LiveHelpUtil.isInCall();

                // A view created during a call shows the call screen, which reads the call's own
                // video state; otherwise the idle layout.
                if (isInCall) {
                        loadIncallFragment(false);
                } else {
                        loadLiveHelpIdle();
                }

                return view;
        }

        /**
         * Needs an attached activity, because getActivity() is dereferenced directly. The preview
         * is loaded first and then the content fragment.
         */
        public void loadLiveHelpIdle() {
                getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                loadCameraPreviewFragment();
                                loadLiveHelpContentFragment();
                        }
                });
        }

        public void loadInCallFragment(final Bundle extras) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(null);
                Fragment f = InCallFragment.newInstance(extras);
                // Replaces whatever is in the preview container and adds it to the back stack, so
                // back returns to the previous child. commitAllowingStateLoss lets this run after
                // onSaveInstanceState; the change may be lost on restore.
                ft.replace(R.id.camera_preview_linearlayout, f, InCallFragment.TAG).commitAllowingStateLoss();
        }

        /**
         * Builds a new preview on each call, replaces the container with it and pushes a back
         * stack entry. The field keeps the instance so that removeCameraPreviewFragment can stop
         * it.
         */
        public void loadCameraPreviewFragment() {
                cameraPreviewFragment = new CameraPreviewFragment();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.camera_preview_linearlayout, cameraPreviewFragment)
                        .commitAllowingStateLoss();
        }

        /**
         * Stops the preview before removing it and then nulls the field, so a repeated call does
         * nothing.
         */
        public void removeCameraPreviewFragment() {
                if(cameraPreviewFragment != null) {
                        cameraPreviewFragment.stopCameraPreview();
                        getChildFragmentManager().beginTransaction().remove(cameraPreviewFragment).commitAllowingStateLoss();
                        cameraPreviewFragment = null;
                }
        }
        @Override
        public void onRegistrationStateChanged(LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message) {
                boolean isServiceReady = LinphoneService.isReady();
        }

        /**
         * Runs on the UI thread and stores the flag under "isVideoCall". The preview is stopped
         * and removed before the in-call screen takes the same container. onCreateView passes
         * false here.
         */
        public void loadIncallFragment(final boolean isVideoCall) {

                getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                Bundle previewInCallBundle = new Bundle();
                                previewInCallBundle.putSerializable("isVideoCall", isVideoCall);
                                removeCameraPreviewFragment();
                                loadInCallFragment(previewInCallBundle);
                        }
                });
        }

        protected void loadLiveHelpContentFragment() {
                // Utils.isTablet chooses between the tablet and phone variants.
                if(Utils.isTablet(getActivity())) {
                        liveHelpContentFragment = new LiveHelpContentTabletFragment();
                } else {
                        liveHelpContentFragment = new LiveHelpContentPhoneFragment();
                }
                // Uses this fragment's own FragmentManager rather than the child manager, and adds
                // no back stack entry. Both variants are tagged with the phone class's TAG, so a
                // lookup by that tag finds whichever one is shown.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.live_help_content_layout, liveHelpContentFragment, LiveHelpContentPhoneFragment.TAG);
                transaction.commitAllowingStateLoss();
        }

        @Override
        public void onDestroy() {
                // Clears the static reference before the fragment is torn down. System.gc() only
                // asks the runtime to collect.
                instance = null;
                super.onDestroy();
                System.gc();
        }

        private void applyLinphoneDeviceOrientation() {
                WindowManager wm = getActivity().getWindowManager();
                int rotation = 0;

                // Maps the display rotation constant to degrees, for example ROTATION_90 to 90.
                // Any other value leaves 0.
                switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                        rotation = 0;
                        break;
                case Surface.ROTATION_90:
                        rotation = 90;
                        break;
                case Surface.ROTATION_180:
                        rotation = 180;
                        break;
                case Surface.ROTATION_270:
                        rotation = 270;
                        break;
                default:
                        break;
                }
                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                // The rotation is applied only while the Linphone core is available.
                if (lc != null) {
                        lc.setDeviceRotation(rotation);
                }
        }

        @Override
        public void onActivityResult(int requestCode, final int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                // Forwards only OK or CANCELED results that carry an intent, passing them to every
                // non-null child fragment.
                if (resultCode == android.app.Activity.RESULT_CANCELED || resultCode == android.app.Activity.RESULT_OK) {
                        if (intent != null) {
                                List<Fragment> fragments = getChildFragmentManager().getFragments();
                                if (fragments != null) {
                                        for (Fragment fragment : fragments) {
                                                if (fragment != null) {
                                                        fragment.onActivityResult(requestCode, resultCode, intent);
                                                }
                                        }
                                }
                        }
                }
        }



}
