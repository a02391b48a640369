/*
 * Shows one goal taken from the arguments under "pocGoalData", with diagnosis and problem names
 * from the activity-scoped view model. The goal's link becomes a video-link attachment placed
 * before the goal's own attachments, and the combined list goes to a PocAttachmentFragment in a
 * child container. The edit menu item and the add-note button branch on AppSharedPref.isDoctorApp.
 * On the doctor side, editing starts AddTaskActivity for result 100 and finishes the host on
 * success. The host can set the go-to-task listener, push an updated task list, and call
 * onPageChanged to pause attachment playback.
 */
package com.prinevio.ichframework.planofcare.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddGoalDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.listener.IAddTaskFromGoalClickListener;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;

import java.util.ArrayList;

public class PocGoalDetailsFragment extends Fragment {
    private TextView tvGoalLabel, tvDiagnosisName, tvGoalStartDueDate, tvGoalDetails, tvProblemName, btnGoToTask;

    private PocGoalTaskDetailsContainerViewModel mViewModel;
    private PocAttachmentFragment attachmentFragment;
    private LinearLayout llProblemContainer;
    private ImageView ivGoalAddNote;

    /**
     * Set by bindViews from the arguments. The menu, note and go-to-task handlers all read it, so
     * they depend on binding having happened.
     */
    private Goal selectedGoal = null;
    /**
     * Supplied by the host through setAddTaskButtonClickListener. While it is null, the go-to-task
     * button does nothing.
     */
    private IAddTaskFromGoalClickListener listener;

    public static PocGoalDetailsFragment newInstance(Bundle bundle) {
        PocGoalDetailsFragment fragment = new PocGoalDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    public void setAddTaskButtonClickListener(IAddTaskFromGoalClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.poc_goal_details_fragment, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        tvGoalLabel = v.findViewById(R.id.tvGoalLabel);
        llProblemContainer = v.findViewById(R.id.llProblemContainer);
        tvDiagnosisName = v.findViewById(R.id.tvDiagnosisName);
        tvGoalStartDueDate = v.findViewById(R.id.tvGoalStartDueDate);
        tvGoalDetails = v.findViewById(R.id.tvGoalDetails);
        tvProblemName = v.findViewById(R.id.tvProblemName);
        btnGoToTask = v.findViewById(R.id.btnGoToTask);
        ivGoalAddNote = v.findViewById(R.id.ivGoalAddNote);
        ivGoalAddNote.setOnClickListener(addGoadNoteListener);
        btnGoToTask.setOnClickListener(goToTaskButtonListener);
        // Runs when the view is created, so the patient-app layout is adjusted before any goal
        // data is bound.
        setVisibility();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Goal goal = (Goal) bundle.getSerializable("pocGoalData");
            bindViews(goal);
        }

    }

    private void bindViews(Goal pocGoal) {
        if (pocGoal != null) {
            this.selectedGoal = pocGoal;
            // Hides the button when the goal has no tasks. When the task list is null, the button
            // keeps its layout visibility.
            if (selectedGoal.getTasks() != null)
                btnGoToTask.setVisibility(selectedGoal.getTasks().size() > 0 ? View.VISIBLE : View.GONE);

            Attachment videoAttachment = null;
            // Only a non-empty link becomes an attachment. It is added first, so a link plus two
            // attachments gives a list of three with the link at index 0, before the attachment
            // fragment re-sorts it by priority.
            if (pocGoal.getLink() != null && !pocGoal.getLink().isEmpty()) {
                videoAttachment = new Attachment();
                videoAttachment.setUrl(pocGoal.getLink());
                videoAttachment.setHasVideoLink(true);
            }
            ArrayList<Attachment> attachmentArrayList = pocGoal.getAttachments();
            ArrayList<Attachment> pocAttachments = new ArrayList<>();

            if (videoAttachment != null) pocAttachments.add(videoAttachment);

            if (attachmentArrayList != null && attachmentArrayList.size() > 0)
                pocAttachments.addAll(attachmentArrayList);

            // With neither a link nor attachments, no attachment fragment is added and
            // attachmentFragment stays null.
            if (pocAttachments.size() > 0) {
                addAttachmentView(pocAttachments);
            }


            String diagnosisName = mViewModel.getDiagnosisName();

            // A diagnosis name that is empty or only whitespace shows the "other" string instead.
            tvDiagnosisName.setText(diagnosisName.trim().isEmpty() ? getActivity().getString(R.string.other) : diagnosisName);
            tvProblemName.setText(mViewModel.getProblemName());
            tvGoalDetails.setText(pocGoal.getGoalLabel() != null ? pocGoal.getGoalLabel() : "");
            // The goal label is always shown in tvGoalDetails but goes into tvGoalLabel only in
            // the patient app.
            if (!AppSharedPref.isDoctorApp(getActivity()))
                tvGoalLabel.setText(pocGoal.getGoalLabel() != null ? pocGoal.getGoalLabel() : "");
        }


    }

    private void addAttachmentView(ArrayList<Attachment> attachmentArrayList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pocAttachment", attachmentArrayList);
        attachmentFragment = PocAttachmentFragment.newInstance(bundle);
        // replace keeps a single attachment fragment in the container. commitNow runs the
        // transaction before returning instead of queuing it.
        getChildFragmentManager().beginTransaction().replace(R.id.ll_attachment_Container, attachmentFragment).commitNow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The doctor app shows the edit menu only for goals
        // PlanOfCareUtility.checkGoalAddedByPatient reports as not added by the patient. The
        // patient app shows it only for goals that were. Otherwise the menu is cleared.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            boolean onlyGoalByPatient = PlanOfCareUtility.checkGoalAddedByPatient(selectedGoal);
            if (!onlyGoalByPatient) {
                inflater.inflate(R.menu.poc_goal_task_details_menu, menu);
                super.onCreateOptionsMenu(menu, inflater);
            } else {
                if (menu != null)
                    menu.clear();
            }
        } else {
            boolean onlyGoalByPatient = PlanOfCareUtility.checkGoalAddedByPatient(selectedGoal);
            if (onlyGoalByPatient) {
                inflater.inflate(R.menu.poc_goal_task_details_menu, menu);

                super.onCreateOptionsMenu(menu, inflater);
            } else {
                if (menu != null)
                    menu.clear();
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.poc_edit) {

            // The patient app edits the goal in a dialog keyed to the care plan id. The doctor app
            // opens AddTaskActivity in edit-from-goal mode, passing titles and ids from the goal's
            // parent CarePlan.
            if (!AppSharedPref.isDoctorApp(getActivity())) {
                FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                CarePlanAddGoalDialogFragment carePlanAddGoalDialogFragment = new CarePlanAddGoalDialogFragment();
                Bundle bundle = new Bundle();
                selectedGoal.hasChild();
                bundle.putSerializable("goalData", this.selectedGoal);
                bundle.putString("problemId", mViewModel.getCarePlan().get_id());
                carePlanAddGoalDialogFragment.setArguments(bundle);
                carePlanAddGoalDialogFragment.setCancelable(true);
                carePlanAddGoalDialogFragment.show(fm, getActivity().getString(R.string.cp_edit_goal));
            } else {
                CarePlan carePlan = (CarePlan) selectedGoal.getParent();
                Diagnosis diagnosis = (Diagnosis) carePlan.getParent();
                Intent intent = new Intent(getActivity(), AddTaskActivity.class);
                intent.putExtra("screenType", "Diagnosis");
                intent.putExtra("diagnosis", carePlan.getDiagnosisTitle());
                intent.putExtra("problemTitle", carePlan.getProblemTitle());
                intent.putExtra("problem_id", carePlan.get_id());
                intent.putExtra("isEdit", true);
                intent.putExtra("isEditFromGoal", true);
                intent.putExtra("goal", this.selectedGoal);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A successful edit from AddTaskActivity closes the whole host activity rather than
            // refreshing this screen.
            if (requestCode == 100) {
                getActivity().finish();
            }
        }
    }

    /**
     * The patient app opens notes through CarePlanUtils.callNotesActivity; the doctor app uses
     * PlanOfCareUtility.goToNote. Both receive the bound goal.
     */
    private View.OnClickListener addGoadNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!AppSharedPref.isDoctorApp(getActivity())) {
                CarePlanUtils.callNotesActivity(selectedGoal, getActivity());
            } else {
                PlanOfCareUtility.goToNote(getActivity(), PocGoalDetailsFragment.this.selectedGoal);
            }
        }
    };

    private View.OnClickListener goToTaskButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // An empty task list shows a toast instead of calling the listener.
                if (selectedGoal.getTasks().size() > 0)
                    listener.addTaskFromGoal(selectedGoal);
                else
                    Toast.makeText(getActivity(), "No tasks ", Toast.LENGTH_LONG).show();
            }
        }
    };


    private void setVisibility() {

        if (!AppSharedPref.isDoctorApp(getActivity())) {
            llProblemContainer.setVisibility(View.GONE);
            tvGoalDetails.setVisibility(View.GONE);
            tvGoalDetails.setTextColor(getActivity().getColor(R.color.black_33));
        }

    }

    /**
     * A null list is ignored, so the goal keeps its previous tasks.
     */
    public void updateTaskModel(ArrayList<Task> tasks) {
        if (tasks != null) {
            selectedGoal.setTasks(tasks);
        }

    }

    /**
     * Calls the attachment fragment's onPause directly, so its pause script stops a playing video
     * when the host's page changes. Without attachments there is nothing to pause.
     */
    public void onPageChanged() {
        if (attachmentFragment != null) {
            attachmentFragment.onPause();
        }
    }
}
