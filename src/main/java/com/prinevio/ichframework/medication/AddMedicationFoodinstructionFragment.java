/*
 * Screen in the add/edit medication flow that collects a food instruction, hourly dose times and a
 * reminder flag, and writes them into the shared AddMedicationHelper models before moving to
 * AddMedicationPharmacy. onCreate builds a 24-slot hour grid and starts an asynchronous lookup
 * whose callback fills the food-instruction wheel. onCreateView wires the views and then restores
 * saved selections from the shared event model. The chosen instruction lives in foodPos, which the
 * wheel listener and the lookup update, while dose times are enable flags on TimeModel entries
 * kept index-aligned with fixed English hour labels used for conversion. The Next text and the
 * menu item run the same sequence: copy selections back, then require an as-needed event or at
 * least one time before handing the next fragment to the parent container.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.TimeListHorizontalRecyclerAdapter;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.EditEventModel;
import com.prinevio.ichframework.medication.model.TimeModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is read from and written to AddMedicationHelper's static models, not arguments; only
 * isEditMode comes from the bundle, and it is forwarded to the next step.
 */
public class AddMedicationFoodinstructionFragment extends Fragment {
    private LinearLayout timeContainer;
    private RelativeLayout alertReminderContainer;
    /**
     * Set from the "isEditMode" argument; when true, the same flag is passed on to
     * AddMedicationPharmacy.
     */
    private boolean isEditMode;
    Context mContext;
    /**
     * One entry per hour, where index i matches timeArrayList and timeArrayListTemp; the enable
     * flag marks a selected dose time.
     */
    ArrayList<TimeModel> timeModelArrayList;
    TimeListHorizontalRecyclerAdapter tabletAdapter;
    GridView timeGrid;
    CustomFontTextView txtNext;
    SwitchCompat toggleButton;
    EditEventModel editEventModel;
    /**
     * Read from the stored user data in onCreateView; when true, the reminder switch and the food
     * wheel are disabled.
     */
    boolean isAddMedicationLock;
    /**
     * Fixed English 12-hour labels fed to the "hha" parser to produce stored H:mm times, whatever
     * the device clock style.
     */
    ArrayList<String> timeArrayListTemp;
    /**
     * Display labels: hour strings on a 24-hour device, otherwise the hour number followed by the
     * AM or PM resource string.
     */
    ArrayList<String> timeArrayList;
    String strFoodInstruction;
    /**
     * Options shown by the food wheel; holds one empty placeholder until the lookup callback
     * replaces it with the server list.
     */
    private ArrayList<Object> fromList;
    WheelView wheel_route;
    /**
     * Current wheel text: reset to the first option whenever the adapter is set, then to the saved
     * instruction if it is listed, and to the wheel's item on each change.
     */
    String foodPos;
    /**
     * Instruction saved on the shared medication; used to preselect the wheel and updated when the
     * selection is copied back.
     */
    String foodInstruction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        //Get bundle data
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isEditMode = bundle.getBoolean("isEditMode");
        }
        // Read before the lookup starts so that setFoodInstructionData can preselect the saved
        // value once the wheel has options.
        foodInstruction = AddMedicationHelper.getEditMedication().getFoodInstruction();
        // initData uses mContext and getActivity(), so it must run after mContext is assigned.
        initData();
        editEventModel = AddMedicationHelper.getEditEventModel();
        // Starts the asynchronous lookup; its callback later replaces fromList and refreshes the
        // wheel.
        initWheelData();
        fromList = new ArrayList<>();

        // Empty placeholder so the wheel has one item before the lookup answers; getSelectedData
        // ignores it because its length is zero.
        fromList.add("");
    }

    /**
     * Restores saved selections into the views. It must run after initViews, because setTimeData
     * and setChecked use the grid and the switch. With no event model, nothing is restored.
     */
    private void bindData() {
        if (editEventModel == null) {
            return;
        }
        setTimeData();
        boolean needAlert = editEventModel.getNeedAlert();
        toggleButton.setChecked(needAlert);
        setFoodInstructionData();
    }

    /**
     * Searches fromList with equals; with duplicates, the last match wins. If the saved
     * instruction is absent, as while only the placeholder is present, the wheel and foodPos keep
     * their current values.
     */
    private void setFoodInstructionData() {
        if (foodInstruction != null) {
            int sPos = -1;
            for (int i = 0; i < fromList.size(); i++) {
                if (fromList.get(i).equals(foodInstruction)) {
                    sPos = i;
                }
            }

            if (sPos >= 0) {
                wheel_route.setCurrentItem(sPos);
                foodPos = foodInstruction;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_medication_food_instruction, container, false);
        setHasOptionsMenu(true);
        isAddMedicationLock = UserPreference.getUserData(getActivity()).isLockMedications();
        initViews(root);
        // Called after initViews so that the grid, switch and wheel already exist.
        bindData();
        return root;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Reuses the save menu but titles its item with the mdcn_next string tinted nice_blue, so
        // the item acts as a Next button.
        menuInflater.inflate(R.menu.save_menu, menu);
        menu.getItem(0);
        MenuItem iten_Save = menu.findItem(R.id.menu_save);
        if (iten_Save != null) {
            SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.mdcn_next));
            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            iten_Save.setTitle(s);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.menu_save) {
            AddMedicationPharmacy fragment = new AddMedicationPharmacy();
            if (isEditMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode", true);
                fragment.setArguments(bundle);
            }
            // Selections are copied into the shared models before validation, so they are stored
            // even when validation then blocks navigation.
            this.getSelectedData();

            boolean isValidData = validate();
            // Proceeds when the event is as-needed or has at least one time; for example, a
            // scheduled event with no slot selected shows the toast and stays on this screen.
            if (!(isTakenAsNeeded() || isValidData)) {
                Toast.makeText(getActivity(), mContext.getResources().getString(R.string.mdcn_pleaseSelect), Toast.LENGTH_SHORT).show();
                return false;
            }
            Fragment fg = getParentFragment();
            // Navigation happens only when hosted in AddMedicationContainer; otherwise the data is
            // saved but the screen does not change.
            if (fg instanceof AddMedicationContainer)
                ((AddMedicationContainer) fg).addFragment(fragment, "C");

        }
        return super.onOptionsItemSelected(item);
    }


    private void initViews(View root) {
        txtNext = root.findViewById(R.id.txtNext);
        txtNext.setOnClickListener(onNextClick);

        timeGrid = root.findViewById(R.id.timeListView);
        wheel_route = (WheelView) root.findViewById(R.id.wheel_food1);
        wheel_route.addChangingListener(wheelchangeListener);
        toggleButton = root.findViewById(R.id.toggleButton);
        alertReminderContainer = root.findViewById(R.id.alert_reminder_container);
        timeContainer = root.findViewById(R.id.timeLayout);
        // As-needed events have no schedule, so the time grid and reminder switch are hidden;
        // without an event model, both are shown.
        if (editEventModel != null) {
            if (editEventModel.getAsNeeded()) {
                timeContainer.setVisibility(View.GONE);
                alertReminderContainer.setVisibility(View.GONE);
            } else {
                timeContainer.setVisibility(View.VISIBLE);
                alertReminderContainer.setVisibility(View.VISIBLE);
            }
        } else {
            timeContainer.setVisibility(View.VISIBLE);
            alertReminderContainer.setVisibility(View.VISIBLE);
        }

        // tabletAdapter comes from initData with every slot off; setTimeData later swaps in a new
        // adapter with saved times enabled.
        timeGrid.setAdapter(tabletAdapter);
        if (fromList != null) {
            // Shows the placeholder, or the server list if the lookup has already answered.
            setWheelAdapter();
        }
        // The lock disables the reminder switch and the wheel only; the time grid is not touched
        // here.
        if (!isAddMedicationLock) {
            toggleButton.setEnabled(true);
            wheel_route.setEnabled(true);
        } else {
            toggleButton.setEnabled(false);
            wheel_route.setEnabled(false);
        }
    }

    private void initData() {
        timeArrayListTemp = new ArrayList<String>();
        timeArrayListTemp.add("12AM");
        timeArrayListTemp.add("1AM");
        timeArrayListTemp.add("2AM");
        timeArrayListTemp.add("3AM");
        timeArrayListTemp.add("4AM");
        timeArrayListTemp.add("5AM");
        timeArrayListTemp.add("6AM");
        timeArrayListTemp.add("7AM");
        timeArrayListTemp.add("8AM");
        timeArrayListTemp.add("9AM");
        timeArrayListTemp.add("10AM");
        timeArrayListTemp.add("11AM");
        timeArrayListTemp.add("12PM");
        timeArrayListTemp.add("1PM");
        timeArrayListTemp.add("2PM");
        timeArrayListTemp.add("3PM");
        timeArrayListTemp.add("4PM");
        timeArrayListTemp.add("5PM");
        timeArrayListTemp.add("6PM");
        timeArrayListTemp.add("7PM");
        timeArrayListTemp.add("8PM");
        timeArrayListTemp.add("9PM");
        timeArrayListTemp.add("10PM");
        timeArrayListTemp.add("11PM");


        // The display list follows the device 24-hour setting, while timeArrayListTemp stays fixed
        // so conversion always parses the same English labels.
        if (android.text.format.DateFormat.is24HourFormat(mContext)) {
            timeArrayList = new ArrayList<String>();
            timeArrayList.add("0:00");
            timeArrayList.add("01:00");
            timeArrayList.add("02:00");
            timeArrayList.add("03:00");
            timeArrayList.add("04:00");
            timeArrayList.add("05:00");
            timeArrayList.add("06:00");
            timeArrayList.add("07:00");
            timeArrayList.add("08:00");
            timeArrayList.add("09:00");
            timeArrayList.add("10:00");
            timeArrayList.add("11:00");
            timeArrayList.add("12:00");
            timeArrayList.add("13:00");
            timeArrayList.add("14:00");
            timeArrayList.add("15:00");
            timeArrayList.add("16:00");
            timeArrayList.add("17:00");
            timeArrayList.add("18:00");
            timeArrayList.add("19:00");
            timeArrayList.add("20:00");
            timeArrayList.add("21:00");
            timeArrayList.add("22:00");
            timeArrayList.add("23:00");
        } else {
            timeArrayList = new ArrayList<String>();
            timeArrayList.add("12" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("1" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("2" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("3" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("4" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("5" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("6" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("7" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("8" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("9" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("10" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("11" + getActivity().getResources().getString(R.string.AM));
            timeArrayList.add("12" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("1" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("2" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("3" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("4" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("5" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("6" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("7" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("8" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("9" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("10" + getActivity().getResources().getString(R.string.PM));
            timeArrayList.add("11" + getActivity().getResources().getString(R.string.PM));
        }

        // Every slot starts unselected; setTimeData enables the slots that match saved times.
        timeModelArrayList = new ArrayList<>();
        for (int i = 0; i < timeArrayList.size(); i++) {
            TimeModel model = new TimeModel();
            model.setTime(timeArrayList.get(i));
            model.setIsEnable(false);
            timeModelArrayList.add(model);
        }
        tabletAdapter = new TimeListHorizontalRecyclerAdapter(mContext, timeModelArrayList);
    }

    private void initWheelData() {
        // Drops the existing webservice instance before getting a new one bound to this context.
        MedicationWebservices.destroy();
        MedicationWebservices WS = MedicationWebservices.getInstance(mContext);
        // The result arrives in foodInstructionCallback.
        WS.getFoodInstructionLookup(true, UserPreference.getUserData(mContext).getSessionToken(), foodInstructionCallback);
    }

    WebServiceV2.WebServiceCallback foodInstructionCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {
                    // Expects the options as a JSON string array under "message"; the list is
                    // rebuilt from scratch, which replaces the placeholder.
                    JSONArray languageArray = response.getJSONArray("message");
                    fromList = new ArrayList<>();

                    for (int i = 0; i < languageArray.length(); i++) {
                        String stateno = languageArray.getString(i);
                        fromList.add(stateno);
                    }
                    // setWheelAdapter already preselects the saved instruction, but the next line
                    // resets foodPos to the first option. The setFoodInstructionData call after
                    // the try block is what restores the saved choice.
                    setWheelAdapter();

                    foodPos = fromList.get(0).toString();

                } catch (Exception e) {
                }
            }
            // Runs even when the response is null or parsing failed. For example, an empty array
            // makes get(0) throw, the exception is swallowed, and the saved instruction is still
            // matched against whatever list the wheel holds.
            setFoodInstructionData();
        }
    };

    OnWheelChangedListener wheelchangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Reads the wheel's current item instead of newValue; either is an index into
            // fromList, because the adapter was built from that list.
            int routepos = wheel_route.getCurrentItem();
            foodPos = fromList.get(routepos).toString();
        }
    };


    /**
     * Returns early while the wheel view does not exist yet; initViews calls this method again
     * once the view exists.
     */
    private void setWheelAdapter() {

        if (wheel_route == null) {
            return;
        }

        int size = fromList.size();
        String txt[] = new String[size];
        // Copies the Object list into a String array for ArrayWheelAdapter; the elements are all
        // strings added by onCreate or the callback.
        txt = fromList.toArray(txt);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mContext, txt);
        adapter.setItemResource(R.layout.add_medication_wheel_text_item);
        adapter.setItemTextResource(R.id.text);
        wheel_route.setViewAdapter(adapter);
        wheel_route.setCyclic(false);
        // Defaults foodPos to the first option; with only the placeholder, that is the empty
        // string.
        if (fromList.size() > 0) {
            foodPos = fromList.get(0).toString();
        }

        // Replaces the default with the saved instruction when that instruction is in the list.
        setFoodInstructionData();
    }

    View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AddMedicationPharmacy fragment = new AddMedicationPharmacy();
            if (isEditMode) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEditMode", true);
                fragment.setArguments(bundle);
            }
            // Same steps as the menu handler: copy selections back first, then validate and
            // navigate.
            getSelectedData();

            boolean isValidData = validate();
            if (!(isTakenAsNeeded() || isValidData)) {
                Toast.makeText(getActivity(), mContext.getResources().getString(R.string.mdcn_pleaseSelect), Toast.LENGTH_SHORT).show();
                return;
            }

            Fragment fg = getParentFragment();
            if (fg instanceof AddMedicationContainer)
                ((AddMedicationContainer) fg).addFragment(fragment, "C");
        }
    };

    /**
     * Reads the as-needed flag from the shared event model; editEventModel must be non-null here.
     */
    private boolean isTakenAsNeeded() {
        return editEventModel.getAsNeeded();
    }

    /**
     * Valid when at least one dose time is stored; getSelectedData must run first so the stored
     * times reflect the grid.
     */
    private boolean validate() {
        String[] times = editEventModel.getTimes();
        if (times == null || times.length == 0)
            return false;

        return true;
    }

    private void getSelectedData() {
        // foodPos is null if neither the wheel nor the lookup ever set it, and empty while the wheel
        // holds only the blank placeholder (lookup not answered or failed). In those cases the
        // stored instruction is left unchanged.
        if (foodPos != null && foodPos.length() > 0) {
            strFoodInstruction = foodPos;
            foodInstruction = foodPos;
            AddMedicationHelper.getEditMedication().setFoodInstruction(foodInstruction);
        }

        // The reminder flag is copied on every call, even when the food instruction is left
        // unchanged.
        editEventModel.setNeedAlert(toggleButton.isChecked());

        // Converts each enabled slot using the English label at the same index. For example, slot
        // 13 "1PM" becomes "13:00" and slot 0 "12AM" becomes "0:00".
        ArrayList<String> selectedTimes = new ArrayList<>();
        for (int i = 0; i < timeModelArrayList.size(); i++) {
            if (timeModelArrayList.get(i).isEnable()) {
                String strDate = ConvertDateFomat(timeArrayListTemp.get(i), new SimpleDateFormat("hha", Locale.ENGLISH), new SimpleDateFormat("H:mm"));
                selectedTimes.add(strDate);
            }
        }
        String[] arr = new String[selectedTimes.size()];
        arr = selectedTimes.toArray(arr);

        // Replaces the stored times entirely; with nothing selected, an empty array is stored,
        // which validate rejects.
        editEventModel.setTimes(arr);

        // Logs the whole shared event model as JSON at error level.
        Log.e("MY Addd JSON:", new Gson().toJson(AddMedicationHelper.getEditEventModel()));
    }

    /**
     * Enables the slots whose converted H:mm label equals a saved time. Saved values must match
     * that exact form: "8:00" matches, but "08:00" does not. A missing model or missing times
     * leaves the slots unchanged.
     */
    private void setTimeData() {
        if (editEventModel == null)
            return;

        String[] selectedTimes = editEventModel.getTimes();
        if (selectedTimes == null){
            return;
        }

        // Slots are only switched on here, never off, so saved times can only add to flags already
        // set.
        for (int i = 0; i < timeModelArrayList.size(); i++) {
            TimeModel model = timeModelArrayList.get(i);
            String strDate = ConvertDateFomat(timeArrayListTemp.get(i), new SimpleDateFormat("hha", Locale.ENGLISH), new SimpleDateFormat("H:mm"));
            for (int j = 0; j < selectedTimes.length; j++) {
                String time = selectedTimes[j];
                if (strDate.equals(time)) {
                    model.setIsEnable(true);
                }
            }
        }

        // A new adapter is set so that the grid redraws with the updated flags.
        tabletAdapter = new TimeListHorizontalRecyclerAdapter(getContext(), timeModelArrayList);
        timeGrid.setAdapter(tabletAdapter);
    }

    /**
     * Reparses a time with inputParser and reformats it with formatter; for example, "7PM" with
     * "hha" and "H:mm" gives "19:00". Null input, input of one character or less, and input that
     * fails to parse all return an empty string; a parse failure also prints the stack trace.
     */
    public static String ConvertDateFomat(String time, SimpleDateFormat inputParser, SimpleDateFormat formatter) {
        String prefTime = null;
        String dateString = "";

        if (time == null || time.length() <= 1) {
            return dateString;
        }

        try {
            Date dateTime = inputParser.parse(time);
            prefTime = formatter.format(dateTime);
            return prefTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }
}
