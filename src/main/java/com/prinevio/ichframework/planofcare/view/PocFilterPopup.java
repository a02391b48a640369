/*
 * Shows a filter dialog for plan-of-care lists and turns the user's choices into an updated
 * PocFilterModel and a map of JSON arrays, both handed to an IFilterSubmitListener. showFilter
 * inflates a fresh layout into a reused Dialog. initView finds the widgets, and bindView copies
 * the current model into the checkboxes and three autocomplete fields. Each autocomplete field is
 * wired to a 300 ms debounced Handler that calls the assignee search service and fills its
 * suggestion adapter from the callback; picked suggestions wait in the assigneeModel,
 * createdByModel and relatedPatientModel fields until Done writes them into the model. The
 * isResetClick flag is shared by the reset button, suggestion picks and checkbox listeners, and it
 * decides whether Done submits a default filter or the current widget state.
 */
package com.prinevio.ichframework.planofcare.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.planofcare.listener.IFilterSubmitListener;
import com.prinevio.ichframework.planofcare.model.PocFilterModel;
import com.prinevio.ichframework.planofcare.model.Priority;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskAssigneeAdapter;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskwebservice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PocFilterPopup {

    /**
     * Keys of the map built by getSelectedFilterHashMap; each maps to a JSONArray of selected
     * values.
     */
    public static final String PRIORITY_KEY = "priority";
    public static final String CREATED_BY_KEY = "createdBy";
    public static final String ASSIGNED_TO_KEY = "assignedTo";
    public static final String STATUS_KEY = "status";

    /**
     * Values placed in the priority array for the Low, Medium and High checkboxes.
     */
    public static final String HIGH_KEY = "high";
    public static final String MEDIUM_KEY = "med";
    public static final String LOW_KEY = "low";

    /**
     * Values placed in the status array; RELATED_PATIENT_KEY below is a map key whose array holds
     * a patient id.
     */
    public static final String COMPLETED_KEY = "complete";
    public static final String OPEN_KEY = "open";
    public static final String RELATED_PATIENT_KEY = "relatedPatient";
    /**
     * Message code shared by the three debounce handlers; removing messages with this code cancels
     * a pending search.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private final String COMA = ", ";
    /**
     * Search type sent with created-by and assigned-to searches: ALL_TAG when isPOC is true,
     * NP_TAG otherwise.
     */
    private final String ALL_TAG = "all";
    private final String NP_TAG = "np";
    /**
     * Debounce delay in milliseconds between the last text change and the search request.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    private Context mContext;
    private CheckBox cbLowPoc, cbMedPoc, cbHighPoc, cbOpenPoc, cbCompletedPoc;
    private AutoCompleteTextView tvSelectedAssignedTo, tvSelectedCreatedBy, tvSelectedRelatedPatient;
    private Dialog popup;
    private PocFilterModel pocFilterModel;
    private IFilterSubmitListener iFilterSubmitListener;
    private TextView btnResetPoc;
    private TextView btnDonePoc;
    /**
     * Chooses the search type stored in selectedTag each time showFilter runs.
     */
    private boolean isPOC = true;
    private String selectedTag = "";
    private TextView tvCreatedByLabel, tvAssignedToLabel, tvPriorityLabel, tvRelatedPatientLabel;
    private ProgressBar progressCreatedBy, progressAssigneeTo, progressRelatedPatient;
    /**
     * One debounce handler per autocomplete field: handler for assigned-to, handlerPatient for
     * created-by, handlerRelatedPatient for related patient.
     */
    private Handler handler, handlerPatient, handlerRelatedPatient;
    /**
     * Currently chosen entries for the three autocomplete fields; Done copies them into the model,
     * and each becomes null when its field is empty at the moment its debounce fires.
     */
    private AddTaskAssigneeModel assigneeModel, createdByModel, relatedPatientModel;
    private AddTaskAssigneeAdapter assigneeAdapter, searchPatientAdapter, relatedPatientAdapter;
    private Activity activity;
    /**
     * True after Reset until a suggestion is picked or a checkbox is checked while all three text
     * fields are empty; Done uses it to choose between the default filter and the widget state.
     */
    private boolean isResetClick;

    /**
     * Keeps the model by reference, so Done calls setters on the caller's own object.
     */
    public PocFilterPopup(Context mContext, PocFilterModel pocFilterModel, boolean isPOC) {
        this.mContext = mContext;
        this.pocFilterModel = pocFilterModel;
        this.isPOC = isPOC;
    }

    /**
     * Replaces the model read by the next showFilter; widgets of a dialog already on screen keep
     * their state.
     */
    public void updateFilterData(PocFilterModel pocFilterModel) {
        this.pocFilterModel = pocFilterModel;
    }

    public void setFilterButtonSubmitListener(IFilterSubmitListener iFilterSubmitListener) {
        this.iFilterSubmitListener = iFilterSubmitListener;
    }

    /**
     * On Popup click load filter view.
     *
     * @param anchorView Anchor view.
     */
    public void showFilter(View anchorView) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        @SuppressLint("InflateParams") View customView = inflater.inflate(R.layout.poc_filter, null);

        // The Dialog is created once and reused, but each call inflates and binds a new view, so
        // unsubmitted edits from an earlier showing are dropped and the widgets are rebuilt from
        // pocFilterModel.
        if (popup == null)
            popup = new Dialog(mContext);

        initView(customView);

        // selectedTag is read only when a debounced search fires, so setting it after initView
        // still applies to the first search.
        if (isPOC) {
            selectedTag = ALL_TAG;
        } else {
            selectedTag = NP_TAG;
        }
        popup.setContentView(customView);

        // mContext must be an Activity, or this cast throws ClassCastException; the activity is
        // later used to hide the keyboard.
        activity = (Activity) mContext;
        Window dialogWindow = popup.getWindow();
        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // does appear.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Pins the dialog to the top-right of the screen.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        popup.setTitle(null);
        popup.setCancelable(true);
        popup.show();
    }

    /**
     * Initialize view.
     *
     * @param filterView Resource view.
     */
    private void initView(View filterView) {
        // Each showing starts outside reset mode, so Done submits widget state unless Reset is
        // pressed again.
        isResetClick = false;
        tvSelectedAssignedTo = filterView.findViewById(R.id.tvSelectedAssignedTo);
        tvSelectedCreatedBy = filterView.findViewById(R.id.tvSelectedCreatedBy);

        cbLowPoc = filterView.findViewById(R.id.cbLowPoc);
        cbMedPoc = filterView.findViewById(R.id.cbMedPoc);
        cbHighPoc = filterView.findViewById(R.id.cbHighPoc);

        cbOpenPoc = filterView.findViewById(R.id.cbOpenPoc);
        cbCompletedPoc = filterView.findViewById(R.id.cbCompletedPoc);

        btnResetPoc = filterView.findViewById(R.id.btnResetPoc);
        btnResetPoc.setOnClickListener(btnResetClickListener);

        btnDonePoc = filterView.findViewById(R.id.btnDonePoc);
        btnDonePoc.setOnClickListener(btnDoneClickListener);
        tvCreatedByLabel = filterView.findViewById(R.id.tvCreatedByLabel);
        tvAssignedToLabel = filterView.findViewById(R.id.tvAssignedToLabel);
        tvPriorityLabel = filterView.findViewById(R.id.tvPriorityLabel);
        tvSelectedRelatedPatient = filterView.findViewById(R.id.tvSelectedRelatedPatient);
        tvRelatedPatientLabel = filterView.findViewById(R.id.tvRelatedPatientLabel);

        progressCreatedBy = filterView.findViewById(R.id.progressCreatedBy);
        progressAssigneeTo = filterView.findViewById(R.id.progressAssigneeTo);
        progressRelatedPatient = filterView.findViewById(R.id.progressRelatedPatient);
        // bindView must run after every findViewById above because it writes into those widgets
        // and attaches their adapters and watchers.
        bindView();
        // Checked listeners are attached after bindView, so restoring saved checkbox states does
        // not run setResetFlag.
        setCheckedListener();
    }

    /**
     * Bind filter data to the fields.
     */
    private void bindView() {
        //setting initial data to fields
        if (pocFilterModel != null) {
            // Entries are matched to checkboxes by comparing their text, case-insensitively, with
            // the localized label strings; an entry matching none is skipped, and a checkbox with
            // no entry keeps its layout default.
            ArrayList<Priority> priorityList = pocFilterModel.getPriority();

            if (priorityList != null && priorityList.size() > 0) {
                for (Priority priority : priorityList) {
                    if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.ms_low))) {
                        cbLowPoc.setChecked(priority.isSelected());
                    } else if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.poc_medium))) {
                        cbMedPoc.setChecked(priority.isSelected());
                    } else if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.ms_high))) {
                        cbHighPoc.setChecked(priority.isSelected());
                    }
                }
            }

            ArrayList<Priority> statusList = pocFilterModel.getStatus();
            if (statusList != null && statusList.size() > 0) {
                for (Priority status : statusList) {
                    if (status.getText().equalsIgnoreCase(mContext.getString(R.string.open))) {
                        cbOpenPoc.setChecked(status.isSelected());
                    } else if (status.getText().equalsIgnoreCase(mContext.getString(R.string.completed))) {
                        cbCompletedPoc.setChecked(status.isSelected());
                    }
                }
            }
            // Names are set here before the setup calls below add their TextWatchers, so restoring
            // a saved name triggers no search; the saved model is kept in its field so Done
            // resubmits it if the user leaves the field alone.
            if (pocFilterModel.getAssignedTo() != null) {
                assigneeModel = pocFilterModel.getAssignedTo();
                tvSelectedAssignedTo.setText(pocFilterModel.getAssignedTo().getFullName());
            }
            if (pocFilterModel.getCreatedBy() != null) {
                createdByModel = pocFilterModel.getCreatedBy();
                tvSelectedCreatedBy.setText(pocFilterModel.getCreatedBy().getFullName());
            }
            if (pocFilterModel.getReleatedPatient() != null) {
                relatedPatientModel = pocFilterModel.getReleatedPatient();
                tvSelectedRelatedPatient.setText(pocFilterModel.getReleatedPatient().getFullName());
            }
        }
        setAssigneeToAdapter();
        searchCreatedBy();
        setRelatedPatientToAdapter();
    }

    /**
     * Copies the view's top-left position on screen, as filled in by getLocationOnScreen, into a
     * Point.
     */
    private Point getViewPoint(View button) {
        int[] locations = new int[2];
        button.getLocationOnScreen(locations);
        Point point = new Point();
        point.x = locations[0];
        point.y = locations[1];
        return point;
    }

    /**
     * onClick listener for reset button.
     */
    private View.OnClickListener btnResetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset only clears the widgets; the model changes when Done is pressed. Clearing the
            // texts starts the debounce handlers, which null assigneeModel and createdByModel 300
            // ms later because the fields are then empty.
            isResetClick = true;
            resetAllFields();
        }
    };

    /**
     * onClick listener for done button.
     */
    private View.OnClickListener btnDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset branch ignores the widgets and submits a default filter: status holds only
            // Open, selected, and priority, assignee, creator and related patient are null. Traced
            // through getSelectedFilterHashMap this gives status [open], empty priority, createdBy
            // and assignedTo arrays, and no relatedPatient key because resetAllFields cleared
            // relatedPatientModel.
            if (isResetClick) {
                ArrayList<Priority> statusList = new ArrayList<>();
                Priority priority = new Priority();
                priority.setText(mContext.getString(R.string.open));
                priority.setOpenIdentifier();
                priority.setSelected(true);
                statusList.add(priority);
                pocFilterModel.setStatus(statusList);
                //setting empty data
                pocFilterModel.setPriority(null);
                pocFilterModel.setAssignedTo(null);
                pocFilterModel.setCreatedBy(null);
                pocFilterModel.setReleatedPatient(null);
                // This branch calls the listener directly, so setFilterButtonSubmitListener must
                // have been called before Done follows a Reset.
                iFilterSubmitListener.filterButtonSubmitOnClick(pocFilterModel,
                        getSelectedFilterHashMap(pocFilterModel));
            } else {
                if (iFilterSubmitListener != null) {
                    if (iFilterSubmitListener != null) {
                        //setting selected data of priority
                        ArrayList<Priority> priorityList = new ArrayList<>();
                        Priority poc_low = new Priority();
                        poc_low.setSelected(cbLowPoc.isChecked());
                        poc_low.setText(mContext.getString(R.string.ms_low));
                        poc_low.setLowIdentifier();

                        Priority poc_medium = new Priority();
                        poc_medium.setSelected(cbMedPoc.isChecked());
                        poc_medium.setText(mContext.getString(R.string.poc_medium));
                        poc_medium.setMedIdentifier();

                        Priority poc_high = new Priority();
                        poc_high.setSelected(cbHighPoc.isChecked());
                        poc_high.setText(mContext.getString(R.string.ms_high));
                        poc_high.setHighIdentifier();
                        priorityList.add(poc_low);
                        priorityList.add(poc_medium);
                        priorityList.add(poc_high);

                        //setting selected data of status
                        ArrayList<Priority> statusList = new ArrayList<>();
                        Priority poc_open = new Priority();
                        poc_open.setText(mContext.getString(R.string.open));
                        poc_open.setOpenIdentifier();
                        poc_open.setSelected(cbOpenPoc.isChecked());

                        Priority poc_complete = new Priority();
                        poc_complete.setText(mContext.getString(R.string.completed));
                        poc_complete.setSelected(cbCompletedPoc.isChecked());
                        poc_complete.setCompleteIdentifier();
                        statusList.add(poc_open);
                        statusList.add(poc_complete);

                        pocFilterModel.setStatus(statusList);
                        pocFilterModel.setPriority(priorityList);
                        // These fields hold the last picked suggestion, or null once the field was
                        // emptied and its debounce fired; typed text that is not picked from the
                        // suggestions does not change them.
                        pocFilterModel.setAssignedTo(assigneeModel);
                        pocFilterModel.setCreatedBy(createdByModel);
                        pocFilterModel.setReleatedPatient(relatedPatientModel);
                        iFilterSubmitListener.filterButtonSubmitOnClick(pocFilterModel,
                                getSelectedFilterHashMap(pocFilterModel));
                    }
                }
            }
            // The dialog is dismissed after either branch, including when no listener is set.
            popup.dismiss();
        }
    };

    /**
     * Method to prepare hashmap of selected filter data.
     *
     * @param pocFilterModelhashMap PocFilterModel
     * @return HashMap
     */
    private HashMap<String, JSONArray> getSelectedFilterHashMap(PocFilterModel pocFilterModelhashMap) {
        // Builds JSON arrays of server values from the model. For status, an entry whose text
        // matches the localized Open label maps to open and every other entry maps to complete;
        // only selected entries are added. Status, priority, createdBy and assignedTo keys are
        // always present, with an empty array when the model value is null.
        HashMap<String, JSONArray> selectedHashMap = new HashMap<>();
        if (pocFilterModelhashMap.getStatus() != null) {
            List<Priority> list = pocFilterModelhashMap.getStatus();
            String status;
            ArrayList<String> statusArray = new ArrayList<>();
            for (Priority priority : list) {
                if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.open))) {
                    status = OPEN_KEY;
                    if (priority.isSelected()) {
                        statusArray.add(status);
                    }
                } else {
                    status = "complete";
                    if (priority.isSelected()) {
                        statusArray.add(status);
                    }
                }
            }
            selectedHashMap.put(STATUS_KEY, new JSONArray(statusArray));
        } else {
            selectedHashMap.put(STATUS_KEY, new JSONArray());
        }

        if (pocFilterModelhashMap.getPriority() != null) {
            List<Priority> list = pocFilterModelhashMap.getPriority();
            String priorityKey;
            ArrayList<String> priorityArray = new ArrayList<>();
            // Priority entries map to low, med or high by localized text; unmatched or unselected
            // entries add nothing. Example: Low and High checked, Medium not, gives [low, high].
            for (Priority priority : list) {
                if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.ms_low))) {
                    priorityKey = LOW_KEY;
                    if (priority.isSelected()) {
                        priorityArray.add(priorityKey);
                    }
                } else if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.poc_medium))) {
                    priorityKey = MEDIUM_KEY;
                    if (priority.isSelected()) {
                        priorityArray.add(priorityKey);
                    }
                } else if (priority.getText().equalsIgnoreCase(mContext.getString(R.string.ms_high))) {
                    priorityKey = HIGH_KEY;
                    if (priority.isSelected()) {
                        priorityArray.add(priorityKey);
                    }
                }
            }
            selectedHashMap.put(PRIORITY_KEY, new JSONArray(priorityArray));
        } else {
            selectedHashMap.put(PRIORITY_KEY, new JSONArray());
        }
        // Holds at most one id; a chosen person with a null id still yields the key, with an empty
        // array.
        if (pocFilterModelhashMap.getCreatedBy() != null) {
            ArrayList<String> createdByArray = new ArrayList<>();
            if (pocFilterModelhashMap.getCreatedBy().getId() != null) {
                createdByArray.add(pocFilterModelhashMap.getCreatedBy().getId());
            }
            selectedHashMap.put(CREATED_BY_KEY, new JSONArray(createdByArray));
        } else {
            pocFilterModelhashMap.setCreatedBy(null);
            selectedHashMap.put(CREATED_BY_KEY, new JSONArray());
        }

        if (pocFilterModelhashMap.getAssignedTo() != null) {
            ArrayList<String> assignedToArray = new ArrayList<>();
            if (pocFilterModelhashMap.getAssignedTo().getId() != null) {
                assignedToArray.add(pocFilterModelhashMap.getAssignedTo().getId());
            }
            selectedHashMap.put(ASSIGNED_TO_KEY, new JSONArray(assignedToArray));
        } else {
            pocFilterModelhashMap.setAssignedTo(null);
            selectedHashMap.put(ASSIGNED_TO_KEY, new JSONArray());
        }
        // Reads the relatedPatientModel field rather than the passed model, and adds the key only
        // when a patient with an id is chosen, so the map can lack this key entirely.
        if (relatedPatientModel != null && relatedPatientModel.getId() != null) {
            ArrayList<String> relatedPatientArray = new ArrayList<>();
            relatedPatientArray.add(relatedPatientModel.getId());
            selectedHashMap.put(RELATED_PATIENT_KEY, new JSONArray(relatedPatientArray));
        }
        return selectedHashMap;
    }

    /**
     * These three setters act only once showFilter has assigned the label views; before that they
     * do nothing.
     */
    public void setAssignedToVisibility(int visibility) {
        if (tvAssignedToLabel != null) {
            tvAssignedToLabel.setVisibility(visibility);
            tvSelectedAssignedTo.setVisibility(visibility);
        }
    }

    public void setCreatedByVisibility(int visibility) {
        if (tvCreatedByLabel != null) {
            tvCreatedByLabel.setVisibility(visibility);
            tvSelectedCreatedBy.setVisibility(visibility);
        }
    }

    public void setRelatedPatientVisibility(int visibility) {
        if (tvRelatedPatientLabel != null) {
            tvRelatedPatientLabel.setVisibility(visibility);
            tvSelectedRelatedPatient.setVisibility(visibility);
        }
    }

    /**
     * This setter has no null check, so it must be called after showFilter has assigned the
     * priority views.
     */
    public void setPriorityVisibility(int visibility) {
        tvPriorityLabel.setVisibility(visibility);
        cbHighPoc.setVisibility(visibility);
        cbMedPoc.setVisibility(visibility);
        cbLowPoc.setVisibility(visibility);
    }

    /**
     * Here is the autocomplete-text-view listener for handling the typing.
     */
    private void searchCreatedBy() {
        // Threshold 1 lets the dropdown show suggestions after one typed character, once
        // searchCreatedByCallback has filled the adapter.
        searchPatientAdapter = new AddTaskAssigneeAdapter(mContext, R.layout.cop_assignee_custom_row);
        searchPatientAdapter.setNotifyOnChange(true);
        tvSelectedCreatedBy.setThreshold(1);
        tvSelectedCreatedBy.setAdapter(searchPatientAdapter);

        //click on suggestion item.
        tvSelectedCreatedBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion stores its model and leaves reset mode, so Done submits the
                // current widgets. Setting the text here also runs the watcher, which schedules
                // one more search with the full name.
                AddTaskAssigneeModel selectedAssignee = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                tvSelectedCreatedBy.setText(selectedAssignee.getFullName());
                createdByModel = selectedAssignee;
                isResetClick = false;
                //move the focus afterwards..
                hideSoftKeyboard(activity);
            }
        });

        //listener on typing
        tvSelectedCreatedBy.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Debounce: each change cancels the pending message and posts a new one, so typing J,
            // o, h less than 300 ms apart leads to a single search for Joh 300 ms after the last
            // key.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //remove all callback and messages
                handlerPatient.removeMessages(TRIGGER_AUTO_COMPLETE);
                //now send a new one.
                handlerPatient.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }
        });

        //listener to catch the message for the delay
        handlerPatient = new Handler(new Handler.Callback() {
            // Empty text clears createdByModel instead of searching, which is how clearing the
            // field, or Reset, removes the choice. Returning false lets Handler's own
            // handleMessage run as well.
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    //if there is some text in it.. else ignore
                    if (!TextUtils.isEmpty(tvSelectedCreatedBy.getText())) {
                        progressCreatedBy.setVisibility(View.VISIBLE);
                        // Created-by searches pass selectedTag as the type, so their scope follows
                        // isPOC.
                        callAllSearch(tvSelectedCreatedBy.getText().toString(), searchCreatedByCallback, selectedTag);
                    } else {
                        createdByModel = null;
                    }
                }
                return false;
            }
        });
    }

    /**
     * set autocomplete adapter for related patient
     */
    private void setRelatedPatientToAdapter() {
        // Same adapter, click and debounce pattern as the created-by field, writing to
        // relatedPatientModel and using relatedPatinetCallback.
        relatedPatientAdapter = new AddTaskAssigneeAdapter(mContext, R.layout.cop_assignee_custom_row);
        relatedPatientAdapter.setNotifyOnChange(true);
        tvSelectedRelatedPatient.setThreshold(1);
        tvSelectedRelatedPatient.setAdapter(relatedPatientAdapter);

        //click on suggestion item.
        tvSelectedRelatedPatient.setOnItemClickListener((parent, view, position, id) -> {
            AddTaskAssigneeModel selectedAssignee = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
            tvSelectedRelatedPatient.setText(selectedAssignee.getFullName());
            relatedPatientModel = selectedAssignee;
            isResetClick = false;
            //move the focus afterwards..
            hideSoftKeyboard(activity);
        });

        //listener on typing
        tvSelectedRelatedPatient.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //remove all callback and messages
                handlerRelatedPatient.removeMessages(TRIGGER_AUTO_COMPLETE);
                //now send a new one.
                handlerRelatedPatient.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }
        });

        //listener to catch the message for the delay
        handlerRelatedPatient = new Handler(msg -> {
            if (msg.what == TRIGGER_AUTO_COMPLETE) {
                //if there is some text in it.. else ignore
                if (!TextUtils.isEmpty(tvSelectedRelatedPatient.getText())) {
                    progressRelatedPatient.setVisibility(View.VISIBLE);
                    // Related-patient searches pass an empty type instead of selectedTag.
                    callAllSearch(tvSelectedRelatedPatient.getText().toString(), relatedPatinetCallback, "");
                } else {
                    relatedPatientModel = null;
                }
            }
            return false;
        });
    }

    /**
     * set autocomplete adapter for assigned to
     */
    private void setAssigneeToAdapter() {
        // Same pattern again for the assigned-to field, with the handler field, assigneeModel and
        // assignedToCallback.
        assigneeAdapter = new AddTaskAssigneeAdapter(mContext, R.layout.cop_assignee_custom_row);
        assigneeAdapter.setNotifyOnChange(true);
        tvSelectedAssignedTo.setThreshold(1);
        tvSelectedAssignedTo.setAdapter(assigneeAdapter);

        //click on suggestion item.
        tvSelectedAssignedTo.setOnItemClickListener((parent, view, position, id) -> {
            AddTaskAssigneeModel selectedAssignee = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
            tvSelectedAssignedTo.setText(selectedAssignee.getFullName());
            assigneeModel = selectedAssignee;
            isResetClick = false;
            //move the focus afterwards..
            hideSoftKeyboard(activity);
        });

        //listener on typing
        tvSelectedAssignedTo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //remove all callback and messages
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                //now send a new one.
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }
        });

        //listener to catch the message for the delay
        handler = new Handler(msg -> {
            if (msg.what == TRIGGER_AUTO_COMPLETE) {
                //if there is some text in it.. else ignore
                if (!TextUtils.isEmpty(tvSelectedAssignedTo.getText())) {
                    progressAssigneeTo.setVisibility(View.VISIBLE);
                    callAllSearch(tvSelectedAssignedTo.getText().toString(), assignedToCallback, selectedTag);
                } else {
                    assigneeModel = null;
                }
            }
            return false;
        });
    }

    /**
     * Calls the search web service for the given text and type.
     */
    private void callAllSearch(String searchString, WebServiceV2.WebServiceCallback callback, String type) {
        //destory the old instance
        AddTaskwebservice.destroy();
        // Each search calls AddTaskwebservice.destroy before getInstance and sends the session
        // token from UserPreference; results arrive in the given callback, which fills that
        // field's adapter.
        AddTaskwebservice.getInstance(mContext).getAssignee(false,
                UserPreference.getUserData(mContext).getSessionToken(),
                callback, searchString, type);
    }

    /**
     * reset all fields of pop
     */
    private void resetAllFields() {
        // These setChecked calls keep isResetClick true: unchecking passes false to setResetFlag,
        // and the Open box's listener does nothing.
        cbLowPoc.setChecked(false);
        cbMedPoc.setChecked(false);
        cbHighPoc.setChecked(false);
        cbOpenPoc.setChecked(true);

        cbCompletedPoc.setChecked(false);
        // Clearing the texts fires the watchers; 300 ms later each handler sees empty text and
        // nulls its model, while relatedPatientModel is nulled at once below.
        tvSelectedCreatedBy.setText("");
        tvSelectedAssignedTo.setText("");
        tvSelectedRelatedPatient.setText("");
        relatedPatientModel = null;
    }

    //below method is used to hide the keyboard when drop down clicked

    /**
     * Method to hide soft keyboard.
     *
     * @param activity Activity.
     */
    public void hideSoftKeyboard(Activity activity) {
        // Moving focus to the Done button takes it off the autocomplete field; every view of the
        // dialog shares one window, so any of them gives the token for hiding the keyboard.
        btnDonePoc.setFocusable(true);
        btnDonePoc.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tvSelectedRelatedPatient.getWindowToken(), 0);
    }

    private void setCheckedListener() {
        // The Open box has an empty listener, so toggling it never changes isResetClick.
        cbOpenPoc.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        cbLowPoc.setOnCheckedChangeListener((buttonView, isChecked) -> setResetFlag(isChecked));
        cbMedPoc.setOnCheckedChangeListener((buttonView, isChecked) -> setResetFlag(isChecked));
        cbHighPoc.setOnCheckedChangeListener((buttonView, isChecked) -> setResetFlag(isChecked));
        cbCompletedPoc.setOnCheckedChangeListener((buttonView, isChecked) -> setResetFlag(isChecked));
    }

    /**
     * Leaves reset mode only when a box is checked and all three text fields are empty;
     * unchecking, or any text present, keeps the flag. Example: after Reset, checking High makes
     * Done submit the widget state with High selected.
     */
    private void setResetFlag(boolean isChecked) {
        if (isChecked && tvSelectedCreatedBy.getText().toString().isEmpty()
                && tvSelectedAssignedTo.getText().toString().isEmpty()
                && tvSelectedRelatedPatient.getText().toString().isEmpty()) {
            isResetClick = false;
        }
    }

    /**
     * Webservice for assigned to.
     */
    private final WebServiceV2.WebServiceCallback assignedToCallback = jsonObject -> {
        // Only a non-null response hides the spinner. success of 1 means the message array holds
        // the matches; optInt gives 0 when the key is missing, which takes the else branch that
        // empties the adapter and closes the dropdown. A missing message array leaves jsonArray
        // null, and the exception this raises is caught and printed, leaving the old suggestions
        // in place.
        if (jsonObject != null) {
            progressAssigneeTo.setVisibility(View.GONE);
            try {
                int jsonSucess = jsonObject.optInt("success");
                if (jsonSucess == 1) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.optJSONArray("message");
                    Type collectionType = new TypeToken<List<AddTaskAssigneeModel>>() {
                    }.getType();
                    List<AddTaskAssigneeModel> asignees = gson.fromJson(jsonArray.toString(), collectionType);
                    assigneeAdapter.setData(asignees);
                    assigneeAdapter.notifyDataSetChanged();
                } else {
                    List<AddTaskAssigneeModel> filteredList = new ArrayList<>();
                    assigneeAdapter.setData(filteredList);
                    assigneeAdapter.notifyDataSetChanged();
                    tvSelectedAssignedTo.dismissDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Webservice for related patient.
     */
    private final WebServiceV2.WebServiceCallback relatedPatinetCallback = jsonObject -> {
        // The spinner is hidden before the null check, so it clears even when no response object
        // arrives; parsing follows the same success and message rules as assignedToCallback.
        progressRelatedPatient.setVisibility(View.GONE);

        if (jsonObject != null) {
            try {
                int jsonSucess = jsonObject.optInt("success");
                if (jsonSucess == 1) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.optJSONArray("message");
                    Type collectionType = new TypeToken<List<AddTaskAssigneeModel>>() {
                    }.getType();
                    List<AddTaskAssigneeModel> relatedPatient = gson.fromJson(jsonArray.toString(), collectionType);
                    relatedPatientAdapter.setData(relatedPatient);
                    relatedPatientAdapter.notifyDataSetChanged();
                } else {
                    List<AddTaskAssigneeModel> filteredList = new ArrayList<>();
                    relatedPatientAdapter.setData(filteredList);
                    relatedPatientAdapter.notifyDataSetChanged();
                    tvSelectedRelatedPatient.dismissDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Webservice for created by.
     */
    private final WebServiceV2.WebServiceCallback searchCreatedByCallback = jsonObject -> {
        // Fills the created-by adapter by the same rules as relatedPatinetCallback, also hiding
        // its spinner before the null check.
        progressCreatedBy.setVisibility(View.GONE);
        if (jsonObject != null) {
            try {
                int jsonSucess = jsonObject.optInt("success");
                if (jsonSucess == 1) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.optJSONArray("message");
                    Type collectionType = new TypeToken<List<AddTaskAssigneeModel>>() {
                    }.getType();
                    List<AddTaskAssigneeModel> assigneeList = gson.fromJson(jsonArray.toString(), collectionType);
                    searchPatientAdapter.setData(assigneeList);
                    searchPatientAdapter.notifyDataSetChanged();
                } else {
                    List<AddTaskAssigneeModel> filteredList = new ArrayList<>();
                    searchPatientAdapter.setData(filteredList);
                    searchPatientAdapter.notifyDataSetChanged();
                    tvSelectedCreatedBy.dismissDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
