/*
 * Shows care-plan templates grouped by diagnosis, lets the user pick entries, and submits the
 * picks. onCreate reads the patient, the doctor and the "map" argument (disease, from, order).
 * onActivityCreated then asks AddTemplateViewModel for templates, and planOfCareResponse passes
 * them to setData, which builds the Diagnosis rows and uses checkDisableState to lock levels that
 * cannot be picked. The save menu item routes by the from value: with no from, whole templates go
 * through the view model; with "problem", selected goals go through PlanOfCareHelper; with "goal",
 * selected tasks go through PlanOfCareHelper. A successful add broadcasts a plan-of-care update
 * and finishes the host activity.
 */
package com.prinevio.ichframework.planofcare.view.ui.addtemplate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.views.EmptyRecyclerView;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.planofcare.PlanOfCareHelper;
import com.prinevio.ichframework.planofcare.adapters.TemplateRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.adapters.VerticalSpaceItemDecoration;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.ExcludeExposeGson;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTemplateFragment extends BaseFragment {

    /**
     * Keys read from the HashMap passed as the "map" argument; DISEASE_KEY is also read directly
     * from the arguments Bundle.
     */
    public static final String DISEASE_KEY = "disease";
    public static final String FROM_KEY = "from";
    public static final String PROBLEM_ID_KEY = "problemId";
    public static final String GOAL_ID_KEY = "goalId";
    public static final String ORDER_KEY = "orderkey";


    private AddTemplateViewModel mViewModel;
    private EmptyRecyclerView mRecyclerView;
    private TemplateRecyclerViewAdapter adapter;
    private View emptyView;
    private HashMap<String, String> mapArg;
    private String from;
    /**
     * Running order counter, taken from ORDER_KEY and advanced once per selected goal or task, so
     * submitted items get consecutive values: starting at 3 with two selected goals gives 3 and 4.
     */
    private int order = 0;
    private String selectedDisease;
    private Context ctx;
    String doctorId;
    private String patientId;
    /**
     * Diagnosis rows currently shown; rebuilt by setData and walked again by the save paths to
     * collect the user's selections.
     */
    ArrayList<Diagnosis> items = new ArrayList<>();
    private String TAG = "AddTemplateFragment";

    /**
     * Receives the template list. A failed response only hides the progress bar, and any
     * exception, such as one from a null response, is only logged.
     */
    Observer<ApiResponse<CarePlanListApiResponse>> planOfCareResponse = new Observer<ApiResponse<CarePlanListApiResponse>>() {
        @Override
        public void onChanged(@Nullable ApiResponse<CarePlanListApiResponse> carePlanListApiResponseApiResponse) {
            try {
                hideProgressBar();
                CarePlanListApiResponse carePlanListApiResponse = carePlanListApiResponseApiResponse.body;
                if (carePlanListApiResponseApiResponse.isSuccessful()) {
                    Map<String, ArrayList<CarePlan>> data = carePlanListApiResponse.getMsg();
                    setData(data);
                }
            } catch (Exception e) {
                LogUtils.LOGD("AddTemplateFragment", "planOfCareResponse" + e.getMessage());
            }
        }
    };

    public static AddTemplateFragment newInstance() {
        return new AddTemplateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it survives configuration changes of the
        // fragment.
        mViewModel = ViewModelProviders.of(this).get(AddTemplateViewModel.class);
        ctx = getContext();
        patientId = AppSharedPref.getDoctorPatient(getContext());
        // Arguments must be set, or getArguments() returns null and this throws; getIntentData
        // runs next and can replace this disease with the map's DISEASE_KEY value.
        selectedDisease = getArguments().getString(DISEASE_KEY);
        getIntentData();
        doctorId = UserPreference.getUserId(getContext());
        setHasOptionsMenu(true);
    }

    private void getIntentData() {
        Serializable arg = getArguments().getSerializable("map");
        if (arg != null) {
            mapArg = (HashMap<String, String>) arg;
            if (mapArg.containsKey(DISEASE_KEY)) {
                selectedDisease = mapArg.get(DISEASE_KEY);
            }
            if (mapArg.containsKey(FROM_KEY)) {
                from = mapArg.get(FROM_KEY);
            }
            if (mapArg.containsKey(ORDER_KEY)) {
                // A non-numeric order value makes Integer.parseInt throw NumberFormatException,
                // which nothing here catches.
                order = Integer.parseInt(mapArg.get(ORDER_KEY));
            }
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_template_fragment, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.empty_view);
        setProgressBarLayout(rootView);
        initRecycleView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.select_template), getActivity(), true);
    }

    /**
     * Acts only on phones and only with enableBack: it clears the support action bar title and
     * writes the name into the activity's backText view, so context must be an AppCompatActivity
     * with a support action bar.
     */
    public void setHeaderName(String name, Context context, boolean enableBack) {
        if (enableBack && !Utils.isTablet(getActivity())) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
            TextView activityTitle = (TextView) getActivity().findViewById(R.id.backText);
            activityTitle.setText(name);
        }
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a vertical gap of 24 between rows; the empty view set below is shown while the list
        // has no rows.
        RecyclerView.ItemDecoration itemDecoration = new VerticalSpaceItemDecoration(24);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setEmptyView(emptyView);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The template request is made only after onCreateView has set up the RecyclerView, so
        // setData always has a view to attach its adapter to.
        getTemplate();


    }

    private void getTemplate() {
        showProgressBar();
        // Observing with the fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        mViewModel.getPlanOfCareTemplate(patientId).observe(this, planOfCareResponse);

    }

    /**
     * Turns the key-to-care-plans map into Diagnosis rows. When selectedDisease is set, the entry
     * whose key equals it exactly is removed from the caller's map first. After that, only rows
     * whose display name matches it, ignoring case, are kept; with no disease set, every entry
     * becomes a row. Example: with "Asthma" selected, the key "Asthma" is dropped, but a key
     * "asthma" whose first problem's title is "ASTHMA" is kept.
     */
    private void setData(Map<String, ArrayList<CarePlan>> carePlanData) {
        if (selectedDisease != null && selectedDisease.length() > 0 && carePlanData.containsKey(selectedDisease)) {
            carePlanData.remove(selectedDisease);
            LogUtils.LOGD("AddTemplate", "selected disease " + selectedDisease + " and it has been removed");
        }
        items = new ArrayList<>();
        for (Map.Entry<String, ArrayList<CarePlan>> entry : carePlanData.entrySet()) {
            Diagnosis diagnosis = new Diagnosis();
            ArrayList<CarePlan> problems = entry.getValue();
            String key = entry.getKey();
            // Empty or "Other" keys and "PatientAddedCarePlan" get localized labels. Any other key
            // takes its first problem's diagnosis title, and such a key with no problems leaves
            // diagnosis unset, so it can never match a selected disease.
            if (key.isEmpty() || key.equalsIgnoreCase("Other")) {
                diagnosis.diagnosis = getString(R.string.other);
                diagnosis.titleNode = diagnosis.diagnosis;
            } else if (key.equalsIgnoreCase("PatientAddedCarePlan")) {
                diagnosis.diagnosis = getString(R.string.patient_added_careplan);
                diagnosis.titleNode = diagnosis.diagnosis;
            } else if (problems != null && problems.size() > 0) {
                diagnosis.diagnosis = problems.get(0).getDiagnosisTitle();
                diagnosis.titleNode = problems.get(0).getDiagnosisTitle();
            }
            diagnosis.setProblems(problems);
            if (selectedDisease != null && selectedDisease.length() > 0) {
                if (selectedDisease.equalsIgnoreCase(diagnosis.diagnosis)) {
                    TemplateRecyclerViewAdapter.EXPAND_ALL = true;
                    items.add(diagnosis);
                }
            } else {
                items.add(diagnosis);
                TemplateRecyclerViewAdapter.EXPAND_ALL = false;
            }
        }
        checkDisableState(items);
        // EXPAND_ALL is a static flag on the adapter class, so the value set here, just before the
        // adapter is built, replaces whatever the loop assigned: true exactly when a disease is
        // selected.
        if (selectedDisease != null && selectedDisease.length() > 0) {
            TemplateRecyclerViewAdapter.EXPAND_ALL = true;
        } else {
            TemplateRecyclerViewAdapter.EXPAND_ALL = false;
        }
        adapter = new TemplateRecyclerViewAdapter(getContext(), items);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setEmptyView(emptyView);


    }

    /**
     * Locks the levels the current flow must not change. With from "goal", diagnoses, problems and
     * goals are disabled; with any other non-empty from, diagnoses and problems are disabled; with
     * no from, nothing is disabled.
     */
    private void checkDisableState(ArrayList<Diagnosis> items) {
        boolean disableDisease = false;
        boolean disableProblem = false;
        boolean disableGoal = false;
        if(from!=null && from.length()>0){
            if(from.equalsIgnoreCase("goal")) {
                disableGoal = true;
                disableProblem = true;
                disableDisease = true;
            }else{
                disableGoal = false;
                disableProblem = true;
                disableDisease = true;
            }
        }

        for(Diagnosis diagnosis: items){
            if(disableDisease){
                diagnosis.setSelectionDisable(true);
            }
            // disableGoals also disables the problems, so the goal branch covers the problem case
            // as well.
            if(disableGoal){
                disableGoals(diagnosis.getProblems());
            }else if(disableProblem){
                disableAllProblem(diagnosis.getProblems());
            }
        }
    }


    /**
     * Disables each problem and, when it has children, each of its goals; tasks stay selectable.
     */
    private void disableGoals(ArrayList<CarePlan> carePlans) {
        for(CarePlan carePlan: carePlans){
            carePlan.setSelectionDisable(true);
            if(carePlan.hasChild()) {
                ArrayList<Goal> goals = carePlan.getGoals();
                for (Goal goal : goals) {
                    goal.setSelectionDisable(true);
                }
            }
        }
    }

    private void disableAllProblem(ArrayList<CarePlan> carePlans) {
        for(CarePlan carePlan: carePlans){
            carePlan.setSelectionDisable(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        // Assumes the save item is the first entry in save_menu.
        MenuItem save = menu.getItem(0);
        Utils.applyFontToMenuItem(getContext(), save, -1);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without a map argument or a from value, whole templates are added for the patient. With
     * "problem", selected goals are added under the map's problem id; with "goal", selected tasks
     * are added under its problem and goal ids. Any other from value does nothing.
     */
    private void save() {
        if (mapArg == null || this.from == null || this.from.length() == 0) {
            addTaskFromTemplate();
        }else{
            if(from!=null && from.length()>0) {
                if (from.equalsIgnoreCase("problem")) {
                    String problemId = mapArg.get(PROBLEM_ID_KEY);
                    getSelectedGoals(problemId);
                } else if (from.equalsIgnoreCase("goal")) {
                    String problemId = mapArg.get(PROBLEM_ID_KEY);
                    String goalId = mapArg.get(GOAL_ID_KEY);
                    getSelectedTasks(problemId, goalId);
                }
            }

        }
    }

    /**
     * Walks each diagnosis to its problems and then their goals, collecting every selected goal
     * and giving it the next order value and a start date of now.
     */
    private void getSelectedGoals(String problemId) {
        String receiverId = AppSharedPref.getDoctorPatient(ctx);
        String sender = UserPreference.getUserId(ctx);
        ArrayList<Base> selectedGoals = new ArrayList<>();
        for(Diagnosis diagnosis: items){
            if (diagnosis.hasChild()){
                ArrayList<Base> problems = diagnosis.getChild();
                for(Base problem: problems){
                    if(problem.hasChild()){
                        ArrayList<Base> goals = problem.getChild();
                        for(Base goal: goals){
                            if(goal.isSelected()){
                                ((Goal)goal).setOrder(order++);
                                selectedGoals.add(goal);
                                ((Goal)goal).setStartDateNow();
                                LogUtils.LOGD(TAG, "selected goal "+goal.getLevel()+" :: Goal order "+((Goal)goal).getOrder());
                            }
                        }
                    }
                }
            }
        }
            // The list that ExcludeExposeGson returns from the selected goals, sender and receiver
            // is what gets sent; a null or empty result shows the validation toast and makes no
            // request.
            ArrayList<Base> goalList = new ExcludeExposeGson().removeUnselectedTaskFromGoals(selectedGoals, sender, receiverId);
            if(goalList!=null && goalList.size()>0) {

                Map<String, ArrayList<Base>> goalsMap = new HashMap<>();
                goalsMap.put("goals", goalList);
                addGoals(problemId, goalsMap);
            }else{
                Toast.makeText(getContext(), getResources().getString(R.string.template_validation_msg), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Walks one level deeper than getSelectedGoals: each selected task gets the next order value
     * plus the current user as sender and the patient as receiver. An empty selection shows the
     * validation toast instead of sending.
     */
    private void getSelectedTasks(String problemId, String goalId) {
        String receiverId = AppSharedPref.getDoctorPatient(ctx);
        String sender = UserPreference.getUserId(ctx);
        ArrayList<Base> selectedTaks = new ArrayList<>();
        for(Diagnosis diagnosis: items){
            if (diagnosis.hasChild()){
                ArrayList<Base> problems = diagnosis.getChild();
                for(Base problem: problems){
                    if(problem.hasChild()){
                        ArrayList<Base> goals = problem.getChild();
                        for(Base goal: goals){
                            if(goal.hasChild()){
                                ArrayList<Base> tasks = goal.getChild();
                                for(Base task : tasks) {
                                    if (task.isSelected()) {
                                        ((Task) task).setOrder(order++);
                                        selectedTaks.add(task);
                                        LogUtils.LOGD(TAG, "selected task "+task.getLevel()+" Task current order "+((Task)task).getOrder());
                                        ((Task) task).setParamsFoAddTask(sender, receiverId);

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (selectedTaks.size() > 0) {
            Map<String, ArrayList<Base>> taskMap = new HashMap<>();
            taskMap.put("tasks", selectedTaks);
            addTasks(problemId, goalId, taskMap);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.template_validation_msg), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Sends the goals under the given problem. Success shows a toast, broadcasts an update and
     * closes the screen; an error only shows a toast and leaves the screen open.
     */
    private void addGoals(String problemId, Map<String, ArrayList<Base>> goalsMap) {
        PlanOfCareHelper.getPocHelperInstance(getContext()).addGoalsFromTemplate(true, problemId,
                goalsMap, new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object obj) {
                        showMsg(R.string.added_from_template);
                        sendLocalPlanOfCareBroadcast();
                        // The callback can arrive after the fragment is detached, when
                        // getActivity() returns null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        showMsg(R.string.unable_to_add_goal_from_template);
                    }
                });
    }

    /**
     * Same flow as addGoals, but for tasks placed under both the problem id and the goal id.
     */
    private void addTasks(String problemId, String goalId, Map<String, ArrayList<Base>> taskMap) {
        PlanOfCareHelper.getPocHelperInstance(getContext()).addTasksFromTemplate(true, problemId, goalId, taskMap, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object obj) {
                showMsg(R.string.added_from_template);
                sendLocalPlanOfCareBroadcast();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(String msg) {
                showMsg(R.string.unable_to_add_task_from_template);
            }
        });
    }

    /**
     * Passes items through ExcludeExposeGson.excludeField and submits the result through the view
     * model with the doctor and patient ids. A null or empty result shows the validation toast and
     * skips the request.
     */
    private void addTaskFromTemplate() {
        List<Diagnosis> diagnoses = new ExcludeExposeGson().excludeField(items);
        if (diagnoses != null && diagnoses.size() > 0) {
            showProgressBar();
            mViewModel.addTaskFromTemplate(doctorId, patientId, diagnoses).observe(this, new Observer<ApiResponse<TestApiResponse>>() {
                @Override
                public void onChanged(@Nullable ApiResponse<TestApiResponse> testApiResponseApiResponse) {
                    try {
                        hideProgressBar();
                        TestApiResponse addMsgApiResponse = testApiResponseApiResponse.body;
                        if (testApiResponseApiResponse.isSuccessful()) {
                            showMsg(R.string.added_from_template);
                            sendLocalPlanOfCareBroadcast();
                            // Unlike the helper callbacks, getActivity() is not checked here; a
                            // null activity throws inside the try and is only logged.
                            getActivity().finish();
                        } else {
                            showMsg(R.string.unable_to_add_from_template);
                        }

                    } catch (Exception e) {
                        LogUtils.LOGD("AddTemplateFragment", "planOfCareResponse" + e.getMessage());
                    }
                }
            });


        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.template_validation_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendLocalPlanOfCareBroadcast() {
        // Uses the context captured in onCreate, so the broadcast does not depend on the fragment
        // still being attached.
        Utility.updatePlanOfCareBroadcast(ctx, true);
    }

    private void showMsg(int id) {
        // A zero resource id or a null context shows nothing.
        if (id != 0 && ctx != null) {
            Toast.makeText(ctx, ctx.getResources().getString(id), Toast.LENGTH_SHORT).show();
        }
    }

}
