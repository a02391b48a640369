/*
 * Shows pending invitations fetched from the server and lets the user accept or reject each one.
 * getUiControls binds the list and empty text, then starts the request. The callback builds
 * invitationsList and sets an InvitationAdapter with this fragment as its InvitationInterface. An
 * accept or reject goes through onActionListener, which stores the row index and sends a put
 * request; postCallback removes that row when the server confirms.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.InvitationAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.InvitationInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>Invitation Fragment</h1>
 * <p>
 *     This Fragment is holding all the Invitation List information.
 * </p>
 */
public class InvitationFragment extends ProfileBaseFragment implements InvitationInterface {

    private ListView invitationCaregiverList;
    private Context ctx;
    /**
     * Rows in server order; list positions equal indexes here, which is how index finds the row to
     * remove.
     */
    private ArrayList<Invitations> invitationsList;
    private InvitationAdapter invitationAdapter;
    private TextView noInvitationTv;
    /**
     * Written by onActionListener and read by postCallback, so it holds the position of the latest
     * action.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_caretaker_manage_caretaker_layout, container, false);
        getUiControls(view);
        // The fetch starts inside getUiControls, so it runs each time the view is created.
        return view;
    }

    /**
     * Generate the UI control.
     *
     * @param view - root view.
     */
    private void getUiControls(View view) {
        ctx = getActivity();
        invitationCaregiverList = (ListView) view.findViewById(R.id.managecaregiverlist);
        noInvitationTv = (TextView) view.findViewById(R.id.no_caregiver);
        noInvitationTv.setText(R.string.YoudonothaveanyInvitations);
        setProgressBarLayout(view);
        // Called last so the list, empty text and progress layout exist before the response
        // arrives.
        getValueFromServer();
    }

    /**
     * get data from server.
     */
    private void getValueFromServer() {
        String url = ctx.getString(R.string.mp_invitation_get_v2_route);
        String session = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, callback, session, ctx, url);
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        // Without a "message" key nothing changes: no rows are set and the empty
                        // text keeps its layout visibility.
                        if (response.has("message")) {
                            JSONArray messageArray = response.getJSONArray("message");
                            invitationsList = new ArrayList<>();
                            // An empty array shows the empty text and sets no adapter.
                            if (messageArray.length() == 0) {
                                noInvitationTv.setVisibility(View.VISIBLE);
                            } else {
                                for (int i = 0; i < messageArray.length(); i++) {
                                    JSONObject json = messageArray.getJSONObject(i);
                                    Invitations invitation = new Invitations();
                                    invitation.setId(json.optString("id"));
                                    invitation.setImageUrl(json.optString("imageUrl"));
                                    invitation.setFirstName(json.optString("firstName"));
                                    invitation.setLastName(json.optString("lastName"));
                                    invitation.setUserName(json.optString("userName"));
                                    // Joins first and last name with a space, e.g. "Ana" and "Lee"
                                    // give "Ana Lee". A missing part leaves that side empty, since
                                    // optString returns an empty string.
                                    invitation.setFullName(json.optString("firstName") + " " + json.optString("lastName"));
                                    invitationsList.add(invitation);
                                }
                                setAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * set the List adapter.
     */
    private void setAdapter() {
        // This fragment is handed to the adapter as the InvitationInterface so row actions reach
        // onActionListener.
        invitationAdapter = new InvitationAdapter(ctx, invitationsList, this);
        invitationCaregiverList.setAdapter(invitationAdapter);
    }

    @Override
    public void onActionListener(String id, boolean isAccept, int index) {
        // Stored before the request so postCallback removes the same position.
        this.index = index;
        actionOnCaregiver(id, isAccept);

    }

    /**
     * This method will initiate the put call.
     *
     * @param id       - invitation id.
     * @param isAccept - accept or reject.
     */
    private void actionOnCaregiver(String id, boolean isAccept) {
        String url;
        if (id != null) {
            HashMap<String, Object> map = new HashMap<>();
            // The invitation id fills the route's placeholder; the body carries only the boolean
            // "accept".
            url = String.format(getResources().getString(R.string.mp_invitation_put_v2_route), id);
            String session = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            map.put("accept", isAccept);
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity()).putData(false, postCallback, session, getActivity(), url, map);
        } else {
            // A null id sends no request and shows a no-data toast instead.
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                String success = response.optString("success");
                LogUtils.LOGD("success", response.toString());
                // The row is removed and the confirmation toast is shown only when success is "1".
                // Success is compared as a string, so both a numeric 1 and the string "1" match.
                if (success.equalsIgnoreCase("1")) {
                    invitationsList.remove(index);
                    invitationAdapter.notifyDataSetChanged();
                    // Removing the last invitation brings the count to 0 and shows the empty text
                    // again.
                    if (invitationsList.size() == 0)
                        noInvitationTv.setVisibility(View.VISIBLE);
                    Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                            ctx.getResources().getString(R.string.record_saved));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The header is reset on every resume.
        setHeaderName(getString(R.string.mp_invitation), ctx);
    }
}
