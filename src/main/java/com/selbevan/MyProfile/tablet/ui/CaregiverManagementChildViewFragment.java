/*
 * Shows one caregiver-management screen inside a shared back-button layout, chosen by the "index"
 * argument. onCreateView inflates the layout and getUiControls wires the back button and header,
 * then passes the index to callMethod, which dispatches to one of five loaders. Each loader sets
 * the header title, creates its child fragment on first use, and replaces the child container with
 * it, adding a back stack entry. The invitation screen also sets a flag that the back listener
 * reads, together with a badge listener supplied through setListener, to refresh a badge on
 * tablets.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.ChangeUserFragment;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.careinterface.CareBadgeUpdater;
import com.selbevan.MyProfile.profile.ui.InvitationFragment;
import com.selbevan.MyProfile.profile.ui.InviteCareTakerFragment;
import com.selbevan.MyProfile.profile.ui.ManageCareTakerFragment;
import com.selbevan.MyProfile.profile.ui.PendingRequestFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class CaregiverManagementChildViewFragment extends ProfileBaseFragment {

    private TextView headerText;
    private InviteCareTakerFragment inviteCareTakerFragment = null;
    private PendingRequestFragment pendingRequestFragment = null;
    private ManageCareTakerFragment manageCareTakerFragment = null;
    private ChangeUserFragment changeUserFragment = null;
    private InvitationFragment invitationFragment = null;
    /**
     * Set only for index 4 and cleared after the badge is updated once, so a later back press does
     * not update it again.
     */
    private boolean isInvitationActive=false;
    /**
     * Supplied from outside through setListener; while it is null, back presses never update the
     * badge.
     */
    private CareBadgeUpdater listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        if (view.findViewById(R.id.backButton) != null) {
            TextView backButton = view.findViewById(R.id.backButton);
            backButton.setOnClickListener(backClickListener);
            headerText = view.findViewById(R.id.headerText);
        }

        if (getArguments() != null) {
            // A missing "index" reads as 0 and opens the invite screen; values outside 0 to 4
            // leave the child container empty.
            int index = getArguments().getInt("index");
            callMethod(index);
        }

    }

    private void callMethod(int index) {
        switch (index) {
            case 0:
                inviteCaregiver();
                break;
            case 1:
                pendingRequest();
                break;
            case 2:
                manageCaregivers();
                break;
            case 3:
                peopleITakeCareOf();
                break;
            case 4:
                // Only this case sets the flag, so leaving any of the other four screens never
                // triggers a badge update.
                isInvitationActive=true;
                invitation();
                break;
            default:break;
        }
    }

    private void inviteCaregiver() {
        changeTitle(getString(R.string.mp_invite_caretaker_str));
        if (inviteCareTakerFragment == null)
            inviteCareTakerFragment = new InviteCareTakerFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, inviteCareTakerFragment).commit();

    }

    private void pendingRequest() {
        changeTitle(getString(R.string.mp_pending_requeset_str));
        if (pendingRequestFragment == null)
            pendingRequestFragment = new PendingRequestFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, pendingRequestFragment).commit();

    }

    private void manageCaregivers() {
        changeTitle(getString(R.string.mp_manage_caretaker_str));
        if (manageCareTakerFragment == null)
            manageCareTakerFragment = new ManageCareTakerFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, manageCareTakerFragment).commit();

    }

    private void peopleITakeCareOf() {
        changeTitle(getString(R.string.people_i_take_care_of_));
        // Unlike the other loaders, this one also passes the same title and the activity to the
        // base class setHeaderName, besides setting the local header.
        setHeaderName(getString(R.string.people_i_take_care_of_), getActivity());
        if (changeUserFragment == null)
            changeUserFragment = new ChangeUserFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, changeUserFragment).commit();
    }

    private void invitation() {
        changeTitle(getString(R.string.mp_invitation));
        if (invitationFragment == null)
            invitationFragment = new InvitationFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, invitationFragment).commit();
    }


    private void changeTitle(String title) {
        if (headerText != null) {
            headerText.setText(title);
        }
    }

    // On tablets, leaving the invitation screen refreshes the caregiver badge.
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTablet(getActivity())) {
                if (listener != null) {
                    if (isInvitationActive){
                        listener.updateBadge();
                        isInvitationActive = false;
                    }
                }
            }
            // Pops the parent fragment manager rather than the child stack, so one press leaves
            // this screen whichever child is shown; requireNonNull throws NullPointerException if
            // no manager is attached.
            Objects.requireNonNull(getFragmentManager()).popBackStack();
        }
    };

    /**
     * Must be called before the back press for the badge to update; passing null turns updates
     * off.
     */
    public void setListener(CareBadgeUpdater listener) {
        this.listener = listener;
    }
}
