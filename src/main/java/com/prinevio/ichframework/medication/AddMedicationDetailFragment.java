/*
 * Runs the first step of adding or editing a medication: the user picks a drug name and then a
 * route, form, strength and quantity on four wheel pickers. Typing a name starts a search, and the
 * results fill the autocomplete drop-down. Picking a result fetches that drug's details, which are
 * turned into lookup maps from route to forms, form to strengths and form to detail ids; moving
 * one wheel then reloads the wheels below it. When no details are available, the string flag
 * customForm switches to a fixed list of forms and a free-text dosage field, and every wheel
 * listener and save method branches on that flag. Edit mode fetches the saved record by id and
 * places it on the wheels. Next, from the menu or the button, writes the selections into the model
 * held by AddMedicationHelper and pushes the frequency step into the parent container.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontAutoCompleteTextView;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.AutoCompleteAdapter;
import com.prinevio.ichframework.medication.medicationInterface.TimeInterface;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.EditDetailsModel;
import com.prinevio.ichframework.medication.model.EditDosegeModel;
import com.prinevio.ichframework.medication.model.EditDrugDetailModel;
import com.prinevio.ichframework.medication.model.EditMedicationModel;
import com.prinevio.ichframework.medication.model.PickerDetailsModel;
import com.prinevio.ichframework.medication.model.PickerDosageModel;
import com.prinevio.ichframework.medication.model.PickerDrugDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMedicationDetailFragment extends BaseFragment implements TimeInterface {

    /**
     * The four pickers. Their listeners read the selected index with getCurrentItem() and use it
     * to index the array or list that is currently loaded for that wheel.
     */
    WheelView wheel_route, wheel_form, wheeldoses, wheel_quantity;
    View dosesTitle;
    CustomFontEditText editDoes;
    CustomFontAutoCompleteTextView txtAutoCompletMedicineName;
    CustomFontTextView txtNext;
    /**
     * Gates searching: afterTextChanged and searchMedication act only while this is true. It
     * follows keyboard visibility and is cleared before text is set from code, so setting the text
     * does not start a new search.
     */
    boolean doSearch = true;
    /**
     * Parallel arrays built from a search response. Slot 0 holds the typed text with an empty id,
     * and slot p for p ≥ 1 holds result p. Both are reset to null at the start of every response.
     */
    String[] medStrings;
    String[] medID;
    /**
     * The arrays currently loaded into the route, form, doses and quantity wheels. The doses wheel
     * listener indexes dosesArray1 directly, so it has to match what the doses wheel shows.
     */
    String[] routeArray1, fromArray1, dosesArray1, quantityArray1;
    MyMedicationFragmentContainerNew notificationManager;
    /**
     * Static, so it is shared by every instance. clearData resets it on each onCreate before the
     * "id" argument is read.
     */
    public static String medicationId;
    public EditMedicationModel medicationModel;
    View customMedicationView;
    /**
     * routeList, fromList, dosesList and quanitityList are the fixed custom-mode lists built by
     * intWheeldata. In picker mode, rr, ff, ss and ddId are the route, form, strength and
     * detail-id lists that match the wheels' current contents, and the save methods index them by
     * wheel position.
     */
    ArrayList<String> routeList, fromList, dosesList, quanitityList, ff, ss, ddId, rr;
    /**
     * Holds the text "true" or "false" rather than a boolean. "true" means the fixed lists and the
     * typed dosage are used, and "false" means server picker data is used. Every branch compares
     * the text, so it must stay exactly one of these two values.
     */
    String customForm = "false", currentSelectedForm, currentSelectedRoute, currentSelectedDoaze, currentSelectedQuantity;
    /**
     * The current selections that the save methods copy into the model. strDosesID carries the
     * detail id of the chosen strength.
     */
    String strRoute = "", strDoses = "", strFrom = "", strQuantity = "", strDosesID = "";
    private String selectedMed;
    /**
     * rList is the route order from the last details that were bound. fList, sList and
     * detailIDList are reused while the maps are built, so after a build sList and detailIDList
     * hold the entries of the last form processed.
     */
    ArrayList<String> rList, fList, sList, detailIDList;
    /**
     * The three maps below are filled together by bindPickerData or setEditDrugDetails.
     * mapStrength and mapDetailId are keyed by form name alone, so a form name that appears under
     * two routes keeps only the lists from the later route.
     */
    HashMap<String, ArrayList<String>> mapForm;
    HashMap<String, ArrayList<String>> mapStrength;
    HashMap<String, ArrayList<String>> mapDetailId;
    /**
     * Map display names to the keys sent with the model. A name that is missing gives null from
     * get(), and the preview and save methods pass that null on.
     */
    HashMap<String, String> formKeyMap;
    HashMap<String, String> routeKeyMap;

    /**
     * Required by TimeInterface; this step takes no action for any type.
     */
    @Override
    public void timeButtonClickListener(int type) {

    }

    Context mContext;
    /**
     * Becomes true when the fragment receives any arguments bundle. It decides whether the saved
     * record is fetched, whether search runs, and which save method Next calls.
     */
    private boolean isEditMode = false;
    /**
     * Cached root view. onCreateView returns it again on later calls, so the wheels and text keep
     * their state when the user comes back from the next step. onDetach drops it.
     */
    private View rootLayout = null;
    /**
     * Preview colours, reset to "#FFFFFF" by clearData and getEditMedicationData and replaced with
     * the saved colours in bindMedicationData. The save methods read the colour picker fragment's
     * own statics, not these.
     */
    static String myColorA;
    static String myColorB;
    static String myColor1;
    static String myColor2;
    static String mainForm, newForm;
    /**
     * Maps each localized form name to its English name. It is rebuilt by every intWheeldata call.
     */
    HashMap<String, String> formListMapWithEnglishLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, so the wheel layout
        // keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = getActivity();
        // Clears values left over from an earlier instance, including the static medicationId,
        // before this instance's arguments are read.
        clearData();
        isAddMedicationLock = UserPreference.getUserData(getActivity()).isLockMedications();
        Bundle bundle = this.getArguments();
        // Any arguments bundle turns on edit mode. A bundle without "id" still does, with
        // medicationId left null.
        if (bundle != null) {
            medicationId = bundle.getString("id");
            isEditMode = true;
        }
        // Must run after mContext is set and before the edit request is answered, because
        // bindMedicationData reads fromList and quanitityList.
        intWheeldata();
        if (isEditMode) {
            getEditMedicationData();
        }
        // Ties doSearch to the keyboard. When the keyboard is hidden (for example after a
        // drop-down pick), text changes and late search responses are ignored until the keyboard
        // is shown again.
        KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                Log.d("keyboard", "keyboard visible: " + isVisible);
                doSearch = isVisible;
            }
        });
    }

    private void clearData() {
        medicationId = null;
        myColorA = "#FFFFFF";
        myColorB = "#FFFFFF";
        myColor1 = "#FFFFFF";
        myColor2 = "#FFFFFF";
    }

    private void getEditMedicationData() {
        myColorA = "#FFFFFF";
        myColorB = "#FFFFFF";
        myColor1 = "#FFFFFF";
        myColor2 = "#FFFFFF";
        MedicationWebservices.destroy();
        String finalUrl = "";
        // The doctor build adds the selected patient as a query parameter. For medication "42" the
        // path becomes "v2/medication/42?id=" followed by the patient value; other builds use
        // "v2/medication/42".
        if (AppSharedPref.isDoctorApp(getActivity())) {
            finalUrl = "v2/medication/" + medicationId + "?id=" + AppSharedPref.getDoctorPatient(mContext);
        } else {
            finalUrl = "v2/medication/" + medicationId;
        }
        MedicationWebservices.getInstance(mContext).getMedicineDetailForEdit(true, UserPreference.getUserData(mContext).getSessionToken(),
                getMedicationCallback, medicationId, finalUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)

    {
        // The view is inflated only once per attach. On a later call, isFromBackPress is set so
        // that the next text change, caused by the field restoring its text, turns doSearch off
        // instead of starting a search.
        if (rootLayout == null) {
            View layout = inflater.inflate(
                    R.layout.mednew_add_medication, container, false);
            // Lets onCreateOptionsMenu add the save item, which this step uses as its Next action.
            setHasOptionsMenu(true);
            rootLayout = layout;
            initViews(layout);
            initWheel();
        } else {
            isFromBackPress = true;
        }
        return rootLayout;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemBack = menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the save menu, then retitles its save item with the Next string. A
        // ForegroundColorSpan covering the whole string colours it nice_blue.
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem itemBack = menu.getItem(0);
        itemBack = menu.findItem(R.id.menu_save);
        if (itemBack != null) {
            String mContinue = getActivity().getResources().getString(R.string.mdcn_next);
            SpannableString s = new SpannableString(mContinue);
            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            itemBack.setTitle(s);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Does the same checks and navigation as onNextClickListener; a change to one should be
        // made to the other.
        if (item.getItemId() == R.id.menu_save) {

            // A name is required in both modes. Without one, a toast is shown and nothing is
            // saved.
            if (TextUtils.isEmpty(txtAutoCompletMedicineName.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_pleaseEnter), Toast.LENGTH_SHORT).show();
                return false;
            }
            // A typed dosage is required only in custom mode while drug details count as
            // available. Right after a details request came back empty, the flag is false, so this
            // one check is skipped.
            if (customForm.equals("true") && isDdrugDetailAvailable) {
                strDoses = "" + editDoes.getText().toString();
                if (TextUtils.isEmpty(strDoses.trim())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_pleaseEnterDosage), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // Resets the flag so the dosage check applies again on the next Next.
            isDdrugDetailAvailable = true;
            // Edit mode updates the model already held by AddMedicationHelper. Add mode creates
            // and stores a new model.
            if (isEditMode) {
                setEditMedicationData();
            } else {
                getMedicationDetailsData();
            }

            // The next step is told about edit mode through its arguments. It is pushed with tag
            // "B" only when the parent is an AddMedicationContainer; under any other parent
            // nothing happens after saving.
            Fragment fragment = new AddMedicationFrequencyFragment();
            if (isEditMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode", true);
                fragment.setArguments(bundle);
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof AddMedicationContainer) {
                AddMedicationContainer parent = (AddMedicationContainer) parentFragment;
                parent.addFragment(fragment, "B");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPreviewColor() {
        // Takes the model held by AddMedicationHelper and colours the preview using its form as
        // the form key. It does nothing when no model or no form is set.
        EditMedicationModel editMedication = AddMedicationHelper.getEditMedication();
        if (editMedication == null) {
            return;
        }
        String form = editMedication.getForm();
        if (form != null) {
            updatePreviewColor(editMedication, form);
        }
    }

    /**
     * Loaded from the user data in onCreate. When true, initViews disables the four wheels, the
     * preview container and the dosage field; the name field stays editable.
     */
    boolean isAddMedicationLock;
    /**
     * Treats the keyboard as open when the root view's bottom sits more than 100 dp below the
     * visible frame's bottom. For example, at density 2.0 the threshold is 200 px, so a 600 px
     * difference counts as open.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        boolean isOpen = heightDiff > softKeyboardHeight * dm.density;
        return isOpen;
    }

    private void initViews(View view) {

        // The preview fragment is added by an asynchronous commit, so it may not be found yet
        // right after this call. Every preview update therefore checks for null first.
        addPreviewFragment(view);
        customMedicationView = view.findViewById(R.id.custom_tumbler);
        dosesTitle = view.findViewById(R.id.doses);
        editDoes = view.findViewById(R.id.edit_does);
        txtAutoCompletMedicineName = (CustomFontAutoCompleteTextView) view.findViewById(R.id.txtAutoCompletMedicineName);
        // Search runs from the text watcher, and loading details runs from the drop-down item
        // click.
        txtAutoCompletMedicineName.addTextChangedListener(addTextChangeListener);
        txtAutoCompletMedicineName.setOnItemClickListener(onAutoTextItemClickListener);

        txtNext = view.findViewById(R.id.txtNext);
        txtNext.setOnClickListener(onNextClickListener);
        wheel_route = view.findViewById(R.id.wheel_route);
        wheel_form = view.findViewById(R.id.wheel_form);
        wheeldoses = view.findViewById(R.id.wheel_doses);
        wheel_quantity = view.findViewById(R.id.wheel_quantity);

        // Each wheel gets its own listener. The route listener reloads the form wheel, and the
        // form listener reloads the doses wheel.
        wheel_route.addChangingListener(onRoureWheelChangeListener);
        wheel_form.addChangingListener(onFormWheelChangeListener);
        wheeldoses.addChangingListener(onDosesWheelChangeListener);
        wheel_quantity.addChangingListener(onQuantityWheelChangeListener);

        LinearLayout previewContainer = (LinearLayout) view.findViewById(R.id.preview_container);
        // The medication lock only enables or disables controls; the listeners stay attached
        // either way.
        if (!isAddMedicationLock){
            wheel_route.setEnabled(true);
            wheel_form.setEnabled(true);
            wheel_quantity.setEnabled(true);
            wheeldoses.setEnabled(true);
            previewContainer.setEnabled(true);
            editDoes.setEnabled(true);
        }else {
            wheel_route.setEnabled(false);
            wheel_form.setEnabled(false);
            wheel_quantity.setEnabled(false);
            wheeldoses.setEnabled(false);
            previewContainer.setEnabled(false);
            editDoes.setEnabled(false);
        }
    }

    /**
     * The tag set here is the one getPreViewfragment looks up, so the two strings must stay the
     * same.
     */
    private void addPreviewFragment(View view) {
        MyMedicationColorPickerNewFragment fragment = new MyMedicationColorPickerNewFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.preview_container, fragment,
                "add_medication_color_picker").commit();
    }

    /**
     * True only in landscape orientation.
     */
    boolean getDeviceOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Stores the container passed in by the caller.
     */
    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notificationManager = notificationManager;
    }

    /**
     * Turns a search response into drop-down entries. The first entry is the text the user typed,
     * and the matching drug names follow in response order.
     */
    public WebServiceV2.WebServiceCallback searchMedication = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObject) {
            // Cleared before anything else, so a null response or a disabled search leaves medID
            // null. The item click then skips the details request.
            medStrings = null;
            medID = null;

            ArrayList<String> list = new ArrayList<>();

            // Acts only on a response while searching is enabled; otherwise the drop-down is left
            // as it was.
            if (responseObject != null & doSearch) {
                try {
                    // Returns the wheels to the fixed custom lists before the new results are
                    // shown, so details from an earlier pick are not left on the wheels.
                    resetToDefaultWheel();
                    JSONArray medications = responseObject.getJSONArray("medications");
                    // With no results, the custom panel (typed dosage, doses wheel hidden) is
                    // shown; otherwise it is hidden.
                    if (medications.length() == 0) {
                        showCustomDrugPanel(true);
                    } else {
                        showCustomDrugPanel(false);

                    }
                    // Sized one more than the result count so slot 0 can hold the typed text.
                    // Example: typing "asp" with two results gives medStrings ["asp", n1, n2] and
                    // medID ["", id1, id2].
                    medStrings = new String[medications.length() + 1];
                    medID = new String[medications.length() + 1];
                    // The adapter list is built in the same order as medID, which lets the item
                    // click use the clicked position as an index into medID.
                    list.add(txtAutoCompletMedicineName.getText().toString());
                    for (int i = 1; i <= medications.length(); i++) {
                        JSONObject medication = medications.getJSONObject(i - 1);
                        medStrings[i] = medication.getString("name");
                        medID[i] = medication.getString("id");
                        list.add(medication.getString("name"));
                    }
                    medStrings[0] = txtAutoCompletMedicineName.getText().toString();
                    medID[0] = "";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AutoCompleteAdapter adapter = new AutoCompleteAdapter(mContext, R.layout.my_medication_simple_spinner_item, R.id.text1, list);
                try {
                    // A threshold of 0 together with showDropDown opens the list without waiting
                    // for more typing.
                    txtAutoCompletMedicineName.setThreshold(0);
                    txtAutoCompletMedicineName.setAdapter(adapter);
                    txtAutoCompletMedicineName.showDropDown();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Set to false when a details request comes back empty. The dosage check in Next then skips
     * that one time, after which Next sets it back to true.
     */
    private boolean isDdrugDetailAvailable = true;

    /**
     * Handles the details for a chosen search result. customForm is set to "false" first; when no
     * details come back, initWheel sets it back to "true" and reloads the fixed lists.
     */
    WebServiceV2.WebServiceCallback pickerUpdateCallback2 = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObject) {
            if (responseObject != null) {
                customForm = "false";
                PickerDrugDetailResponse drugDetailsResponse = new Gson().fromJson(responseObject.toString(),
                        PickerDrugDetailResponse.class);
                // Only a non-empty detail list is bound, and bindPickerData relies on that to read
                // its first route without a size check.
                if (drugDetailsResponse != null && drugDetailsResponse.getDrugDetail() != null && drugDetailsResponse.getDrugDetail().size() > 0) {
                    bindPickerData(drugDetailsResponse.getDrugDetail());
                } else {
                    Log.e("Error", "No Drug Detail Found for the medicine");
                    isDdrugDetailAvailable = false;
                    initWheel();

                }

            }
        }
    };

    /**
     * Button version of the menu's Next action, with the same checks, save and navigation.
     */
    View.OnClickListener onNextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (TextUtils.isEmpty(txtAutoCompletMedicineName.getText())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_pleaseEnter), Toast.LENGTH_SHORT).show();
                return;
            }
            if (customForm.equals("true") && isDdrugDetailAvailable) {
                strDoses = "" + editDoes.getText().toString();
                if (TextUtils.isEmpty(strDoses.trim())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_pleaseEnterDosage), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            isDdrugDetailAvailable = true;
            if (isEditMode) {
                setEditMedicationData();
            } else {
                getMedicationDetailsData();
            }

            Fragment fragment = new AddMedicationFrequencyFragment();
            if (isEditMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode", true);
                fragment.setArguments(bundle);
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof AddMedicationContainer) {
                AddMedicationContainer parent = (AddMedicationContainer) parentFragment;
                parent.addFragment(fragment, "B");
            }
        }
    };


    /**
     * Builds the route, form and strength maps from the drug details, then loads the first route,
     * its first form and that form's strengths onto the wheels. Example: route "Oral" with form
     * "Tablet" and strengths "10 mg" (id a) and "20 mg" (id b) gives mapForm {Oral:[Tablet]},
     * mapStrength {Tablet:[10 mg, 20 mg]} and mapDetailId {Tablet:[a, b]}.
     */
    void bindPickerData(ArrayList<PickerDrugDetailModel> pickerModel) {

        bindRouteData(pickerModel);
        // All maps are replaced, not merged, so details from an earlier pick do not leak into this
        // one.
        rList = new ArrayList<String>();
        formKeyMap = new HashMap<String, String>();
        routeKeyMap = new HashMap<String, String>();
        mapForm = new HashMap<String, ArrayList<String>>();
        mapStrength = new HashMap<String, ArrayList<String>>();
        mapDetailId = new HashMap<String, ArrayList<String>>();
        for (int i = 0; i < (pickerModel.size()); i++) {
            String route = pickerModel.get(i).getRoute();
            rList.add(route);
            routeKeyMap.put(route, pickerModel.get(i).getRouteKey());
            ArrayList<PickerDosageModel> dosage = pickerModel.get(i).getDosage();
            // A new list is made per route and per form, so each map value is its own list; the
            // field keeps pointing at the last one built.
            fList = new ArrayList<String>();
            for (int j = 0; j < dosage.size(); j++) {
                String form = dosage.get(j).getForm();
                fList.add(form);
                formKeyMap.put(form, dosage.get(j).getFormKey());
                ArrayList<PickerDetailsModel> details = dosage.get(j).getDetails();
                sList = new ArrayList<String>();
                detailIDList = new ArrayList<String>();
                for (int k = 0; k < details.size(); k++) {
                    String strength = details.get(k).getStrength();
                    String detailID = details.get(k).getDDID();
                    sList.add(strength);
                    detailIDList.add(detailID);
                }
                mapStrength.put(form, sList);
                mapDetailId.put(form, detailIDList);
            }
            mapForm.put(route, fList);
        }
        // rr, ff, ss and ddId are set to the first route's and first form's lists, which matches
        // the wheels starting at position 0. The save methods index these lists by wheel position.
        rr = rList;
        ff = mapForm.get(rr.get(0));
        ss = mapStrength.get(ff.get(0));
        ddId = mapDetailId.get(ff.get(0));
        fList = ff;
        strRoute = rList.get(0);
        strFrom = fList.get(0);
        strDoses = sList.get(0);
        strDosesID = detailIDList.get(0);
        Log.i("dataForm:", mapForm.toString());
        Log.i("dataStrnth", mapStrength.toString());

        // The route and form that the preview and listeners treat as current.
        currentSelectedRoute = strRoute;
        currentSelectedForm = strFrom;

        // Does nothing in edit mode; there the wheels are placed by updateEditMedicationWheelData.
        updateWheelData(rList, fList);
    }


    /**
     * Places the saved medication on the wheels. The saved route, form and strength are found with
     * ArrayUtils.indexOf, which returns -1 when the value is missing, and -1 is replaced by 0 so
     * the wheel shows its first entry. Example: routes [Oral, Topical] with editRoute "Topical"
     * gives rTime 1, and the forms are then read from mapForm for "Topical". When there is no
     * saved route, the default placement method is used.
     */
    private void updateEditMedicationWheelData(String detailType, ArrayList<String> routeList, ArrayList<String> fromList) {
        routeArray1 = routeList.toArray(new String[routeList.size()]);
        setWheelAdapterData(wheel_route, routeArray1);
        if (editRoute != null) {
            int rTime = ArrayUtils.indexOf(routeArray1,editRoute);
            if (rTime < 0) {
                rTime = 0;
            }
            wheel_route.setCurrentItem(rTime);
            // The form and strength lists are looked up by the route and form the wheels show,
            // which fall back to the first ones when the saved names are missing.
            ArrayList<String> fromArray = mapForm.get(routeArray1[rTime]);
            fromArray1 = fromArray.toArray(new String[fromArray.size()]);
            setWheelAdapterData(wheel_form, fromArray1);
            int fTime = ArrayUtils.indexOf(fromArray1,editForm);

            if (fTime < 0) {
                fTime = 0;
            }
            wheel_form.setCurrentItem(fTime);
            ArrayList<String> strengthArray = mapStrength.get(fromArray1[fTime]);
            dosesArray1 = strengthArray.toArray(new String[strengthArray.size()]);
            setWheelAdapterData(wheeldoses, dosesArray1);

            // detailType is the saved strength text and is looked up among the strengths of the
            // form the wheel now shows.
            int dTime = ArrayUtils.indexOf(dosesArray1,detailType);
            if (dTime < 0) {
                dTime = 0;
            }
            wheeldoses.setCurrentItem(dTime);
            // strFrom takes the saved form name even when the form wheel fell back to position 0,
            // and the preview looks up that name in formKeyMap.
            strFrom = editForm;
            updatePreviewData(editRoute);

        } else {
            editMedicationSelectWheelDataDefault(detailType, routeList, fromList);
        }
    }

    /**
     * Loads the first route, its first form and that form's strengths, plus the fixed quantity
     * list. It then moves the doses wheel to wherever the saved strength sits in that strength
     * list.
     */
    private void editMedicationSelectWheelDataDefault(String detailType, ArrayList<String> routeList, ArrayList<String> fromList) {
        routeArray1 = routeList.toArray(new String[routeList.size()]);
        setWheelAdapterData(wheel_route, routeArray1);
        String primaryRoute = routeList.get(0);
        ArrayList<String> fromArray = mapForm.get(primaryRoute);
        fromArray1 = fromArray.toArray(new String[fromArray.size()]);
        setWheelAdapterData(wheel_form, fromArray1);
        String primaryForm = fromArray.get(0);
        ArrayList<String> strengthArray = mapStrength.get(primaryForm);
        dosesArray1 = strengthArray.toArray(new String[strengthArray.size()]);
        setWheelAdapterData(wheeldoses, dosesArray1);
        // The quantity wheel is reloaded with a new adapter, so the saved quantity has to be
        // selected again after this call.
        quantityArray1 = quanitityList.toArray(new String[quanitityList.size()]);
        setWheelAdapterData(wheel_quantity, quantityArray1);
        updatePreviewData(primaryRoute);
        int time = ArrayUtils.indexOf(dosesArray1,detailType);

        wheeldoses.setCurrentItem(time);
        if (editRoute != null) {
            int rTime = ArrayUtils.indexOf(routeArray1,editRoute);
            wheel_route.setCurrentItem(rTime);
        }
    }

    /**
     * Add-mode loading: route list, the first route's forms, the first form's strengths and the
     * fixed quantities, with the preview built for the first route. Wheel positions are not
     * changed here.
     */
    private void updateWheelData(ArrayList<String> routeList, ArrayList<String> fromList) {
        if (isEditMode) {
            return;
        }
        routeArray1 = routeList.toArray(new String[routeList.size()]);
        setWheelAdapterData(wheel_route, routeArray1);
        String primaryRoute = routeList.get(0);
        ArrayList<String> fromArray = mapForm.get(primaryRoute);
        fromArray1 = fromArray.toArray(new String[fromArray.size()]);
        setWheelAdapterData(wheel_form, fromArray1);
        String primaryForm = fromArray.get(0);
        ArrayList<String> strengthArray = mapStrength.get(primaryForm);

        dosesArray1 = strengthArray.toArray(new String[strengthArray.size()]);
        setWheelAdapterData(wheeldoses, dosesArray1);
        quantityArray1 = quanitityList.toArray(new String[quanitityList.size()]);
        setWheelAdapterData(wheel_quantity, quantityArray1);
        updatePreviewData(primaryRoute);

    }

    /**
     * Handles a pick from the drop-down. doSearch is turned off before setText, so writing the
     * chosen name back does not start another search. Position 0 is the typed text, which has no
     * id, so it switches to custom entry; any other position fetches that drug's details.
     */
    AdapterView.OnItemClickListener onAutoTextItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            txtAutoCompletMedicineName.clearFocus();
            // Hiding the keyboard also fires the keyboard listener, which keeps doSearch off until
            // the keyboard is shown again.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(txtAutoCompletMedicineName.getWindowToken(), 0);
            }

            String value = parent.getAdapter().getItem(position).toString();
            doSearch = false;
            txtAutoCompletMedicineName.setText(value);
            if (position != 0) {
                if (Utils.isOnline(mContext)) {
                    if (medID != null) {
                        // The clicked position indexes medID directly because of how
                        // searchMedication built the two lists. selectedMed is later saved as the
                        // medication id in add mode.
                        selectedMed = medID[position];
                        MedicationWebservices.destroy();
                        MedicationWebservices.getInstance(mContext).getMedicineDetail(true,
                                UserPreference.getUserData(mContext).getSessionToken(), pickerUpdateCallback2,
                                selectedMed);
                    }

                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            } else {
                showCustomDrugPanel(true);
            }
        }

    };
    // Autosearch in hader
    TextWatcher addTextChangeListener = new TextWatcher() {

        // Consumes the back-navigation flag on the first text change after the cached view is
        // returned, so restored text does not start a search.
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (isFromBackPress) {
                isFromBackPress = false;
                doSearch = false;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Edit mode never searches, and bindMedicationData also disables the name field.
            if(isEditMode) {
                return;
            }
            // Typing switches to custom mode right away. If the user goes to Next before a
            // drop-down pick loads details, the custom save path is used.
            if (editable.length() > 0 && doSearch) {
                customForm = "true";
                String searchString = editable.toString();
                try {
                    // Encodes the query for use in a URL, for example "ibu profen" becomes
                    // "ibu+profen". If encoding fails, the raw text is sent.
                    searchString = URLEncoder.encode(searchString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When offline, only a toast is shown and the drop-down is left unchanged.
                if (Utils.isOnline(mContext)) {
                    if (!TextUtils.isEmpty(searchString.trim())) {
                        MedicationWebservices.destroy();
                    }
                    MedicationWebservices.getInstance(mContext).getSearchMedicine(false,
                            UserPreference.getUserData(mContext).getSessionToken(), searchMedication, searchString);

                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Records the chosen strength. Picker data and edit mode read dosesArray1; custom mode reads
     * dosesList, which holds one blank entry while the wheel is hidden. The detail id is not
     * stored here, because the save methods read it from ddId using the wheel position.
     */
    OnWheelChangedListener onDosesWheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
            LogUtils.LOGD("WHEEL ", " onDosesWheelChangeListener " + newIndex);
            int index = wheel.getCurrentItem();
            if (isEditMode) {
                strDoses = dosesArray1[index];
            } else {
                Log.e("new dosage", newIndex + " " + index);
                if (customForm.equals("false")) {
                    strDoses = dosesArray1[index];
                } else {
                    strDoses = dosesList.get(index);
                }

                LogUtils.LOGD("WHEEL", "doses " + strDoses + " " + index);
            }
        }
    };

    private boolean isFromBackPress = false;
    /**
     * In picker mode, loads the chosen form's strengths onto the doses wheel, moves it to the
     * first strength, and points ss and ddId at that form so saving reads matching values. In
     * custom mode it only takes the name from the fixed form list.
     */
    OnWheelChangedListener onFormWheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
            LogUtils.LOGD("WHEEL ", " onFormWheelChangeListener " + newIndex);
            if (customForm.equals("false")) {
                String strengthKey = fList.get(wheel.getCurrentItem());
                ArrayList<String> strengthArray = mapStrength.get(strengthKey);
                ss = strengthArray;
                dosesArray1 = strengthArray.toArray(new String[strengthArray.size()]);
                setWheelAdapterData(wheeldoses, dosesArray1);

                if (dosesArray1.length > 0) {
                    wheeldoses.setCurrentItem(0);
                }
                ArrayList<String> detailID = mapDetailId.get(strengthKey);
                ddId = detailID;
                strFrom = strengthKey;
            } else {
                strFrom = fromList.get(wheel.getCurrentItem());
            }

            // rList stays null until picker data has been bound once; before that the preview uses
            // the route "Other".
            if (rList == null) {
                currentSelectedRoute = "Other";
            } else {
                currentSelectedRoute = rList.get(wheel_route.getCurrentItem());
            }
            LogUtils.LOGD("WHEEL", "form " + strFrom + "route " + currentSelectedRoute);

            updatePreviewData(currentSelectedRoute);

        }
    };

    /**
     * Records the chosen quantity. Entries with a decimal point or comma are passed through
     * Utils.convertLocaleStringToServerNumber, so for example "1,5" or "1.5" is converted, while
     * whole numbers such as "2" are kept as text.
     */
    OnWheelChangedListener onQuantityWheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
            int index = wheel.getCurrentItem();
            LogUtils.LOGD("WHEEL ", " onQuantityWheelChangeListener " + newIndex);
            if (quanitityList.get(index).contains(".") || quanitityList.get(index).contains(",")) {
                strQuantity = "" + Utils.convertLocaleStringToServerNumber(quanitityList.get(index));
            } else {
                strQuantity = "" + quanitityList.get(index);
            }

            LogUtils.LOGD("WHEEL", "Quantity " + strQuantity);
            // A result that is empty, the text "null", or "Select" in any letter case is stored as
            // null, so the placeholder entry is not saved as a quantity.
            if (strQuantity == null || strQuantity.equalsIgnoreCase("null") || strQuantity.equalsIgnoreCase("") || strQuantity.equalsIgnoreCase("Select")) {
                strQuantity = null;
            }
        }
    };


    /**
     * In picker mode, loads the chosen route's forms onto the form wheel at position 0 and points
     * ff and fList at them, so the form listener and save methods index the new route's forms. The
     * doses wheel is rebuilt here only when the route has exactly one form. The preview then shows
     * the route's first form.
     */
    OnWheelChangedListener onRoureWheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
            LogUtils.LOGD("WHEEL ", " onRoureWheelChangeListener " + newIndex);
            if (customForm.equals("false")) {
                rr = rList;
                String strengthKey = rList.get(wheel.getCurrentItem());
                ArrayList<String> formArray = mapForm.get(strengthKey);
                fromArray1 = formArray.toArray(new String[formArray.size()]);
                setWheelAdapterData(wheel_form, fromArray1);
                if (fromArray1.length > 0) {
                    wheel_form.setCurrentItem(0);
                }
                ff = formArray;
                if (formArray.size() == 1) {
                    String form = formArray.get(0);
                    ff = formArray;
                    ArrayList<String> strengthArray = mapStrength.get(form);
                    dosesArray1 = strengthArray.toArray(new String[strengthArray.size()]);
                    setWheelAdapterData(wheeldoses, dosesArray1);
                }
                fList = ff;
                strRoute = strengthKey;

                updatePreviewData(fromArray1[0], strengthKey);
            } else {
                // In custom mode the name comes from the fixed routeList, which holds one "Other"
                // entry.
                strRoute = routeList.get(wheel.getCurrentItem());
            }
            LogUtils.LOGD("WHEEL", "Route " + strRoute);
        }
    };

    /**
     * Updates the preview from a saved model. The form key falls back to the form name and then to
     * "Other", so the preview always receives a key even when the server sent none.
     */
    private void bindPreViewData(EditMedicationModel model) {
        MyMedicationColorPickerNewFragment fragment = getPreViewfragment();
        if (fragment != null) {
            String form = model.getForm();
            String formKey = model.getFormKey();
            String route = model.getRoute();
            if (formKey == null) {
                formKey = (form == null) ? "Other" : form;
            }
            fragment.updatePreview(formKey, route, form);
        }

    }


    /**
     * Parses the edit response with a Gson that uses EditMedicationModel.DrugDetailDeserilizer for
     * EditMedicationResponse. The model is stored in AddMedicationHelper before binding, so
     * setEditMedicationData later updates that same object. A parse or bind failure is only
     * logged.
     */
    WebServiceV2.WebServiceCallback getMedicationCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObject) {
            if (responseObject != null) {

                Gson gson = new com.google.gson.GsonBuilder()
                        .registerTypeAdapter(EditMedicationResponse.class,
                                new EditMedicationModel.DrugDetailDeserilizer()).create();
                EditMedicationResponse response = null;
                try {
                    response = gson.fromJson(responseObject.toString(), EditMedicationResponse.class);
                    AddMedicationHelper.setEditMedication(response.getMessage());
                    bindMedicationData(response.getMessage());
                } catch (Exception e) {
                    LogUtils.LOGE("AddMedicationDetailFragment", "getMedicationCallback()" + e.getMessage());
                }
            }
        }
    };

    /**
     * The saved route and form exactly as received, possibly null. updateEditMedicationWheelData
     * uses them to place the wheels.
     */
    String editRoute, editForm;

    /**
     * Loads a saved record into the screen. Without a model, it shows a toast and leaves the
     * screen unbound. The name field is disabled so the drug cannot be changed while editing.
     */
    private void bindMedicationData(EditMedicationModel model) {
        if (model == null) {
            Toast.makeText(getActivity(), mContext.getResources().getString(R.string.mdcn_noDetail), Toast.LENGTH_SHORT).show();
            return;
        }
        txtAutoCompletMedicineName.setEnabled(false);
        String id = model.getId();
        String name = model.getName();
        String route = model.getRoute();
        String form = model.getForm();
        editRoute = route;
        editForm = form;
        strFrom = form;
        strRoute = route;
        String formKey = model.getFormKey();
        String routeKey = model.getRouteKey();
        // Defaults for what is shown: a missing form becomes "Pill" and a blank route becomes
        // "Other". editRoute and editForm keep the raw values.
        if (form == null) {
            form = "Pill";
        }
        if (route == null || route.trim().length() == 0) {
            route = "Other";
        }
        String str = model.getStrength();
        String quantity = model.getQuantity();
        // Stored placeholders such as "Select" or "null" become an empty quantity, which leaves
        // the quantity wheel where it is.
        if (quantity == null || quantity.equalsIgnoreCase("null") || quantity.equalsIgnoreCase("") || quantity.equalsIgnoreCase("Select")) {
            quantity = "";
        }
        ArrayList<EditDrugDetailModel> drugDetails = model.getDrugDetail();
        // Before drug details are bound, the route wheel holds only the saved route, the form
        // wheel the fixed form list, and the doses wheel only the saved strength.
        routeArray1 = new String[]{route};
        fromArray1 = fromList.toArray(new String[fromList.size()]);
        dosesArray1 = new String[]{str};
        strDoses = str;
        strQuantity = quantity;
        quantityArray1 = quanitityList.toArray(new String[quanitityList.size()]);
        txtAutoCompletMedicineName.setText(name);
        bindwheelData(quantity, str, drugDetails);
        // Runs after bindwheelData, so it searches whatever form array the wheel holds at that
        // point: the drug's forms in picker mode, or the fixed list otherwise.
        selectCurrentFormWheel(form);

        myColor1 = model.getColor1();
        myColor2 = model.getColor2();
        // The save methods read the colour picker fragment's statics, so the saved colours are
        // copied there as well, not only into this class.
        MyMedicationColorPickerNewFragment.myColor1 = model.getColor1();
        MyMedicationColorPickerNewFragment.myColor2 = model.getColor2();
        // form cannot be null here because of the "Pill" default, so a missing form key becomes
        // the form name. Example: both null gives formKey "Pill".
        formKey = (formKey == null) ? ((form == null) ? "Other" : form) : formKey;
        updatePreviewColor(model, formKey);
        bindPreViewData(model);
    }

    /**
     * Colour 1 always sets the top image when it passes Utils.checkString. For a "Capsule" key
     * (any letter case), the bottom image uses colour 2 with the "cap" variant; other forms reuse
     * colour 1 for the bottom.
     */
    private void updatePreviewColor(EditMedicationModel model, String formKey) {
        if (Utils.checkString(model.getColor1())) {
            updatePreviewTopImage(model.getColor1());
        }
        if (formKey != null && formKey.equalsIgnoreCase("Capsule")) {
            if (Utils.checkString(model.getColor2())) {
                updatePreviewBottompImage(model.getColor2(), "cap");
            }
        } else {
            if (Utils.checkString(model.getColor1())) {
                updatePreviewBottompImage(model.getColor1());
            }
        }
    }

    /**
     * Only a preview fragment that is attached gets the colour; otherwise the call does nothing.
     */
    private void updatePreviewTopImage(String colorCode) {

        Fragment fragment = getPreViewfragment();
        if (fragment != null && fragment.isAdded()) {
            MyMedicationColorPickerNewFragment myMedicationColorPickerNewFragment = (MyMedicationColorPickerNewFragment) fragment;
            if (myMedicationColorPickerNewFragment != null) {
                myMedicationColorPickerNewFragment.updateTopImage(colorCode);
            }

        }

    }

    private void updatePreviewBottompImage(String colorCode) {

        Fragment fragment = getPreViewfragment();
        if (fragment != null && fragment.isAdded()) {
            MyMedicationColorPickerNewFragment myMedicationColorPickerNewFragment = (MyMedicationColorPickerNewFragment) fragment;
            if (myMedicationColorPickerNewFragment != null) {
                myMedicationColorPickerNewFragment.updateBottomImage(colorCode);
            }
        }
    }

    private void updatePreviewBottompImage(String colorCode, String capType) {

        Fragment fragment = getPreViewfragment();
        if (fragment != null && fragment.isAdded()) {
            MyMedicationColorPickerNewFragment myMedicationColorPickerNewFragment = (MyMedicationColorPickerNewFragment) fragment;
            if (myMedicationColorPickerNewFragment != null) {
                myMedicationColorPickerNewFragment.updateBottomImage(colorCode, capType);
            }
        }
    }

    /**
     * Returns null when no fragment with the tag has been committed yet, or when the tag belongs
     * to another type.
     */
    private MyMedicationColorPickerNewFragment getPreViewfragment() {
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag("add_medication_color_picker");
        if (fragment != null && (fragment instanceof MyMedicationColorPickerNewFragment)) {
            return (MyMedicationColorPickerNewFragment) fragment;
        }
        return null;
    }

    /**
     * Reloads all four wheels from the current arrays, which gives each a new adapter.
     */
    private void bindwheelData() {
        setWheelAdapterData(wheel_route, routeArray1);
        setWheelAdapterData(wheel_form, fromArray1);
        setWheelAdapterData(wheeldoses, dosesArray1);
        setWheelAdapterData(wheel_quantity, quantityArray1);
    }

    /**
     * The saved value goes through the same Utils.removeZeroFractionValue that built the quantity
     * list in intWheeldata, so a stored value can match its wheel entry. An empty value leaves the
     * wheel unchanged, and an exception moves it to position 0.
     */
    private void selectCurrentQuantityWheel(String quantity) {
        if (quantity.length() > 0) {
            quantity = Utils.removeZeroFractionValue(quantity);
            try {
                int qTime = ArrayUtils.indexOf(quantityArray1,quantity);
                wheel_quantity.setCurrentItem(qTime);
            } catch (Exception ex) {
                wheel_quantity.setCurrentItem(0);

            }

        }
    }

    /**
     * Moves the form wheel to the given name in fromArray1. An empty name leaves it unchanged, and
     * an exception moves it to position 0.
     */
    private void selectCurrentFormWheel(String form) {
        if (form.length() > 0) {
            try {
                int fTime =ArrayUtils.indexOf(fromArray1,form);
                wheel_form.setCurrentItem(fTime);
            } catch (Exception ex) {
                wheel_form.setCurrentItem(0);
            }
        }
    }

    /**
     * Same lookup as the form version, against routeArray1.
     */
    private void selectCurrentRouteWheel(String route) {
        if (route.length() > 0) {
            try {
                int rTime =ArrayUtils.indexOf(routeArray1,route);
                wheel_route.setCurrentItem(rTime);
            } catch (Exception ex) {
                wheel_route.setCurrentItem(0);
            }
        }
    }

    /**
     * Loads route, form and quantity, then picks the mode from the saved drug details. With
     * details, it switches to picker mode and places the wheels. Without any, it shows the custom
     * panel and puts the saved strength in the dosage field.
     */
    private void bindwheelData(String quantity, String str, ArrayList<EditDrugDetailModel> drugDetails) {

        setWheelAdapterData(wheel_route, routeArray1);
        setWheelAdapterData(wheel_form, fromArray1);

        setWheelAdapterData(wheel_quantity, quantityArray1);
        selectCurrentQuantityWheel(quantity);

        if (drugDetails.size() > 0) {
            customForm = "false";
            setEditDrugDetails(str, drugDetails);
        } else {
            showCustomDrugPanel(true);
            customForm = "true";
            editDoes.setText(str);
        }
    }

    /**
     * Puts each detail's strength on the doses wheel in order and maps each strength to its detail
     * in hashMapEditDosage. If two details share a strength, the map keeps the last one.
     */
    private void setWheelDosagesdata(String strDoses, ArrayList<EditDetailsModel> details) {
        hashMapEditDosage = new HashMap<>();
        dosesArray1 = new String[details.size()];
        int i = 0;
        for (EditDetailsModel detail : details) {
            hashMapEditDosage.put(detail.getStrength(), detail);
            dosesArray1[i] = detail.getStrength();
            i++;
        }

        setWheelAdapterData(wheeldoses, dosesArray1);

        if (strDoses.length() > 0) {
            int sTime =ArrayUtils.indexOf(quantityArray1,strDoses);
            wheeldoses.setCurrentItem(sTime);
        }
    }

    /**
     * True shows the custom panel and hides the doses wheel and its title; false does the reverse.
     * The null checks allow calls before initViews has found the views.
     */
    private void showCustomDrugPanel(boolean flag) {
        if (flag) {
            if (customMedicationView != null) {
                customMedicationView.setVisibility(View.VISIBLE);
            }
        } else {
            if (customMedicationView != null) {
                customMedicationView.setVisibility(View.GONE);
            }
        }
        resetWheeldata(flag);
    }

    private void resetWheeldata(boolean flag) {
        if (flag) {
            if (wheeldoses != null) {
                wheeldoses.setVisibility(View.GONE);
            }
            if (dosesTitle != null) {
                dosesTitle.setVisibility(View.GONE);
            }
        } else {
            if (wheeldoses != null) {
                wheeldoses.setVisibility(View.VISIBLE);
            }
            if (dosesTitle != null) {
                dosesTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the fixed custom lists onto the four wheels. It does nothing until intWheeldata has
     * built all four lists, and it leaves wheel positions alone.
     */
    private void initWheelAdapter() {
        if (routeList == null || fromList == null || dosesList == null || quanitityList == null) {
            return;
        }
        String[] routeArray = routeList.toArray(new String[routeList.size()]);
        setWheelAdapterData(wheel_route, routeArray);
        String[] fromArray = fromList.toArray(new String[fromList.size()]);
        setWheelAdapterData(wheel_form, fromArray);
        String[] dosesArray = dosesList.toArray(new String[dosesList.size()]);
        setWheelAdapterData(wheeldoses, dosesArray);
        String[] quantityArray = quanitityList.toArray(new String[quanitityList.size()]);
        setWheelAdapterData(wheel_quantity, quantityArray);

    }

    /**
     * Each call sets a new adapter with the shared item layout. Turning off cycling stops the
     * wheel at both ends instead of wrapping around.
     */
    private void setWheelAdapterData(WheelView wheel, String[] wheelArray) {
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(mContext, wheelArray);
        wheelAdapter.setItemResource(R.layout.add_medication_wheel_text_item);
        wheelAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(wheelAdapter);
        wheel.setCyclic(false);
    }

    /**
     * Switches to custom mode and shows the fixed lists. Used when a drug returns no details.
     */
    public void initWheel() {
        customForm = "true";
        initWheelAdapter();
    }

    /**
     * Rebuilds the fixed lists, moves route, form and quantity to their first entries, and updates
     * the preview. It does not change customForm. Failures, such as wheels not created yet, are
     * only logged.
     */
    public void resetToDefaultWheel() {
        try {
            intWheeldata();
            initWheelAdapter();
            wheel_route.setCurrentItem(0);
            wheel_form.setCurrentItem(0);
            wheel_quantity.setCurrentItem(0);
            strFrom = fromList.get(wheel_form.getCurrentItem());
            updatePreviewData(strFrom, routeList.get(wheel_route.getCurrentItem()));
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "resetToDefaultWheel() " + ex.getMessage());
        }
    }

    /**
     * Builds the fixed lists used in custom mode: one route "Other", fourteen localized forms, a
     * doses list with one blank entry, and quantities made of a localized placeholder followed by
     * 0.5 to 10 in steps of 0.5. The current selections are then set to each list's first entry.
     */
    private void intWheeldata() {
        routeList = new ArrayList<String>();
        routeList.add(mContext.getResources().getString(R.string.Other));

        fromList = new ArrayList<String>();
        formListMapWithEnglishLanguage = new HashMap<String, String>();
        formListMapWithEnglishLanguage.clear();
        fromList.add(mContext.getResources().getString(R.string.Pill));
        fromList.add(mContext.getResources().getString(R.string.Ointment));
        fromList.add(mContext.getResources().getString(R.string.Liquid));
        fromList.add(mContext.getResources().getString(R.string.Capsule));
        fromList.add(mContext.getResources().getString(R.string.Inhaler));
        fromList.add(mContext.getResources().getString(R.string.Syringe));
        fromList.add(mContext.getResources().getString(R.string.Patch));
        fromList.add(mContext.getResources().getString(R.string.Dropper));
        fromList.add(mContext.getResources().getString(R.string.Suppository));
        fromList.add(mContext.getResources().getString(R.string.Powder));
        fromList.add(mContext.getResources().getString(R.string.intravenous));
        fromList.add(mContext.getResources().getString(R.string.Lotion));
        fromList.add(mContext.getResources().getString(R.string.PenInjector));
        fromList.add(mContext.getResources().getString(R.string.Other));

        // Each localized form name maps to its English name, for example the localized Pill text
        // maps to "Pill".
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Pill), "Pill");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Ointment), "Ointment");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Liquid), "Liquid");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Capsule), "Capsule");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Inhaler), "Inhaler");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Syringe), "Syringe");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Patch), "Patch");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Dropper), "Dropper");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Suppository),
                "Suppository");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Powder), "Powder");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.intravenous),
                "Intravenous");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Other), "Other");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.Lotion), "Lotion");
        formListMapWithEnglishLanguage.put(mContext.getResources().getString(R.string.PenInjector),
                "PenInjector");

        dosesList = new ArrayList<String>();
        dosesList.add("");

        quanitityList = new ArrayList<String>();
        quanitityList.add(mContext.getResources().getString(R.string.select));
        double val = 0;
        // Twenty steps of 0.5 give values 0.5 through 10.0. Halves are exact in a double, so
        // adding them up does not drift. For example, step 3 gives 1.5, and 2.0 is passed through
        // removeZeroFractionValue.
        for (int i = 1; i <= 20; i++) {
            val = val + 0.5;
            quanitityList.add(Utils.removeZeroFractionValue("" + val));
        }

        strRoute = routeList.get(0);
        strFrom = fromList.get(0);
        strDoses = dosesList.get(0);
        // The default quantity comes from the placeholder entry, and the quantity listener
        // replaces it once the wheel moves.
        strQuantity = "" + Utils.convertLocaleStringToServerNumber(quanitityList.get(0));
    }

    /**
     * Updates the preview for the current strFrom. With picker data, the key is strFrom's
     * formKeyMap entry (null if it is missing); otherwise strFrom is used as the key. No form name
     * is passed.
     */
    private void updatePreviewData(String route) {
        MyMedicationColorPickerNewFragment fragment = getPreViewfragment();
        if (fragment != null) {
            String formKey = strFrom;
            if (formKeyMap != null) {
                formKey = formKeyMap.get(strFrom);
            }
            fragment.updatePreview(formKey, route, "");
        }
    }

    /**
     * With picker data, the key comes from formKeyMap for the given form, and strFrom is updated
     * to that form. Without picker data, strFrom is used as the key and is left as it is.
     */
    private void updatePreviewData(String form, String route) {

        MyMedicationColorPickerNewFragment fragment = getPreViewfragment();
        if (fragment != null) {
            String formKey;
            if (formKeyMap != null) {
                formKey = formKeyMap.get(form);
                strFrom = form;
            } else {
                formKey = strFrom;
            }
            fragment.updatePreview(formKey, route, form);
        }
    }

    /**
     * Writes the current selections into the model held by AddMedicationHelper, so a model must
     * already be stored there. In picker mode, route, form, strength and detail id are read from
     * rr, ff, ss and ddId at the wheel positions, with the first entry used when a list is
     * missing. In custom mode, the typed dosage is used.
     */
    private void setEditMedicationData() {
        EditMedicationModel model = AddMedicationHelper.getEditMedication();
        if (customForm.equals("false")) {
            if (rr != null) {
                strRoute = rr.get(wheel_route.getCurrentItem());
            } else {
                strRoute = rList.get(0);
            }
            if (ff != null) {
                strFrom = ff.get(wheel_form.getCurrentItem());
            } else {
                strFrom = fList.get(0);
            }
            if (ss != null) {
                strDoses = ss.get(wheeldoses.getCurrentItem());
            } else {
                strDoses = sList.get(0);
            }
            if (ddId != null) {
                strDosesID = ddId.get(wheeldoses.getCurrentItem());
            } else {
                strDosesID = detailIDList.get(0);
            }
            // In picker mode a placeholder quantity is saved as null; in custom mode it is saved
            // as an empty string.
            if (strQuantity == null || strQuantity.equalsIgnoreCase("Select")) {
                strQuantity = null;
            }

        } else {
            strDoses = "" + editDoes.getText().toString();

            if (strQuantity == null || strQuantity.equalsIgnoreCase("Select")) {
                strQuantity = "";
            }
        }

        String routeKey = strRoute;
        if (routeKeyMap != null) {
            routeKey = routeKeyMap.get(strRoute);
        }

        model.setRoute(strRoute);
        model.setQuantity(strQuantity);
        model.setStrength(strDoses);
        LogUtils.LOGD("WHEEL", "route " + strRoute + " 1 " + routeKey);
        LogUtils.LOGD("WHEEL", "form " + strFrom + " 1 ");
        LogUtils.LOGD("WHEEL", "doses " + strDoses + " 1 ");
        LogUtils.LOGD("WHEEL", "quentity " + strQuantity);
        // Custom entries are marked with dispensable id "custom", and the form name itself is used
        // as the form key.
        if (customForm.equalsIgnoreCase("true")) {
            model.setCustomForm("true");
            model.setDispensableId("custom");
            model.setForm(strFrom);
            LogUtils.LOGD("Detail", "setCustomForm " + strFrom);
            LogUtils.LOGD("Detail", "setDispensableId " + "custom");
            model.setFormKey(strFrom);
        } else {

            model.setCustomForm("false");
            String formKey = strFrom;
            if (formKeyMap != null) {
                formKey = formKeyMap.get(strFrom);
            }
            // A form key equal to the localized "Other" text is replaced by the colour picker's
            // newForm value.
            if (formKey.equalsIgnoreCase(mContext.getResources().getString(R.string.Other))) {
                model.setFormKey(MyMedicationColorPickerNewFragment.newForm);
            } else {
                model.setFormKey(formKey);
            }

            model.setForm(strFrom);

            model.setDispensableId(strDosesID);
            LogUtils.LOGD("Detail", "setCustomForm " + "false");
            LogUtils.LOGD("Detail", "setForm " + strFrom + " " + formKey);
            LogUtils.LOGD("Detail", "strDosesID " + strDosesID);
            LogUtils.LOGD("Detail", "setId " + selectedMed);
            LogUtils.LOGD("Detail", "strDosesID " + strDosesID);
        }
        // Colours are copied only when Utils.checkString accepts them, so the model keeps its
        // saved colours otherwise.
        if (Utils.checkString(MyMedicationColorPickerNewFragment.myColor1)) {
            model.setColor1(MyMedicationColorPickerNewFragment.myColor1);
            LogUtils.LOGD("Detail", "myColor1 " + myColor1);
        }
        if (Utils.checkString(MyMedicationColorPickerNewFragment.myColor2)) {
            model.setColor2(MyMedicationColorPickerNewFragment.myColor2);
            LogUtils.LOGD("Detail", "myColor2 " + myColor2);
        }
    }

    /**
     * Builds a new model for add mode. It is stored in AddMedicationHelper before being filled,
     * and the next step reads it from there. It follows the same rules as the edit version. An
     * exception while reading the wheels is logged, and the fields are then filled from whatever
     * the current selections are.
     */
    private void getMedicationDetailsData() {
        medicationModel = new EditMedicationModel();
        AddMedicationHelper.setEditMedication(medicationModel);
        String medicationName = txtAutoCompletMedicineName.getText().toString();
        try {
            if (customForm.equals("false")) {
                if (rr != null) {
                    strRoute = rr.get(wheel_route.getCurrentItem());
                } else {
                    strRoute = rList.get(0);
                }
                if (ff != null) {
                    strFrom = ff.get(wheel_form.getCurrentItem());
                } else {
                    strFrom = fList.get(0);
                }
                if (ss != null) {
                    strDoses = ss.get(wheeldoses.getCurrentItem());
                } else {
                    strDoses = sList.get(0);
                }
                if (ddId != null) {
                    strDosesID = ddId.get(wheeldoses.getCurrentItem());
                } else {
                    strDosesID = detailIDList.get(0);
                }
                if (strQuantity == null || strQuantity.equalsIgnoreCase("Select")) {
                    strQuantity = null;
                }

            } else {

                strDoses = "" + editDoes.getText().toString();

                if (strQuantity == null || strQuantity.equalsIgnoreCase("Select")) {
                    strQuantity = "";
                }

            }
        } catch (Exception e) {
            Log.e("EXception", e.toString());
        }
        medicationModel.setName(medicationName);

        String routeKey = strRoute;
        if (routeKeyMap != null) {
            routeKey = routeKeyMap.get(strRoute);
        }
        // The route is saved with its routeKeyMap key when picker data exists, or with the route
        // name itself otherwise.
        medicationModel.setRoute(strRoute);

        medicationModel.setRouteKey(routeKey);
        medicationModel.setQuantity(strQuantity);
        medicationModel.setStrength(strDoses);
        LogUtils.LOGD("WHEEL", "route " + strRoute + " 1 " + routeKey);
        LogUtils.LOGD("WHEEL", "form " + strFrom + " 1 ");
        LogUtils.LOGD("WHEEL", "doses " + strDoses + " 1 ");
        LogUtils.LOGD("WHEEL", "quentity " + strQuantity);
        if (customForm.equalsIgnoreCase("true")) {
            medicationModel.setCustomForm("true");
            medicationModel.setDispensableId("custom");
            medicationModel.setForm(strFrom);
            LogUtils.LOGD("Detail", "setCustomForm " + strFrom);
            LogUtils.LOGD("Detail", "setDispensableId " + "custom");
            medicationModel.setFormKey(strFrom);
        } else {

            medicationModel.setCustomForm("false");
            String formKey = strFrom;
            if (formKeyMap != null) {
                formKey = formKeyMap.get(strFrom);

            }
            if (formKey.equalsIgnoreCase(mContext.getResources().getString(R.string.Other))) {
                medicationModel.setFormKey(MyMedicationColorPickerNewFragment.newForm);
            }
            // The form key saved is the formKeyMap entry for the chosen form, or the form name
            // when no picker data exists.
            medicationModel.setForm(strFrom);
            medicationModel.setFormKey(formKey);

            medicationModel.setDispensableId(strDosesID);
            // The search result id chosen in the drop-down becomes both the model id and the name
            // id.
            medicationModel.setId(selectedMed);
            medicationModel.setNameId(selectedMed);
            LogUtils.LOGD("Detail", "setCustomForm " + "false");
            LogUtils.LOGD("Detail", "setForm " + strFrom + " " + formKey);
            LogUtils.LOGD("Detail", "strDosesID " + strDosesID);
            LogUtils.LOGD("Detail", "setId " + selectedMed);
            LogUtils.LOGD("Detail", "strDosesID " + strDosesID);
        }
        if (Utils.checkString(MyMedicationColorPickerNewFragment.myColor1)) {
            medicationModel.setColor1(MyMedicationColorPickerNewFragment.myColor1);
            LogUtils.LOGD("Detail", "myColor1 " + myColor1);
        }
        if (Utils.checkString(MyMedicationColorPickerNewFragment.myColor2)) {
            medicationModel.setColor2(MyMedicationColorPickerNewFragment.myColor2);
            LogUtils.LOGD("Detail", "myColor2 " + myColor2);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the cache means the next attach inflates a new view with new wheels.
        rootLayout = null;
    }

    /**
     * Strength-to-detail lookup filled by setWheelDosagesdata.
     */
    private HashMap<String, EditDetailsModel> hashMapEditDosage;

    /**
     * Builds the same route, form and strength maps as bindPickerData, but from the saved record's
     * drug details. It then places the wheels at the saved route, form and strength. The caller
     * makes sure the list is non-empty, and the first route and form provide the defaults.
     */
    private void setEditDrugDetails(String str, ArrayList<EditDrugDetailModel> drugDetails) {

        rList = new ArrayList<String>();
        formKeyMap = new HashMap<String, String>();
        routeKeyMap = new HashMap<String, String>();
        mapForm = new HashMap<String, ArrayList<String>>();
        mapStrength = new HashMap<String, ArrayList<String>>();
        mapDetailId = new HashMap<String, ArrayList<String>>();
        for (int i = 0; i < (drugDetails.size()); i++) {
            String route = drugDetails.get(i).getRoute();
            rList.add(route);
            routeKeyMap.put(route, drugDetails.get(i).getRouteKey());
            ArrayList<EditDosegeModel> dosage = drugDetails.get(i).getDosage();
            fList = new ArrayList<String>();
            for (int j = 0; j < dosage.size(); j++) {
                String form = dosage.get(j).getForm();
                fList.add(form);
                formKeyMap.put(form, dosage.get(j).getFormKey());
                ArrayList<EditDetailsModel> details = dosage.get(j).getDetails();
                sList = new ArrayList<String>();
                detailIDList = new ArrayList<String>();
                for (int k = 0; k < details.size(); k++) {
                    String strength = details.get(k).getStrength();
                    String detailID = details.get(k).getDDID();
                    sList.add(strength);
                    detailIDList.add(detailID);
                }
                mapStrength.put(form, sList);
                mapDetailId.put(form, detailIDList);
            }
            mapForm.put(route, fList);

        }
        // As in bindPickerData, rr, ff, ss and ddId start on the first route and first form, and
        // the save methods later index them by wheel position.
        rr = rList;
        ff = mapForm.get(rr.get(0));
        ss = mapStrength.get(ff.get(0));
        ddId = mapDetailId.get(ff.get(0));
        fList = ff;
        strRoute = rList.get(0);
        strFrom = fList.get(0);
        strDoses = sList.get(0);
        strDosesID = detailIDList.get(0);
        Log.i("dataForm:", mapForm.toString());
        Log.i("dataStrnth", mapStrength.toString());

        // str is the saved strength that the doses wheel is moved to.
        updateEditMedicationWheelData(str, rList, fList);


    }

    private void bindRouteData(ArrayList<PickerDrugDetailModel> pickerModel) {

    }

}
