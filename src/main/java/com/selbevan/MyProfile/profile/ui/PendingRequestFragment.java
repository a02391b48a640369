/*
 * Shows this user's pending caregiver links as an expandable list with two groups: requests
 * received from caregivers and invites the user has sent. Loading is chained: getPendingInvites
 * fetches the sent invites, that callback starts the received-requests fetch, and only the second
 * callback fills pendingCollection and builds or refreshes the adapter. Accept, resend and delete
 * actions come back from the adapter through the PendingRequestInterface methods. A successful
 * accept or delete sets isModified and re-fetches, so setExpandableAdapter notifies the existing
 * adapter instead of building a new one.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.PendingRequestExpandableListAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.PendingRequestInterface;
import com.selbevan.MyProfile.profile.model.Caretaker;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingRequestFragment extends ProfileBaseFragment implements PendingRequestInterface {

    /**
     * Header strings: index 0 is received requests and index 1 is invites sent. They are also the
     * keys of pendingCollection and the id the adapter hands back to the button listeners.
     */
    private List<String> groupList;
    /**
     * Sent invites, replaced on each invites reply that has "message"; read later by createView.
     */
    private ArrayList<Caretaker> pendingList;
    /**
     * Received caregiver requests, replaced on each reply that has "message".
     */
    private ArrayList<Caretaker> pendingCareGiverList;
    private ExpandableListView expandableListView;
    private PendingRequestExpandableListAdapter expListAdapter;
    /**
     * LinkedHashMap keeps insertion order, so groups appear in groupList order. The adapter holds
     * this same map, so re-putting the lists and notifying is enough to refresh.
     */
    private Map<String, List<Caretaker>> pendingCollection;
    private Context ctx;
    /**
     * True from a successful action until the next render. It assumes an adapter already exists,
     * because setExpandableAdapter then only notifies it and clears the flag.
     */
    private boolean isModified = false;
    /**
     * Carries the id from the delete prompt to its positive click, since the shared clickListener
     * takes no argument.
     */
    private String careTakerId;
    private final WebServiceV2.WebServiceCallback pendingCareGiverRequest = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // hideProgressBar and getString need an attached fragment, so late replies are
            // dropped.
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (response != null) {
                try {
                    if (response.has("message")) {
                        // When "message" holds text instead of an array, optJSONArray yields null
                        // and the length call throws. The outer catch then shows that text as a
                        // toast.
                        JSONArray jsonArray = response.optJSONArray("message");
                        pendingCareGiverList = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // Missing optString fields become empty strings, so a name is
                                    // "Ann Lee" from "Ann" and "Lee", or " " when both are absent.
                                    // userName is read with getString, so an entry without it
                                    // throws and is skipped by the inner catch.
                                    Caretaker caretaker = new Caretaker();
                                    JSONObject resultNode = jsonArray.getJSONObject(i);
                                    caretaker.setCaregiverId(resultNode.optString("id"));
                                    caretaker.setName(resultNode.optString("firstName") + " " + resultNode.optString("lastName"));
                                    caretaker.setUserName(resultNode.getString("userName"));
                                    // In this group the invitations field holds the user name.
                                    caretaker.setInvitations(resultNode.optString("userName"));
                                    caretaker.setImageUrl(resultNode.optString("imageURL"));
                                    pendingCareGiverList.add(caretaker);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Runs even for an empty array, so an empty group still renders.
                        createView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String server_msg = response.optString("message");
                    Utils.showCustomToast(ctx, "", server_msg);
                }
            }
        }
    };

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Called before the null check, so the second fetch starts on every reply; rendering
            // always waits for that second callback.
            getPendingCareGiverRequest();
            if (response != null) {
                try {
                    if (response.has("message")) {
                        JSONArray jsonArray = response.optJSONArray("message");
                        // If the reply lacks "message", pendingList keeps its previous value,
                        // which is null before the first successful load.
                        pendingList = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    Caretaker caretaker = new Caretaker();
                                    JSONObject resultNode = jsonArray.getJSONObject(i);
                                    caretaker.setCaregiverId(resultNode.optString("id"));
                                    // This group reads "name" and "invitation", not the split name
                                    // fields of received requests.
                                    caretaker.setName(resultNode.optString("name"));
                                    caretaker.setInvitations(resultNode.optString("invitation"));
                                    pendingList.add(caretaker);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    String server_msg = response.optString("message");
                    Utils.showCustomToast(ctx, "", server_msg);
                }
            }
        }
    };

    private final WebServiceV2.WebServiceCallback clickCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (response != null) {
                try {
                    // getInt throws when "success" is missing or not numeric; the catch below then
                    // skips the toast and the refresh.
                    int msgCode = response.getInt("success");
                    if (msgCode == 1) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                                getString(R.string.record_updated_succesfully));
                        isModified = true;
                        // Only received requests are fetched again; createView reuses the current
                        // pendingList for the other group.
                        getPendingCareGiverRequest();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_pending_request_layout_new, container, false);
        getUiControls(view);
        return view;
    }

    //creating the two group headers for the expandable list view
    private void createGroupList() {
        groupList = new ArrayList<>();
        groupList.add(getString(R.string.mp_caregiver_requests_received));
        groupList.add(getString(R.string.mp_invites_sent));
    }

    private void getUiControls(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Created before any fetch, so createView can always put into it.
        pendingCollection = new LinkedHashMap<>();
        expandableListView = (ExpandableListView) view.findViewById(R.id.pending_list);
        createGroupList();
        // ctx must be set before getPendingInvites, which reads it for the route and token.
        ctx = getActivity();
        setProgressBarLayout(view);
        getPendingInvites();
    }

    private void setExpandableAdapter() {
        if (!isModified) {
            expListAdapter = new PendingRequestExpandableListAdapter(getActivity(), groupList, pendingCollection, this);
            expandableListView.setAdapter(expListAdapter);
        } else {
            expListAdapter.notifyDataSetChanged();
            isModified = false;
        }
    }

    private void getPendingInvites() {
        showProgressBar();
        String route = ctx.getString(R.string.mp_pending_request_get_v2_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, callback, UserPreference.getUserData(ctx).getSessionToken(),
                ctx, route);
    }

    private void getPendingCareGiverRequest() {
        String route = ctx.getString(R.string.mp_pending_caregiver_request_v2_get_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, pendingCareGiverRequest, UserPreference.getUserData(ctx).getSessionToken(),
                ctx, route);
    }

    private void createView() {
        // Group 0 gets the received requests and group 1 the sent invites, matching the header
        // order.
        pendingCollection.put(groupList.get(0), pendingCareGiverList);
        pendingCollection.put(groupList.get(1), pendingList);
        setExpandableAdapter();
    }

    private final WebServiceV2.WebServiceCallback resendCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            try {
                // optInt gives 0 when "success" is missing, so no toast is shown.
                if (response.optInt("success") == 1) {
                    if (response.has("message")) {
                        String message = getString(R.string.mp_invite_success);
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), message);
                        if (isRefresh) {
                            isModified = true;
                            getPendingInvites();
                            isRefresh = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void pendingRequestResend(String careTakerId) {
        // The same route format serves resend (POST), accept (PUT) and delete (DELETE), with the
        // caretaker id substituted.
        String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), careTakerId);
        String token = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).postData(false, resendCallback, token, ctx, route, null);

    }

    private void pendingAcceptanceConfirm(String careTakerId) {
        String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), careTakerId);
        String token = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).putData(false, clickCallback, token, ctx, route, null);
    }

    /*Delete Pending invitation calls:starts*/
    private void showDeleteCareTakerConfirmationDialog(String careTakerId) {
        this.careTakerId = careTakerId;
        // requireNonNull throws if the fragment has lost its activity.
        String message = Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?";
        Utils.showPrompt(ctx, getString(R.string.delete),
                message, getString(R.string.yes), getString(R.string.no), clickListener);
    }

    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            // Uses the id stored by showDeleteCareTakerConfirmationDialog.
            String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), careTakerId);
            String token = UserPreference.getUserData(ctx).getSessionToken();
            showProgressBar();
            MyProfileWebService.getInstance(ctx).deleteData(false, deleteCallback, token, ctx, route);
        }

        @Override
        public void onNegativeButtonClick() {

        }
    };

    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            if (response != null) {
                try {
                    if (response.has("success")) {
                        // Comparing as a string accepts both 1 and "1", since optString turns the
                        // number into "1".
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            isModified = true;
                            // Re-fetches both lists through the chained load.
                            getPendingInvites();
                        }
                        // The server message is shown whether or not the delete succeeded.
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), response.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
/*Delete Pending invitation calls:Ends*/

    @Override
    public void confirmButtonClickListener(String id, String careTakerId) {
        // id is a group header string: group 0 accepts via PUT, group 1 resends via POST, and any
        // other id is ignored.
        if (id.equals(groupList.get(0))) {
            pendingAcceptanceConfirm(careTakerId);
        } else if (id.equals(groupList.get(1))) {
            pendingRequestResend(careTakerId);
        }
    }

    @Override
    public void rejectButtonClickListener(String id, String careTakerId) {
        // Reject in either group opens the same delete prompt; id is not used.
        showDeleteCareTakerConfirmationDialog(careTakerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_pending_requeset_str), ctx);
    }

}
