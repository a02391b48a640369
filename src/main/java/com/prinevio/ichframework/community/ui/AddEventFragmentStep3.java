/*
 * Third and last page of the event form, collecting venue, street address, city, zip, state and
 * country, and triggering the post. Country and state come from web-service lists loaded into
 * spinners whose first row is a prompt, so list index i sits at spinner row i + 1. Choosing the
 * United States loads the state list into the state spinner. Any other country hides that spinner
 * and shows a free-text state field, whose text becomes the selected state when Done is pressed.
 * loadCountries is public and guarded so its request is sent once per fragment instance.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddEventFragmentStep3 extends Fragment implements View.OnClickListener {
    private CustomFontEditText mEventVenueEditText, mEventAddressEditText, mEventCityEditText,
            mEventZipcodeEditText,edtState;
    private TextView mEventVenuTextView;
    private Button mBackButton;
    private Button mButtonDone;
    private Context mContext;
    private Spinner mEventStateSpinner;
    private Spinner mEventCountrySpinner;
    /**
     * Lists as received from the service, without the prompt row, so spinner row r maps to index r
     * - 1.
     */
    private String[] stateList;
    private String[] countryList;
    /**
     * Set before the request is sent, so a second call is skipped even while the first is pending
     * or after it has returned nothing usable.
     */
    private boolean countryInfoFetched = false;
    private String mSelectedState = null;
    private String mSelectedCountry = null;
    private Typeface tf_Md;
    private Typeface tf_Bd;
    /**
     * The event being edited, read from the parent, or null when creating; it drives the Done
     * label, the field prefill and the spinner preselection.
     */
    private CommunityEvent communityEventToEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.my_community_add_event_step_3, container, false);

        mContext = getActivity();
        // Read before initUI, because initUI switches the Done label to update when editing.
        communityEventToEdit = ((AddEditEventFragment) getParentFragment()).getCommunityEventToEdit();
        getCustomTypeFaces();
        initUI(rootView);
        // Fills the text fields once initUI has bound them; the spinners are preselected later,
        // when their lists arrive.
        initFieldsForEditEvent(communityEventToEdit);

        return rootView;
    }

    private void initFieldsForEditEvent(CommunityEvent eventToEdit) {
        if (eventToEdit == null) {
            return;
        }
        mEventVenueEditText.setText(eventToEdit.getVenue());
        mEventAddressEditText.setText(eventToEdit.getAddress1());
        mEventCityEditText.setText(eventToEdit.getCity());
        mEventZipcodeEditText.setText(eventToEdit.getZip());
        // The free-text state is filled even while hidden, so it already holds the event's value
        // if a non-US country later reveals it.
        edtState.setText(eventToEdit.getState());
    }

    private void initUI(View rootView) {

        mBackButton = (Button) rootView.findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(this);
        mBackButton.setTypeface(tf_Bd);

        mButtonDone = (Button) rootView.findViewById(R.id.create_event_btn);
        mButtonDone.setOnClickListener(this);
        mButtonDone.setTypeface(tf_Bd);
        if (communityEventToEdit != null) {
            mButtonDone.setText(R.string.update_event);
        }

        mEventVenuTextView = (TextView) rootView.findViewById(R.id.add_event_venue_txt);
        mEventVenuTextView.setTypeface(tf_Bd);

        mEventVenueEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_venue_et);
        mEventVenueEditText.setTypeface(tf_Md);
        mEventAddressEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_address_et);
        mEventAddressEditText.setTypeface(tf_Md);

        mEventCityEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_city_et);
        mEventCityEditText.setTypeface(tf_Md);

        mEventZipcodeEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_zip_et);
        mEventZipcodeEditText.setTypeface(tf_Md);

        edtState = (CustomFontEditText) rootView.findViewById(R.id.edtState);
        edtState.setTypeface(tf_Md);
        // Hidden until the country listener decides between the state spinner and this field.
        edtState.setVisibility(View.GONE);

        mEventStateSpinner = (Spinner) rootView.findViewById(R.id.eventStateSpinner);
        mEventCountrySpinner = (Spinner) rootView.findViewById(R.id.eventCountrySpinner);

        // Focus order is venue, address, city, zip; zip and the state field get no successor here.
        AddEditEventFragment.getInstance().setNextFocus(mEventVenueEditText, mEventAddressEditText);
        AddEditEventFragment.getInstance().setNextFocus(mEventAddressEditText, mEventCityEditText);
        AddEditEventFragment.getInstance().setNextFocus(mEventCityEditText, mEventZipcodeEditText);

    }

    public void loadCountries() {
        if (countryInfoFetched) {
            Log.d("loadCountryStates", "data already loaded.");
            return;
        }

        countryInfoFetched = true;
        // Refreshes the context held by the shared service singleton before issuing the request.
        CommunityWebService.getInstance(mContext).updateContext(mContext);

        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

            @Override
            public void onResponseRecieved(JSONObject responce) {
                if (null == responce) {
                    return;
                }
                // The spinner is populated only when success equals 1 and message is a non-empty
                // array. Any other response leaves the spinner untouched, and because the flag is
                // already set, the request is not retried.
                if (responce.has("success")) {
                    if (responce.optInt("success") == 1) {
                        if (responce.has("message")) {
                            JSONArray data = responce.optJSONArray("message");

                            if (data != null && data.length() > 0) {
                                // optString converts each array entry to text.
                                countryList = new String[data.length()];
                                for (int i = 0; i < data.length(); i++) {
                                    countryList[i] = data.optString(i);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.community_spiner_select_one_country_item, countryList);
                                // The plain adapter is wrapped in CustomSpinnerAdapter, and the
                                // listener below treats row 0 as the prompt and rows from 1 on as
                                // countryList.
                                mEventCountrySpinner.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.community_spiner_select_one_country_item, mContext));
                                mEventCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {
                                        // Shifts past the leading row; position 0 (the prompt)
                                        // leaves no country selected.
                                        position--;
                                        // For example, row 3 becomes index 2 and selects
                                        // countryList[2].
                                        mSelectedCountry = position < 0 ? null : countryList[position];
                                        // The choice is compared by name, ignoring case. Each US
                                        // selection issues a fresh state request, since loadStates
                                        // has no fetched guard.
                                        if("United States of America".equalsIgnoreCase(mSelectedCountry)){
                                            loadStates();
                                            edtState.setVisibility(View.GONE);
                                            mEventStateSpinner.setVisibility(View.VISIBLE);
                                        }else{
                                            // Any other country, including none, switches the page
                                            // to the typed state field.
                                            edtState.setVisibility(View.VISIBLE);
                                            mEventStateSpinner.setVisibility(View.GONE);
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                                // When editing, the event's country is assigned directly and its
                                // matching row is selected; a match at index 4 selects row 5.
                                if (communityEventToEdit != null) {
                                    mSelectedCountry = communityEventToEdit.getCountry();
                                    for (int i = 0; i < countryList.length; i++) {
                                        if (mSelectedCountry.equalsIgnoreCase(countryList[i])) {
                                            mEventCountrySpinner.setSelection(i + 1);
                                            break;
                                        }
                                    }

                                } else {
                                    // Selects the prompt row, which leaves no country selected.
                                    mEventCountrySpinner.setSelection(0);
                                }
                            }
                        }
                    }
                }
            }
        };
        CommunityWebService.getInstance(mContext).getCountryList(true, callback);
    }

    /**
     * Requests the US state list. Unlike loadCountries there is no fetched flag, so each call
     * replaces stateList, the adapter and the listener.
     */
    private void loadStates() {
        CommunityWebService.getInstance(mContext).updateContext(mContext);

        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

            @Override
            public void onResponseRecieved(JSONObject responce) {

                if (null == responce) {
                    return;
                }
                if (responce.has("success")) {
                    if (responce.optInt("success") == 1) {
                        if (responce.has("message")) {
                            JSONArray data = responce.optJSONArray("message");

                            // Same acceptance rule as the country list: only a success of 1 with a
                            // non-empty message array is used.
                            if (data != null && data.length() > 0) {
                                stateList = new String[data.length()];
                                for (int i = 0; i < data.length(); i++) {
                                    stateList[i] = data.optString(i);
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.community_spiner_select_one_state_item, stateList);
                                mEventStateSpinner.setAdapter(new CustomSpinnerAdapter(adapter, R.layout.community_spiner_select_one_state_item, mContext));
                                mEventStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {
                                        if (position > 0) {
                                            position = position - 1;
                                        }
                                        // Row r is read as stateList[r - 1]; for example, row 5
                                        // gives stateList[4].
                                        mSelectedState = stateList[position];
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                                // Same preselection as for countries: a state found at index i
                                // selects row i + 1.
                                if (communityEventToEdit != null) {
                                    mSelectedState = communityEventToEdit.getState();
                                    for (int i = 0; i < stateList.length; i++) {
                                        if (mSelectedState.equalsIgnoreCase(stateList[i])) {
                                            mEventStateSpinner.setSelection(i + 1);
                                            break;
                                        }
                                    }

                                } else {
                                    // When creating, the spinner goes to row 0.
                                    int newPosition = 0;
                                    mEventStateSpinner.setSelection(newPosition);
                                }
                            }
                        }
                    }
                }
            }
        };
        CommunityWebService.getInstance(mContext).getStateList(true, callback);
    }

    /**
     * Returns the first failing field's string resource id, or 0; state and country only need to
     * be non-null, which the spinner listeners ensure after a real selection.
     */
    public int validateFields() {
        // Checks run in this order: venue, address, city, zip, then state and country.
        if (!isTextValid(mEventVenueEditText)) {
            return R.string.add_event_venue_error;
        }
        if (!isTextValid(mEventAddressEditText)) {
            return R.string.add_event_address_error;
        }
        if (!isTextValid(mEventCityEditText)) {
            return R.string.add_event_city_error;
        }
        if (!isTextValid(mEventZipcodeEditText)) {
            return R.string.add_event_zip_error;
        }
        if (mSelectedState == null) {
            return R.string.add_event_state_error;
        }
        if (mSelectedCountry == null) {
            return R.string.add_event_country_error;
        }

        return 0;
    }

    /**
     * Same rule as on step 2: text that is blank after trimming fails, and a null Editable passes.
     */
    private boolean isTextValid(EditText v) {
        String text;
        if (v.getText() != null) {
            text = v.getText().toString().trim();
            if (text.length() < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the untrimmed venue, address, city and zip text with the state and country, separated
     * by single spaces. For example, "Hall", "1 Main St", "Springfield", "12345", "Ohio" and
     * "United States of America" give "Hall 1 Main St Springfield 12345 Ohio United States of
     * America".
     */
    public String getAddress() {
        String address = "";
        address = address + mEventVenueEditText.getText().toString();
        address = address + " " + mEventAddressEditText.getText().toString();
        address = address + " " + mEventCityEditText.getText().toString();
        address = address + " " + mEventZipcodeEditText.getText().toString();
        address = address + " " + mSelectedState;
        address = address + " " + mSelectedCountry;

        return address;

    }

    private void getCustomTypeFaces() {
        tf_Md = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Back returns to step 2; Done settles the state value first and then posts.
        if (id == mBackButton.getId()) {
            AddEditEventFragment.getInstance().changeStep(AddEventFragmentActivity.STEP_2);
        } else if (id == mButtonDone.getId()) {

            // Outside the United States the typed state replaces any spinner value just before
            // posting, including when no country has been selected yet.
            if(!"United States of America".equalsIgnoreCase(mSelectedCountry)){
                // The typed text is taken as is, without trimming.
                mSelectedState = edtState.getText().toString();
            }

            // Posting is delegated to the parent's singleton only after the state value has been
            // settled above.
            AddEditEventFragment.getInstance().postEvent();
        }
    }

    public String getVenue() {
        return mEventVenueEditText.getText().toString().trim();
    }

    public String getAddress1() {
        return mEventAddressEditText.getText().toString().trim();
    }

    public String getCity() {
        return mEventCityEditText.getText().toString().trim();
    }

    /**
     * After Done, holds the typed text for any country other than the United States; otherwise it
     * holds the spinner choice.
     */
    public String getState() {
        return mSelectedState;
    }

    public String getZipcode() {
        return mEventZipcodeEditText.getText().toString().trim();
    }

    /**
     * Set by the country listener on a real row, or taken from the edited event once the country
     * list loads.
     */
    public String getCountry() {
        return mSelectedCountry;
    }

}
