/*
 * Runs a three-page wizard for creating a community event or editing an existing one, hosted
 * inside a parent CommunityContainer. A ViewPager shows three step fragments whose references are
 * cached in fields, so the wizard can read their inputs directly. postEvent checks each step in
 * order, geocodes the step-3 address through GetGeoCodes, then hands the coordinates to
 * postNewEvent. postNewEvent builds one form-field map and either adds the event through
 * CommunityWebService or updates it through EditEventAsyncTask. onCreateView must run before
 * changeStep or postEvent, since it creates the pager those methods use. The static instance and
 * static listener are shared by every instance.
 */
package com.prinevio.ichframework.community.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.threads.EditEventAsyncTask;
import com.prinevio.ichframework.community.threads.GetGeoCodes;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.AddEventFragmentStep1;
import com.prinevio.ichframework.community.ui.AddEventFragmentStep2;
import com.prinevio.ichframework.community.ui.AddEventFragmentStep3;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditEventFragment extends Fragment {
    /**
     * Set to the most recent fragment to inflate its view, so getInstance returns null until
     * onCreateView has run once.
     */
    private static AddEditEventFragment instance;
    /**
     * Static, so one listener serves all wizard instances and is notified after both successful
     * adds and edits.
     */
    private static EventActionListener onEventAddedClickListner;
    /**
     * Must equal the number of STEP constants; changeStep ignores any position that is not below
     * this count.
     */
    private final int NUM_PAGES = 3;
    /**
     * Step constants are the zero-based pager positions, also used as the switch cases in getItem.
     */
    public static final byte STEP_1 = 0;
    public static final byte STEP_2 = 1;
    public static final byte STEP_3 = 2;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private AddEventFragmentStep1 mAddEventFragmentStep1;
    private AddEventFragmentStep2 mAddEventFragmentStep2;
    private AddEventFragmentStep3 mAddEventFragmentStep3;
    private Context mContext;
    private OnActionTakenListner mListner;
    /**
     * A non-null value puts the wizard in edit mode, which changes how postNewEvent submits the
     * form.
     */
    private CommunityEvent communityEventToEdit;

    /**
     * Args may hold a CommunityEvent parcelable under "event_to_edit", which onCreateView reads to
     * enter edit mode.
     */
    public static AddEditEventFragment newInstance(Bundle args) {
        AddEditEventFragment mAddEditEventFragment = new AddEditEventFragment();
        mAddEditEventFragment.setArguments(args);
        return mAddEditEventFragment;
    }

    public void setOnActionTakenListner(OnActionTakenListner listner) {
        this.mListner = listner;
    }

    public interface OnActionTakenListner {
        void onActionTaken();
    }

    public static EventActionListener getOnEventAddedClickListner() {
        return onEventAddedClickListner;
    }

    public static void setOnEventAddedClickListner(EventActionListener onEventAddedClickListner) {
        AddEditEventFragment.onEventAddedClickListner = onEventAddedClickListner;
    }

    public CommunityEvent getCommunityEventToEdit() {
        return communityEventToEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.add_event_fragment_layout, container, false);
        mContext = getActivity();
        //Get event object from args if present
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no such key the field stays null and the wizard creates a new event.
            communityEventToEdit = bundle.getParcelable("event_to_edit");
        }
        mPager = (ViewPager) mView.findViewById(R.id.pager);
        // With three pages, a limit of two keeps every page alive from any position, so all step
        // fields can be filled before validation or posting reads them.
        mPager.setOffscreenPageLimit(2);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Only this assignment sets the static instance.
        instance = this;

        Button cancelButton = (Button) mView.findViewById(R.id.cancel_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommunityContainer) getParentFragment()).onCancel();
                }
            });
        }
        return mView;
    }

    public static AddEditEventFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps each pager position to its step fragment and keeps the outer step fields pointing at
     * the live instances.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment currentFragment;

            switch (position) {
                case STEP_2:
                    // Each step fragment is created only once and reused when the pager asks for
                    // the same position again.
                    if (mAddEventFragmentStep2 == null) {
                        mAddEventFragmentStep2 = new AddEventFragmentStep2();
                    }
                    currentFragment = mAddEventFragmentStep2;
                    break;
                case STEP_3:
                    if (mAddEventFragmentStep3 == null) {
                        mAddEventFragmentStep3 = new AddEventFragmentStep3();
                    }
                    currentFragment = mAddEventFragmentStep3;
                    break;
                case STEP_1:
                    if (mAddEventFragmentStep1 == null) {
                        mAddEventFragmentStep1 = new AddEventFragmentStep1();
                    }
                    currentFragment = mAddEventFragmentStep1;
                    break;
                default:
                    currentFragment = PublicForum.messageNewInstance();
                    break;
            }
            return currentFragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state restore the fragment manager can hand back a recreated fragment without
            // calling getItem, so the step fields are reassigned from whatever instance is
            // actually attached.
            Object item = super.instantiateItem(container, position);
            if (item instanceof AddEventFragmentStep1) mAddEventFragmentStep1 = (AddEventFragmentStep1) item;
            if (item instanceof AddEventFragmentStep2) mAddEventFragmentStep2 = (AddEventFragmentStep2) item;
            if (item instanceof AddEventFragmentStep3) mAddEventFragmentStep3 = (AddEventFragmentStep3) item;
            return item;
        }
    }

    /**
     * For example, changeStep(STEP_3) passes 2 < 3, hides the keyboard, scrolls with animation,
     * and reloads the country list on step 3. Positions of 3 or more do nothing.
     */
    public void changeStep(byte position) {
        if (position < NUM_PAGES) {
            hideKeyBoard();
            mPager.setCurrentItem(position, true);
            if (position == STEP_3) {
                mAddEventFragmentStep3.loadCountries();
            }
        }
    }

    public void hideKeyBoard() {
        try {
            // Any exception, such as a detached fragment with no activity, is printed and
            // swallowed, so a failed hide never interrupts navigation.
            View _view = getActivity().getCurrentFocus();
            if (_view != null) {
                InputMethodManager _inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                _inputManager.hideSoftInputFromWindow(_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any editor action on currentEt moves focus to nextEt and puts the cursor after its existing
     * text. Returning true consumes the action, so the keyboard's default action does not run.
     */
    public void setNextFocus(EditText currentEt, final EditText nextEt) {
        currentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                nextEt.requestFocus();
                Editable etext = nextEt.getText();
                nextEt.setSelection(etext.length());
                return true;
            }
        });
    }

    /**
     * Check if required fields are filled
     *
     * @return true if all steps are valid, otherwise shows the error and moves to the failing step
     */

    private boolean validateRequiredFields() {
        // Each step reports a positive value on failure, and that value is shown as the dialog
        // message. Steps are checked in order 1, 2, 3, and the first failure stops the check.
        int error = mAddEventFragmentStep1.validateFields();
        if (error > 0) {
            // The pager moves only when the failing step is not already on screen.
            if (mPager.getCurrentItem() != STEP_1) {
                changeStep(STEP_1);
            }
            Utils.showCustomDialog(mContext, R.string.create_event, error);
            return false;
        }

        error = mAddEventFragmentStep2.validateFields();
        if (error > 0) {
            if (mPager.getCurrentItem() != STEP_2) {
                changeStep(STEP_2);
            }
            Utils.showCustomDialog(mContext, R.string.create_event, error);
            return false;
        }

        error = mAddEventFragmentStep3.validateFields();
        if (error > 0) {
            if (mPager.getCurrentItem() != STEP_3) {
                changeStep(STEP_3);
            }
            Utils.showCustomDialog(mContext, R.string.create_event, error);
            return false;
        }

        return true;
    }


    /**
     * Post user events to server
     */
    public void postEvent() {
        // First check if all the fields are populated
        if (validateRequiredFields()) {
            // Check internet connection
            if (MyCommunityUtils.isOnline(mContext)) {
                // The full step-3 address is geocoded first, because the event is posted only once
                // coordinates are known.
                String address = mAddEventFragmentStep3.getAddress();
                new GetGeoCodes(mContext, true, address, new GetGeoCodes.OnGeoCodesReciever() {
                    @Override
                    public void onApiResults(JSONObject jsonObject) {
                        Log.d("AddEventFragmen", "Response: " + jsonObject);
                        // A null response, or one without a "status" key, ends the flow silently
                        // with no dialog.
                        if (jsonObject != null) {
                            if (jsonObject.has("status")) {
                                String status = jsonObject.optString("status");
                                // The status is compared without regard to case. Any other status
                                // shows the invalid-address dialog.
                                if (status.equalsIgnoreCase("OK")) {
                                    JSONArray results = jsonObject.optJSONArray("results");
                                    if (results != null && results.length() > 0) {
                                        // Only the first result is used. Its geometry.location
                                        // object is expected to hold "lat" and "lng".
                                        JSONObject resultObj = results.optJSONObject(0);
                                        if (resultObj != null && resultObj.has("geometry")) {
                                            JSONObject geometryObj = resultObj.optJSONObject("geometry");
                                            JSONObject latLngObj = geometryObj.optJSONObject("location");
                                            // -1 marks a missing coordinate
                                            double lat = -1, lng = -1;
                                            if (latLngObj.has("lat")) {
                                                lat = latLngObj.optDouble("lat");
                                            }
                                            if (latLngObj.has("lng")) {
                                                lng = latLngObj.optDouble("lng");
                                            }
                                            // If either coordinate is still at the -1 marker,
                                            // nothing is posted and no message is shown.
                                            if (lat != -1 && lng != -1) {
                                                postNewEvent(lat, lng);
                                            }
                                        }
                                    }
                                } else {
                                    Utils.showCustomDialog(mContext, "Error", getResources().getString(R.string.invalid_address_for_location));
                                }
                            }
                        }
                    }
                }).execute();
            } else {
                Utils.showCustomDialog(mContext, "No network access", "Internet not available");
            }
        }
    }

    /**
     * Asks the platform Geocoder for up to two matches and returns the first. It returns null
     * after showing a dialog when there is no match, or when the lookup throws, in which case the
     * exception message is shown.
     */
    public Address getLocationFromAddress(String locationName) {
        Geocoder coder = new Geocoder(mContext);
        List<Address> address;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(locationName, 2);
            if (address == null || address.size() < 1) {
                Utils.showCustomDialog(mContext, "Error", getResources().getString(R.string.invalid_address_for_location));
                return null;
            }
            return address.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomDialog(mContext, "Error", "" + e.getMessage());
        }
        return null;
    }

    /**
     * Connectivity is checked again here because this runs after the asynchronous geocoding round
     * trip.
     */
    private void postNewEvent(double lat, double lng) {
        if (MyCommunityUtils.isOnline(mContext)) {
            // Keys are the server's form-field names. Values come straight from the step
            // fragments' getters.
            final HashMap<String, String> parameterMap = new HashMap<>();
            parameterMap.put("title", mAddEventFragmentStep1.getEventTitle());
            parameterMap.put("startDate", mAddEventFragmentStep1.getStartDate());
            parameterMap.put("endDate", mAddEventFragmentStep1.getEndDate());
            parameterMap.put("description", mAddEventFragmentStep1.getEventDescription());
            parameterMap.put("contactName", mAddEventFragmentStep2.getContactName());
            parameterMap.put("contactPhone", mAddEventFragmentStep2.getPhone());
            parameterMap.put("contactEmail", mAddEventFragmentStep2.getEmail());
            parameterMap.put("venue", mAddEventFragmentStep3.getVenue());
            parameterMap.put("address1", mAddEventFragmentStep3.getAddress1());
            parameterMap.put("city", mAddEventFragmentStep3.getCity());
            parameterMap.put("state", mAddEventFragmentStep3.getState());
            parameterMap.put("postalCode", mAddEventFragmentStep3.getZipcode());
            parameterMap.put("country", mAddEventFragmentStep3.getCountry());
            // Encoded as a JSON string with capitalised keys, for example
            // {"Lat":12.5,"Lng":-3.25}. JSONObject.put rejects NaN or infinite doubles, in which
            // case the exception is only printed and the key is left out.
            JSONObject locationJson = new JSONObject();
            try {
                locationJson.put("Lat", lat);
                locationJson.put("Lng", lng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            parameterMap.put("loc", locationJson.toString());
            // The image path is sent only when step 1 reports a selected image.
            String path = mAddEventFragmentStep1.getSelectedImageUri();
            if (path != null) {
                parameterMap.put("attachment", path);
            }

            // A null event means a new event goes through the add API. Otherwise the existing
            // event is updated by its id.
            if (communityEventToEdit == null) {
                requestAddEventApi(parameterMap);
            } else {
                // For edits the attachment leaves the map and travels as a separate argument to
                // EditEventAsyncTask.
                parameterMap.remove("attachment");
                new EditEventAsyncTask(mContext, true, parameterMap, communityEventToEdit.getId(),
                        path, new EditEventAsyncTask.OnResponseRecieved() {
                    @Override
                    public void onApiResults(JSONObject jsonObject) {
                        // Only a "success" value of 1 counts as updated. Any other value shows a
                        // failure toast, and a response without the key does nothing.
                        if (jsonObject.has("success")) {
                            int status = jsonObject.optInt("success");
                            if (status == 1) {
                                Toast.makeText(mContext, "Event updated successfully. ", Toast.LENGTH_LONG)
                                        .show();
                                if (onEventAddedClickListner != null)
                                    onEventAddedClickListner.onEventEdit();
                                // On phones the hosting activity closes after a successful edit.
                                // On tablets the wizard stays on screen.
                                if (!Utils.isTablet(mContext)) getActivity().finish();
                            } else {
                                Toast.makeText(mContext, "Event was not updated. ", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                }).execute();
            }
        } else {
            Utils.showCustomDialog(mContext, "No network access", "Internet not available");
        }
    }

    /**
     * Sends the map through the shared CommunityWebService. updateContext is called first so the
     * singleton uses this fragment's current context.
     */
    private void requestAddEventApi(HashMap<String, String> parameterMap) {
        CommunityWebService.getInstance(mContext).updateContext(mContext);
        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (response.has("success")) {
                    int status = response.optInt("success");
                    if (status == 1) {
                        // On success, the created event comes back under "message" and is parsed
                        // into a CommunityEvent.
                        JSONObject eventObj = response.optJSONObject("message");
                        try {
                            CommunityEvent mEvent = CommunityEvent.parseCommunityEvent(eventObj);
                            // Both this fragment's static listener and the activity's static
                            // listener are notified, each only if set.
                            if (onEventAddedClickListner != null)
                                onEventAddedClickListner.onEventAdded(mEvent);
                            // the phone's events screen listens on the wizard's activity
                            if (AddEventFragmentActivity.getOnEventAddedClickListner() != null)
                                AddEventFragmentActivity.getOnEventAddedClickListner().onEventAdded(mEvent);
                            if (!Utils.isTablet(mContext)) getActivity().finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        };
        // The session token comes from the stored user data and authenticates the add request.
        CommunityWebService.getInstance(mContext).addEvent(true, callback,
                UserPreference.getUserData(mContext).getSessionToken(), parameterMap);
    }

    /**
     * Implemented by screens that react to the wizard's outcome. onEventAdded receives the event
     * parsed from the server reply, and onEventEdit is called after a successful update.
     */
    public interface EventActionListener {
        void onEventAdded(CommunityEvent communityEvent);

        void onEventEdit();

        void onCancel();
    }

    /**
     * Resolves a content URI to a file path. With no cursor it falls back to the URI's own path.
     * Otherwise it reads the image DATA column of the first row and closes the cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }

    }

}
