/*
 * Hosts the tablet live-help screen, locks it to sensor landscape and decides which child
 * fragments fill it. When a call is active it hides the overlay and puts an InCallFragment in the
 * camera background container. Otherwise it shows a camera preview beside the live-help content
 * panel. The last created instance is published through a static field so other code can reach it
 * with getInstance; onDestroy or dispose clears it again. Activity results for request code 200
 * are passed down to the in-call child.
 */
package com.prinevio.ichframework.livehelp.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.livehelp.common.CameraPreviewFragment;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.navigation.header.BaseFragment;

import java.util.List;

public class LiveHelpFragmentTablet extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LiveHelpFragmentTablet.class.getSimpleName();
    private static final String URI_SCHEME = "actions";
    private static final String URI_AUTHORITY = "livehelp";
    public static final Uri FINAL_URI = new Uri.Builder().scheme(URI_SCHEME).authority(URI_AUTHORITY).build();
    /**
     * Set in onCreateView and cleared in onDestroy or dispose, so it is null before the first view
     * is created and after the fragment is destroyed.
     */
    private static LiveHelpFragmentTablet mInstance;
    private LinearLayout mOverLayLayout;
    private Button mShowLogsBT;

    public static LiveHelpFragmentTablet getInstance() {
        return mInstance;
    }

    public static void dispose() {
        mInstance = null;
    }

    /**
     * Replaces only the camera background container, so the preview leaves but whatever sits in
     * the content container stays.
     */
    public void showInCallFragment(boolean isVideoCall) {
        if (mOverLayLayout != null)
            mOverLayLayout.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().replace(R.id.camera_bg_container, InCallFragment.newInstance(isVideoCall, false)).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout.
        View view = inflater.inflate(R.layout.fragmentlayout, container, false);
        // Published before the child transactions below are committed, so children created by them
        // can already reach this fragment through getInstance.
        mInstance = this;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        mShowLogsBT = (Button) view.findViewById(R.id.show_logs_bt);
        mShowLogsBT.setOnClickListener(this);

        mOverLayLayout = (LinearLayout) view.findViewById(R.id.overlay_layout);

        // On recreation the child fragment manager restores the previous children itself; running
        // these transactions again would swap them for fresh instances and lose their state.
        if (savedInstanceState == null) {
            if (LiveHelpUtil.isInCall()) {
                Bundle bundle = getArguments();
                // A missing argument bundle is treated as an audio call, so isVideoCall is false.
                boolean isVideoCall = bundle != null ? bundle.getBoolean("isVideoCall") : false;
                mOverLayLayout.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().replace(R.id.camera_bg_container, InCallFragment.newInstance(isVideoCall, false)).commit();
                LogUtils.LOGD("InCallFragment", "LivehelpFragment isInCall() == true");
            } else {
                showLiveHelpContentFragmentAndBg();
            }
        }
        return view;
    }

    public void showLiveHelpContentFragmentAndBg() {
        // fragment transaction
        LogUtils.LOGD("InCallFragment", "LivehelpFragment isInCall() == false");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.camera_bg_container, new CameraPreviewFragment());
        // Both replacements are committed in one transaction, so the preview and the content panel
        // appear together.
        transaction.replace(R.id.livehelp_content_frag_container, new LiveHelpContentTabletFragment());
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //forward the result to the first in-call child fragment
        if (requestCode == 200 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && data != null) {
            // Only request 200 with an OK or cancelled result that carries data gets here, and the
            // break below hands it to at most one InCallFragment.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment instanceof InCallFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
