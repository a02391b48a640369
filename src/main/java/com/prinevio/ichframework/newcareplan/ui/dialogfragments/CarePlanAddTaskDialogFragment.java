/*
 * A full-screen dialog for creating or editing one care plan task: title, start and due dates,
 * priority, a video link and attachments. The launch arguments pick the mode: goal keys prepare a
 * new task with an empty attachment child, and "taskData" fills the form from an existing task. On
 * save the form is validated, pending files are uploaded through the attachment child, and only
 * then is the task posted or put, with goalDataPrepare copying the form into the Task on both
 * paths. The status and delete buttons call an updateStatus route built from the task's
 * grandparent, parent and own ids. Successful edits and deletes send a local broadcast and finish
 * the host activity.
 */
package com.prinevio.ichframework.newcareplan.ui.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.listener.ITaskStatusChangeListener;
import com.prinevio.ichframework.planofcare.model.AssignedTo;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.PocDetailsContainerActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.AddAttachmentFragment;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.iUploadAttachmentListener;
import com.prinevio.ichframework.planofcare.view.add_task.DatePickerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanAddTaskDialogFragment extends CarePlanBaseDialogFragment {


    private TextView headerTitle, tvDone, tvGoal, tvBtnStatus, tvStartDate, tvDueDate, btnTaskDelete;
    private ImageView mBack, ivClearDate;
    private Spinner spnPriority;

    private EditText addTitleTv, etTaskVideoLink;
    private LinearLayout llCalendarContainer;

    private View rootView;
    private Context mContext;
    private AddAttachmentFragment attachFragmentTask;

    /**
     * goalId and problemId fill the two placeholders of the post_task route. They stay empty
     * strings when the arguments lack the goal keys.
     */
    private String goalId = "", problemId = "", goalName = "", taskId = "";
    private Uri outputURi;
    /**
     * Sent only with a new task. It is read from the "order" argument and defaults to 0 when that
     * key is absent.
     */
    private int order;
    /**
     * Null for a new task and set from "taskData" for an edit. Its null-ness picks POST or PUT on
     * save, and its parent chain supplies the ids for the edit, delete and status URLs.
     */
    private Task mCarePlanTask;
    /**
     * Collects uploaded files on every save. It is never cleared: the attachment fragment hands
     * back only the files it took off its queue in that run, so a second save adds only new ones.
     */
    private ArrayList<Attachment> attachments;
    /**
     * Optional. It is told the new status string after a status toggle succeeds, and is set
     * through setTaskStatusChangeListener.
     */
    private ITaskStatusChangeListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Copies the current window attributes, then widens them to fill the screen from the
            // top with a transparent background so the layout draws its own frame. The keyboard is
            // hidden when the window gains focus, and the window pans instead of resizing.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_careplan_add_task_fragment_view, container, false);
        mContext = getActivity();
        // Removes the dialog title bar. It runs here, before the dialog content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are bound before the arguments are read, because the goal label and fillUi write
        // into them.
        getUiControls(rootView);
        if (getArguments() != null) {
            // A new-task launch needs both goal keys. problemId and order are read without their
            // own checks, so a missing problemId stays null and order falls back to 0.
            if (getArguments().containsKey("goalId") && getArguments().containsKey("goalName")) {
                goalId = getArguments().getString("goalId");
                problemId = getArguments().getString("problemId");
                goalName = getArguments().getString("goalName");
                order = getArguments().getInt("order", 0);
                tvGoal.setText(goalName);
                attachFragmentTask = AddAttachmentFragment.newInstance();
                FragmentUtils.replaceChildFragment(this, attachFragmentTask, R.id.task_AttachmentFragment);
            }

            // Checked after the goal block. When both sets of keys are present, fillUi replaces
            // the blank attachment child with one holding the task's attachments.
            if (getArguments().containsKey("taskData")) {
                mCarePlanTask = (Task) getArguments().getSerializable("taskData");
                fillUi();
            }
        }
        return rootView;
    }


    /**
     * Binds the views and wires the listeners. It also creates the attachments list, so it must
     * run before any save. The header shows the fragment tag, which goalDataPrepare later compares
     * with the edit-task string.
     */
    private void getUiControls(final View mRootView) {
        attachments = new ArrayList<>();
        headerTitle = mRootView.findViewById(R.id.headerTitle);
        headerTitle.setText(getTag());
        tvDone = mRootView.findViewById(R.id.tv_dialog_done);
        tvDone.setText(R.string.save_lower);
        llCalendarContainer = mRootView.findViewById(R.id.calendar_container);
        tvDone.setOnClickListener(saveClickListener);
        tvGoal = mRootView.findViewById(R.id.addGoalEt);
        addTitleTv = mRootView.findViewById(R.id.addTaskEt);
        tvDueDate = mRootView.findViewById(R.id.tvDueDate);
        tvBtnStatus = mRootView.findViewById(R.id.tvBtnStatus);
        tvBtnStatus.setOnClickListener(btnStatusClickListener);
        tvStartDate = mRootView.findViewById(R.id.tvStartDate);
        // The start date view gets one helper here, while the due date builds a fresh helper on
        // each tap through dueDateClickListener.
        new DatePickerHelper(mContext, tvStartDate);
        tvDueDate.setOnClickListener(dueDateClickListener);
        etTaskVideoLink = mRootView.findViewById(R.id.etTaskVideoLink);
        btnTaskDelete = mRootView.findViewById(R.id.btnTaskDelete);
        btnTaskDelete.setOnClickListener(btnTaskDeleteClickListener);
        mBack = mRootView.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // progressBarLayout is declared in the base dialog fragment and is bound here from this
        // layout.
        progressBarLayout = mRootView.findViewById(R.id.ll_progressbar);
        // Touch listeners are installed only on task_container and its descendants.
        setHideKeyboardOnTouch(mContext, mRootView.findViewById(R.id.task_container));
        spnPriority = mRootView.findViewById(R.id.spnPriority);
        initPrioritySpinners();
    }


    /**
     * Entries come from the task_priority array. fillUi and goalDataPrepare map positions 0, 1 and
     * 2 to "low", "med" and "high", so the array order must match.
     */
    void initPrioritySpinners() {
        if (spnPriority != null) {
            List<String> spinnerArray = new ArrayList<>();
            spinnerArray = Arrays.asList(getResources().getStringArray(R.array.task_priority));

            ArrayAdapter<String> areasAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner, spinnerArray);
            areasAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
            spnPriority.setAdapter(areasAdapter);
        }
    }


    private void disableAllViews() {
        addTitleTv.setEnabled(false);
        tvDueDate.setEnabled(false);
        tvDone.setEnabled(false);

        llCalendarContainer.setBackgroundColor(CarePlanUtils.getColor(mContext, R.color.white));

        ivClearDate.setVisibility(View.GONE);
        tvDone.setTextColor(CarePlanUtils.getColor(mContext, R.color.care_plan_disable_button));
    }

    /**
     * Copies the edit task into the form, and only this path shows the delete and status buttons.
     * A date that falls on today is shown as the localized "today" word, which validation and
     * goalDataPrepare turn back into the current date. Any other date uses the medium format those
     * methods parse back.
     */
    private void fillUi() {
        btnTaskDelete.setVisibility(View.VISIBLE);
        tvBtnStatus.setVisibility(View.VISIBLE);
        if (mCarePlanTask != null) {
            if (mCarePlanTask.getParent() != null) {
                String goalLabel = ((Goal) mCarePlanTask.getParent()).getGoalLabel();
                tvGoal.setText(goalLabel == null ? "" : goalLabel);
            }
            String taskLabel = mCarePlanTask.getTaskLabel();

            addTitleTv.setText(taskLabel == null ? "" : taskLabel);
            if (mCarePlanTask.getServerStartDate() != null) {
                String startDate = null;
                try {
                    startDate = DateUtils.isToday(mCarePlanTask.getServerStartDate()) ? mContext.getString(R.string.today) : DateUtils.getMediumFormatWithoutTimeZone(mCarePlanTask.getServerStartDate());
                    tvStartDate.setText(startDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCarePlanTask.getServerDueDate() != null) {
                String dueDate = null;
                try {
                    dueDate = DateUtils.isToday(mCarePlanTask.getServerDueDate()) ? mContext.getString(R.string.today) : DateUtils.getMediumFormatWithoutTimeZone(mCarePlanTask.getServerDueDate());
                    tvDueDate.setText(dueDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Matching ignores case. Any other value, for example "urgent", leaves the spinner on
            // its first entry, so a later save writes "low".
            String priority = mCarePlanTask.getPriority();
            if (priority != null) {
                if (priority.equalsIgnoreCase("low"))
                    spnPriority.setSelection(0);
                else if (priority.equalsIgnoreCase("med"))
                    spnPriority.setSelection(1);
                else if (priority.equalsIgnoreCase("high"))
                    spnPriority.setSelection(2);
            }
            String links = mCarePlanTask.getLink();
            etTaskVideoLink.setText(links != null ? links : "");
            // The attachment child is rebuilt from the task's own attachments, replacing any blank
            // child added in onCreateView.
            attachFragmentTask = AddAttachmentFragment.newInstance(mCarePlanTask.getAttachments());
            FragmentUtils.replaceChildFragment(this, attachFragmentTask, R.id.task_AttachmentFragment);
            updateStatusLabel();
        }
    }


    /**
     * The URL is the patient route followed by the ids of the task's grandparent, parent and the
     * task itself; with ids a, b and c it reads route/a/b/c. With isDelete false the work passes
     * to callEditWebService. With isDelete true a delete request is sent, and on success the
     * broadcast finishes the activity.
     */
    private void updateTask(boolean isDelete, boolean isAttachmentDelete, int deleteAttachmentpos) {
        String url = mContext.getString(R.string.cp_get_careplans_patient_route) + "/" + mCarePlanTask.getParent().getParent().get_id() + "/" + mCarePlanTask.getParent().get_id() + "/" + mCarePlanTask.get_id();
        CarePlanWebService.destroy();
        if (isDelete) {
            CarePlanWebService.getInstance(mContext).deleteGoal(true, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject result) {
                    if (isAdded() && result != null) {
                        try {
                            if (result.has(Constants.SUCCESS_KEY) && result.getInt(Constants.SUCCESS_KEY) == 1) {
                                callBroadCast(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, url);
        } else {
            callEditWebService(url, isAttachmentDelete, deleteAttachmentpos);
        }

    }

    /**
     * A title that is blank after trimming fails at once with a toast. With no due date, the start
     * date is not checked. Otherwise both texts become Calendars, where "today" means now; for
     * example, a start of "today" with a due date of the day before puts the due date first, so a
     * toast shows and false is returned.
     */
    private boolean validation() {
        if (addTitleTv.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.cp_please_enter_title, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!tvDueDate.getText().toString().isEmpty()) {
            // The due date must not be before the start date.
            boolean isDateValid = false;
            String strStartDate = tvStartDate.getText().toString();
            String strDueDate = tvDueDate.getText().toString();
            Calendar calStartDate = strStartDate.equalsIgnoreCase(getResources().getString(R.string.today)) ? Calendar.getInstance() : DateUtils.getCalendarFromMediumFormat(strStartDate);
            Calendar calDueDate = strDueDate.equalsIgnoreCase(getResources().getString(R.string.today)) ? Calendar.getInstance() : DateUtils.getCalendarFromMediumFormat(strDueDate);
            if (DateUtils.isBeforeDateTime(calDueDate.getTime(), calStartDate.getTime())) {
                Toast.makeText(mContext, mContext.getString(R.string.date_validation_string), Toast.LENGTH_SHORT).show();
            } else {
                isDateValid = true;
            }
            return isDateValid;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new Task from the form and posts it to post_task, with problemId and goalId filled
     * into its format in that order. The reply goes to postTaskCallback.
     */
    private void postTask() {
        String url = String.format(getString(R.string.post_task), problemId, goalId);
        Task task = new Task();
        goalDataPrepare(task);
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postTask(true, postTaskCallback, task, url);
    }

    /**
     * Writes the form back into the existing task object, so mCarePlanTask is changed before the
     * server answers, then puts it to the task URL. On success a toast and a finishing broadcast
     * follow, unless isAttachmentDelete is set; in that case nothing visible happens.
     */
    private void callEditWebService(String url, boolean isAttachmentDelete, int deleteAttachmentpos) {
        goalDataPrepare(mCarePlanTask);
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).putTask(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                if (isAdded() && result != null) {
                    try {
                        if (result.has(Constants.SUCCESS_KEY) && result.getInt(Constants.SUCCESS_KEY) == 1) {
                            if (!isAttachmentDelete) {
                                Toast.makeText(mContext, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                                callBroadCast(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, url, mCarePlanTask);
    }

    /**
     * Shared by create and edit. It copies the title, dates, link, attachments and priority into
     * the given task. Dates go back to server format: "today" becomes the current date, another
     * medium-format date is converted, and an empty field becomes "".
     */
    private void goalDataPrepare(Task mTask) {
        mTask.setTaskLabel(addTitleTv.getText().toString());

        String strStartDate = tvStartDate.getText().toString();
        if (strStartDate.equalsIgnoreCase(getResources().getString(R.string.today))) {
            Date date = Calendar.getInstance().getTime();
            strStartDate = strStartDate.trim().isEmpty() ? "" : DateUtils.convertDateToServerFormatWithoutTime(date);
            mTask.setStartDate(strStartDate);
        } else {
            strStartDate = strStartDate.trim().isEmpty() ? "" : DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(strStartDate);
            mTask.setStartDate(strStartDate);
        }

        String strDueDate = tvDueDate.getText().toString();
        if (strDueDate.equalsIgnoreCase(getResources().getString(R.string.today))) {
            Date date = Calendar.getInstance().getTime();
            strDueDate = strDueDate.trim().isEmpty() ? "" : DateUtils.convertDateToServerFormatWithoutTime(date);
            mTask.setDueDate(strDueDate);
        } else {
            strDueDate = strDueDate.trim().isEmpty() ? "" : DateUtils.convertMediumFormatToServerFormatWithoutTimeZone(strDueDate);
            mTask.setDueDate(strDueDate);
        }

        // The tag given when the dialog was shown decides this block, not whether mCarePlanTask is
        // set. Unless the tag matches the edit-task string (ignoring case), the task gets type
        // "patient", its order and the signed-in user. That single AssignedTo object serves as
        // assignee, creator and related patient.
        if (!getTag().equalsIgnoreCase(getActivity().getString(R.string.cp_edit_task))) {
            mTask.setTaskType("patient");
            mTask.setOrder(order);
            AssignedTo assignedTo = new AssignedTo();
            assignedTo.setFullName(UserPreference.getUserFullName(mContext));
            assignedTo.set_id(UserPreference.getUserId(mContext));
            mTask.setAssignedTo(assignedTo);
            mTask.setCreatedBy(assignedTo);
            mTask.setRelatedPatient(assignedTo);
        }

        mTask.setLinks(etTaskVideoLink.getText().toString());

        // The accumulated list replaces whatever attachment list the task object held.
        mTask.setAttachments(attachments);

        // Positions map to the strings fillUi reads. A position outside 0 to 2, such as -1 when
        // nothing is selected, leaves the task's priority as it was.
        int i = spnPriority.getSelectedItemPosition();
        if (i == 0)
            mTask.setPriority("low");
        else if (i == 1)
            mTask.setPriority("med");
        else if (i == 2)
            mTask.setPriority("high");


    }

    private View.OnClickListener dueDateClickListener = view -> {
        if (tvStartDate.getText().toString() != null) {
            new DatePickerHelper(mContext, tvDueDate);
        }

    };

    /**
     * Nothing is sent unless validation passes. The request is made inside the upload callback, so
     * the attachments list already holds the uploaded files when goalDataPrepare reads it.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validation()) {
                attachFragmentTask.uploadAttachments(new iUploadAttachmentListener() {
                    @Override
                    public void callback(ArrayList<UploadedFileModel> filesMap) {
                        for (UploadedFileModel map : filesMap) {
                            Attachment attachment = new Attachment();
                            attachment.set_id(map.get_id());
                            attachment.setLanguage(map.getLanguage());
                            attachment.setName(map.getName());
                            attachment.setUrl(map.getUrl());
                            attachments.add(attachment);
                        }

                        // Here mCarePlanTask, not the tag, picks POST or PUT.
                        if (mCarePlanTask == null) {
                            postTask();
                        } else {
                            updateTask(false, false, 0);
                        }
                    }
                });
            }

        }
    };

    /**
     * Success needs the success key equal to 1 and a message key as well. The care plan is then
     * refreshed and the dialog dismissed, without the broadcast or activity finish that edits use.
     * Any other reply, or an exception, leaves the dialog open with no message.
     */
    WebServiceV2.WebServiceCallback postTaskCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            try {
                if (isAdded() && result != null) {
                    if (result.has(Constants.SUCCESS_KEY) && result.getInt(Constants.SUCCESS_KEY) == 1) {
                        if (result.has(Constants.MESSAGE_KEY)) {
                            CarePlanUtils.updateCarePlan(mContext);
                            dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void closeDialog() {
        dismiss();
    }

    /**
     * Moves focus to the back icon so that no text field keeps it, then hides the keyboard using
     * the title field's window token, which every view in this dialog window shares.
     */
    public void hideSoftKeyboard(Activity activity) {
        mBack.setFocusable(true);
        mBack.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addTitleTv.getWindowToken(), 0);
    }

    private View.OnClickListener btnTaskDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConfirmationDialog();
        }
    };


    /**
     * The positive button carries the "no" label and only closes. The negative button carries
     * "yes" and sends the deletion. The deletion goes through the status route with status
     * "delete" and the current time as completeDate.
     */
    private void showConfirmationDialog() {
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                HashMap map = new HashMap<>();
                map.put("status", "delete");
                Date date = Calendar.getInstance().getTime();
                map.put("completeDate", DateUtils.convertDateToServerFormat(date));
                callStatusChangeWebService(map, true);
            }
        }).setSubTitle(mContext.getResources().getString(R.string.cp_task) + " " + mContext.getResources().getString(R.string.task_delete))
                .setPositiveButton(mContext.getResources().getString(R.string.cp_no)).setNegativeButton(mContext.getResources().getString(R.string.cp_yes)).showDialog();
    }


    /**
     * Notifies local receivers of the care plan update action. With isLoadSummary true, it also
     * dismisses this dialog and finishes the host activity with REQUEST_CODE_FINISH as the result.
     * Callers reach it only after an isAdded check, so getActivity is attached.
     */
    private void callBroadCast(boolean isLoadSummary) {
        Intent intent = new Intent("com.selbevan.careplan.update.action");
        intent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        if (isLoadSummary) {
            this.dismiss();
            getActivity().setResult(PocDetailsContainerActivity.REQUEST_CODE_FINISH);
            getActivity().finish();

        }
    }


    /**
     * The choice rests on the button's current text. If it reads mark_as_completed, the task is
     * completed at once with the current time. Otherwise a confirmation is shown first, and the
     * reopen request sends an empty completeDate.
     */
    private View.OnClickListener btnStatusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<>();
            if (tvBtnStatus.getText().toString().equalsIgnoreCase(mContext.getString(R.string.mark_as_completed))) {
                map.put("status", "complete");
                Date date = Calendar.getInstance().getTime();
                map.put("completeDate", DateUtils.convertDateToServerFormat(date));
                callStatusChangeWebService(map, false);
            } else {
                map.put("status", "open");
                map.put("completeDate", "");
                showReopenAlert(map, false);
            }

        }
    };

    private void callStatusChangeWebService(HashMap<String, String> map, boolean isDelete) {
        // The same task URL as updateTask, with "/updateStatus" appended.
        String url = mContext.getString(R.string.cp_get_careplans_patient_route) + "/" + mCarePlanTask.getParent().getParent().get_id() + "/" + mCarePlanTask.getParent().get_id() + "/" + mCarePlanTask.get_id() + "/updateStatus";
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).updateStatus(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                try {
                    // As in the other callbacks, a response that arrives after the dialog has
                    // been detached is ignored.
                    if (isAdded() && result != null) {
                        if (result.has(Constants.SUCCESS_KEY) && result.getInt(Constants.SUCCESS_KEY) == 1) {
                            if (isDelete) {
                                callBroadCast(true);
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.Task_deleted_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                // The local status still holds the value from before the change.
                                if (mCarePlanTask.getStatus().equalsIgnoreCase("open")) {
                                    Toast.makeText(mContext, getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
                                }
                                // false keeps the dialog and activity open while still notifying
                                // receivers.
                                callBroadCast(false);
                                // The local status flips only after the server confirms. "open"
                                // becomes "complete", and any other value becomes "open".
                                if (mCarePlanTask.getStatus().equalsIgnoreCase("open")) {
                                    mCarePlanTask.setStatus("complete");
                                } else {
                                    mCarePlanTask.setStatus("open");
                                }

                                if (listener != null) {
                                    listener.onTaskStatusChangeListener(mCarePlanTask.getStatus());
                                }
                                // Redraws the status button from the flipped status so the next
                                // tap sends the opposite request.
                                updateStatusLabel();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, map, url);
    }

    /**
     * Reads mCarePlanTask's status, so it is called only on edit paths, where that task is set.
     */
    private void updateStatusLabel() {
        CarePlanUtils.updateTaskButtonStatus(mContext, tvBtnStatus, mCarePlanTask.getStatus());
    }

    public void setTaskStatusChangeListener(ITaskStatusChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Uses the same button layout as the delete confirmation: "no" on the positive button only
     * closes, and "yes" on the negative button sends the request with the given map.
     */
    void showReopenAlert(HashMap<String, String> map, boolean isDeleted) {

        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                callStatusChangeWebService(map, isDeleted);
            }
        }).setTitle(mContext.getResources().getString(R.string.reopen_task));
        customizeAlertDialog.setSubTitle(mContext.getResources().getString(R.string.are_you_sure_reopen_task))
                .setPositiveButton(mContext.getResources().getString(R.string.cp_no)).setNegativeButton(mContext.getResources().getString(R.string.cp_yes)).showDialog();
    }

    // Hides the keyboard when touching any view that is not a text field, walking the view tree recursively.
    public void setHideKeyboardOnTouch(Context context, View decor) {
        try {
            // Text fields and scroll views get no listener, so touching a field does not hide the
            // keyboard. Their children are still visited below, because a ScrollView is a
            // ViewGroup.
            if (!(decor instanceof EditText) && !(decor instanceof ScrollView)) {
                // Returning false lets the touch continue to the view's normal handling, so clicks
                // still work. The call replaces any touch listener the view already had.
                decor.setOnTouchListener((v, event) -> {
                    hideSoftKeyboard((Activity) mContext);
                    return false;
                });
            }
            if (decor instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) decor).getChildCount(); i++) {
                    View innerView = ((ViewGroup) decor).getChildAt(i);
                    setHideKeyboardOnTouch(context, innerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
