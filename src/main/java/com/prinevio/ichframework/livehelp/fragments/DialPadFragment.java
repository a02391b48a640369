package com.prinevio.ichframework.livehelp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.livehelp.common.AddressText;
import com.prinevio.ichframework.livehelp.common.CallButton;
import com.prinevio.ichframework.livehelp.common.Numpad;

import org.linphone.core.LinphoneCore;

/**
 * Dial pad tab (debug builds): an address field, the key pad and audio / video call buttons.
 */
public class DialPadFragment extends Fragment {

    private AddressText addressText;
    private CallButton audioCall;
    private CallButton videoCall;
    private String pendingAddress;
    private String pendingName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        addressText = new AddressText(getActivity());
        addressText.setHint("sip address or number");
        Numpad numpad = new Numpad(getActivity());
        numpad.setAddressWidget(addressText);
        audioCall = new CallButton(getActivity(), null);
        audioCall.setImageResource(android.R.drawable.sym_action_call);
        audioCall.setAddressWidget(addressText);
        videoCall = new CallButton(getActivity(), null);
        videoCall.setImageResource(android.R.drawable.ic_menu_camera);
        videoCall.setAddressWidget(addressText);
        videoCall.setIsVideoCall(true);
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.addView(audioCall, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(videoCall, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.addView(addressText);
        view.addView(numpad);
        view.addView(buttons);
        if (pendingAddress != null) {
            setAddress(pendingAddress, pendingName);
        }
        return view;
    }

    /**
     * Fills the address and its display name; before the view exists they are kept until it is
     * built.
     */
    public void setAddress(String address, String displayName) {
        pendingAddress = address;
        pendingName = displayName;
        if (addressText != null) {
            addressText.setText(address);
            addressText.setDisplayedName(displayName);
        }
    }

    /**
     * Calls can only be placed while the account is registered.
     */
    public void updateCallButtons(Activity activity, LinphoneCore.RegistrationState state) {
        boolean registered = state == LinphoneCore.RegistrationState.RegistrationOk;
        if (audioCall != null) {
            audioCall.setEnabled(registered);
            videoCall.setEnabled(registered);
        }
    }
}
