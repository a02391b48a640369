/*
 * A full-screen dialog for creating a care-plan goal, or for editing the goal passed in the
 * arguments under "goalData". It has an optional due date picked from a calendar and file
 * attachments taken from the camera, video capture or a file picker. onCreateView finds the views,
 * loads the category list into the spinner in the doctor app, and fills the form from an existing
 * goal. On save, a new goal is posted first, and any picked files are then uploaded one at a time
 * once the server returns the goal's id. An existing goal either uploads pending files or sends
 * the edited model. The fileInfos list is shared by the pickers, the adapter, the delete path and
 * the upload chain, which consumes it from the front.
 */
package com.prinevio.ichframework.careplan2.ui.dialogfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.MonthView;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.careplan2.adapter.CarePlanSelectedFileListAdapter;
import com.prinevio.ichframework.careplan2.model.CarePlanAttachedFileInfo;
import com.prinevio.ichframework.careplan2.model.CarePlanGoalModel;
import com.prinevio.ichframework.careplan2.template.TemplateHelper;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.template.model.TemplateProblem;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanContainerFragment;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanGoalListFragment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * progressBarLayout, assigned in getUiControls, is inherited from the superclass chain rather than
 * declared here.
 */
public class CarePlanAddGoalDialogFragment extends CarePlanBaseDialogFragment {

    /**
     * The request codes CAMERA_RESULT, CAMERA_VIDEO_REQUEST and GALLERY_REQUEST are matched in
     * onActivityResult, so the three values must stay distinct.
     */
    private static final int CAMERA_RESULT = 101;


    /**
     * A null value means create mode and a non-null value means edit mode. sendAddGoalRequest and
     * the delete listener branch on this.
     */
    private CarePlanGoalModel mCarePlanGoal;
    private Context mContext;
    private EditText editAddGoal;
    private TextView addDueDateEt;
    private ImageView mBack;
    private TextView saveButton;
    private TextView headerTitle;
    private RecyclerView mRecyclerViewAttachment;
    private CarePlanSelectedFileListAdapter carePlanSelectedFileListAdapter;
    CarePlanAddGoalDialogFragment notifyFagmentManager;
    /**
     * Entries with a server id are attachments already stored on the goal. Entries without an id
     * are local files still to upload. The list stays null until fill or a picker result creates
     * it.
     */
    private ArrayList<CarePlanAttachedFileInfo> fileInfos;
    private static final int CAMERA_VIDEO_REQUEST = 102;
    private static final int GALLERY_REQUEST = 3000;

    private MonthView monthView;

    /**
     * This holds where the video was asked to be written. onCaptureVideoResult reads the path back
     * from here because the result intent is not used.
     */
    private Uri outputURi;
    private LinearLayout llCalendarContainer;
    private ImageView ivClearDate;
    /**
     * This is taken from the edited goal in fill, or replaced by the server's id in parseGoalData
     * after a create. Every later update request targets this id.
     */
    private String goalId;
    private View rootView;
    /**
     * This holds where the photo was asked to be written. onCaptureImageResult reads it back
     * instead of using the result intent.
     */
    private Uri fileUri;
    private AppCompatSpinner spnType;
    private FrameLayout calendarContainer;
    private ArrayList<TemplateProblem> tempProblems;
    private TextView tvAttachment;
    /**
     * This is sent as the problem of goals created from the patient app, where the category
     * spinner is hidden.
     */
    private String GENERAL_CATEGORY = "General";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The dialog window is stretched to fill the screen and pinned to the top. Its background is
     * made transparent so only the inflated layout is drawn. Copying the current attributes first
     * keeps every other window setting.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(window.getAttributes());
            wlp.width = width;
            wlp.height = height;
            wlp.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(wlp);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.care_plan2_add_goal_fragment_view, container, false);
        // mContext is the hosting Activity. selectImage later casts it to CoreContainerActivity to
        // request permissions.
        mContext = getActivity();
        notifyFagmentManager = this;
        // The title feature must be removed before the dialog's content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views are looked up before the arguments are read, because getProblem and fill both
        // write into them.
        getUiControls(rootView);
        if (getArguments() != null) {
            mCarePlanGoal = (CarePlanGoalModel) getArguments().getSerializable("goalData");
        }
        // Categories only matter in the doctor app, the only case where the spinner container is
        // shown.
        if (AppSharedPref.isDoctorApp(mContext)) {
            getProblem();
        }

        // Any arguments bundle is treated as edit mode. fill copies the goal into the form.
        if (getArguments() != null) {
            fill();
            // In the patient app, a goal created by someone else is shown read-only. The patient
            // can edit only goals that CarePlanUtils reports as added by this patient.
            if (!AppSharedPref.isDoctorApp(mContext) && !CarePlanUtils.isCarePlanAddedByPatient(mContext, mCarePlanGoal.getCreatedById())) {
                disableAllViews();
            }
        }
        return rootView;
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled capture or pick leaves the attachment
     * list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_RESULT) {
                onCaptureImageResult(data);
            } else if (requestCode == CAMERA_VIDEO_REQUEST) {
                onCaptureVideoResult();
            } else if (requestCode == GALLERY_REQUEST) {
                populateAttachedList(data);
            }
        }
    }

    /**
     * Category names are cached in the static CarePlanContainerFragment.mProblemsName, which is
     * shared with other fragments. The template is fetched only when that list is null or empty;
     * otherwise the cached list is bound directly. When the fetch fails, onError does nothing and
     * no adapter is bound.
     */
    private void getProblem() {
        if (CarePlanContainerFragment.mProblemsName == null || CarePlanContainerFragment.mProblemsName.size() == 0) {
            TemplateHelper.getTemplateHelperInstance(mContext).getTemplate(new TemplateHelper.TemplateCallback() {
                @Override
                public void onResponseRecieved(Object object) {
                    if (object == null) {
                        return;
                    }
                    if (object instanceof ArrayList) {
                        // The callback's result is cast to a list of TemplateProblem, and its
                        // titles replace the shared cached list.
                        tempProblems = (ArrayList<TemplateProblem>) object;
                        CarePlanContainerFragment.mProblemsName.clear();
                        for (TemplateProblem templateProblem : tempProblems) {

                            CarePlanContainerFragment.mProblemsName.add(templateProblem.getTemplateTitle());
                        }
                        // The prompt string is inserted at index 0 so the spinner opens on a
                        // placeholder that validation rejects. For example, templates "Diet" and
                        // "Sleep" give [prompt, "Diet", "Sleep"].
                        CarePlanContainerFragment.mProblemsName.add(0, mContext.getResources().getString(R.string.cp_select_category));
                        bindToSpinnerView();
                    }
                }

                @Override
                public void onError(String errMsg) {
                }
            });
        }else{
            bindToSpinnerView();
        }
    }


    /**
     * The adapter is built over the shared cached list itself. Because the template may arrive
     * after fill has run, the goal's category is selected again here in edit mode.
     */
    private void bindToSpinnerView() {
        if (spnType != null && CarePlanContainerFragment.mProblemsName != null) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, CarePlanContainerFragment.mProblemsName);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnType.setAdapter(spinnerArrayAdapter);
            if (getArguments() != null)
                spnType.setSelection(getSelectedProblemIndex(mCarePlanGoal.getProblem()));
        }
    }

    private void getUiControls(View view) {
        spnType = (AppCompatSpinner) view.findViewById(R.id.spnType);
        headerTitle = view.findViewById(R.id.headerTitle);
        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        saveButton = (TextView) view.findViewById(R.id.tv_dialog_save);
        editAddGoal = (EditText) view.findViewById(R.id.addGoalEt);
        addDueDateEt = (TextView) view.findViewById(R.id.due_dateEt);
        // Tapping the due-date field opens or closes the calendar rather than showing a keyboard.
        addDueDateEt.setOnClickListener(dateClickListener);

        mRecyclerViewAttachment = (RecyclerView) view.findViewById(R.id.rv_selected_attachment);
        // The attachment list stays hidden until bindAttachmentRecyclerView has entries to show.
        mRecyclerViewAttachment.setVisibility(View.GONE);
        mRecyclerViewAttachment.setHasFixedSize(true);
        mRecyclerViewAttachment.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewAttachment.setLayoutManager(new LinearLayoutManager(mContext));
        saveButton.setOnClickListener(saveClickListener);
        tvAttachment = view.findViewById(R.id.tvAttachment);
        tvAttachment.setOnClickListener(selectFileClickListener);
        monthView = (MonthView) view.findViewById(R.id.calendar_view);
        monthView.setOnMonthViewClickListener(mCalendarSelectedDateListener);
        monthView.enableFutureDate(true);
        progressBarLayout = view.findViewById(R.id.ll_progressbar);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The header text comes from the fragment tag, so whoever shows this dialog passes the
        // title as the tag.
        headerTitle.setText(getTag());

        if (AppSharedPref.isDoctorApp(mContext)) {
            view.findViewById(R.id.ll_problem_container).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_problem_container).setVisibility(View.GONE);
        }
        ivClearDate = (ImageView) view.findViewById(R.id.iv_clear_date);
        ivClearDate.setOnClickListener(mClearDateListener);
        llCalendarContainer = view.findViewById(R.id.calendar_container);
        calendarContainer = view.findViewById(R.id.care_plan_calendar_container);

        // The calendar child fragment is created here, once per view creation.
        setupCalendarViewStart();
    }

    /**
     * This is read-only mode. The text, date and attachment controls are disabled, the clear-date
     * button is hidden, and save is disabled and greyed. Attachment deletion is blocked separately
     * in deleteFileListener.
     */
    private void disableAllViews() {
        editAddGoal.setEnabled(false);
        addDueDateEt.setEnabled(false);
        tvAttachment.setEnabled(false);
        ivClearDate.setVisibility(View.GONE);
        llCalendarContainer.setBackgroundColor(CarePlanUtils.getColor(mContext, R.color.white));
        saveButton.setEnabled(false);
        saveButton.setTextColor(CarePlanUtils.getColor(mContext, R.color.care_plan_disable_button));
    }

    /**
     * Any exception while filling is swallowed, which leaves the form partly filled rather than
     * crashing the dialog.
     */
    private void fill() {
        try {
            if(null != mCarePlanGoal){
                if(mCarePlanGoal.getProblem() != null && CarePlanContainerFragment.mProblemsName != null){
                    // The category is locked once an edited goal has one, so a goal cannot be
                    // moved to another category.
                    spnType.setSelection(getSelectedProblemIndex(mCarePlanGoal.getProblem()));
                    spnType.setEnabled(false);
                }
                if(mCarePlanGoal.getDueDate() != null) {
                    try {
                        // The stored due date is reformatted for display. If parsing fails, the
                        // field stays empty and the clear button stays hidden.
                        String my_date = DateUtils.getMediumDateFormat(mCarePlanGoal.getDueDate());
                        addDueDateEt.setText(my_date);
                        CarePlanUtils.toggleDateClear(View.VISIBLE, mContext, llCalendarContainer, ivClearDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(null != mCarePlanGoal.getAttachments() && mCarePlanGoal.getAttachments().size() > 0) {
                    if (null == fileInfos) {
                        fileInfos = new ArrayList<>();
                    }
                    for (TemplateAttachment attachment : mCarePlanGoal.getAttachments()) {
                        // Only attachments with a name are listed. Each one keeps its server id,
                        // which marks it as already uploaded for the upload chain and the delete
                        // path.
                        if(null != attachment.getName()) {
                            CarePlanAttachedFileInfo fileInfo = new CarePlanAttachedFileInfo();
                            fileInfo.setFileName(attachment.getName());
                            fileInfo.setId(attachment.get_id());
                            fileInfos.add(fileInfo);
                        }
                    }
                    bindAttachmentRecyclerView();
                }
                goalId = mCarePlanGoal.get_id();
            }
        } catch (Exception e) {}
    }

    /**
     * This does a case-insensitive linear search of the cached names and falls back to 0, which is
     * the placeholder in the doctor list. For example, with [prompt, "Diet", "Sleep"], "diet"
     * gives 1, while an unknown or null problem gives 0.
     */
    private int getSelectedProblemIndex(String problem) {
        int index = 0;
        for(int i=0; i<CarePlanContainerFragment.mProblemsName.size(); i++){
            if(CarePlanContainerFragment.mProblemsName.get(i).equalsIgnoreCase(problem)){
                index = i;
                break;
            }
        }
        return index;
    }

    //OnClickListener for show or hide calendar view
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden first so it does not cover the calendar that is about to
            // open.
            hideSoftKeyboard(getActivity());
            toggleCalendarView();
        }
    };

    /**
     * When the calendar closes with a date already in the field, the clear-date button is shown
     * through CarePlanUtils.toggleDateClear.
     */
    private void toggleCalendarView() {
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
            if(!addDueDateEt.getText().toString().isEmpty()){
                CarePlanUtils.toggleDateClear(View.VISIBLE, mContext, llCalendarContainer, ivClearDate);
            }
        } else {
            calendarContainer.setVisibility(View.VISIBLE);
        }
    }


    private CarePlanSelectedFileListAdapter.OnItemClickListener deleteFileListener = new CarePlanSelectedFileListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // In create mode nothing is on the server yet, so the entry is simply dropped. The
            // list is refreshed, or hidden when it becomes empty.
            if (null == mCarePlanGoal) {
                fileInfos.remove(pos);
                if (fileInfos.size() > 0) {
                    carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
                } else {
                    mRecyclerViewAttachment.setVisibility(View.GONE);
                }
            } else {
                // In edit mode, only the doctor app or the patient who created the goal may
                // delete. Everyone else's taps are ignored.
                if (AppSharedPref.isDoctorApp(mContext)) {
                    showConfirmationDialog(pos);
                } else if (CarePlanUtils.isCarePlanAddedByPatient(mContext, mCarePlanGoal.getCreatedById())) {
                    showConfirmationDialog(pos);
                }
            }
        }
    };

    //CalendarSelectedDate Listener
    private MonthView.MonthViewDateClickListner mCalendarSelectedDateListener = new MonthView.MonthViewDateClickListner() {
        @Override
        public void onDateClickListener(Calendar calendar) {
            if(isBeforeDateTime(calendar)) {
                Toast.makeText(mContext, R.string.past_date_cant_select, Toast.LENGTH_SHORT).show();

            } else {
                String formatedDate = DateUtils.convertDateToMediumFormat(calendar.getTime());
                addDueDateEt.setText(formatedDate);
                toggleCalendarView();
            }
        }

        @Override
        public void onLeftClickListener(Calendar calendar) {

        }

        @Override
        public void onRightClickListener(Calendar calendar) {

        }
    };

    // add image button click listener
    private View.OnClickListener selectFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectImage(view);
        }
    };

    //save button click listener
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent unless validation passes. validation shows its own toast on failure.
            if (validation()) {
                sendAddGoalRequest();
            }
        }
    };

    /**
     * Today is allowed even though its start is earlier than the current time; any other day
     * before now is rejected. For example, at 15:00 on day 150, a selection of day 150 at 00:00
     * matches on YEAR and DAY_OF_YEAR and returns false. Day 149 returns true, and day 151 is not
     * before now, so it returns false.
     */
    private boolean isBeforeDateTime(Calendar selectedDate) {
        Calendar tempCalendar = Calendar.getInstance();

        //The day should not be in the past
        boolean isSameDay = selectedDate.get(Calendar.YEAR) == tempCalendar.get(Calendar.YEAR) &&
                selectedDate.get(Calendar.DAY_OF_YEAR) == tempCalendar.get(Calendar.DAY_OF_YEAR);


        return (!isSameDay && selectedDate.getTime().before(Calendar.getInstance().getTime()));
    }


    /**
     * The route depends on the app. The patient app uses a fixed route, and the doctor app formats
     * its route with the currently selected patient. Only the create path uses postRoute.
     */
    private void sendAddGoalRequest() {
        String postRoute;
        if (!AppSharedPref.isDoctorApp(mContext)) {
            postRoute = getString(R.string.cp_post_route);
        } else {
            postRoute = String.format(getString(R.string.cp_post_goal_from_doctor_route), AppSharedPref.getDoctorPatient(mContext));
        }
        if (null == mCarePlanGoal) {

            // Nothing is sent when the goal text is empty. This check is not trimmed, unlike the
            // patient-app check in validation.
            if (editAddGoal.getText().toString().length() > 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("title", editAddGoal.getText().toString());
                // The single text field is sent as both title and description.
                params.put("description", editAddGoal.getText().toString());
                if (!addDueDateEt.getText().toString().isEmpty()) {
                    params.put("dueDate", DateUtils.convertMediumFormatToServerFormat(addDueDateEt.getText().toString()));
                }else{
                    // A goal created without a date is posted with an empty dueDate string rather
                    // than without the key.
                    params.put("dueDate", "");
                }
                // The order comes from the static goal count kept by CarePlanGoalListFragment.
                params.put("order", CarePlanGoalListFragment.goalsCount);
                params.put("problem", AppSharedPref.isDoctorApp(mContext) ? (String) spnType.getSelectedItem() : GENERAL_CATEGORY);
                String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
                // As with every request in this class, destroy is called on the web service before
                // getInstance.
                MyProfileWebService.destroy();
                MyProfileWebService.getInstance(getActivity()).postData(true, postGoalCallback, sessionToken, getActivity(), postRoute, params);
            }
        } else {
            // Pending local files force the upload path. Its params carry the goal's current
            // attachments as a Gson JSON string so the server keeps them alongside the new
            // uploads.
            if (CarePlanUtils.isAnyFileToUpload(fileInfos)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("title", editAddGoal.getText().toString());
                params.put("description", editAddGoal.getText().toString());

                if (!addDueDateEt.getText().toString().isEmpty()) {
                    params.put("dueDate", DateUtils.convertMediumFormatToServerFormat(addDueDateEt.getText().toString()));
                }else{
                    // On the upload path an empty field keeps the goal's stored due date, while
                    // the no-upload branch below sets it to null.
                    String dueDate = mCarePlanGoal.getDueDate() != null ? mCarePlanGoal.getDueDate() : "";
                    params.put("dueDate", dueDate);
                }

                params.put("attachments", new Gson().toJson(mCarePlanGoal.getAttachments()));
                params.put("order", mCarePlanGoal.getOrder());
                params.put("problem", mCarePlanGoal.getProblem());
                params.put("createdBy", mCarePlanGoal.getCreatedBy());
                params.put("numProviderComments", 0);
                uploadAttachments(params);
            } else {

                // Without files to upload, the edits are written into the goal model, which
                // callEditWebService sends whole.
                mCarePlanGoal.setTitle(editAddGoal.getText().toString());
                mCarePlanGoal.setDescription(editAddGoal.getText().toString());

                if (!addDueDateEt.getText().toString().isEmpty()) {
                    mCarePlanGoal.setDueDate(DateUtils.convertMediumFormatToServerFormat(addDueDateEt.getText().toString()));
                }else{
                    mCarePlanGoal.setDueDate(null);
                }

                mCarePlanGoal.setOrder(mCarePlanGoal.getOrder());
                callEditWebService();
            }
        }
    }

    /**
     * Uploads run as a chain that consumes fileInfos from the front. A head entry without an id is
     * uploaded with putGoal, and on success it is removed and the chain continues. A head entry
     * with an id is dropped at once. An empty list ends the chain with a refresh and a dismiss.
     * For example, [saved, local a, local b] skips saved, uploads a, then uploads b, then
     * dismisses. A response without success stops the chain, and the dialog stays open with the
     * remaining entries.
     */
    private void uploadAttachments(HashMap<String, Object> params) {
        if (null != fileInfos && fileInfos.size() > 0) {
            if (null == fileInfos.get(0).getId()) {
                params.put("file", "attachment");
                // The path of the file being sent is stored in the shared static
                // Utils.mediaUploadFilePath just before the request.
                Utils.mediaUploadFilePath = fileInfos.get(0).getFilePath();
                CarePlanWebService.destroy();
                CarePlanWebService.getInstance(mContext).putGoal(true, new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject object) {
                        if (isAdded()) {
                            if (object != null) {
                                try {
                                    if (object.has(Constants.SUCCESS_KEY) && object.getInt(Constants.SUCCESS_KEY) == 1) {
                                        if (object.has(Constants.MESSAGE_KEY)) {
                                            fileInfos.remove(0);
                                            // The next upload's params are rebuilt from the goal
                                            // the server returned, so they carry its latest
                                            // attachments and id.
                                            HashMap<String, Object> params = parseGoalData(object);
                                            uploadAttachments(params);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }
                }, params, goalId, true);
            } else {
                if (fileInfos.size() > 0) {
                    fileInfos.remove(0);
                }
                uploadAttachments(params);
            }
        } else {
            CarePlanUtils.updateCarePlan(mContext);
            dismiss();
        }
    }

    /**
     * This reads the goal object under MESSAGE_KEY and stores its _id in goalId, so later uploads
     * target that goal. If _id is missing, the exception is caught, goalId is left unchanged, and
     * an empty map is returned. dueDate is copied only when present. Attachments go in as a
     * JSONArray, unlike the Gson string built in sendAddGoalRequest.
     */
    private HashMap<String, Object> parseGoalData(JSONObject object) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject data = object.getJSONObject(Constants.MESSAGE_KEY);
            goalId = data.getString("_id");
            params.put("_id", goalId);
            params.put("title", data.optString("title"));
            params.put("description", data.optString("description"));
            if (data.has("dueDate")) {
                params.put("dueDate", data.optString("dueDate"));
            }
            params.put("order", data.optString("order"));
            params.put("problem", data.optString("problem"));
            params.put("attachments", data.optJSONArray("attachments"));
            params.put("createdBy", data.optString("createdBy"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * This handles the create response. With files picked, the new goal is parsed to get its id
     * and the upload chain starts. Without files, the care plan is refreshed and the dialog
     * closes. The isAdded check skips all of this if the fragment has already been removed, and
     * any response that is not a success leaves the dialog open.
     */
    WebServiceV2.WebServiceCallback postGoalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (isAdded()) {
                if (object != null) {
                    try {
                        if (object.has(Constants.SUCCESS_KEY) && object.getInt(Constants.SUCCESS_KEY) == 1) {
                            if (null != fileInfos && fileInfos.size() > 0) {
                                if (object.has(Constants.MESSAGE_KEY)) {
                                    HashMap<String, Object> params = parseGoalData(object);
                                    uploadAttachments(params);
                                }
                            } else {
                                CarePlanUtils.updateCarePlan(mContext, true);
                                dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The whole edited model is sent for goalId. Only a success response refreshes the care plan
     * and closes the dialog.
     */
    private void callEditWebService() {
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).putGoalWithModel(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject object) {
                if (isAdded()) {
                    if (object != null) {
                        try {
                            if (object.has(Constants.SUCCESS_KEY) && object.getInt(Constants.SUCCESS_KEY) == 1) {
                                CarePlanUtils.updateCarePlan(mContext);
                                dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, mCarePlanGoal, goalId);
    }

    /**
     * The doctor app checks only that a real category is chosen, rejecting null or the
     * placeholder. The patient app checks only that the trimmed goal text is not empty, so "   "
     * is rejected.
     */
    private boolean validation() {
        String selectedProblem = (String) spnType.getSelectedItem();
        if (AppSharedPref.isDoctorApp(mContext)) {
            if (selectedProblem == null || selectedProblem.equalsIgnoreCase(mContext.getString(R.string.cp_select_category))) {
                Toast.makeText(mContext, R.string.cp_select_category_message, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else if (editAddGoal.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.cp_enter_goal, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void closeDialog() {
        dismiss();
    }

    /**
     * Without read-storage permission, the host activity is asked for it with code 5 and no picker
     * opens, so the user must tap again. Otherwise a chooser over any MIME type, restricted to
     * local content, returns under GALLERY_REQUEST.
     */
    private void selectFileFromPhone() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity) getActivity()).requestPermissions(5);
        } else {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY_REQUEST);
        }
    }

    /**
     * The picked content Uri is resolved to a file path through FileUtils.getPath. File.length
     * gives 0 when no file exists at that path. The new entry has no id, so it counts as pending
     * upload.
     */
    private void populateAttachedList(Intent data) {
        if (null == fileInfos) {
            fileInfos = new ArrayList<>();
        }
        CarePlanAttachedFileInfo fileInfo = new CarePlanAttachedFileInfo();
        Uri uri = data.getData();
        String path = FileUtils.getPath(mContext, uri);
        File file = new File(path);
        fileInfo.setFileSize(file.length());
        fileInfo.setFileName(FileUtils.getFileNameWithExt(path));
        fileInfo.setFilePath(path);
        fileInfos.add(fileInfo);
        Utils.mediaUploadFilePath = path;
        bindAttachmentRecyclerView();
    }

    /**
     * The adapter is created once, holding the same fileInfos list. After that, addFileInfo
     * refreshes it with the current list.
     */
    private void bindAttachmentRecyclerView() {
        if (null == carePlanSelectedFileListAdapter && fileInfos.size() > 0) {
            mRecyclerViewAttachment.setVisibility(View.VISIBLE);
            carePlanSelectedFileListAdapter = new CarePlanSelectedFileListAdapter(fileInfos);
            mRecyclerViewAttachment.setAdapter(carePlanSelectedFileListAdapter);
            carePlanSelectedFileListAdapter.SetOnItemClickListener(deleteFileListener);
        } else {
            mRecyclerViewAttachment.setVisibility(View.VISIBLE);
            carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
        }
    }

    /**
     * An attachment with an id is stored on the server, so it needs confirmation and a server
     * update. A local entry is removed at once.
     */
    private void showConfirmationDialog(int pos) {
        if (null != fileInfos.get(pos).getId()) {
            CustomizeAlertDialog dialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                    deleteAttachment(pos);
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(mContext.getResources().getString(R.string.delete))
                    .setSubTitle(mContext.getResources().getString(R.string.attachment) + " " + mContext.getResources().getString(R.string.task_delete))
                    .setPositiveButton(mContext.getResources().getString(R.string.cp_yes))
                    .setNegativeButton(mContext.getResources().getString(R.string.cp_no))
                    .showDialog();
        } else {
            fileInfos.remove(pos);
            if (fileInfos.size() > 0) {
                carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
            } else {
                mRecyclerViewAttachment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The matching attachment is removed from the goal model by id, and the whole model is sent.
     * The goal model changes before the request, but fileInfos and the visible list change only
     * after a success response. position must therefore still point at the same entry when the
     * response arrives.
     */
    private void deleteAttachment(final int position) {

        ArrayList<TemplateAttachment> templateAttachments = mCarePlanGoal.getAttachments();
        for (int index = 0; index < templateAttachments.size(); index++) {
            if (fileInfos.get(position).getId().equals(templateAttachments.get(index).get_id())) {
                templateAttachments.remove(index);
                break;
            }
        }
        mCarePlanGoal.setAttachments(templateAttachments);

        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).putGoalWithModel(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject object) {
                if (isAdded()) {
                    if (object != null) {
                        try {
                            if (object.has(Constants.SUCCESS_KEY) && object.getInt(Constants.SUCCESS_KEY) == 1) {
                                Toast.makeText(mContext, R.string.attachment_delete_msg, Toast.LENGTH_LONG).show();
                                fileInfos.remove(position);
                                if (fileInfos.size() > 0) {
                                    carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
                                } else {
                                    mRecyclerViewAttachment.setVisibility(View.GONE);
                                }
                                CarePlanUtils.updateCarePlan(mContext);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }, mCarePlanGoal, goalId);
    }


    /**
     * Focus moves to the back button so the text field stops receiving input. The keyboard is then
     * hidden using the text field's window token.
     */
    public void hideSoftKeyboard(Activity activity) {
        mBack.setFocusable(true);
        mBack.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                editAddGoal.getWindowToken(), 0);
    }

    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo file is named from the current time in milliseconds with a .jpg extension, in
        // the external storage root. The camera receives the Uri returned by
        // FileUtils.getUriForFile for that file.
        fileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(mContext, new File(fileUri.getPath())));
        startActivityForResult(cameraIntent, CAMERA_RESULT);
    }

    private void cameraVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Recording starts only when some installed activity handles video capture; otherwise the
        // tap does nothing.
        if (takeVideoIntent.resolveActivity(mContext.getPackageManager()) != null) {
            outputURi = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4"));

            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(mContext, new File(outputURi.getPath())));
            startActivityForResult(takeVideoIntent, CAMERA_VIDEO_REQUEST);
        }
    }

    private void selectImage(View view) {
        // The result of CarePlanUtils.checkPermission is taken once, when the popup is built, and
        // gates the video and library options. The photo option does its own permission check.
        final boolean result = CarePlanUtils.checkPermission(mContext);

        AddAttachmentPopup addAttachmentPopup = new AddAttachmentPopup(mContext, new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ((CoreContainerActivity) mContext).requestPermissions(0);
                } else {
                    cameraIntent();
                }
            }

            @Override
            public void takeVideoClickListener() {
                if (result) {
                    cameraVideoIntent();
                }
            }

            @Override
            public void chooseFromLibrary() {
                if (result) {
                    selectFileFromPhone();
                }
            }
        }, view);
        // The popup is anchored to the dialog's root view.
        addAttachmentPopup.show(rootView);
    }


    /**
     * The photo is read from fileUri, saved when the camera was launched, not from the result
     * intent. Unlike picked files, no file size is recorded.
     */
    private void onCaptureImageResult(Intent data) {
        if (null == fileInfos) {
            fileInfos = new ArrayList<>();
        }
        CarePlanAttachedFileInfo fileInfo = new CarePlanAttachedFileInfo();
        String path = fileUri.getPath();
        fileInfo.setFileName(FileUtils.getFileNameWithExt(path));
        fileInfo.setFilePath(path);
        fileInfos.add(fileInfo);
        Utils.mediaUploadFilePath = path;
        bindAttachmentRecyclerView();
    }

    /**
     * The video entry is built from outputURi the same way the photo entry is built from fileUri.
     * It has no id, so it will be uploaded on save.
     */
    private void onCaptureVideoResult() {
        if (null == fileInfos) {
            fileInfos = new ArrayList<>();
        }
        CarePlanAttachedFileInfo fileInfo = new CarePlanAttachedFileInfo();
        String path = outputURi.getPath();
        fileInfo.setFileName(FileUtils.getFileNameWithExt(path));
        fileInfo.setFilePath(path);
        fileInfos.add(fileInfo);
        Utils.mediaUploadFilePath = path;
        bindAttachmentRecyclerView();
    }


    /**
     * A CalendarFragment is placed in the calendar container. Its listener applies the same
     * past-day rule as the MonthView listener.
     */
    private void setupCalendarViewStart() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                if(isBeforeDateTime(calendar)) {
                    Toast.makeText(mContext, R.string.past_date_cant_select, Toast.LENGTH_SHORT).show();

                } else {
                    String formatedDate = DateUtils.convertDateToMediumFormat(calendar.getTime());
                    addDueDateEt.setText(formatedDate);
                    toggleCalendarView();
                }
            }

            @Override
            public void onMonthChange(Calendar firstDateOfMonth) {

            }
        });

        fragmentTransaction.replace(R.id.care_plan_calendar_container, calendarFragment, null).commit();
        // The calendar is configured after commit on the same instance. It is given a
        // selected-date colour, a hidden header, an initial toggle state and today as the minimum
        // date.
        calendarFragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.care_plan_dark_color));
        calendarFragment.hideShowCalendarHeader(false);
        calendarFragment.toggleCalendarViewON(false);
        calendarFragment.setMinimumDate(Calendar.getInstance().getTime());
    }

    //OnClickListener for clear Date image
    private View.OnClickListener mClearDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDueDateEt.setText("");
            CarePlanUtils.toggleDateClear(View.GONE, mContext, llCalendarContainer, ivClearDate);
        }
    };
}
