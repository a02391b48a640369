/*
 * Shows a dialog listing the saved user's own entry and the people they give care to, and switches
 * which person is being viewed when an entry is tapped. Creating the view requests the care list.
 * The response callback then hides the progress layout, and parseData builds caretakerList with
 * the Myself entry first before createView attaches a ChangeUserAdapter and the click handler. A
 * tap rewrites the saved UserModel in UserPreference, sends a start or stop caregiving request and
 * broadcasts the change. The static inDashboard flag, set by newInstance and cleared in onDestroy,
 * selects the full-screen style and whether the dialog closes itself after a tap.
 */
package com.prinevio.ichframework.medicalsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserFragment extends DialogFragment {
    /**
     * Optional second dialog, set through notifyDialogFragment, that is dismissed on any row tap.
     */
    DialogFragment dialogFragment;
    private ArrayList<CaregiverModel> caretakerList;
    Context ctx;
    ListView lv;
    TextView listHeader;
    ProgressBar noPatient;

    ChangeUserAdapter changeUserAdapter;
    /**
     * Together with isViewingSameProfile, this decides after a tap whether the already-active
     * toast appears; both keep their values from one tap to the next.
     */
    boolean isMyselfActivate = true;
    boolean isViewingSameProfile = false;
    LinearLayout progressBarLayout;
    View view;
    /**
     * Static, so one value is shared by every instance; newInstance sets it before the fragment is
     * created.
     */
    static boolean inDashboard;

    /**
     * The responses to the start and stop caregiving requests are ignored.
     */
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject responseObject) {

        }


    };
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // The response can arrive after the fragment has been detached, and in that case
            // neither the views nor the resources are touched.
            if (ChangeUserFragment.this.isAdded()) {
                progressBarLayout.setVisibility(View.GONE);
                setUiAfterResponse(jsonObject);

            }

        }

    };
    private void setUiAfterResponse(JSONObject jsonObject) {
        // A null response is handled like an empty list and shows the no-patients message.
        if (jsonObject != null) {
            parseData(jsonObject);
        } else {
            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            listHeader.setText(getResources().getString(R.string.currently_you_do_not_have_any_patients_that_you_take_care_of_));
        }
    }
    private View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View viewClicked) {
            // If getDialog() returns null, this call throws and the catch falls back to the
            // fragment's own dismiss().
            try {
                getDialog().dismiss();

            } catch (Exception e) {
                dismiss();
                e.printStackTrace();
            }
        }
    };
    public static ChangeUserFragment newInstance(boolean inDash) {
        inDashboard = inDash;
        return new ChangeUserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The untitled full-screen style is applied only when the dialog is opened from the
        // dashboard.
        if (inDashboard) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        }
        view = inflater.inflate(R.layout.myprofile_caretaker_change_user_layout, null);
        getUiControls(view);
        return view;
    }
    /**
     * Stores the progress layout found in viewController; the response callback hides it, so this
     * must run before any response arrives.
     */
    void showProgressBarLayout(View viewController) {
        progressBarLayout = (LinearLayout) viewController.findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }
    private void getUiControls(View rootView) {
        noPatient = (ProgressBar) rootView.findViewById(R.id.no_patients);
        lv = (ListView) rootView.findViewById(R.id.lv);
        listHeader = (TextView) rootView.findViewById(R.id.list_header);
        // ctx is set before getUserData because the response path through parseData and createView
        // uses it.
        ctx = getActivity();
        getUserData();

    }

    private void getUserData() {
        MyProfileWebService.destroy();
        String route = getString(R.string.mp_people_i_give_care_get_v2_route);
        showProgressBarLayout(view);
        MyProfileWebService.destroy();
        // Requests the care list with the saved session token; the answer is delivered to
        // callback.
        MyProfileWebService
                .getInstance(getActivity())
                .getData(false,callback,
                        UserPreference.getUserData(getActivity())
                                .getSessionToken(), getActivity(), route);
    }

    /**
     * Builds caretakerList from the response: first the Myself entry made from the saved user,
     * then each object in the message array whose id differs from the saved original id. The entry
     * whose id equals the saved current id is flagged as active. For example, saved id P7 and
     * original id U1 with message ids U1, P7 and P9 give Myself, P7 (flagged) and P9. A message
     * array that is missing or empty shows the no-patients text, and createView is not called.
     */
    private ArrayList<CaregiverModel> parseData(JSONObject jsonObject) {

        caretakerList = new ArrayList<CaregiverModel>();
        UserModel SavedUser=UserPreference.getUserData(getActivity());
        if(caretakerList!=null){
        CaregiverModel myself=new CaregiverModel();
        myself.setImageUrl(SavedUser.getImageURL());
        // Myself carries the stored original id when there is one, and the current id when none is
        // stored.
        if(SavedUser.getOriginalId().equalsIgnoreCase("")){
            myself.setId(UserPreference.getUserData(getActivity()).getId());
        }else{
            myself.setId(UserPreference.getUserData(getActivity()).getOriginalId());
        }
        // Its first name comes from the myself string resource, while the adapter and the click
        // handler recognise this entry by the text Myself ignoring case, so the two only match
        // while that resource reads Myself.
        myself.setFirstName(ctx.getString(R.string.myself));
        myself.setUserName(SavedUser.getUsername());
        myself.setLastName("");
        if(SavedUser.getOriginalId().equals(SavedUser.getId())){
            myself.setIsCareProvider(true);
        }else{
            myself.setIsCareProvider(true);
        }
        caretakerList.add(myself);
        }

        // optJSONArray yields null when message is absent or not an array, which leads to the
        // no-patients branch.
        JSONArray data = jsonObject.optJSONArray("message");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    CaregiverModel changeUser = new CaregiverModel();
                    JSONObject userDataJsonObject;

                    // An element that is not a JSON object throws here and is skipped.
                    userDataJsonObject = data.getJSONObject(i);


                    // The user's own record is left out so that it appears only as Myself;
                    // optString returns an empty string for any missing key.
                    if (!userDataJsonObject.optString("id").equals(SavedUser.getOriginalId())) {
                        changeUser.setImageUrl(userDataJsonObject.optString("imageUrl"));
                        changeUser.setId(userDataJsonObject.optString("id"));
                        changeUser.setFirstName(userDataJsonObject.optString("firstName"));
                        changeUser.setUserName(userDataJsonObject.optString("userName"));
                        changeUser.setLastName(userDataJsonObject.optString("lastName"));
                        changeUser.setGender(userDataJsonObject.optString("sex"));

                        if (userDataJsonObject.optString("id").equals(SavedUser.getId())) {
                            changeUser.setIsCareProvider(true);
                        } else {
                            changeUser.setIsCareProvider(false);
                        }
                        caretakerList.add(changeUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // If every element was skipped, the list holds only Myself and createView shows the
            // no-patients text.
            createView();


        } else {

            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            listHeader.setText(getResources().getString(R.string.currently_you_do_not_have_any_patients_that_you_take_care_of_));
        }
        return caretakerList;
    }

    public void notifyDialogFragment(
            DialogFragment caretakerControl) {
        this.dialogFragment = caretakerControl;
    }

    public void createView() {
        // More than one entry means there is at least one person besides Myself.
        if (caretakerList.size() > 1) {

            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            if (inDashboard) {
                listHeader.setVisibility(View.VISIBLE);
            }
            // initializing the CaretakerList adapter
            changeUserAdapter = new ChangeUserAdapter(ctx, caretakerList);
            lv.setAdapter(changeUserAdapter);
            // position indexes caretakerList directly, which matches the rows because the adapter
            // reorders this same list in place.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (dialogFragment != null)
                        dialogFragment.dismiss();

                    // The saved user is read again on each tap, edited in the branches below and
                    // written back after them.
                    UserModel savedUser = UserPreference
                            .getUserData(getActivity());

                    // User clicked on Myself.
                    if (caretakerList.get(position)
                            .getFirstName().equalsIgnoreCase("Myself")) {

                        // Check whether care taking was already activated.
                        if (savedUser.isViewingPatient()) {
                            // User set from Patient mode to Self Mode
                            savedUser.setViewingPatient(false);
                            // Returning to Myself restores the own id kept in originalId and
                            // clears the patient's name and gender.
                            savedUser.setId(savedUser.getOriginalId());
                            savedUser.setPatientName("");
                            savedUser.setGender("");
                            stopCaregivingMode();
                            isMyselfActivate = true;
                            isViewingSameProfile = false;
                            UserPreference.setUserData(getActivity(), savedUser);
                            deselectAll();
                            // Only the Myself entry stays flagged, which gives it the red border
                            // once the adapter refreshes.
                            caretakerList.get(position).setIsCareProvider(true);

                            setChagneUserBroadCast(false);
                        } else {
                            // User is in Self mode and trying to click again for
                            // Self...
                            isMyselfActivate = false;
                            // Tapping Myself while already in self mode changes no saved data and
                            // leads to the toast below.
                            isViewingSameProfile = true;
                        }

                    }
                    // For other profile, not Myself!
                    else {
                        // An entry without an id is ignored, and both flags keep their values from
                        // the previous tap.
                        if (caretakerList.get(position).getId() == null) {
                            // NO Id .. does nothing here.
                        }
                        else {
                            isMyselfActivate = true;
                            // Is Mode already care provider?
                            if (savedUser.isViewingPatient()) {
                                // Do not click at same location..
                                if (!caretakerList.get(position).getId().equalsIgnoreCase(savedUser.getId())) {
                                    savedUser.setViewingPatient(true);
                                    // Keeps the user's own id saved when caregiving started, so a
                                    // later return to Myself can restore it.
                                    if (savedUser.getOriginalId().equalsIgnoreCase(""))
                                        savedUser.setOriginalId(savedUser.getId());
                                    // The viewed id becomes the tapped person's id, and the
                                    // patient name, gender and image are taken from the same
                                    // entry.
                                    savedUser.setId(caretakerList.get(position).getId());
                                    deselectAll();
                                    savedUser.setPatientName(caretakerList.get(position).getFirstName() + " " + caretakerList.get(position).getLastName());
                                    caretakerList.get(position).setIsCareProvider(true);

                                    savedUser.setGender(caretakerList.get(position).getGender());
                                    savedUser.setCareGiverImageUrl(caretakerList.get(position).getImageUrl());
                                    isViewingSameProfile = false;
                                    makeCaregiverModeActive(caretakerList.get(position).getId());

                                } else {
                                    isViewingSameProfile = true;
                                }

                            } else {
                                isViewingSameProfile = false;
                                // Current is Profile Mode set new id, name and
                                // gender to Observed user.
                                savedUser.setViewingPatient(true);
                                // Coming from self mode, the current id is stored as originalId
                                // before the tapped person's id replaces it.
                                savedUser.setOriginalId(savedUser.getId());
                                savedUser
                                        .setId(caretakerList.get(position).getId());
                                savedUser.setPatientName(caretakerList.get(position).getFirstName() + " "
                                        + "" + caretakerList.get(position).getLastName());
                                savedUser
                                        .setGender(caretakerList.get(position).getGender());

                                deselectAll();
                                savedUser.setCareGiverImageUrl(caretakerList.get(position).getImageUrl());
                                caretakerList.get(position).setIsCareProvider(true);

                                makeCaregiverModeActive(caretakerList.get(position).getId());

                            }
                            // Sent after every tap on an entry that has an id, including a tap on
                            // the person already being viewed.
                            setChagneUserBroadCast(true);
                        }

                    }
                    // Saves the edited user in every case; after a switch back to Myself this
                    // repeats the earlier save.
                    UserPreference.setUserData(getActivity(), savedUser);
                    // Selecting the already active profile shows a message.
                    if (!isMyselfActivate || isViewingSameProfile) {
                        String errorMsg = getString(R.string.change_user_myself_error);
                        Toast.makeText(getActivity(), errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                    // When opened from the dashboard, the dialog closes itself after a tap.
                    if (inDashboard)
                        dismiss();
                    // The adapter re-reads the mode before redrawing so that the Myself border
                    // matches the new state.
                    changeUserAdapter.refreshCareTakerMode();
                    changeUserAdapter.notifyDataSetChanged();
                }

            });
        } else {
            noPatient.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
            listHeader.setText(getResources().getString(R.string.currently_you_do_not_have_any_patients_that_you_take_care_of_));

        }
    }


    /**
     * Finishes the host activity only on a phone outside the dashboard, then sends the change
     * broadcast through that same activity.
     */
    public void setChagneUserBroadCast(boolean isOtherUser) {
        // Check is device tablet.
        if (!Utils.isTablet(ctx)) {
            // If not tablet.. handling broadcast for Profile Activity
            if (!inDashboard)
                getActivity().finish();
        }
        // Below broadcast will send for both Tablet and Phone. Broadcast for
        // changing user setting.
        Intent i = new Intent();
        i.setAction("com.selbevan.broadcasts.ChangeUsernameFragment");
        // The changeUser extra is true when a cared-for person was tapped and false on a return to
        // Myself.
        i.putExtra("changeUser", isOtherUser);
        getActivity().sendBroadcast(i);
    }

    private void makeCaregiverModeActive(String id) {
        // The route resource is a format string filled in with the tapped person's id; the PUT
        // carries no body and its response goes to saveCallback.
        String route =String.format(getResources().getString(R.string.mp_active_caregiver_put_v2_route), id);
        String token=UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity())
                .putData(false,saveCallback,
                        token,getActivity(),
                        route,null);
    }

    /**
     * The same bodiless PUT goes to the stop-caregiving route and is sent when switching back to
     * Myself.
     */
    private void stopCaregivingMode() {
        String route = getResources().getString(R.string.mp_stop_caregiving_v2_route);
        String token=UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity())
                .putData(false,saveCallback,
                        token,getActivity(),
                        route,null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Since inDashboard is shared by all instances, it is cleared when this dialog is
        // destroyed.
        inDashboard = false;
    }

    /**
     * Clears the flag on every entry, so the entry flagged afterwards is the only active one.
     */
    public void deselectAll() {
        for (int i = 0; i < caretakerList.size(); i++) {
            caretakerList.get(i).setIsCareProvider(false);
        }
    }
}
