/*
 * Full-screen dialog that creates a care-plan task under a goal, or edits a task passed in through
 * its arguments. A task has a title, an optional due date, a responsible party, a dashboard flag
 * and file attachments. onCreateView reads the goal and task arguments and wires the views; for an
 * existing task it also fills them and may lock them. The save button runs validation and then
 * postTask, which takes one of three paths: a new-task POST, an update that uploads pending files,
 * or a plain PUT of the task model. Attachments live in the shared fileInfos list: the picker,
 * camera and video results append to it, and the upload chain takes items from its front one at a
 * time. Each successful save path ends by calling CarePlanUtils.updateCarePlan and dismissing the
 * dialog.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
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
import com.prinevio.ichframework.careplan2.model.CarePlanTaskModel;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2.WebServiceCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanAddTaskDialogFragment extends CarePlanBaseDialogFragment {

    private View rootView;
    private ImageView ivClearDate;
    private TextView addDueDateEt, tvAttachment, tvGoal;
    private EditText addTitleTv, etResponsible;
    private LinearLayout llCalendarContainer;
    private ImageView mBack;
    private SwitchCompat mShowOnDashboard;
    private Uri fileUri;
    private CarePlanSelectedFileListAdapter carePlanSelectedFileListAdapter;
    private RecyclerView mRecyclerViewAttachment;
    /**
     * Task being edited. Null means the dialog creates a new task, and that test decides both the
     * save path and how attachment deletion behaves.
     */
    private CarePlanTaskModel mCarePlanTask;
    private TextView headerTitle, tvDone;
    private FrameLayout calendarContainer;
    private MonthView monthView;
    /**
     * goalId and goalName come from the arguments. taskId comes from the edited task or, after a
     * create or upload, from the server reply's _id, so later upload calls target that task.
     */
    private String goalId = "", goalName = "", taskId = "";
    private Context mContext;
    /**
     * Attachments shown in the list. Items with an id are already on the server; items without an
     * id but with a file path are local files waiting to upload. The list is created lazily and
     * stays null until a file is added or the edited task has attachments.
     */
    private ArrayList<CarePlanAttachedFileInfo> fileInfos;
    /**
     * Target file of the video capture, read back in onCaptureVideoResult; fileUri does the same
     * for photos.
     */
    private Uri outputURi;
    /**
     * Position sent with a new task; it is 0 when the argument is absent.
     */
    private int order;

    /**
     * Handles a tap on an attachment row. For a new task nothing is on the server yet, so the row
     * is dropped locally at once, and an empty list hides the recycler. For an existing task the
     * doctor app may always delete, but a patient may delete only if they created the task.
     * Otherwise the tap does nothing.
     */
    private CarePlanSelectedFileListAdapter.OnItemClickListener deleteFileListener = new CarePlanSelectedFileListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (mCarePlanTask == null) {
                fileInfos.remove(position);
                if (fileInfos.size() > 0) {
                    carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
                } else {
                    mRecyclerViewAttachment.setVisibility(View.GONE);
                }
            } else {
                if (AppSharedPref.isDoctorApp(mContext)) {
                    showConfirmationDialog(position);
                } else if (CarePlanUtils.isCarePlanAddedByPatient(mContext, mCarePlanTask.getCreatedById())) {
                    showConfirmationDialog(position);
                }
            }
        }
    };

    public CarePlanAddTaskDialogFragment() {

    }

    /**
     * Clears the due date and hides the clear icon. An empty due date is later sent as an empty
     * string for a new task, or as null in the model for an edit.
     */
    private View.OnClickListener mClearDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addDueDateEt.setText("");
            CarePlanUtils.toggleDateClear(View.GONE, mContext, llCalendarContainer, ivClearDate);
        }
    };

    /**
     * Listener for the MonthView widget. It applies the same past-date rule and display format as
     * the CalendarFragment listener in setupCalendarViewStart; the month arrows need no handling.
     */
    private MonthView.MonthViewDateClickListner mCalendarSelectedDateListener = new MonthView.MonthViewDateClickListner() {
        @Override
        public void onDateClickListener(Calendar c) {
            if (isBeforeDateTime(c)) {
                Toast.makeText(mContext, R.string.past_date_cant_select, Toast.LENGTH_SHORT).show();
            } else {
                String date = DateUtils.convertDateToMediumFormat(c.getTime());
                addDueDateEt.setText(date);
                toggleCalendarView();
            }
        }

        @Override
        public void onLeftClickListener(Calendar c) {

        }

        @Override
        public void onRightClickListener(Calendar c) {

        }
    };

    /**
     * Opens the attachment popup. Any exception while building it is printed and the tap is
     * otherwise ignored.
     */
    private View.OnClickListener selectFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                selectImage(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Save requires only a non-blank title before postTask runs.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validation()) {
                postTask();
            }
        }
    };
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard first so it does not cover the calendar panel when that opens.
            hideSoftKeyboard(getActivity());
            toggleCalendarView();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stretches the dialog window to fill the screen, pinned to the top. The window background is
     * made transparent so only the layout's own background shows. The null check skips this when
     * the fragment has no dialog.
     */
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(); // set the width and height of the dialog as required.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Goal values are read only when both goalId and goalName are present. A taskData argument
     * switches the dialog into edit mode. fillUi runs after goalName is set so the task takes that
     * goal. In the patient app, a task the patient did not create is shown read-only.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.care_plan2_add_task_fragment_view, container,
                false);
        mContext = getActivity();
        // Removes the window title; the layout supplies its own header with back and save actions.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getUiControls(rootView);
        if (getArguments() != null) {
            if (getArguments().containsKey("goalId") && getArguments().containsKey("goalName")) {
                goalId = getArguments().getString("goalId");
                goalName = getArguments().getString("goalName");
                order = getArguments().getInt("order", 0);
                tvGoal.setText(goalName);
            }
            if (getArguments().containsKey("taskData")) {
                mCarePlanTask = (CarePlanTaskModel) getArguments().getSerializable("taskData");
                fillUi();
                if (!AppSharedPref.isDoctorApp(mContext)) {
                    if (!CarePlanUtils.isCarePlanAddedByPatient(mContext, mCarePlanTask.getCreatedById())) {
                        disableAllViews();
                    }
                }
            }
        }
        return rootView;
    }

    /**
     * Finds and wires every view, and must run before fillUi and disableAllViews, which use these
     * fields. The header text is the fragment's tag, so the caller picks the title through the tag
     * it shows the dialog with. The show-on-dashboard switch row is visible only in the doctor
     * app.
     */
    private void getUiControls(View view) {
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        headerTitle.setText(getTag());

        tvDone = (TextView) view.findViewById(R.id.tv_dialog_done);
        tvDone.setText(R.string.save_lower);
        llCalendarContainer = (LinearLayout) view.findViewById(R.id.calendar_container);

        tvDone.setOnClickListener(saveClickListener);
        tvGoal = (TextView) view.findViewById(R.id.tvGoal);
        addTitleTv = (EditText) view.findViewById(R.id.addTaskEt);
        addDueDateEt = (TextView) view.findViewById(R.id.addDueDateEt);
        addDueDateEt.setOnClickListener(dateClickListener);
        etResponsible = (EditText) view.findViewById(R.id.etResponsible);
        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvAttachment = (TextView) view.findViewById(R.id.tvAttachment);
        tvAttachment.setOnClickListener(selectFileClickListener);
        ivClearDate = (ImageView) view.findViewById(R.id.iv_clear_date);
        ivClearDate.setOnClickListener(mClearDateListener);
        mRecyclerViewAttachment = view.findViewById(R.id.rv_selected_attachment);
        // Stays hidden until bindAttachmentRecyclerView has at least one item to show.
        mRecyclerViewAttachment.setVisibility(View.GONE);
        mRecyclerViewAttachment.setHasFixedSize(true);
        mRecyclerViewAttachment.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewAttachment.setLayoutManager(new LinearLayoutManager(mContext));
        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        progressBarLayout = (LinearLayout) view.findViewById(R.id.ll_progressbar);
        mShowOnDashboard = (SwitchCompat) view.findViewById(R.id.show_on_dashboard_switch);
        monthView = (MonthView) view.findViewById(R.id.calendar_view);
        monthView.setOnMonthViewClickListener(mCalendarSelectedDateListener);
        monthView.enableFutureDate(true);
        if (AppSharedPref.isDoctorApp(mContext)) {
            view.findViewById(R.id.rl_show_on_dashboard_container).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.rl_show_on_dashboard_container).setVisibility(View.GONE);
        }
        calendarContainer = view.findViewById(R.id.care_plan_calendar_container);
        // Embeds the calendar fragment in its container. The container is only shown once the
        // due-date field is tapped.
        setupCalendarViewStart();
    }

    /**
     * Read-only mode for a task the patient did not create. Title, due date, attach, dashboard
     * switch and save are disabled, the clear-date icon is hidden and the save text is greyed. The
     * responsible-party field is not touched here.
     */
    private void disableAllViews() {

        addTitleTv.setEnabled(false);
        addDueDateEt.setEnabled(false);
        tvAttachment.setEnabled(false);
        mShowOnDashboard.setEnabled(false);
        tvDone.setEnabled(false);

        llCalendarContainer.setBackgroundColor(CarePlanUtils.getColor(mContext, R.color.white));
        ivClearDate.setVisibility(View.GONE);
        tvDone.setTextColor(CarePlanUtils.getColor(mContext, R.color.care_plan_disable_button));

    }

    /**
     * Copies the edited task into the views. The due date is reformatted from the stored string to
     * the medium display format; if that throws, the field stays empty and the clear icon stays
     * hidden. Attachments without a name are skipped. The rest become list items carrying the
     * server id, which marks them as already uploaded.
     */
    private void fillUi() {
        if (mCarePlanTask != null) {
            // Keeps the model's goal in step with the goal name from the arguments, since
            // callEditWebService sends this model.
            mCarePlanTask.setGoal(goalName);
            taskId = mCarePlanTask.get_id();
            if (mCarePlanTask.getDescription() != null) {
                addTitleTv.setText(mCarePlanTask.getTitle());
                addTitleTv.setEnabled(false);
            }

            tvGoal.setText(goalName);
            mShowOnDashboard.setChecked(mCarePlanTask.isDashboardTile());
            if (mCarePlanTask.getDueDate() != null) {
                try {
                    String formattedDate = DateUtils.getMediumFormatWithoutTimeZone(mCarePlanTask.getDueDate());
                    addDueDateEt.setText(formattedDate);
                    CarePlanUtils.toggleDateClear(View.VISIBLE, mContext, llCalendarContainer, ivClearDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCarePlanTask.getResponsibleParty() != null) {
                etResponsible.setText(mCarePlanTask.getResponsibleParty());
            }
            if (mCarePlanTask.getAttachments() != null && mCarePlanTask.getAttachments().size() > 0) {
                if (fileInfos == null) {
                    fileInfos = new ArrayList<>();
                }
                for (TemplateAttachment attachment : mCarePlanTask.getAttachments()) {
                    if (attachment.getName() != null) {
                        CarePlanAttachedFileInfo carePlanAttachedFileInfo = new CarePlanAttachedFileInfo();
                        carePlanAttachedFileInfo.setFileName(attachment.getName());
                        carePlanAttachedFileInfo.setId(attachment.get_id());
                        fileInfos.add(carePlanAttachedFileInfo);
                    }
                }
                bindAttachmentRecyclerView();
            }
        }
    }


    /**
     * The first call with a non-empty list creates the adapter and attaches the delete listener.
     * Later calls hand the list back to the existing adapter. With no adapter and an empty list
     * nothing changes, and the recycler stays hidden.
     */
    private void bindAttachmentRecyclerView() {

        if (carePlanSelectedFileListAdapter == null && fileInfos.size() > 0) {
            mRecyclerViewAttachment.setVisibility(View.VISIBLE);
            carePlanSelectedFileListAdapter = new CarePlanSelectedFileListAdapter(fileInfos);
            mRecyclerViewAttachment.setAdapter(carePlanSelectedFileListAdapter);
            carePlanSelectedFileListAdapter.SetOnItemClickListener(deleteFileListener);
        } else if (carePlanSelectedFileListAdapter != null) {
            mRecyclerViewAttachment.setVisibility(View.VISIBLE);
            carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
        }
    }

    /**
     * Flips the calendar panel. On closing, the clear icon is shown only when a date is set, so
     * closing without a pick leaves it as it was.
     */
    private void toggleCalendarView() {
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
            if (!addDueDateEt.getText().toString().isEmpty()) {
                CarePlanUtils.toggleDateClear(View.VISIBLE, mContext, llCalendarContainer, ivClearDate);
            }
        } else {
            calendarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any moment on today's date is allowed even if its time has passed. Other dates are compared
     * as full instants against now. Example: with now at 15:00 on the 10th, a date on the 10th
     * returns false, on the 9th true, and on the 11th false.
     */
    private boolean isBeforeDateTime(Calendar c) {
        boolean isTodayDate = (c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        if (!isTodayDate) {
            return c.getTime().before(Calendar.getInstance().getTime());
        }
        return false;
    }

    /**
     * Attachments with a server id need a yes/no confirmation, because their deletion goes to the
     * server. Local-only files leave the list at once.
     */
    private void showConfirmationDialog(int pos) {
        if (fileInfos.get(pos).getId() != null) {
            new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                    // Dismisses first, then starts the server delete; the row leaves the list only
                    // once the server confirms.
                    deleteAttachment(pos);
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();

                }
            }).setTitle(mContext.getResources().getString(R.string.delete)).setSubTitle(mContext.getResources().getString(R.string.attachment) + " " + mContext.getResources().getString(R.string.task_delete)).
                    setPositiveButton(mContext.getResources().getString(R.string.cp_yes)).setNegativeButton(mContext.getResources().getString(R.string.cp_no)).showDialog();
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
     * A title made only of whitespace is rejected with a toast.
     */
    private boolean validation() {
        if (addTitleTv.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.cp_please_enter_title, Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The route template depends on the app. The patient app fills it with the goal id only; the
     * doctor app uses the goal id and the selected patient.
     */
    private void postTask() {
        String route = "";
        if (!AppSharedPref.isDoctorApp(mContext)) {
            route = String.format(getString(R.string.cp_goal_edit_route), goalId);
        } else {
            route = String.format(getString(R.string.cp_goal_edit_from_doctor_route), goalId, AppSharedPref.getDoctorPatient(mContext));
        }
        // New task. The title also serves as the description, status is the open string, and a
        // missing date or responsible party is sent as an empty string.
        if (mCarePlanTask == null) {
            if (addTitleTv.getText().toString().length() > 0) {
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("title", addTitleTv.getText().toString());
                parameters.put("description", addTitleTv.getText().toString());
                if (!addDueDateEt.getText().toString().isEmpty()) {
                    parameters.put("dueDate", DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(addDueDateEt.getText().toString()));
                } else {
                    parameters.put("dueDate", "");
                }
                parameters.put("status", mContext.getString(R.string.open));
                if (!etResponsible.getText().toString().isEmpty()) {
                    parameters.put("responsibleParty", etResponsible.getText().toString());
                } else {
                    parameters.put("responsibleParty", "");
                }
                parameters.put("dashboardTile", mShowOnDashboard.isChecked());
                parameters.put("order", order);
                parameters.put("goal", goalName);
                String token = UserPreference.getUserData(getActivity()).getSessionToken();
                MyProfileWebService.destroy();
                // For a new task every entry is a local file, so the first one's path rides along
                // with the create request. The callback then uploads any remaining files.
                if (CarePlanUtils.isAnyFileToUpload(fileInfos)) {
                    // Utils.mediaUploadFilePath is static state shared across the app; it is set
                    // to the file to send right before the request that uses it.
                    Utils.mediaUploadFilePath = fileInfos.get(0).getFilePath();
                    parameters.put("attachment", fileInfos.get(0).getFilePath());
                    MyProfileWebService.getInstance(getActivity()).postData(true, postTaskCallback, token, getActivity(), route, parameters, true);
                } else {
                    MyProfileWebService.getInstance(getActivity()).postData(true, postTaskCallback, token, getActivity(), route, parameters);
                }
            }
        } else if (CarePlanUtils.isAnyFileToUpload(fileInfos)) {
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("title", addTitleTv.getText().toString());
            parameters.put("description", addTitleTv.getText().toString());
            if (!addDueDateEt.getText().toString().isEmpty()) {
                parameters.put("dueDate", DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(addDueDateEt.getText().toString()));
            } else {
                parameters.put("dueDate", "");
            }
            if (!etResponsible.getText().toString().isEmpty()) {
                parameters.put("responsibleParty", etResponsible.getText().toString());
            } else {
                parameters.put("responsibleParty", "");
            }
            parameters.put("status", mCarePlanTask.getStatus());
            parameters.put("dashboardTile", mShowOnDashboard.isChecked());
            Gson gson = new Gson();
            parameters.put("attachments", gson.toJson(mCarePlanTask.getAttachments()));
            parameters.put("goal", goalName);
            uploadAttachments(parameters);
        } else {
            mCarePlanTask.setTitle(addTitleTv.getText().toString());
            mCarePlanTask.setDescription(addTitleTv.getText().toString());
            if (!addDueDateEt.getText().toString().isEmpty()) {
                mCarePlanTask.setDueDate(DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(addDueDateEt.getText().toString()));
            } else {
                mCarePlanTask.setDueDate(null);
            }
            mCarePlanTask.setResponsibleParty(etResponsible.getText().toString());
            mCarePlanTask.setStatus(mCarePlanTask.getStatus());
            mCarePlanTask.setDashboardTile(mShowOnDashboard.isChecked());
            mCarePlanTask.setAttachments(mCarePlanTask.getAttachments());
            mCarePlanTask.setGoal(goalName);
            callEditWebService();

        }


    }

    /**
     * Builds the form for the next upload call from the server reply under the message key. It
     * also stores the returned _id in taskId, which gives a new task its id for later uploads.
     * Title, responsible party and dashboard flag come from the views; the other fields come from
     * the reply. On a JSON error the partly filled map is returned.
     */
    private HashMap<String, Object> parseTaskData(JSONObject response) {
        HashMap<String, Object> parameters = new HashMap<>();
        try {
            JSONObject mJSONObject = response.getJSONObject(Constants.MESSAGE_KEY);
            taskId = mJSONObject.getString("_id");
            parameters.put("_id", taskId);
            parameters.put("title", addTitleTv.getText().toString());
            parameters.put("description", mJSONObject.optString("description"));
            if (mJSONObject.has("dueDate")) {
                parameters.put("dueDate", mJSONObject.optString("dueDate"));
            }
            if (!etResponsible.getText().toString().isEmpty()) {
                parameters.put("responsibleParty", etResponsible.getText().toString());
            } else {
                parameters.put("responsibleParty", "");
            }
            parameters.put("status", mJSONObject.optString("status"));
            parameters.put("dashboardTile", mShowOnDashboard.isChecked());
            parameters.put("order", mJSONObject.optString("order"));
            parameters.put("attachments", mJSONObject.optJSONArray("attachments"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameters;
    }

    /**
     * Handles the create reply, ignoring it once the fragment is detached. Only a success code of
     * 1 with a message body counts; any other reply leaves the dialog open. With more than one
     * file, the first was already sent with the create, so it is dropped and the rest upload
     * against the new task id. With one file or none, the task is complete and the dialog closes.
     */
    WebServiceCallback postTaskCallback = new WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    if (response != null) {
                        if (response.has(Constants.SUCCESS_KEY)) {
                            int code = response.getInt(Constants.SUCCESS_KEY);
                            if (code == 1) {
                                if (response.has(Constants.MESSAGE_KEY)) {
                                    if (fileInfos != null && fileInfos.size() > 1) {
                                        fileInfos.remove(0);

                                        HashMap<String, Object> parameters = new HashMap<>();
                                        if (response.has(Constants.MESSAGE_KEY)) {
                                            parameters = parseTaskData(response);
                                            uploadAttachments(parameters);
                                        }
                                    } else {
                                        CarePlanUtils.updateCarePlan(mContext);
                                        CarePlanAddTaskDialogFragment.this.dismiss();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Recursive upload chain over fileInfos that always works on item 0. A local file with no id
     * is sent with modifyTask; on success it is removed, and the next call is built from the
     * reply. Items that already have an id are dropped without a request. A null or empty list
     * refreshes the care plan and closes the dialog. Example: [server file, local a, local b]
     * makes two requests, a then b, then dismisses.
     */
    private void uploadAttachments(HashMap<String, Object> parameters) {
        if (fileInfos != null && fileInfos.size() > 0) {
            if (fileInfos.get(0).getId() == null) {
                parameters.put("file", "attachment");
                Utils.mediaUploadFilePath = fileInfos.get(0).getFilePath();
                CarePlanWebService.destroy();
                CarePlanWebService.getInstance(mContext).modifyTask(true, new WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject response) {
                        if (isAdded() && response != null) {
                            try {
                                if (response.has(Constants.SUCCESS_KEY)) {
                                    if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                                        if (response.has(Constants.MESSAGE_KEY)) {
                                            // The item is removed only after success. A failed
                                            // upload leaves it at the front, and the chain stops
                                            // without dismissing.
                                            fileInfos.remove(0);
                                            HashMap<String, Object> parameters = parseTaskData(response);
                                            uploadAttachments(parameters);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, parameters, goalId, taskId, true);
            } else {
                if (fileInfos.size() > 0) {
                    fileInfos.remove(0);
                }
                uploadAttachments(parameters);
            }
        } else {
            CarePlanUtils.updateCarePlan(mContext);
            CarePlanAddTaskDialogFragment.this.dismiss();
        }
    }

    /**
     * Sends the whole edited model to the task endpoint for goalId and taskId. The dialog closes
     * only on a success code of 1.
     */
    private void callEditWebService() {
        CarePlanWebService.getInstance(mContext).putTaskWithModel(true, new WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (isAdded()) {
                    if (response != null) {
                        try {
                            if (response.has(Constants.SUCCESS_KEY)) {
                                int code = response.getInt(Constants.SUCCESS_KEY);
                                if (code == 1) {
                                    CarePlanUtils.updateCarePlan(mContext);
                                    CarePlanAddTaskDialogFragment.this.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, mCarePlanTask, goalId, taskId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {

        Activity activity = getActivity();

        // Cancelled or failed results add nothing to the list.
        if (resultCode == activity.RESULT_OK) {

            // Request codes match the launches in this class: 101 for photo capture, 102 for video
            // capture and 3000 for the file picker.
            if (requestCode == 101)
                onCaptureImageResult(data);
            else if (requestCode == 102) {
                onCaptureVideoResult();
            } else if (requestCode == 3000) {
                populateAttachedList(data);
            }

        }

    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * Without read-storage permission it asks the host activity for permissions and returns, so
     * the user picks again after granting; the cast requires the host to be a
     * CoreContainerActivity. Otherwise it opens a chooser for any MIME type, and the answer
     * arrives in onActivityResult with code 3000.
     */
    private void selectFileFromPhone() {
        Activity activity = getActivity();
        if (ActivityCompat
                .checkSelfPermission(
                        activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity) getActivity()).requestPermissions(5);
        } else {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), 3000);
        }
    }

    /**
     * Adds a file picked from the device. The extension is the text after the last dot,
     * upper-cased, or empty when there is no dot. For example, "scan.pdf" gives "PDF".
     */
    private void populateAttachedList(Intent data) {
        if (fileInfos == null) {
            fileInfos = new ArrayList<>();
        }
        CarePlanAttachedFileInfo info = new CarePlanAttachedFileInfo();
        Uri uri = data.getData();
        File file = null;
        // The content URI is resolved to a file path, so the size can be read and the path stored
        // for the later upload.
        String path = FileUtils.getPath(mContext, uri);
        file = new File(path);
        info.setFileSize(file.length());
        String fileName = FileUtils.getFileNameWithExt(path);
        int dot = fileName.lastIndexOf('.');
        String extension = dot >= 0 ? fileName.substring(dot + 1) : "";

        info.setFileName(fileName);
        info.setFileType(extension.toUpperCase());
        info.setFilePath(path);
        fileInfos.add(info);
        bindAttachmentRecyclerView();
    }

    /**
     * Removes the matching server attachment from the task model by id, then sends the whole
     * model. It is reached only through showConfirmationDialog for items with an id, so getId is
     * non-null here. The visible row is removed and the care plan refreshed only after a success
     * code of 1; the dialog stays open.
     */
    private void deleteAttachment(int position) {
        ArrayList<TemplateAttachment> attachments = mCarePlanTask.getAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            if (fileInfos.get(position).getId().equals(attachments.get(i).get_id())) {
                attachments.remove(i);
                break;
            }
        }
        mCarePlanTask.setAttachments(attachments);
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).putTaskWithModel(true, new WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (isAdded()) {
                    if (response != null) {
                        try {
                            if (response.has(Constants.SUCCESS_KEY)) {
                                int code = response.getInt(Constants.SUCCESS_KEY);
                                if (code == 1) {
                                    Toast.makeText(mContext, R.string.attachment_delete_msg, Toast.LENGTH_LONG).show();
                                    fileInfos.remove(position);
                                    if (fileInfos.size() > 0) {
                                        carePlanSelectedFileListAdapter.addFileInfo(fileInfos);
                                    } else {
                                        mRecyclerViewAttachment.setVisibility(View.GONE);
                                    }
                                    CarePlanUtils.updateCarePlan(mContext);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, mCarePlanTask, goalId, taskId);
    }

    /**
     * Moves focus to the back button so no text field keeps it. The keyboard is then hidden
     * through the title field's window token.
     */
    public void hideSoftKeyboard(Activity activity) {
        mBack.setFocusable(true);
        mBack.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addTitleTv.getWindowToken(), 0);
    }

    /**
     * Shows the attachment popup anchored to the tapped view. Photo capture checks camera and both
     * storage permissions itself and requests them if any is missing. Video and library depend on
     * CarePlanUtils.checkPermission, read once when the popup opens, and do nothing when it is
     * false.
     */
    private void selectImage(View view) {
        boolean result = CarePlanUtils.checkPermission(mContext);
        AddAttachmentPopup.OnClickListener mPopUpClickListener = new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (ActivityCompat
                        .checkSelfPermission(
                                mContext,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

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
        };

        new AddAttachmentPopup(mContext, mPopUpClickListener, view).show(rootView);
    }

    /**
     * Names the photo by the current time in milliseconds under external storage and keeps the
     * plain file URI in fileUri for onCaptureImageResult. The camera is handed a URI from
     * FileUtils.getUriForFile for the same file.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileProvider = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg"));
        fileUri = fileProvider;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(mContext, new File(fileProvider.getPath())));
        startActivityForResult(intent, 101);
    }

    /**
     * Same scheme as cameraIntent, with an .mp4 name kept in outputURi. If no app can handle video
     * capture, nothing happens.
     */
    private void cameraVideoIntent() {
        //create new Intent

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(mContext.getPackageManager()) != null) {
            Uri fileProvider = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    System.currentTimeMillis() + ".mp4"));
            outputURi = fileProvider;
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(mContext, new File(fileProvider.getPath())));
            startActivityForResult(takeVideoIntent, 102);
        }
    }


    /**
     * The camera writes to the file chosen in cameraIntent, so the result intent is not read. The
     * path from fileUri becomes a new local item; unlike a picked file, it gets no size or type.
     */
    @SuppressWarnings("deprecation")
    private void onCaptureImageResult(Intent data) {
        if (fileInfos == null) {
            fileInfos = new ArrayList<>();
        }
        CarePlanAttachedFileInfo info = new CarePlanAttachedFileInfo();
        String path = fileUri.getPath();
        info.setFileName(FileUtils.getFileNameWithExt(path));
        info.setFilePath(path);
        fileInfos.add(info);
        bindAttachmentRecyclerView();
    }

    /**
     * Adds the recorded video from outputURi as a local item, with no size or type set, the same
     * way as a captured photo.
     */
    private void onCaptureVideoResult() {
        if (fileInfos == null) {
            fileInfos = new ArrayList<>();
        }
        CarePlanAttachedFileInfo info = new CarePlanAttachedFileInfo();
        String path = outputURi.getPath();
        info.setFileName(FileUtils.getFileNameWithExt(path));
        info.setFilePath(path);
        fileInfos.add(info);
        bindAttachmentRecyclerView();
    }

    /**
     * Puts a new CalendarFragment into the calendar container, replacing any previous one. Its
     * date listener applies the same past-date rule as isBeforeDateTime and writes the
     * medium-format date. The header is hidden and the minimum date is set to the moment of setup.
     */
    private void setupCalendarViewStart() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        CalendarFragment fragment = new CalendarFragment();
        fragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar c) {
                if (isBeforeDateTime(c)) {
                    Toast.makeText(mContext, R.string.past_date_cant_select, Toast.LENGTH_SHORT).show();
                } else {
                    String date = DateUtils.convertDateToMediumFormat(c.getTime());
                    addDueDateEt.setText(date);
                    toggleCalendarView();
                }
            }

            @Override
            public void onMonthChange(Calendar c) {

            }
        });
        fragmentTransaction.replace(R.id.care_plan_calendar_container, fragment, null).commit();
        fragment.setDateSelectedColor(getActivity().getResources().getColor(R.color.care_plan_dark_color));
        fragment.hideShowCalendarHeader(false);
        fragment.toggleCalendarViewON(false);
        fragment.setMinimumDate(Calendar.getInstance().getTime());
    }
}
