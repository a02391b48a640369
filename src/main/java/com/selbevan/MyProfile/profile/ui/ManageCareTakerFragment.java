/*
 * Loads the user's caregivers from the server into a ListView and lets each one be removed after a
 * confirmation prompt. Loading starts from getUiControls during onCreateView. The GET callback
 * builds caretakerList from the response's "message" array and installs a ManageCaregiverAdapter
 * that calls back into deleteCaregiver. A delete is a chain that shares state: deleteCaregiver
 * stores the row index, the prompt stores caategiverId, and the positive button sends the DELETE,
 * whose callback removes the stored index from the list. Both fields hold only the latest
 * selection.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.ManageCaregiverAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.ManageCaregiverInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageCareTakerFragment extends ProfileBaseFragment implements ManageCaregiverInterface {

    private Context ctx;
    private ListView manageCareGiverList;
    private TextView noCaregiverTv;
    /**
     * Rebuilt in each GET callback and shared with the adapter, so a removal here shows in the
     * list after notifyDataSetChanged.
     */
    private ArrayList<Invitations> caretakerList;
    /**
     * The id of the caregiver named in the open prompt; it is placed into the delete route.
     */
    private String caategiverId = "";
    private ManageCaregiverAdapter manageCaregiveradapter = null;
    /**
     * The row position given to deleteCaregiver; deleteCallback removes this entry when the server
     * reports success.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_caretaker_manage_caretaker_layout, container, false);
        ctx = getActivity();
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        manageCareGiverList = view.findViewById(R.id.managecaregiverlist);
        noCaregiverTv = view.findViewById(R.id.no_caregiver);
        setProgressBarLayout(view);
        // The list request starts as soon as the views are found.
        getValueFromServer();
    }

    private void getValueFromServer() {
        String routeUrl = Objects.requireNonNull(getActivity()).getString(R.string.mp_manage_caregiver_get_v2_route);
        String token = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, callback, token, ctx, routeUrl);
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        // A response without "message" leaves the list and adapter unchanged, and
                        // a failed parse is only logged.
                        if (response.has("message")) {
                            JSONArray caretakerlistArray = response.getJSONArray("message");
                            caretakerList = new ArrayList<>();
                            // With an empty array only the no-caregiver text is shown and no
                            // adapter is set, so no row can start a delete.
                            if (caretakerlistArray.length() == 0) {
                                noCaregiverTv.setVisibility(View.VISIBLE);
                            } else {
                                for (int i = 0; i < caretakerlistArray.length(); i++) {
                                    JSONObject caretakerObj = caretakerlistArray.getJSONObject(i);
                                    Invitations caretakerlistinfo = new Invitations();
                                    caretakerlistinfo.setId(caretakerObj.optString("id"));
                                    caretakerlistinfo.setImageUrl(caretakerObj.optString("imageUrl"));
                                    caretakerlistinfo.setFirstName(caretakerObj.optString("firstName"));
                                    caretakerlistinfo.setLastName(caretakerObj.optString("lastName"));
                                    caretakerlistinfo.setUserName(caretakerObj.optString("userName"));
                                    // The two names are joined with one space, and a missing key
                                    // reads as "", so firstName "Ann" with no lastName gives "Ann
                                    // ".
                                    String fullName = caretakerObj.optString("firstName") + " " + caretakerObj.optString("lastName");
                                    caretakerlistinfo.setFullName(fullName);
                                    caretakerList.add(caretakerlistinfo);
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

    private void setAdapter() {
        // Passes this fragment as the ManageCaregiverInterface, so each row's delete action
        // reaches deleteCaregiver.
        manageCaregiveradapter = new ManageCaregiverAdapter(ctx, caretakerList, this);
        manageCareGiverList.setAdapter(manageCaregiveradapter);
    }

    private void showDeleteCareTakerConfirmationDialog(String username, String id) {
        caategiverId = id;
        // The username is appended to the question, e.g. "... remove bob?"; the answer comes back
        // through clickListener.
        Utils.showPrompt(ctx,
                getString(R.string.delete),
                ctx.getResources().getString(R.string.are_you_sure_you_want_to_remove) + " " + username + "?",
                getString(R.string.yes),
                getString(R.string.no),
                clickListener);
    }

    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            // The route string is a format pattern, and the stored caategiverId fills its
            // placeholder.
            String routeUrl = String.format(ctx.getString(R.string.mp_manage_caregiver_delete_v2_route), caategiverId);
            String token = UserPreference.getUserData(ctx).getSessionToken();
            showProgressBar();
            MyProfileWebService.getInstance(ctx).deleteData(false, deleteCallback, token, ctx, routeUrl);
        }

        // Declining sends nothing; index and caategiverId stay until the next deleteCaregiver
        // overwrites them.
        @Override
        public void onNegativeButtonClick() {

        }
    };

    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        if (response.has("success")) {
                            // The value is compared as a string, so a JSON number 1 and a string
                            // "1" both count as success.
                            if (response.optString("success").equalsIgnoreCase("1")) {
                                // The entry is removed by the stored position, not by looking up
                                // its id, and the adapter is refreshed over the same list.
                                caretakerList.remove(index);
                                manageCaregiveradapter.notifyDataSetChanged();
                                if (caretakerList.size() == 0)
                                    noCaregiverTv.setVisibility(View.VISIBLE);
                            }
                            // The server's message is shown for both success and refusal, whenever
                            // the response has a "success" key.
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), response.optString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void deleteCaregiver(String id, String userName, int index) {
        // The position must be stored before the prompt, because deleteCallback reads it after the
        // user confirms.
        this.index = index;
        showDeleteCareTakerConfirmationDialog(userName, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title is set again on every resume.
        setHeaderName(getString(R.string.mp_manage_caretaker_str), ctx);
    }
}
