/*
 * Shows the caregiver menu as a list built from caregiver_array, with a badge count of pending
 * invitations, and opens a CaregiverManagementChildViewFragment for the tapped row with the row
 * position as "index". When the view is created it requests invitations from MyProfileWebService
 * using the session token. The callback counts the returned "message" array and rebuilds the
 * adapter with that count. The child fragment gets this fragment as its CareBadgeUpdater, so it
 * can call updateBadge to run the same request again. ctx is captured while the views are built,
 * and onResume and the callback reuse it.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.careinterface.CareBadgeUpdater;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.MyProfile.tablet.ui.CaregiverManagementChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaregiverInfoTypeList extends ProfileBaseFragment implements CareBadgeUpdater {

    private ListView lv;
    private MyprofileAdapter myprofileAdapter;
    /**
     * Starts at 0, so the first adapter shows no pending count until a response arrives and
     * replaces the adapter.
     */
    private int badgeCount = 0;
    /**
     * Assigned in getUiControls; it stays null until onCreateView has run.
     */
    private Context ctx;

    public CaregiverInfoTypeList() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = null;
        view = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        // Views are built before the request is sent, so lv and ctx are already assigned when the
        // callback replaces the adapter.
        getUiControls(view);
        getInvitationBadgeCount();
        return view;
    }

    private void getUiControls(View view) {

        ctx = getActivity();

        //get the listview
        lv = (ListView) view.findViewById(R.id.lv_my_profile_info);

        //set the adapter to listview
        myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.caregiver_array), badgeCount);
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener((parent, view1, position, id) -> {

            //call each method on click
            callMethod(position);
        });
    }

    /**
     * Builds the child for the tapped row. On tablets the child is added over this list with a
     * back stack entry, under MedicalHistoryChildViewFragment's class name as its tag. On phones
     * FragmentUtils.replaceFragment swaps it into the same container.
     */
    private void callMethod(int position) {

        CaregiverManagementChildViewFragment caregiverManagementChildViewFragment = new CaregiverManagementChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        caregiverManagementChildViewFragment.setArguments(bundle);
        // Registers this fragment so the child can call updateBadge and refresh the count after it
        // changes invitations.
        caregiverManagementChildViewFragment.setListener(this);
        if (Utils.isTablet(getActivity()))
            Objects.requireNonNull(getFragmentManager()).beginTransaction().add(R.id.fl_my_profile_container, caregiverManagementChildViewFragment, MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();

        else
            FragmentUtils.replaceFragment(getActivity(), caregiverManagementChildViewFragment, R.id.fl_my_profile_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set on every resume, so it is shown again when the user returns from a
        // child screen.
        setHeaderName(getString(R.string.mp_caregiver_management), ctx);
    }

    /*Get badge count for pending request*/
    private void getInvitationBadgeCount() {
        MyProfileWebService.destroy();
        String ROUTE = getString(com.prinevio.ichframework.R.string.mp_invitation_get_v2_route);
        MyProfileWebService.destroy();
        // The session token, not a user id, is what is passed as the request's user argument.
        String userID = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        MyProfileWebService.getInstance(getActivity()).getData(true, callback, userID, getActivity(), ROUTE);
    }

    /**
     * Skips the request when the fragment has no activity, because getInvitationBadgeCount would
     * otherwise throw in Objects.requireNonNull.
     */
    @Override
    public void updateBadge() {
        //update the badge count here
        if (getActivity() != null)
            getInvitationBadgeCount();

    }

    /**
     * Ignores responses that arrive after the fragment is detached, because getResources would
     * throw then. It also ignores a null response or a response without a "message" array.
     */
    private final WebServiceV2.WebServiceCallback callback = response -> {
        if(!isAdded())
            return;
        if (response == null)
            return;
        JSONObject responseObject;
        responseObject = response;
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<Invitations>>() {
        }.getType();
        JSONArray messages = responseObject.optJSONArray("message");
        if (messages == null)
            return;
        List<Invitations> invitations;
        // Gson maps each array element to an Invitations. For example, three elements give a
        // badgeCount of 3.
        invitations = gson.fromJson(messages.toString(), listType);
        if (invitations != null) {
            //Update  the invitation notification
            badgeCount = invitations.size();
             // A new adapter is built because the count only goes in through the constructor;
             // setting it on lv redraws the rows with the new badge.
             myprofileAdapter = new MyprofileAdapter(ctx,
                     getResources().getStringArray(R.array.caregiver_array), badgeCount);
            lv.setAdapter(myprofileAdapter);

        }

    };
}
