/*
 * Loads the lookup data a profile-edit screen needs through a chain of requests, then lets the
 * user pick race, languages and ethnicity in a popup. getPersonalInformationData starts the chain
 * with languages, then ethnicity, race and the profile lookup. Each of these callbacks starts the
 * next request only while the fragment is still added. After the profile lookup, the doctor app
 * fetches tobacco values and calls setFragmentData; otherwise the profile itself is fetched, and
 * its callback hides the progress bar and calls setData. Both hooks do nothing in this class.
 * Choices come back through the LanguageInterface methods, which store them per tag.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeDialogFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.edit.model.ProfileLookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileInformationBaseFragment extends ProfileBaseFragment implements LanguageInterface {


    /**
     * Tags tell the popup and the two result methods which field a selection belongs to. Both
     * result methods treat any value other than TAG_RACE or TAG_LANGUAGES as ethnicity.
     */
    public static final int TAG_RACE = 1;
    public static final int TAG_LANGUAGES = 2;
    public static final int TAG_ETHNICITY = 3;

    public List<String> raceList,languageList,ethnicityList,tobaccoList;

    /**
     * Set in getPersonalInformationData. The click listeners and lookup requests use it, so that
     * method must run before any of them.
     */
    public Context ctx;

    CustomizeDialogFragment customizeDialogFragment;

    /**
     * Each map is replaced whole by its lookup callback. It is empty when the response is null,
     * and null until that callback has run.
     */
    public LinkedHashMap<String, LookupModel> languageHashMap;
    public LinkedHashMap<String, LookupModel> raceHashMap;
    public LinkedHashMap<String, LookupModel> ethnicityHashMap;

    /**
     * Set only by getDiseaseJSONArray, so each map stays null until the user confirms a first
     * selection for that field. It holds the caller's own map, not a copy.
     */
    public Map<String, String> selectedLangauageMap;
    public Map<String, String> selectedRaceMap;
    public Map<String, String> selectedEthnicityMap;

    public View.OnClickListener raceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Copying keeps any change to the map's entries off raceHashMap, but the LookupModel
            // values are the same objects in both. If raceHashMap is still null because the race
            // response has not arrived, the copy constructor throws a NullPointerException.
            LinkedHashMap<String, LookupModel> lookupMap = resetLookupModel(new LinkedHashMap<>(raceHashMap));
            showSelectionPopup(returnSelectedModel(lookupMap, selectedRaceMap), TAG_RACE, ctx.getString(R.string.select_race));
        }
    };

    public View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinkedHashMap<String, LookupModel> lookupMap = resetLookupModel(new LinkedHashMap<>(languageHashMap));
            showSelectionPopup(returnSelectedModel(lookupMap, selectedLangauageMap), TAG_LANGUAGES, ctx.getString(R.string.select_languages));
        }
    };

    public View.OnClickListener ethnictyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinkedHashMap<String, LookupModel> lookupMap = resetLookupModel(new LinkedHashMap<>(ethnicityHashMap));
            showSelectionPopup(returnSelectedModel(lookupMap, selectedEthnicityMap), TAG_ETHNICITY, ctx.getString(R.string.select_ethnicity));
        }
    };


    public TextView raceTextView,languagesTextView,ethnicityTextView;
    public ProfileLookupModel profileLookupModel;

    public void setData(JSONObject jsonObject) {
    }

    public void setFragmentData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Shows the progress bar and starts the chain. In this class only profileCallback hides the
     * bar again.
     */
    public void getPersonalInformationData() {


        ctx = getActivity();

        showProgressBar();

        getLanguageLookUp();

    }

    /**
     * A null response leaves an empty language map, and the chain still goes on to ethnicity. If
     * the fragment has been detached, the chain stops here.
     */
    WebServiceV2.WebServiceCallback languageCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {
            languageHashMap = new LinkedHashMap<>();

            if (jsonObject != null) {
                JSONObject messageObject = jsonObject.optJSONObject("message");
                languageHashMap = returnLanguageLookupModel(messageObject);
            }

            if (isAdded()) {
                getEthicityLookUp();
            }

        }

    };


    private void getLanguageLookUp() {
        String URL_LANGUAGE_LOOKUP = getString(R.string.mp_language_lookup);

        // Every request in the chain follows the same pattern: destroy the shared service, get it
        // again for ctx, and send a GET with the session token and a route read from resources.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, languageCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, URL_LANGUAGE_LOOKUP);
    }

    WebServiceV2.WebServiceCallback ethnicityCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {

            ethnicityHashMap = new LinkedHashMap<>();
            if (jsonObject != null) {
                JSONObject messageObject = jsonObject.optJSONObject("message");
                ethnicityHashMap = returnLookupModel(messageObject);
            }

            if (isAdded()) {
                getraceLookUp();
            }

        }

    };


    private void getEthicityLookUp() {
        String URL_ETHNICITY_LOOKUP = getString(R.string.mp_ethicity_lookup);

        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, ethnicityCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, URL_ETHNICITY_LOOKUP);
    }

    WebServiceV2.WebServiceCallback raceCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {


            raceHashMap = new LinkedHashMap<>();
            if (jsonObject != null) {
                JSONObject messageObject = jsonObject.optJSONObject("message");
                raceHashMap = returnLookupModel(messageObject);
            }

            if (isAdded()) {
                getProfileLookUp();
            }

        }

    };


    private void getraceLookUp() {
        String URL_RACE_LOOKUP = getString(R.string.mp_race_lookup);

        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, raceCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, URL_RACE_LOOKUP);
    }

    /**
     * Copies each element of the "message" array as a string. If the response is null, tobaccoList
     * keeps its previous value; if "message" is not an array, the list becomes empty.
     * setFragmentData runs in every case.
     */
    WebServiceV2.WebServiceCallback tobaccoCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {

            if (jsonObject != null) {

                JSONArray messageArray = jsonObject.optJSONArray("message");
                tobaccoList=new ArrayList<>();
                if(messageArray!=null){
                    for (int i = 0; i < messageArray.length(); i++) {

                        tobaccoList.add(messageArray.optString(i));
                    }
                }
            }

            setFragmentData();

        }

    };


    /**
     * Gson builds profileLookupModel from the "message" object. Any exception is caught and
     * printed, and it ends the chain, since the next request is never started.
     */
    WebServiceV2.WebServiceCallback profileLookupCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    JSONObject messageObject = jsonObject.optJSONObject("message");
                    Gson gson = new Gson();
                    // If the response has no "message" object, the model is left as it is and the
                    // chain still moves on to the tobacco or profile step.
                    if (messageObject != null) {
                        profileLookupModel = gson.fromJson(messageObject.toString(), ProfileLookupModel.class);
                    }
                }

                // The doctor app goes on to the tobacco lookup, which ends in setFragmentData.
                // Other apps fetch the profile, which ends in setData.
                if(AppSharedPref.isDoctorApp(ctx)){
                    getToabaccoLookup();
                }else {
                    getProfileData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void getToabaccoLookup() {
        String URL_TOBACCO_LOOKUP = getString(R.string.mp_tobacco_lookup);

        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, tobaccoCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, URL_TOBACCO_LOOKUP);
    }

    private void getProfileLookUp() {
        String URL_PROFILE_LOOKUP = getString(R.string.mp_profile_lookup);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, profileLookupCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, URL_PROFILE_LOOKUP);
    }

    /**
     * The progress bar is hidden only if the fragment is still added, and setData runs only when
     * the response is not null.
     */
    WebServiceV2.WebServiceCallback profileCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()){
                hideProgressBar();
                if (jsonObject != null) {
                    setData(jsonObject);
                }
            }
        }
    };


    private void getProfileData() {
        String route = getString(R.string.mp_personal_profile_v2_get_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, profileCallback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), route);
    }


    /**
     * Passes this fragment and the tag to the dialog, so results come back to getDiseaseString and
     * getDiseaseJSONArray with the same tag. closeDialog dismisses whichever wrapper was created
     * last, which is the one made just below.
     */
    public void showSelectionPopup(List<LookupModel> raceModelList, int tag, String selType) {

        ProfileEditDialogFragment profileEditDialogFragment = ProfileEditDialogFragment.newInstance(raceModelList, ProfileInformationBaseFragment.this, tag, new ProfileEditDialogFragment.ProfileDialogEventListner() {
            @Override
            public void closeDialog() {
                if (customizeDialogFragment != null)
                    customizeDialogFragment.dismiss();
            }

        });

        // Each popup gets its own CustomizeDialogFragment around this field's list: a reused one
        // would show again the list it was first made with.
        customizeDialogFragment = new CustomizeDialogFragment(profileEditDialogFragment);

        customizeDialogFragment.setTitle(selType).setCloseIcon(true);
        // Shown as a child of this screen, so a popup rebuilt after a recreation finds the screen
        // it answers.
        customizeDialogFragment.show(getChildFragmentManager(), "Dialog");
    }


    @Override
    public void getDiseaseString(String diseaseType,int type) {
        // Writes the display text for a selection into the TextView matching the tag.
        if(type==TAG_RACE) {
            raceTextView.setText( diseaseType);

        }
        else if(type==TAG_LANGUAGES){
            languagesTextView.setText(diseaseType);
        }else {
            ethnicityTextView.setText(diseaseType);
        }
    }

    @Override
    public void getDiseaseJSONArray(Map<String, String> jsonArrayDiseaseSelectedMap, int type) {
        // Keeps the caller's map as the selection for the tag and rebuilds the matching list from
        // its values in the map's iteration order. For example, a map
        // {"1"="English","4"="Spanish"} gives the list [English, Spanish].
        if(type==TAG_RACE) {
            raceList = new ArrayList<>();
            selectedRaceMap=jsonArrayDiseaseSelectedMap;
            raceList = new ArrayList<>(selectedRaceMap.values());

        }
        else if(type==TAG_LANGUAGES){
            languageList = new ArrayList<>();
            selectedLangauageMap=jsonArrayDiseaseSelectedMap;
            languageList = new ArrayList<>(selectedLangauageMap.values());
        }else {
            ethnicityList = new ArrayList<>();
            selectedEthnicityMap=jsonArrayDiseaseSelectedMap;
            ethnicityList = new ArrayList<>(selectedEthnicityMap.values());
        }
        // In the doctor app, each confirmed selection sets the host activity's result to RESULT_OK
        // with an empty intent, without finishing it.
        if(AppSharedPref.isDoctorApp(ctx)){
            Intent intent=new Intent();
            getActivity().setResult(Activity.RESULT_OK,intent);
        }
    }


}
