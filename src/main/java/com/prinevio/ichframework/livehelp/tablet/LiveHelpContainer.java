package com.prinevio.ichframework.livehelp.tablet;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.phone.LiveHelpFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

/**
 * Live help module (124): starts the calling service and shows LiveHelpFragment on phones or
 * LiveHelpFragmentTablet on tablets. Calls need the camera and microphone permissions listed in
 * permissions.
 */
public class LiveHelpContainer extends ModuleContainer {

    public static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static final int PERMISSIONS_REQUEST = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        view.setId(R.id.fragmentContainer);
        LinphoneManager.startLiveHelpCallingModule(getActivity());
        if (!Utils.hasPermissions(getActivity(), permissions)) {
            requestPermissions(permissions, PERMISSIONS_REQUEST);
        }
        Fragment content;
        if (isTab) {
            initHeader(R.drawable.draw_icon_livehelp, getLiveHelpTitle(ctx), this, R.color.black);
            content = new LiveHelpFragmentTablet();
        } else {
            setHeader(R.drawable.draw_icon_livehelp, getLiveHelpTitle(ctx), ContextCompat.getColor(ctx, R.color.live_help_color));
            content = new LiveHelpFragment();
        }
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, content).commit();
        }
        return view;
    }
}
