/*
 * Runs one add-or-edit screen for a patient's care plan, with a layout and a set of server calls
 * chosen by the "screenType" extra ("All", "Diagnosis", "problem" or "problemGoal"). Setup reads
 * the intent, the plan data held statically by PlanOfCareRecyclerViewAdapter and the resource
 * arrays into spinners, lists and fields, then bindData fills the form when editing. Saving goes
 * from saveAndValidateData, which copies widget values into fields, to uploadData, which uploads
 * attachments through the fragments, to saveData, which builds JSON from those fields and posts or
 * puts it through AddTaskwebservice. The response callbacks either broadcast a plan refresh and
 * finish, or keep the screen open and clear the task fields for another task. problem_id, goal_id,
 * taskOrder and the "first time" flags carry state from one save to the next.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontAutoCompleteTextView;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.TaskManagerWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.planofcare.adapters.PlanOfCareRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.model.AssignedTo;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.AddAttachmentFragment;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.iUploadAttachmentListener;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddCarePlan;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddGoals;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddGoals2;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddProblem;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddTasks;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddTasks2;
import com.prinevio.ichframework.planofcare.view.add_task.model.AddTitle;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.prinevio.ichframework.Utills.DateUtils.convertDateToServerFormat;
import static com.prinevio.ichframework.Utills.DateUtils.convertDateToServerFormatWithoutTime;
import static com.prinevio.ichframework.Utills.DateUtils.convertMediumFormatToServerFormatWithoutTimeZone;
import static com.prinevio.ichframework.Utills.DateUtils.getCalendarFromMediumFormat;
import static com.prinevio.ichframework.Utills.DateUtils.getCurrentDateInServerFormat;
import static com.prinevio.ichframework.Utills.LogUtils.LOGE;
import static com.prinevio.ichframework.Utills.Utility.updatePlanOfCareBroadcast;
import static com.prinevio.ichframework.newcareplan.utils.CarePlanUtils.updateTaskButtonStatus;

/**
 * Screen for adding or editing care plan problems, goals and tasks.
 * The layout and the server calls depend on the "screenType" extra.
 */
public class AddTaskActivity extends BaseFrameworkActivity {

  /**
   * what value of the Handler message that starts an assignee search; the text watcher and the
   * handler both match on it.
   */
  private final static int TRIGGER_AUTO_COMPLETE = 100;
  /**
   * Debounce delay in milliseconds: each keystroke drops the pending message and queues a new one,
   * so a search starts only after 300 ms with no typing.
   */
  private final static long AUTO_COMPLETE_DELAY = 300;
  /**
   * Request code for the goal picker started by edtGoalClickListener; onActivityResult reads the
   * result only for this code.
   */
  public static final int GOAL_EDT_EVENT = 200;
  /**
   * Task type keys, compared with the keys from the task_type_key array and with the task type
   * stored on a Task.
   */
  private static final String PROVIDER = "provider";
  private static final String PATIENT = "patient";
  /**
   * Status values sent to the status route by markAsComplete.
   */
  public static final String OPEN = "open";
  public static final String COMPLETED = "complete";

  private Context mContext;
  /**
   * problem_id and goal_id come from intent extras or from server responses, and fill the route
   * templates in saveData, callDelete and markAsCompletedClickListener.
   */
  private String problem_id, goal_id, type;
  String task_id;
  /**
   * Static, so the sets outlive this activity; goalListModels is assigned just before the goal
   * picker is started.
   */
  public static HashSet<ProblemGoalListModel> problemListModels, goalListModels;
  /**
   * isEdit and isEditFromGoal come from the intent; isEditFromGoal picks goal editing over task
   * editing in bindData, and isFromGoal marks that the goal picker was opened from this screen.
   */
  private boolean isEdit, isEditFromGoal, isFromGoal;
  private EditText edtProblem, edtTask, edtVideoLink, edtVideoLinkGoal;
  private Spinner spnDignosis, spnTaskType, spnPriority;
  private LinearLayout goalLayout, layoutSpinnerGoal, layoutGoalText,
          startDateLayout, endDateLayout, progressBarLayout, showOnDashboardLayout,assigneeContainer;
  private TextView edtGoal, txtDiagnosisVal, txtProblemVal, txtGoalVal, txtStartDate,
          txtEndDate, txtClose, btnSave, btnDelete, btnDelete1, btnDelete2, txtSave,
          txtAddNewTask, txtHeader, tvBtnStatus;
  private CustomFontAutoCompleteTextView edtAssignee;
  /**
   * Written by saveAndValidateData and read by the JSON builders, so a builder sees the values of
   * the last validation.
   */
  private String diagnosis, problem, goal, taskType, task, assignee,
          assignedToId, priority, videoLink, videoLinkGoal, startDate, dueDate;
  /**
   * Map each displayed spinner label to the key sent to the server.
   */
  private Map<String, String> mapTaskType, mapPriority;
  private SwitchCompat reminderSwitch;
  /**
   * Filled in initView from the static plan list: problems of the intent's diagnosis, and goals
   * across every diagnosis.
   */
  private HashSet<ProblemGoalListModel> problemList, goalList;
  /**
   * taskOrder is the order sent with the next task and goes up by one after each task is created;
   * problemOrder follows the diagnosis spinner; goalOrder is the order sent with a goal.
   */
  private int taskOrder = 0, problemOrder = 0, goalOrder = 0;
  private AddAttachmentFragment attachFragmentGoal;
  private AddAttachmentFragment attachFragmentTask;
  /**
   * Results of the attachment uploads, read by the JSON builders.
   */
  ArrayList<UploadedFileModel> attachmentsGoal, attachmentsTask;
  /**
   * Copy of the goal attachments taken before "add new task", handed to resetData so the goal
   * attachment list is shown again after the form is cleared.
   */
  ArrayList<AttachmentModel> attachmentSavedData;
  private AddTaskAssigneeAdapter assigneeAdapter;
  private ProgressBar progressLoading;
  Task mItem = null;
  /**
   * True when Save starts the request, so success finishes the screen; false when "add new task"
   * starts it, so success clears the task fields and stays.
   */
  boolean isSaveButtonClicked;
  /**
   * When true, the next debounced text change is not searched; set before code writes the assignee
   * text itself, so that write does not start a lookup.
   */
  boolean isFirstTimeAssignee = true;
  String select_diagnosis;
  /**
   * Label and key lists are parallel: index i of the label array matches index i of the key array.
   */
  private List<String> spinnerArrayTask;
  private List<String> spinnerArrayTaskTypeKey;
  private List<String> spinnerArrayPriority;
  private List<String> spinnerArrayPriorityKey;
  /**
   * Each flag turns true after the matching create call succeeds; the close button sends a refresh
   * only if its mode's flag is set, and saveData checks the flags to move from creating the parent
   * to adding tasks under it.
   */
  boolean isCAllbackTaskCallFristTime ,isCAllbackGoalCallFristTime,isCallbackCAllFirstTime;
  /**
   * Diagnosis title mapped to its number of problems, used as the order of a new problem under
   * that diagnosis.
   */
  HashMap<String, Integer> diagnosisProbOrderMap;

  /**
   * Must run before super.onCreate, since the theme has to be set before the window is built;
   * tablets get the dialog theme in landscape, phones the base theme in portrait.
   */
  public void setAsDialog() {
    if (Utils.isTablet(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      super.setTheme(R.style.DialogActivity);
    } else {
      super.setTheme(R.style.BaseTheme);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  /**
   * On tablets the dialog window is pinned to the top right with a transparent background and asks
   * to be told about touches outside it.
   */
  public void setRightToDialog() {
    //set window location
    if (Utils.isTablet(this)) {
      WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
      windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
      this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }
  }

  public void showProgressBarLayout() {
    progressBarLayout = (LinearLayout) findViewById(R.id.common_layout);
    progressBarLayout.setVisibility(View.VISIBLE);
  }

  /**
   * A plan refresh is broadcast only when the current mode created something in this session;
   * "problem" mode never broadcasts, and every mode closes.
   */
  void closeBtnClickListener(View view) {
    view.setOnClickListener(v -> {
      if(type.equalsIgnoreCase("All")){
        if(isCallbackCAllFirstTime)
          updatePlanOfCareBroadcast(mContext,true);
      }
      else if(type.equalsIgnoreCase("Diagnosis")){
        if(isCAllbackGoalCallFristTime)
          updatePlanOfCareBroadcast(mContext,true);
      }else if (type.equalsIgnoreCase("problemGoal")) {
        if(isCAllbackTaskCallFristTime)
          updatePlanOfCareBroadcast(mContext,true);
      }
      finish();
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Theme and orientation first, as setAsDialog must come before the window exists.
    setAsDialog();
    super.onCreate(savedInstanceState);

    setRightToDialog();
    Intent intent = getIntent();
    // The extra must be present: each branch below and much of the later code call
    // equalsIgnoreCase on type.
    type = intent.getStringExtra("screenType");
    diagnosisProbOrderMap = new HashMap<>();
    isEdit = intent.getBooleanExtra("isEdit", false);
    isEditFromGoal = intent.getBooleanExtra("isEditFromGoal", false);
    // "problem" and "problemGoal" share one layout; views a layout lacks come back null from
    // findViewById, which is why much of the code checks for null.
    if (type.equalsIgnoreCase("All")){
      setContentView(R.layout.cop_add_task);
    }
    else if (type.equalsIgnoreCase("Diagnosis")){
      setContentView(R.layout.cop_add_task_diagnosis);
    }
    else if (type.equalsIgnoreCase("problem")){
      setContentView(R.layout.cop_add_task_problem_goal);
    }
    else if (type.equalsIgnoreCase("problemGoal")){
      setContentView(R.layout.cop_add_task_problem_goal);
    }

    // On tablets the dialog takes its content's width and the full screen height.
    if(Utils.isTablet(this)) {
      getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.MATCH_PARENT);
    }

    mContext = this;

    // Order matters: initView finds the views and fills the spinners, the listeners below need
    // those views, and bindData reads spinnerArrayPriorityKey, which initPrioritySpinners sets.
    initView();
    setDateListener();
    closeBtnClickListener(txtClose);
    saveBtnClickListener(btnSave);
    addNewTaskClickListener(txtAddNewTask);
    initAutoCompleteAssignee();

    // Only an edit fills the form from the Task or Goal passed in the intent.
    if (isEdit) {
      bindData();
    }


  }

  void initView() {
    progressLoading = (ProgressBar) findViewById(R.id.progressLoading);
    progressLoading.setVisibility(View.GONE);
    // Either fragment may be absent from the current layout, so later uses test for null.
    attachFragmentGoal = (AddAttachmentFragment)
            getSupportFragmentManager().findFragmentById(R.id.attachFragmentGoal);
    attachFragmentTask = (AddAttachmentFragment)
            getSupportFragmentManager().findFragmentById(R.id.attachFragmentTask);
    txtHeader = (TextView) findViewById(R.id.txtHeader);

    problemList = new HashSet<>();
    goalList = new HashSet<>();

    Intent intent = getIntent();

    btnDelete = (TextView) findViewById(R.id.btnDelete);
    btnDelete1 = (TextView) findViewById(R.id.btnDelete1);
    btnDelete2 = (TextView) findViewById(R.id.btnDelete2);
    txtSave = (TextView) findViewById(R.id.txtReset);
    tvBtnStatus = (TextView) findViewById(R.id.tvBtnStatus);
    txtClose = (TextView) findViewById(R.id.txtClose);
    btnSave = (TextView) findViewById(R.id.btnSave);
    txtAddNewTask = (TextView) findViewById(R.id.txtAddNewTask);

    goalLayout = (LinearLayout) findViewById(R.id.goalLayout);
    layoutSpinnerGoal = (LinearLayout) findViewById(R.id.layoutSpinnerGoal);
    layoutGoalText = (LinearLayout) findViewById(R.id.layoutGoalText);

    spnDignosis = (Spinner) findViewById(R.id.spnDignosis);
    txtDiagnosisVal = (TextView) findViewById(R.id.txtDiagnosisVal);

    reminderSwitch = (SwitchCompat) findViewById(R.id.reminderSwitch);
    showOnDashboardLayout = (LinearLayout) findViewById(R.id.showOnDashboardLayout);
    // Hidden until a patient task type is selected in the task type spinner.
    showOnDashboardLayout.setVisibility(View.GONE);

    edtTask = (EditText) findViewById(R.id.edtTask);
    assigneeContainer = (LinearLayout) findViewById(R.id.assigneeContainer);
    edtTask.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Let the field scroll its own text while inside a scrolling parent.
        if (v.getId() == R.id.edtTask) {
          // While a finger is on the field, the scrolling parent may not take the gesture, so the
          // field can scroll its own lines; on ACTION_UP the parent gets it back.
          v.getParent().requestDisallowInterceptTouchEvent(true);
          switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
              v.getParent().requestDisallowInterceptTouchEvent(false);
              break;
          }
        }
        // Returning false leaves the touch to the EditText's normal handling (cursor, focus,
        // selection).
        return false;
      }
    });
    spnTaskType = (Spinner) findViewById(R.id.spnTaskType);

    // Android calls this once on first layout as well, so the default assignee is set when the
    // screen opens.
    spnTaskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String srlection = parent.getSelectedItem().toString();
        // Turns the label into its key; the map is built from the same arrays as the spinner's
        // labels.
        String key = mapTaskType.get(srlection);
         // Patient tasks are assigned to the current patient from shared preferences, the assignee
         // field is hidden and the dashboard switch shown.
         if (key.equalsIgnoreCase(PATIENT)) {
          showOnDashboardLayout.setVisibility(View.VISIBLE);
          assigneeContainer.setVisibility(View.GONE);
          assignedToId=AppSharedPref.getDoctorPatient(mContext);
          // Set before setText so the text watcher's queued search is skipped once.
          isFirstTimeAssignee=true;
          if (edtAssignee!=null) {
            edtAssignee.setText(AppSharedPref.getPatientName(mContext));
            edtAssignee.dismissDropDown();
          }
        } else {
          assigneeContainer.setVisibility(View.VISIBLE);
          showOnDashboardLayout.setVisibility(View.GONE);
          reminderSwitch.setChecked(false);
          // In edit mode with an assignee already bound by bindData, that assignee is kept instead
          // of being replaced with the signed-in user.
          if (!isEdit || assignedToId==null) {
            isFirstTimeAssignee=true;
            UserModel model=UserPreference.getUserData(mContext);
            assignedToId=model.getId();
            if (edtAssignee!=null) {
              edtAssignee.setText(model.getFullName());
              edtAssignee.dismissDropDown();
            }
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    edtAssignee = (CustomFontAutoCompleteTextView) findViewById(R.id.edtAssignee);
    startDateLayout = (LinearLayout) findViewById(R.id.startDateLayout);
    endDateLayout = (LinearLayout) findViewById(R.id.endDateLayout);
    txtStartDate = (TextView) findViewById(R.id.txtStartDate);
    txtEndDate = (TextView) findViewById(R.id.txtEndDate);
    spnPriority = (Spinner) findViewById(R.id.spnPriority);
    edtVideoLink = (EditText) findViewById(R.id.edtVideoLink);
    edtVideoLinkGoal = (EditText) findViewById(R.id.edtVideoLinkGoal);

    txtDiagnosisVal = (TextView) findViewById(R.id.txtDiagnosisVal);
    txtProblemVal = (TextView) findViewById(R.id.txtProblemVal);
    txtGoalVal = (TextView) findViewById(R.id.txtGoalVal);

    // Static list shared with the plan adapter; when it is null the problem and goal sets stay
    // empty and no problem orders are known.
    ArrayList<Diagnosis> allPlanOfCareDataList = PlanOfCareRecyclerViewAdapter.allPlanOfCareDataList;
    String diagnosis = intent.getStringExtra("diagnosis");

    if (allPlanOfCareDataList != null) {
      for (Diagnosis model : allPlanOfCareDataList) {

        ArrayList<CarePlan> problems = model.getProblems();
        if (problems != null) {
          // Order of a new problem is the count of existing ones: a diagnosis with problems at
          // orders 0, 1 and 2 maps to 3.
          diagnosisProbOrderMap.put(model.getTitleNode(),problems.size());
          for (CarePlan carePlanmodel : problems) {
            Log.e("Problem", carePlanmodel.getProblemTitle());
            ProblemGoalListModel probModel = new ProblemGoalListModel(carePlanmodel.get_id(),
                    carePlanmodel.getProblemTitle(), carePlanmodel.getOrder());
            // Only problems of the diagnosis named in the intent enter problemList.
            if (diagnosis!=null && diagnosis.equalsIgnoreCase(model.getTitleNode())) {
              problemList.add(probModel);
            }
            ArrayList<Goal> goals = carePlanmodel.getGoals();
            // Goals are collected from every diagnosis, not only the intent's; a goal with no
            // label is left out.
            for (Goal count : goals) {
              if (count.getGoalLabel() != null) {
                Log.e("Goal", "" + count.getGoalLabel());
                ProblemGoalListModel goalModel = new ProblemGoalListModel(count.get_id(),
                        count.getGoalLabel(), count.getTasks().size());
                goalList.add(goalModel);
              }
            }
          }
        }
      }
    }
    // "All" edits problem and goal free; "Diagnosis" fixes diagnosis and problem from extras and
    // creates a goal; "problemGoal" fixes all three and adds tasks only.
    if (type.equalsIgnoreCase("All")) {
      edtProblem = (EditText) findViewById(R.id.spnProblem);

      edtGoal = (TextView) findViewById(R.id.spnGoal);

      edtGoalClickListener(edtGoal,goalList);
    }
    else if (type.equalsIgnoreCase("Diagnosis")) {

      edtGoal = (TextView) findViewById(R.id.spnGoal);

      txtDiagnosisVal.setText(diagnosis);
      String problemTitle = intent.getStringExtra("problemTitle");
      problem_id = intent.getStringExtra("problem_id");
      txtProblemVal.setText(problemTitle);
      edtGoalClickListener(edtGoal,goalList);
    }
    else if(type.equalsIgnoreCase("problem")){

      layoutSpinnerGoal.setVisibility(View.VISIBLE);
      layoutGoalText.setVisibility(View.VISIBLE);
    }
    else if (type.equalsIgnoreCase("problemGoal")){
      goalLayout.setVisibility(View.GONE);
      txtDiagnosisVal.setText(diagnosis);
      String goalTitle =intent.getStringExtra("goalTitle");
      String problemTitle = intent.getStringExtra("problemTitle");
      txtProblemVal.setText(problemTitle);
      txtGoalVal.setText(goalTitle);

      // New tasks continue after the goal's existing ones: with no_of_task 4 the first new task is
      // sent with order 4.
      taskOrder = intent.getIntExtra("no_of_task", 0);
    }

    initDiagnosisSpinners();
    initTaskTypeSpinners();
    initPrioritySpinners();

  }

  /**
   * Editing swaps Save for txtSave, which runs the same save path, shows delete and hides "add new
   * task", since an edit saves once and closes.
   */
  void bindData() {
    txtSave.setVisibility(View.VISIBLE);
    btnDelete.setVisibility(View.VISIBLE);
    btnSave.setVisibility(View.GONE);
    txtAddNewTask.setVisibility(View.GONE);

    saveBtnClickListener(txtSave);
    deleteBtnClickListener(btnDelete);

    if (isEditFromGoal) {
      btnDelete1.setVisibility(View.INVISIBLE);
      btnDelete2.setVisibility(View.INVISIBLE);
      txtHeader.setText(getResources().getString(R.string.cp_edit_goal));
      // Goal editing: the serialized Goal supplies id, order, label and link, and the task section
      // is hidden.
      Goal model = (Goal) getIntent().getSerializableExtra("goal");
      goal_id = model.get_id();
      goalOrder =model.getOrder();
      String goal = model.getTitleNode();
      String videoLinkGoal = model.getLinks();
      edtGoal.setText(goal);
      edtVideoLinkGoal.setText(videoLinkGoal);

      // Attachments marked as video links are left out of the fragment; the goal's link is shown
      // in its own field instead.
      ArrayList<Attachment> goalAttachments = model.getAttachments();
      ArrayList<UploadedFileModel> goalFiles = new ArrayList<>();

      for (Attachment attachment : goalAttachments) {
        if (!attachment.isHasVideoLink()){
          UploadedFileModel attObj = new UploadedFileModel();
          attObj.set_id(attachment.get_id());
          attObj.setLanguage(attachment.getLanguage());
          attObj.setName(attachment.getName());
          attObj.setUrl(attachment.getUrl());
          goalFiles.add(attObj);
        }
      }
      if (attachFragmentGoal != null){
        attachFragmentGoal.enableEditMode(true);
        attachFragmentGoal.setAttachmentFromServer(goalFiles);
      }
      LinearLayout taskLayout = (LinearLayout) findViewById(R.id.taskLayout);
      // With the task section hidden, saveAndValidateData skips its task checks because
      // isEditFromGoal is true.
      taskLayout.setVisibility(View.GONE);
    }
    else {
      tvBtnStatus.setVisibility(View.VISIBLE);
      markAsCompletedClickListener(tvBtnStatus);

      txtHeader.setText(getResources().getString(R.string.cp_edit_task));
      // task_id from the serialized Task fills the edit, delete and status routes.
      mItem = (Task) getIntent().getSerializableExtra("task");
      task_id = mItem.get_id();
      taskOrder = mItem.getOrder();

      // Sets the status button's look from the task's current status.
      if(mItem.getStatus()!=null)
        updateTaskButtonStatus(mContext,tvBtnStatus,mItem.getStatus());

      if (mItem != null) {

        String taskType = mItem.getTaskType();
        String taskLabel = mItem.getTaskLabel();
        mItem.getAssignedToTitle();
        AssignedTo assignTo = mItem.getAssignedTo();
        // A stored date is shown as the "today" string when it falls on today, else in medium
        // format, and "-" when missing; saveAndValidateData reads these same forms back.
        String sTime = mItem.getServerStartDate();
        if (sTime!=null && !TextUtils.isEmpty(sTime)) {
          sTime = DateUtils.isTodayWithoutTimeZone(sTime) ? getString(R.string.today) : DateUtils.getMediumFormatWithoutTimeZone(sTime);
        }
        else {
          sTime = "-";
        }
        String time = mItem.getServerDueDate();

        if (time!=null && !TextUtils.isEmpty(time)) {
          time = DateUtils.isTodayWithoutTimeZone(time) ? getString(R.string.today) : DateUtils.getMediumFormatWithoutTimeZone(time);
        }
        else {
          time = "-";
        }
        String vLink = mItem.getLink();
        String priority = mItem.getPriority();

        ArrayList<Attachment> attachments = mItem.getAttachments();
        ArrayList<UploadedFileModel> taskAttachments = new ArrayList<>();

        for (Attachment attachment : attachments) {
          if (!attachment.isHasVideoLink())
          {
            UploadedFileModel attObj = new UploadedFileModel();
            attObj.set_id(attachment.get_id());
            attObj.setLanguage(attachment.getLanguage());
            attObj.setName(attachment.getName());
            attObj.setUrl(attachment.getUrl());
            taskAttachments.add(attObj);
          }
        }
        if (attachFragmentTask != null){
          attachFragmentTask.enableEditMode(true);
          attachFragmentTask.setAttachmentFromServer(taskAttachments);
        }

        // Position 0 is the patient label and 1 the provider label in the task_type array; the
        // type is locked while editing.
        if (taskType != null){
          if (taskType.equalsIgnoreCase(PATIENT))
            spnTaskType.setSelection(0);
          else if (taskType.equalsIgnoreCase(PROVIDER)) {
            spnTaskType.setSelection(1);
            showOnDashboardLayout.setVisibility(View.GONE);
          }
        }
        spnTaskType.setEnabled(false);
        edtTask.setText(taskLabel);
        // Setting assignedToId here makes the spinner listener keep this assignee, since it only
        // overwrites when not editing or the id is null.
        if(assignTo!=null){
          edtAssignee.setText(assignTo.getFullName());
          assignedToId=assignTo.get_id();
        }
        txtStartDate.setText(sTime);
        txtEndDate.setText(time);
        // Selects the first priority whose key matches ignoring case; with no match the spinner
        // keeps its current item.
        for (int i=0;i< spinnerArrayPriorityKey.size(); i++){
          String key = spinnerArrayPriorityKey.get(i);
          if (key.equalsIgnoreCase(priority)){
            spnPriority.setSelection(i);
            break;
          }
        }
        edtVideoLink.setText(vLink);
        reminderSwitch.setChecked(mItem.isDashboardTile());

      }
    }
  }

  /**
   * The placeholder is inserted at index 0 of the shared static diagnosis list itself; the
   * contains check keeps it from being added again each time the screen opens.
   */
  void initDiagnosisSpinners() {
    if (spnDignosis!=null) {
      List<String> dignosislist=MedicalSummaryHeaderFragment.diagnosisList!=null ? MedicalSummaryHeaderFragment.diagnosisList : new ArrayList<>();
      select_diagnosis=getResources().getString(R.string.select_diagnosis);
      if (!dignosislist.contains(select_diagnosis)) {
        dignosislist.add(0, select_diagnosis);
      }
      ArrayAdapter<String> adapterDignosis = new ArrayAdapter<String>(mContext,
              R.layout.item_spinner, dignosislist);
      adapterDignosis.setDropDownViewResource(R.layout.spinner_item_layout);
      spnDignosis.setAdapter(adapterDignosis);
      spnDignosis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          String srlection = parent.getSelectedItem().toString();
          // Picking a diagnosis sets the new problem's order to its problem count; the placeholder
          // or an unknown diagnosis gives 0.
          if(diagnosisProbOrderMap!=null && diagnosisProbOrderMap.size()>0){
              if (diagnosisProbOrderMap.containsKey(srlection)) {
               int  problemOrderCount = diagnosisProbOrderMap.get(srlection);
                problemOrder=problemOrderCount;
              }
              else
                problemOrder=0;
          }else{
            problemOrder=0;
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });
    }
  }

/**
 * Builds the label-to-key map by index, so task_type and task_type_key must list the same types in
 * the same order and the key array must not be longer.
 */
void initTaskTypeSpinners() {
    if (spnTaskType!=null) {
      spinnerArrayTask=Arrays.asList(getResources().getStringArray(R.array.task_type));
      spinnerArrayTaskTypeKey=Arrays.asList(getResources().getStringArray(R.array.task_type_key));

      mapTaskType=new HashMap<String, String>();

      for (int i=0; i<spinnerArrayTaskTypeKey.size(); i++){
        String str=spinnerArrayTaskTypeKey.get(i);
        String key=spinnerArrayTask.get(i);
        mapTaskType.put(key,str);
      }
      ArrayAdapter<String> adapterTaskType = new ArrayAdapter<>(mContext,
              R.layout.item_spinner, spinnerArrayTask);
      adapterTaskType.setDropDownViewResource(R.layout.spinner_item_layout);
      spnTaskType.setAdapter(adapterTaskType);
    }
}

/**
 * Same label-to-key pairing for priority; task_priority and task_priority_key must line up index
 * by index.
 */
void initPrioritySpinners() {
    if (spnPriority!=null) {
      spinnerArrayPriority = Arrays.asList(getResources().getStringArray(R.array.task_priority));
      spinnerArrayPriorityKey = Arrays.asList(getResources().getStringArray(R.array.task_priority_key));
      mapPriority = new HashMap<String, String>();
      for (int i = 0; i < spinnerArrayPriorityKey.size(); i++) {
        String str = spinnerArrayPriorityKey.get(i);
        String key = spinnerArrayPriority.get(i);
        mapPriority.put(key, str);
      }
      // Priority Spinner Adapter
      ArrayAdapter<String> adapterPriority = new ArrayAdapter<>(mContext,
              R.layout.item_spinner, spinnerArrayPriority);
      adapterPriority.setDropDownViewResource(R.layout.spinner_item_layout);
      spnPriority.setAdapter(adapterPriority);
    }
}
  void setDateListener() {
    // Attaches a date picker to the start date field.
    DatePickerHelper startDate = new DatePickerHelper(mContext, txtStartDate);

    // The end date picker is built on each click and given the start date field as well.
    txtEndDate.setOnClickListener(v -> {
      String startTime = txtStartDate.getText().toString();
      if (startTime!=null) {
        DatePickerHelper endDate = new DatePickerHelper(mContext, txtEndDate, txtStartDate);
      }
    });
  }

  /**
   * Clicking the goal field opens AddCustomGoalActivity with the current label; the chosen goal
   * returns through onActivityResult under GOAL_EDT_EVENT.
   */
  void edtGoalClickListener(View view, HashSet<ProblemGoalListModel> child) {
    if (view!=null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        isFromGoal=true;
        goalListModels=child;
        Intent goalIntent = new Intent(AddTaskActivity.this,AddCustomGoalActivity.class);
        goalIntent.putExtra("type", "goal");
        goalIntent.putExtra("goalLabel", edtGoal.getText().toString());
        startActivityForResult(goalIntent, GOAL_EDT_EVENT);
        }
      });
    }
  }

  /**
   * After a task is saved with "add new task", the parent fields (diagnosis, problem, goal, goal
   * attachments and link, assignee, task type) are disabled, since they are now stored, and only
   * the task fields are cleared for the next entry.
   */
  void resetData(){
    if (spnDignosis != null)
      spnDignosis.setEnabled(false);

    if (edtProblem != null)
      edtProblem.setEnabled(false);

    if (edtGoal != null)
      edtGoal.setEnabled(false);

    if (attachFragmentGoal!=null)
    attachFragmentGoal.setEnableView(false);
    if (edtVideoLinkGoal!=null)
    edtVideoLinkGoal.setEnabled(false);

    if (edtAssignee != null)
      edtAssignee.setEnabled(false);

    // Shows the goal attachments again from the copy taken before upload; task attachments are
    // emptied.
    if (attachFragmentGoal!=null)
      attachFragmentGoal.resetData(attachmentSavedData);
    if (attachFragmentTask!=null)
      attachFragmentTask.resetData();
    if (spnTaskType != null)
      spnTaskType.setEnabled(false);
    edtTask.setText("");
    // Back to defaults: start "today", no due date ("-") and the first priority.
    txtStartDate.setText(getResources().getString(R.string.today));
    txtEndDate.setText("-");
    spnPriority.setSelection(0);
    edtVideoLink.setText("");
  }

  /**
   * Copies the form into fields, converts dates to server format and checks inputs in order: date
   * range, problem, goal, then task fields unless a goal is being edited; stops at the first
   * failure with a message and returns false, with fields left as already copied.
   */
  boolean saveAndValidateData() {
    diagnosis = spnDignosis != null ? spnDignosis.getSelectedItem().toString() : null;
    // The placeholder diagnosis is sent as an empty string.
    if (diagnosis!=null && diagnosis.equalsIgnoreCase(select_diagnosis)) {
      diagnosis = "";
    }
    // problem stays null when the layout has no problem field, which skips the problem check.
    problem = null;
    if (edtProblem != null)
      problem = edtProblem.getText().toString().trim();
    if (edtGoal != null)
      goal = edtGoal.getText().toString().trim();

    // The label becomes its key through mapTaskType before any check or JSON use.
    taskType = spnTaskType != null ? spnTaskType.getSelectedItem().toString() : null;
    if (taskType != null)
      taskType = mapTaskType.get(taskType);
    task = edtTask.getText().toString().trim();
    assignee = edtAssignee.getText().toString().trim();
    priority = spnPriority != null ? spnPriority.getSelectedItem().toString() : null;
    if (priority != null)
      priority = mapPriority.get(priority);
    if(edtVideoLink!=null) {
      videoLink = edtVideoLink.getText().toString();
    }
    if(edtVideoLinkGoal!=null) {
      videoLinkGoal = edtVideoLinkGoal.getText().toString();
    }
    startDate = txtStartDate.getText().toString();
    dueDate = txtEndDate.getText().toString();

    // The "today" label means now; anything else is parsed from medium format.
    Calendar startCalendar = startDate.equalsIgnoreCase(getResources().getString(R.string.today)) ?
            Calendar.getInstance() : getCalendarFromMediumFormat(startDate);
    Calendar endCalendar = null;
    if (startDate.equalsIgnoreCase(getResources().getString(R.string.today))) {
      Calendar calendar = Calendar.getInstance();
      Date date = calendar.getTime();
      startDate = convertDateToServerFormatWithoutTime(date);
      startCalendar = Calendar.getInstance();
    }
    else {
      startDate = convertMediumFormatToServerFormatWithoutTimeZone(startDate);
    }

    // A due date of "-" becomes an empty string and leaves endCalendar null, so no range check is
    // done.
    if (dueDate.equalsIgnoreCase(getResources().getString(R.string.today))) {
      endCalendar = Calendar.getInstance();
      Date date = endCalendar.getTime();
      dueDate = convertDateToServerFormatWithoutTime(date);
    }
    else if (!dueDate.equalsIgnoreCase("-")) {
      endCalendar = getCalendarFromMediumFormat(dueDate);
      dueDate = convertMediumFormatToServerFormatWithoutTimeZone(dueDate);
    }
    else {
      dueDate = "";
    }
    // Rejects a due date before the start: start "today" with a due date of yesterday shows the
    // date message and returns false.
    if (endCalendar!=null && !dueDate.equalsIgnoreCase("-") && endCalendar.getTime().before(startCalendar.getTime())) {
      Toast.makeText(mContext, getResources().getString(R.string.date_validation_string), Toast.LENGTH_SHORT).show();
      return false;
    }

    // With a problem field on screen, an empty problem marks that field and stops the save.
    if (edtProblem != null) {
    if (problem!=null) {
      if (TextUtils.isEmpty(problem)) {
        edtProblem.setError(getString(R.string.required_filed));
        edtProblem.setFocusable(true);
        edtProblem.requestFocus();
        return false;
      }
    }
    }else {
      if (problem!=null) {
        if (TextUtils.isEmpty(problem)) {
          Toast.makeText(mContext, getString(R.string.please_add_problem), Toast.LENGTH_SHORT).show();
        }
    }
    }

    // goal is checked only when it has a value read from a goal field; an empty goal stops the
    // save.
    if (goal!=null) {
      if (TextUtils.isEmpty(goal)) {
        Toast.makeText(mContext, getString(R.string.please_add_goal), Toast.LENGTH_SHORT).show();
        return false;
      }
    }

    // Task fields are only validated when not editing a goal
    if(!isEditFromGoal){
      if (TextUtils.isEmpty(task)) {
        edtTask.setError(getString(R.string.required_filed));
        edtTask.setFocusable(true);
        edtTask.requestFocus();
        return false;
      }

      // The mapped key is compared with the "select task type" string, so the placeholder item in
      // the spinner stops the save.
      if (taskType!=null) {
        if (taskType.equalsIgnoreCase(getResources().getString(R.string.select_task_type))) {
          Toast.makeText(mContext, getString(R.string.please_select_task_type), Toast.LENGTH_SHORT).show();
          return false;
        }
      }

      if (TextUtils.isEmpty(assignee)) {
        edtAssignee.setError(getString(R.string.required_filed));
        edtAssignee.setFocusable(true);
        edtAssignee.requestFocus();
        return false;
      }

      // A task not assigned to the patient needs an assignee picked from the suggestions: typing
      // clears assignedToId in the search handler and a pick sets it again.
      if (spnTaskType!=null) {
        if (!spnTaskType.getSelectedItem().toString().equalsIgnoreCase(PATIENT))
          if (assignedToId==null) {
            edtAssignee.setError(getString(R.string.enter_valid_value));
            edtAssignee.setFocusable(true);
            edtAssignee.requestFocus();
            return false;
          }
      }
    }
    return true;
  }

  /**
   * Chooses the request by mode: "All" first posts problem, goal and task together; "Diagnosis"
   * creates or edits a goal; "problemGoal" creates or edits one task. Each one reads the fields
   * set by saveAndValidateData.
   */
  void saveData(){
  if (type.equalsIgnoreCase("All")){
    // First save posts problem, goal and task together
    if (!isCallbackCAllFirstTime){
      JSONObject jsonObj = setDataInJSONObjectMasterLevel();
      Log.e("Json output",jsonObj.toString());
      AddTaskwebservice.destroy();
      String route = String.format(getString(R.string.poc_post_route_from_medical_summary),
              AppSharedPref.getDoctorPatient(mContext));
      AddTaskwebservice.getInstance(mContext).postTask(true,
              UserPreference.getUserData(mContext).getSessionToken(), callbackAddTaskALL, jsonObj, route);
    }
    // Later saves add a task to the created goal
    else {

      JSONObject jsonObj = setTaskInJSONObject();
      Log.e("Json output",jsonObj.toString());
      // Later tasks need both ids from the first response; with either missing, nothing is sent.
      if (problem_id != null && goal_id != null) {
        AddTaskwebservice.destroy();
        String route = String.format(getString(R.string.cp_delete_task_route_for_doctor),
                problem_id, goal_id, AppSharedPref.getDoctorPatient(mContext));
        AddTaskwebservice.getInstance(mContext).postTask(true,
                UserPreference.getUserData(mContext).getSessionToken(), callbackAddTask, jsonObj, route);
      }
    }

  }else if (type.equalsIgnoreCase("Diagnosis")){
      JSONObject jsonObj = setGoalInJSONObject();
      Log.e("Json output",jsonObj.toString());
      if (problem_id==null) {
        Toast.makeText(mContext, getResources().getString(R.string.not_have_problem_id), Toast.LENGTH_SHORT).show();
        return;
      }
      else {
        AddTaskwebservice.destroy();
        // Editing a goal puts the goal JSON to the goal's route and finishes in callbackAddGoal.
        if (isEdit) {
          problem_id = getIntent().getStringExtra("problem_id");
          String route = String.format(getString(R.string.cp_delete_task_route_for_doctor),
                  problem_id, goal_id, AppSharedPref.getDoctorPatient(mContext));
          AddTaskwebservice.getInstance(mContext).putTask(true,
                  UserPreference.getUserData(mContext).getSessionToken(), callbackAddGoal, jsonObj, route);
        }
        else {
            // A new goal is posted first; callbackAddGoal then posts the task entered with it.
            // After that, each save posts only a task under the created goal.
            if(!isCAllbackGoalCallFristTime){
              String route = String.format(getString(R.string.cp_put_status_route_for_doctor),
                      problem_id, AppSharedPref.getDoctorPatient(mContext));
              AddTaskwebservice.getInstance(mContext).postTask(true,
                      UserPreference.getUserData(mContext).getSessionToken(), callbackAddGoal, jsonObj, route);
            }
            else {
              JSONObject taskJsonObj = setTaskInJSONObject();
              Log.e("Json output", taskJsonObj.toString());
              if (problem_id != null && goal_id != null) {
                AddTaskwebservice.destroy();
                String route = String.format(getString(R.string.cp_delete_task_route_for_doctor),
                        problem_id, goal_id, AppSharedPref.getDoctorPatient(mContext));
                AddTaskwebservice.getInstance(mContext).postTask(true,
                        UserPreference.getUserData(mContext).getSessionToken(), callbackAddTask, taskJsonObj, route);
              }
            }
        }
      }
    }
    else if (type.equalsIgnoreCase("problem")) {
    }
    else if (type.equalsIgnoreCase("problemGoal")) {
      JSONObject jsonObj = setTaskInJSONObject();
      Log.e("Json output",jsonObj.toString());
      Intent intent = getIntent();
      // Ids come from the intent in this mode; without both, a message is shown and nothing is
      // sent.
      problem_id = intent.getStringExtra("problem_id");
      goal_id = intent.getStringExtra("goal_id");
      if (problem_id!=null && goal_id!=null) {
        AddTaskwebservice.destroy();
        // Edits put to the task's own route using task_id; new tasks are posted to the goal's task
        // route.
        if (isEdit) {
          String route = String.format(getString(R.string.cp_edit_task_route_for_doctor),
                problem_id, goal_id, task_id, AppSharedPref.getDoctorPatient(mContext));
          AddTaskwebservice.getInstance(mContext).putTask(true,
                  UserPreference.getUserData(mContext).getSessionToken(), callbackAddTask, jsonObj, route);
        } else {
          String route = String.format(getString(R.string.cp_delete_task_route_for_doctor), problem_id, goal_id,
                  AppSharedPref.getDoctorPatient(mContext));
          AddTaskwebservice.getInstance(mContext).postTask(true,
                  UserPreference.getUserData(mContext).getSessionToken(), callbackAddTask, jsonObj, route);
        }
      } else{
        Toast.makeText(mContext, getResources().getString(R.string.not_have_problem_id_goal_id), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Assignee search results: on success the adapter gets the parsed message list; otherwise the
   * list is emptied and the dropdown closed. The loading spinner is hidden either way.
   */
  WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject result) {
      progressLoading.setVisibility(View.GONE);
      if (result != null) {
        try {
          if (result.optString("success").equals("1")) {
            Gson gson = new Gson();
            AutoSerachAssigneeResponse response = gson.fromJson(result.toString(), AutoSerachAssigneeResponse.class);
            assigneeAdapter.setData(response.getMessage());
            assigneeAdapter.notifyDataSetChanged();
          }
          else{
            ArrayList<AddTaskAssigneeModel> modelArrayList = new ArrayList<>();
            assigneeAdapter.setData(modelArrayList);
            assigneeAdapter.notifyDataSetChanged();
            edtAssignee.dismissDropDown();
          }
        } catch (Exception e) {
          LOGE("Exception in:", e.toString());
        }
      }
    }
  };

  /**
   * Result of the combined post. On success with Save, the plan is refreshed and the screen
   * closes; with "add new task", the new ids are kept, taskOrder moves from 0 to 1 to follow the
   * task just sent with order "0", and the form is cleared.
   */
  WebServiceV2.WebServiceCallback callbackAddTaskALL = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject result) {
      try {
            if (result != null) {
            if (result.optString("success").equals("1")) {
              Toast.makeText(mContext, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
              isCallbackCAllFirstTime=true;
              if(isSaveButtonClicked){
                updatePlanOfCareBroadcast(mContext,true);
                finish();
              }
              else {
                JSONObject messageObj = result.getJSONObject("message");
                problem_id = messageObj.optString("problemId");
                goal_id = messageObj.optString("goalId");
                taskOrder++;
                resetData();
              }
          }
      }
      } catch (Exception e) {
        LOGE("Exception in:", e.toString());
      }
    }
  };
  /**
   * Result of a goal save. For a new goal, its _id becomes goal_id, task order restarts at 0 and
   * the task entered with it is posted at once; for an edit, the plan is refreshed and RESULT_OK
   * returned.
   */
  WebServiceV2.WebServiceCallback callbackAddGoal = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject result) {
      try {
        if (result != null) {
          if (result.optString("success").equals("1")) {
            isCAllbackGoalCallFristTime=true;
            if (!isEdit) {
              JSONObject messageObj = result.getJSONObject("message");
              goal_id = messageObj.optString("_id");
              Log.e("Goal_id",goal_id);
              taskOrder = 0;
              String route = String.format(getString(R.string.cp_delete_task_route_for_doctor),
                      problem_id, goal_id, AppSharedPref.getDoctorPatient(mContext));
              JSONObject jsonObjFortask = setTaskInJSONObject();
              AddTaskwebservice.destroy();
              AddTaskwebservice.getInstance(mContext).postTask(true,
                      UserPreference.getUserData(mContext).getSessionToken(), callbackAddTask, jsonObjFortask, route);
            }
            else {
              updatePlanOfCareBroadcast(mContext,true);
              if(isEdit){
                setResult(RESULT_OK,getIntent());
                finish();
              }
              else {
                finish();
              }
            }

        }
      }
      } catch (Exception e) {
        LOGE("Exception in:", e.toString());
      }
    }
  };

  /**
   * Result of a task save: taskOrder goes up by one, so with no_of_task 4 the first task is sent
   * as 4 and the next as 5. Save refreshes the plan and closes; "add new task" clears the task
   * fields and stays.
   */
  WebServiceV2.WebServiceCallback callbackAddTask = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject result) {
      try {
        if (result != null) {
          if (result.optString("success").equals("1")) {
            isCAllbackTaskCallFristTime=true;
            Toast.makeText(mContext, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
            Log.e("Response_JSON",result.optString("message"));
            taskOrder++;
            if(isSaveButtonClicked){
              updatePlanOfCareBroadcast(mContext,true);

              if(isEdit){
                setResult(RESULT_OK,getIntent());
                finish();
              }
              else {
                finish();
              }
            }
            else {
                  resetData();
            }
          }
        }
      } catch (Exception e) {
        LOGE("Exception in:", e.toString());
      }
    }
  };

  /**
   * Builds the combined body: one care plan holding one problem, one goal and one task, with the
   * task and goal at order "0" and the problem at problemOrder. Titles are tagged with the device
   * language. Gson writes the model objects, which are then read into a JSONObject; null comes
   * back if that parse fails.
   */
  JSONObject setDataInJSONObjectMasterLevel() {
    String createDate = convertDateToServerFormat(Calendar.getInstance().getTime());

    AddTasks tasks = new AddTasks();
    tasks.setOrder("0");
    tasks.setTaskType(taskType);
    tasks.setStatus("open");
    tasks.setPriority(priority);
    tasks.setStartDate(startDate);
    tasks.setDueDate(dueDate);
    tasks.setCompleteDate(null);
    tasks.setCreatedBy(UserPreference.getUserData(mContext).getId());
    com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo assignTo = new com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo();

    assignTo.setId(assignedToId);
    assignTo.setFullName(assignee);
    // In this body the task carries the assignee's id only.
    tasks.setAssignedTo(assignedToId);
    tasks.setRelatedPatient(AppSharedPref.getDoctorPatient(mContext));

    tasks.setAttachments(attachmentsTask);
    AddTitle linkTitle = new AddTitle();
    linkTitle.setLanguage(Locale.getDefault().getLanguage());
    linkTitle.setText(edtVideoLink.getText().toString());
    ArrayList<AddTitle> ltitle = new ArrayList<>();
    ltitle.add(linkTitle);
    tasks.setLinks(ltitle);
    tasks.setDashboardTile(reminderSwitch.isChecked());
    String[] comments = {};
    tasks.setComments(comments);



    AddTitle taskTitle = new AddTitle();
    taskTitle.setLanguage(Locale.getDefault().getLanguage());
    taskTitle.setText(task);
    ArrayList<AddTitle> titlesGoals = new ArrayList<>();
    titlesGoals.add(taskTitle);

    tasks.setTitle(titlesGoals);

    AddGoals goals = new AddGoals();
    goals.setOrder("0");
    // The goal starts at the creation time, with no due date.
    goals.setStartDate(createDate);
    goals.setDueDate(null);
    ArrayList<String> cmts = new ArrayList<>();
    goals.setAttachments(attachmentsGoal);
    AddTitle goalLinkTitle = new AddTitle();
    goalLinkTitle.setLanguage(Locale.getDefault().getLanguage());
    goalLinkTitle.setText(edtVideoLinkGoal.getText().toString());
    ArrayList<AddTitle> goalLinkTitles = new ArrayList<>();
    goalLinkTitles.add(goalLinkTitle);
    goals.setLinks(goalLinkTitles);

    tasks.setLinks(ltitle);
    goals.setComments(cmts);



    AddTitle goalTitle = new AddTitle();
    goalTitle.setLanguage(Locale.getDefault().getLanguage());
    goalTitle.setText(goal);
    ArrayList<AddTitle> titlesGoal = new ArrayList<>();
    titlesGoal.add(goalTitle);

    goals.setTitle(titlesGoal);

    ArrayList<AddTasks> listTask = new ArrayList<>();
    listTask.add(tasks);
    goals.setTasks(listTask);

    AddCarePlan addCarePlan = new AddCarePlan();
    addCarePlan.setOrder("" + this.problemOrder);

    AddProblem probTitle = new AddProblem();
    probTitle.setLanguage(Locale.getDefault().getLanguage());
    probTitle.setText(problem);
    ArrayList<AddProblem> titlesProblem = new ArrayList<>();
    titlesProblem.add(probTitle);

    addCarePlan.setProblem(titlesProblem);

    // Diagnosis list holds the single selected diagnosis, or an empty string for the placeholder.
    ArrayList<String> diagList = new ArrayList<>();
    diagList.add(diagnosis);

    addCarePlan.setDiagnosis(diagList);
    addCarePlan.setTaskManager("false");

    ArrayList<AddGoals> goalsList = new ArrayList<AddGoals>();
    goalsList.add(goals);
    addCarePlan.setGoals(goalsList);

    Gson gson = new Gson();
    String g = gson.toJson(addCarePlan);
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(g);
      return jsonObject;
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("Json output error",e.toString());
    }
    return null;
  }

  /**
   * Builds a goal body with a plain link string and label. A new goal takes its order from the
   * "no_of_goal" extra and an empty task list; an edit keeps the order read in bindData.
   */
  JSONObject setGoalInJSONObject() {
    String createDate = convertDateToServerFormat(Calendar.getInstance().getTime());

    AddGoals2 goals = new AddGoals2();

    ArrayList<String> cmts = new ArrayList<>();
    goals.setAttachments(attachmentsGoal);
    AddTitle goalLinkTitle = new AddTitle();
    goalLinkTitle.setLanguage(Locale.getDefault().getLanguage());
    goalLinkTitle.setText(edtVideoLinkGoal.getText().toString());
    ArrayList<AddTitle> goalLinkTitles = new ArrayList<>();
    goalLinkTitles.add(goalLinkTitle);
    goals.setLinks(edtVideoLinkGoal.getText().toString());

    goals.setGoalLabel(goal);

    ArrayList<AddTasks> listTask = new ArrayList<>();
    if (!isEdit) {
      goalOrder =getIntent().getIntExtra("no_of_goal", 0);
      goals.setOrder("" + goalOrder);
      goals.setTasks(listTask);
    }
    else {
      goals.setOrder(""+goalOrder);
    }

    Gson gson = new Gson();
    String g = gson.toJson(goals);
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(g);
      return jsonObject;
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("Json output error",e.toString());
    }
    return null;
  }

  /**
   * Builds a single task body: order from taskOrder, creator from the stored user, assignee from
   * the picked id and typed name, related patient from shared preferences, link as a plain string,
   * label from the task text.
   */
  JSONObject setTaskInJSONObject() {
    String createDate = convertDateToServerFormat(Calendar.getInstance().getTime());

    AddTasks2 tasks = new AddTasks2();
    tasks.setOrder("" + taskOrder);
    tasks.setTaskType(taskType);
    tasks.setPriority(priority);
    tasks.setStartDate(startDate);
    tasks.setDueDate(dueDate);

    UserModel mUser = UserPreference.getUserData(mContext);
    com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo createdBy = new com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo();
    createdBy.setId(mUser.getId());
    createdBy.setFullName(mUser.getFullName());
    tasks.setCreatedBy(createdBy);

    com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo assignedTo = new com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo();
    assignedTo.setId(assignedToId);
    assignedTo.setFullName(assignee);
    tasks.setAssignedTo(assignedTo);

    com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo relatedPatient = new com.prinevio.ichframework.planofcare.view.add_task.model.AssignedTo();
    relatedPatient.setId(AppSharedPref.getDoctorPatient(mContext));
    relatedPatient.setFullName(AppSharedPref.getPatientName(mContext));
    tasks.setRelatedPatient(relatedPatient);

    tasks.setAttachments(attachmentsTask);
    AddTitle linkTitle = new AddTitle();
    linkTitle.setLanguage(Locale.getDefault().getLanguage());
    linkTitle.setText(edtVideoLink.getText().toString());
    ArrayList<AddTitle> ltitle = new ArrayList<>();
    ltitle.add(linkTitle);
    tasks.setLinks(edtVideoLink.getText().toString());
    tasks.setDashboardTile(reminderSwitch.isChecked());

    AddTitle taskTitle = new AddTitle();
    taskTitle.setLanguage(Locale.getDefault().getLanguage());
    taskTitle.setText(task);
    ArrayList<AddTitle> titlesGoals = new ArrayList<>();
    titlesGoals.add(taskTitle);

    tasks.setTaskLabel(task);

    Gson gson = new Gson();
    String g = gson.toJson(tasks);
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(g);
      return jsonObject;
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("Json output error",e.toString());
    }
    return null;
  }

  void saveBtnClickListener(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Marks the save as final, so the success callback finishes the screen.
        isSaveButtonClicked=true;
        if (saveAndValidateData())
          uploadData();
      }

    });
  }

  void deleteBtnClickListener(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmDeleteDialog();
      }
    });
  }

  /**
   * The positive button is labelled No and only closes the dialog; the negative button is labelled
   * Yes and starts the delete.
   */
  private void confirmDeleteDialog() {
    new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
      @Override
      public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
        alertDialog.dismiss();
      }

      @Override
      public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {
        alertDialog.dismiss();
        callDelete();
      }
    }).setSubTitle(isEditFromGoal ? mContext.getString(R.string.poc_goal_delete_msg) :
            mContext.getResources().getString(R.string.are_you_sure_you_want_to_remove))
            .setPositiveButton(mContext.getResources().getString(R.string.cp_no))
            .setNegativeButton(mContext.getResources().getString(R.string.cp_yes))
            .showDialog();
  }

  void addNewTaskClickListener(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Marks the save as "keep adding", so the success callback clears the task fields instead
        // of closing.
        isSaveButtonClicked=false;
        attachmentSavedData = new ArrayList<>();
        // Copies type, path and name of each goal attachment before the upload, so resetData can
        // show them again after the form is cleared.
        List<AttachmentModel> attachData = attachFragmentGoal.getData();
        for (AttachmentModel att: attachData) {
          AttachmentModel savedAtt = new AttachmentModel();
          savedAtt.setType(att.getType());
          savedAtt.setPath(att.getPath());
          savedAtt.setfName(att.getfName());
          attachmentSavedData.add(savedAtt);
        }
        if (saveAndValidateData())
          uploadData();
      }
    });
  }

  /**
   * saveData runs only from the last upload callback, so the JSON builders see the uploaded
   * attachment lists. "problemGoal" uploads task files only; other modes upload goal files, then
   * task files, which needs both fragments in the layout.
   */
  void uploadData(){
    if (type.equalsIgnoreCase("problemGoal")) {
      attachFragmentTask.uploadAttachments(new iUploadAttachmentListener() {
        @Override
        public void callback(ArrayList<UploadedFileModel> attachments) {
          attachmentsTask = attachments;
          saveData();//API call
        }
      });
    }
    else {
      attachFragmentGoal.uploadAttachments(new iUploadAttachmentListener() {
        @Override
        public void callback(ArrayList<UploadedFileModel> attachments) {
          attachmentsGoal = attachments;

          attachFragmentTask.uploadAttachments(new iUploadAttachmentListener() {
            @Override
            public void callback(ArrayList<UploadedFileModel> attachments) {
              attachmentsTask = attachments;
              saveData();//API call
            }
          });
        }
      });
    }
  }

  private void initAutoCompleteAssignee() {
      // Suggestions start after one typed character.
      assigneeAdapter = new AddTaskAssigneeAdapter(this, R.layout.cop_assignee_custom_row);
      assigneeAdapter.setNotifyOnChange(true);
      edtAssignee.setThreshold(1);
      edtAssignee.setAdapter(assigneeAdapter);
      edtAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          AddTaskAssigneeModel obj = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
          // Set before setText so the text change from the pick does not start a new search; the
          // picked id becomes the valid assignee.
          isFirstTimeAssignee=true;
            edtAssignee.setText(obj.getFullName());
            assignedToId=obj.getId();
        }
      });
      edtAssignee.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Debounce: each change cancels the pending search and queues a new one 300 ms later.
          handler.removeMessages(TRIGGER_AUTO_COMPLETE);
          handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });
      // Built before any text change is handled, so the watcher can post to it.
      handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
          if (msg.what == TRIGGER_AUTO_COMPLETE) {
            if (!TextUtils.isEmpty(edtAssignee.getText())) {
                // Search scope from the displayed type label: a label containing "select" gives
                // "", the patient label gives "patient", anything else "np".
                String taskTyp=spnTaskType.getSelectedItem().toString();
                String patientKey="";
                if (taskTyp.contains("select")) {
                  patientKey="";
                }else if(taskTyp.equalsIgnoreCase(PATIENT)){
                  patientKey="patient";
                }
                else {
                  taskTyp="np";
                  patientKey="np";
                }
              // A code-set text skips one search and clears the flag; a typed change clears
              // assignedToId, shows the spinner and asks the server for matches.
              if(!isFirstTimeAssignee) {
                progressLoading.setVisibility(View.VISIBLE);
                assignedToId=null;
                AddTaskwebservice.destroy();
                AddTaskwebservice.getInstance(mContext).getAssignee(false,
                        UserPreference.getUserData(mContext).getSessionToken(), callback,
                        edtAssignee.getText(),patientKey);
              }
              else
                isFirstTimeAssignee=false;
            }
          }
          return false;
        }
      });
    }

    /**
     * Chooses the delete call by mode: "Diagnosis" deletes the goal at its route; "problemGoal"
     * sends status "delete" with an empty completeDate to the task's route, and needs both ids
     * from the intent.
     */
    void callDelete() {
        String route;
        HashMap<String, String> data;

        if (type.equalsIgnoreCase("All")) {

          route = String.format(getString(R.string.cp_get_route_from_medical_summary),
                  AppSharedPref.getDoctorPatient(mContext));
        }
       else if (type.equalsIgnoreCase("Diagnosis")) {

          problem_id = getIntent().getStringExtra("problem_id");
          route = String.format(getString(R.string.cp_delete_task_route_for_doctor),
                  problem_id, goal_id, AppSharedPref.getDoctorPatient(mContext));

          AddTaskwebservice.destroy();
          AddTaskwebservice.getInstance(mContext).deleteGoal(true,
                  UserPreference.getUserData(mContext).getSessionToken(), deleteCallback, route);


        }  else if (type.equalsIgnoreCase("problem")) {
        }else if (type.equalsIgnoreCase("problemGoal")) {
          Intent intent = getIntent();
          problem_id = intent.getStringExtra("problem_id");
          goal_id = intent.getStringExtra("goal_id");
          if (problem_id!=null && goal_id!=null) {
            AddTaskwebservice.destroy();
            data = new HashMap<>();
            data.put("status", "delete");
            data.put("completeDate", "");
            route = String.format(getString(R.string.poc_delete_task_route_for_doctor),
                    problem_id, goal_id, task_id, AppSharedPref.getDoctorPatient(mContext));
            AddTaskwebservice.getInstance(mContext).deleteTask(true,
                    UserPreference.getUserData(mContext).getSessionToken(), deleteCallback, data, route);
          } else{
            Toast.makeText(mContext, getResources().getString(R.string.not_have_problem_id_goal_id), Toast.LENGTH_SHORT).show();

          }
        }

    }

  /**
   * After a delete succeeds, a goal or task message is shown by mode, the plan is refreshed, and
   * an edit returns RESULT_OK before the screen closes.
   */
  WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject result) {
      try {
        if (result != null) {
          if (result.optString("success").equals("1")) {
            if(type.equalsIgnoreCase("Diagnosis"))
             Toast.makeText(mContext, mContext.getResources().getString(R.string.Goal_deleted_successfully), Toast.LENGTH_SHORT).show();
            else
              Toast.makeText(mContext, mContext.getResources().getString(R.string.Task_deleted_successfully), Toast.LENGTH_SHORT).show();


          updatePlanOfCareBroadcast(mContext,true);
            if(isEdit){
              setResult(RESULT_OK,getIntent());
              finish();
            }
            else {
              finish();
            }

          }
        }
      } catch (Exception e) {
        LOGE("Exception in:", e.toString());
      }
    }
  };

  /**
   * Only a RESULT_OK from the goal picker opened by this screen writes the chosen goal into the
   * goal field.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case GOAL_EDT_EVENT:
          if(isFromGoal) {
            String goal = data.getStringExtra("goal");
            edtGoal.setText(goal);
          }
          break;
      }
    }
  }
  /**
   * Assigned in initAutoCompleteAssignee and used by the assignee text watcher.
   */
  private Handler handler;

  /**
   * Status last requested; callbackCompleted copies it into mItem on success.
   */
  String status=OPEN;
  /**
   * Toggles the task: an open task is completed at once, any other status is reopened after a
   * confirmation. Both send the current time in server format as the complete date.
   */
  void markAsCompletedClickListener(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       String date = getCurrentDateInServerFormat();
        problem_id = getIntent().getStringExtra("problem_id");
        goal_id = getIntent().getStringExtra("goal_id");
        if(mItem.getStatus().equalsIgnoreCase("open")) {
          status = "complete";
          markAsComplete(problem_id,goal_id,task_id,status,date);
        }
        else{
          status = "open";
          showReopenAlert(problem_id,goal_id,task_id,status,date);

        }
      }
    });
  }

  /**
   * Server call used both to reopen and to complete a task.
   * @param problem_id
   * @param goal_id
   * @param task_id
   * @param status
   * @param completedDate
   */
  private void markAsComplete(String problem_id, String goal_id, String task_id, String status, String completedDate){
    // Puts the new status and date to the task's status route through TaskManagerWebService, with
    // the session token from UserPreference.
    String route = String.format(mContext.getString(R.string.update_task_status_route_v2),problem_id, goal_id,task_id,
            AppSharedPref.getDoctorPatient(mContext));
    HashMap<String, String> map = new HashMap<>();
    map.put("status",status);
    map.put("completeDate",completedDate);
    String token = UserPreference.getSessionToken(mContext);
    TaskManagerWebService.destroy();
    TaskManagerWebService.getInstance(mContext).putData(true, callbackCompleted, token, mContext, route, map);
  }

  /**
   * On success the held task takes the requested status, the button is redrawn and a message says
   * whether the task was reopened or completed; optInt also accepts "1" sent as a string.
   */
  private final WebServiceV2.WebServiceCallback callbackCompleted = new WebServiceV2.WebServiceCallback() {
    @Override
    public void onResponseRecieved(JSONObject result) {

      if (result != null && result.optInt("success") == 1) {
        mItem.setStatus(status);
        Log.e("Completed Status",result.optString("message"));
        updateTaskButtonStatus(mContext,tvBtnStatus,mItem.getStatus());
        if (mItem.getStatus().equalsIgnoreCase(OPEN))
            Toast.makeText(mContext, getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
          else
              Toast.makeText(mContext, getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();

      }
    }
  };

  /**
   * Same dialog layout as the delete prompt: No only closes, Yes sends the reopen request.
   */
  void showReopenAlert(String problem,String goal,String task,String status, String date) {
    new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
      @Override
      public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
        alertDialog.dismiss();
      }

      @Override
      public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {
        alertDialog.dismiss();
        markAsComplete(problem,goal,task,status,date);
      }
    }).setTitle(mContext.getResources().getString(R.string.reopen_task))
            .setSubTitle(mContext.getResources().getString(R.string.are_you_sure_reopen_task))
            .setPositiveButton(mContext.getResources().getString(R.string.cp_no))
            .setNegativeButton(mContext.getResources().getString(R.string.cp_yes))
            .showDialog();
  }

}
