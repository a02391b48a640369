/*
 * Hosts the community module as a fragment that puts an options menu into fragmentContainer and,
 * on tablets, shows the chosen screen in fragmentDetailContainer; on phones, a choice opens a
 * separate activity. When the view is created, it asks the community web service for the community
 * listing and the user's diagnosis. The listing callback fills the static joinedCommunities list,
 * which is later handed to the public forum fragment. The diagnosis callback saves a has-cancer
 * flag through MyCommunityUtils. A location client is connected in onViewCreated and onStart and
 * disconnected in onStop; once connected, it stores the last known latitude and longitude. The add
 * and edit child screens call back through listener methods that pop the child back stack.
 */
package com.prinevio.ichframework.community.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.MyCommunityPublicForumPostFragment;
import com.prinevio.ichframework.community.ui.MyProfileFragment;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.community.ui.phone.EventsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.phone.NearMeFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.PublicForumFragmentActivity;
import com.prinevio.ichframework.community.ui.tablet.NearMeTabletFragment;
import com.prinevio.ichframework.community.ui.v2.CommunityOptionsFragment;
import com.prinevio.ichframework.community.ui.v2.EventsMainFragment;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityContainer extends ModuleContainer
                                implements CommunityOptionsFragment.CommunityOptionsSelected, PublicForum.OnPublicForumButtonClickedListner,
        MyCommunityPublicForumPostFragment.OnPostListener, AddEditEventFragment.EventActionListener ,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * The fragment most recently placed by this container; hasBackStackEntry treats anything other
     * than the options fragment as a state the user can go back from.
     */
    private Fragment currentFragment;
    /**
     * Request code passed to Utils.isServicesOK when checking Play services availability.
     */
    private static final int GPS_ERRORDIALOG_REQUEST = 9001;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latitude and longitude from the last known fix; both stay 0.0 until onConnected finds a
     * location.
     */
    private double mCurrentLocationLat;
    private double mCurrentLocationLng;

    /**
     * Set in onCreateView before optionSelected first reads it, and used there to choose between
     * the tablet and phone routes.
     */
    boolean isTab = false;

    /**
     * Static, so every instance shares it; the listing callback clears the current list and then
     * replaces the reference with a newly parsed one.
     */
    public static ArrayList<Community> joinedCommunities = new ArrayList<>();
    /**
     * Set at the start of onCreateView and cleared in onDestroy, so it is null before a view
     * exists and after destruction.
     */
    public static CommunityContainer instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.fragment_community, container, false);

        // Only a layout that contains fragmentContainer receives the options fragment; otherwise
        // currentFragment stays unset.
        if (view.findViewById(R.id.fragmentContainer) != null) {
            currentFragment = new CommunityOptionsFragment();

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, currentFragment)
                    .commit();
        }

        // The singleton's context is refreshed before the two requests below so that they run
        // against this fragment's activity.
        CommunityWebService.getInstance(this.getActivity()).updateContext(this.getActivity());
        String token = UserPreference.getUserData(this.getActivity()).getSessionToken();
        String userId = UserPreference.getUserData(this.getActivity()).getId();
        // The response is delivered to mCommunityListingCallback, which fills joinedCommunities.
        CommunityWebService.getInstance(this.getActivity()).getCommunityListing(true, mCommunityListingCallback, UserPreference.getUserData(this.getActivity()).getSessionToken());
        CommunityWebService.getInstance(getActivity()).getDiagnosis(true, mDiagnositcsCallback, token, userId);

        // The assignment inside the condition records the device type before optionSelected reads
        // isTab on the next branch.
        if ((isTab=Utils.isTablet(getActivity())))
        {
            initHeader(R.drawable.draw_icon_community, getCommunityTitle(ctx), this, R.color.black);
            // On tablets, public forums are preselected so the detail pane is not empty; this goes
            // through updateRightDetailFragmentForTablet because isTab is already true.
            optionSelected(R.id.selectPublicForumsLL);
        }
        else {
            setHeader(R.drawable.my_community_icon_big, getCommunityTitle(ctx), ContextCompat.getColor(getActivity(), R.color.color_community_theme));
        }

        FireBaseAnalyticsHelper.setScreenView(getActivity(),
                FireBaseConstants.SCREEN_COMMUNITY);

        return view;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }


    /**
     * Returns true for any detail or other fragment, and also when currentFragment is null because
     * the layout had no fragmentContainer.
     */
    public boolean hasBackStackEntry()
    {
        return !(currentFragment instanceof CommunityOptionsFragment);
    }

    /**
     * Rather than popping the child back stack, this resets the header and puts a fresh options
     * fragment into fragmentContainer, so hasBackStackEntry returns false afterwards.
     */
    public void popBackStack()
    {
        setHeader(getResources().getString(R.string.my_community), getResources().getColor(R.color.my_community_color));
        currentFragment = new CommunityOptionsFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, currentFragment)
                .commit();
    }

    @Override
    public void optionSelected(int id)
    {
        if (isTab)
        {
            updateRightDetailFragmentForTablet(id);
        }
        else{
            startNewActivityForPhone(id);
        }
    }

    /**
     * Maps each option view id to a detail fragment and places it in fragmentDetailContainer; each
     * choice is added to the back stack, so Back returns to the previous detail screen.
     */
    private void updateRightDetailFragmentForTablet(int id)
    {
        int titleResouce = R.string.my_community;

        if (id == R.id.selectPublicForumsLL) {
            // The forum receives joinedCommunities as it is at this moment, which may still be
            // empty if the listing response has not arrived.
            currentFragment = PublicForum.messageNewInstance(joinedCommunities);
        } else if (id == R.id.selectEventsLL) {
            currentFragment = new EventsMainFragment();
        } else if (id == R.id.selectNearMeLL) {
            currentFragment = new NearMeTabletFragment();
            titleResouce = R.string.near_me;
        } else if (id == R.id.selectMeLL) {
            currentFragment = new MyProfileFragment();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentDetailContainer, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Each recognised id starts its own activity; an id that matches none of the four branches
     * starts nothing.
     */
    private void startNewActivityForPhone(int id)
    {
        int titleResouce = R.string.my_community;
        Intent new_intet;

        if (id == R.id.selectPublicForumsLL) {
            new_intet = new Intent(getActivity(), PublicForumFragmentActivity.class);
            titleResouce = R.string.public_forum;
            startActivity(new_intet);
        } else if (id == R.id.selectEventsLL) {
            new_intet = new Intent(getActivity(), EventsFragmentActivity.class);
            titleResouce = R.string.events;
            startActivity(new_intet);
        } else if (id == R.id.selectNearMeLL) {
            new_intet = new Intent(getActivity(), NearMeFragmentActivity.class);
            startActivity(new_intet);
        } else if (id == R.id.selectMeLL) {
            new_intet = new Intent(getActivity(), MyProfileActivity.class);
            titleResouce = R.string.me;
            startActivity(new_intet);
        }
    }

    /**
     * Responses that arrive after the fragment is detached are ignored, because getActivity()
     * would then return null. The raw response is saved before parsing, so it is stored even if
     * parsing fails; on a JSONException, joinedCommunities is left as the list emptied by clear().
     */
    WebServiceV2.WebServiceCallback mCommunityListingCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            if(response != null){
                joinedCommunities.clear();
                MyCommunityUtils.saveCommunities(getActivity(), response.toString());

                try {
                    joinedCommunities = MyCommunityUtils.parseJoinedCommunities(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only results that carry this request code are forwarded to the public forum child.
     */
    final int REQ_CODE = 12121;
    private String selectedId = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cancelled and OK results are forwarded, but only when they carry data; only the
        // first PublicForum child receives the result, because the loop stops there.
        if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && data != null && requestCode == REQ_CODE)
        {
            List<Fragment> children = getChildFragmentManager().getFragments();

            if (children != null) {
                for (Fragment child : children) {
                    if (child != null && child instanceof PublicForum) {
                        child.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onHeaderInfoSelected(View infoButton) {
        super.onHeaderInfoSelected(infoButton);
        // "community" selects which module's info popup is shown; the header button and the image
        // click use the same key.
        showModuleInfoPopup(getActivity(), infoButton, "community");
    }
    @Override
    public void onInfoClick(ImageView imageView) {
        showModuleInfoPopup(getActivity(), imageView, "community");
    }

    /**
     * Acts only when "success" is 1 and a "message" object is present; otherwise no flag is saved
     * and any earlier value stays. The flag becomes true if primaryDisease equals "cancer" in any
     * case, or else if any chronicConditions entry does. For example, primaryDisease "Diabetes"
     * with chronicConditions ["asthma", "CANCER"] stops at index 1 with true.
     */
    WebServiceV2.WebServiceCallback mDiagnositcsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }

            if(response != null){
                int statusCode = response.optInt("success");
                if (statusCode == 1) {
                    JSONObject message = response.optJSONObject("message");
                    if (message != null) {
                        boolean hasCancer = false;
                        String primaryDisease = message.optString("primaryDisease");
                        if (primaryDisease != null && primaryDisease.equalsIgnoreCase("cancer")) {
                            hasCancer = true;
                        } else {
                            JSONArray chronicConditions = message.optJSONArray("chronicConditions");
                            if (chronicConditions != null) {
                                for (int i = 0; i < chronicConditions.length(); i++) {
                                    String condition = chronicConditions.optString(i);
                                    if (condition != null && condition.equalsIgnoreCase("cancer")) {
                                        hasCancer = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // A false result is saved too, so it overwrites an earlier true value.
                        MyCommunityUtils.saveHasCancer(getActivity(), hasCancer);
                    }
                }
            }
        }
    };

    /**
     * The post form replaces the detail pane and is added to the back stack, so onSuccess can pop
     * back to the forum.
     */
    @Override
    public void onPublicForumNewPostButtonClicked() {
        Bundle data = new Bundle();
        data.putString("myCommunityTabType", "public");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentDetailContainer, MyCommunityPublicForumPostFragment.newInstance(data));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The listener is registered on the AddEditEventFragment class before the fragment is created,
     * so that onEventAdded and onCancel arrive here and pop the form.
     */
    public void onNewEventButtonClicked() {
        Bundle data = new Bundle();
        data.putString("myCommunityTabType", "public");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        AddEditEventFragment.setOnEventAddedClickListner(this);
        AddEditEventFragment fragment = AddEditEventFragment.newInstance(data);
        transaction.replace(R.id.fragmentDetailContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same flow as creating a new event, but the event travels as a Parcelable under
     * "event_to_edit" so the form opens with its values.
     */
    public void onEditEventButtonClicked(CommunityEvent communityEvent) {
        Bundle data = new Bundle();
        data.putParcelable("event_to_edit", communityEvent);
        data.putString("myCommunityTabType", "public");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        AddEditEventFragment.setOnEventAddedClickListner(this);
        AddEditEventFragment fragment = AddEditEventFragment.newInstance(data);
        transaction.replace(R.id.fragmentDetailContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPublicForumCommentButtonClicked(CommunityMessage message) {
    }

    /**
     * Each of these success and cancel callbacks returns to the screen that was shown before the
     * form.
     */
    @Override
    public void onSuccess(CommunityMessage message) {
        this.popLastFragment();
    }

    @Override
    public void onEditSuccess(CommunityMessage message, int position) {
        this.popLastFragment();
    }

    @Override
    public void onEventAdded(CommunityEvent event) {
        this.popLastFragment();
    }

    @Override
    public void onEventEdit() {
        this.popLastFragment();
    }

    @Override
    public void onCancel() {
        this.popLastFragment();
    }

    /**
     * Pops only when an entry exists, so calling this with an empty child back stack does nothing;
     * the pop itself runs asynchronously.
     */
    public void popLastFragment()
    {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Utils.checkGPSSettings(getActivity());

        // The client is built only when Play services are available; otherwise mGoogleApiClient
        // stays null and onStart and onStop skip it.
        if (Utils.isServicesOK(getActivity(), GPS_ERRORDIALOG_REQUEST)) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // onStart also calls connect, which reconnects the client after each onStop
            // disconnect.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        super.onStop();
    }

    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's location permission
     * request.
     */
    private final int PERMISSION_REQUEST_CODE = 45;

    @Override
    public void onConnected(Bundle bundle) {

        // On API 23 and later, a request is made only when both fine and coarse location are
        // denied; either grant is enough to go on. After the request, this method returns, and the
        // result arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            return;
        }

        // getLastLocation returns null when no fix is known, in which case nothing is stored and
        // the previously saved coordinates remain.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            mCurrentLocationLat = mLastLocation.getLatitude();
            mCurrentLocationLng = mLastLocation.getLongitude();

            // Coordinates are stored as strings under "lat" and "long"; for example, 12.5 is
            // stored as "12.5".
            MyCommunityUtils.saveToSharedPref(getActivity(), "lat", String.valueOf(mCurrentLocationLat));
            MyCommunityUtils.saveToSharedPref(getActivity(), "long", String.valueOf(mCurrentLocationLng));

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Either result counts: fine is first and coarse second in the requested order, and
            // either one lets the last location be read.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                // Re-enters onConnected to repeat the permission check and read the location; the
                // Bundle argument is not read there.
                onConnected(null);
            } else {
                Toast.makeText(getActivity(), getString(R.string.community_location_toast_msg), Toast.LENGTH_LONG).show();
                // When location access is denied, a toast is shown and the module with id 98 is
                // requested through the broadcast below.
                launchModuleByID(getActivity(), 98);
            }
        }
    }

    /**
     * Sends a local broadcast with action "MODULE_LAUNCH_ACTION" and the id under "module_id";
     * whichever receiver is registered performs the launch.
     */
    protected void launchModuleByID(final Context context, int moduleID) {
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", moduleID);
        Utility.sendLocalBraodcast(context, intent);
    }
}
