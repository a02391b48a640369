package com.prinevio.ichframework.planofcare.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.PlanOfCareHelper;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.PocKeys;
import com.prinevio.ichframework.planofcare.listener.ITaskStatusUpdateListener;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;

import java.util.ArrayList;

/**
 * One page of the task pager: the task's title, diagnosis, problem, due and completed dates, its
 * attachments, a notes button and a button that marks the task complete or reopens it. It uses the
 * detail layout of the goal page. After a status change the listener gets the updated task.
 */
public class PocTaskDetailsFragment extends Fragment {
    private TextView tvTaskLabel, tvDiagnosisName, tvProblemName, tvDueDate, tvCompletedDate, btnStatus;
    private PocAttachmentFragment attachmentFragment;
    private Task selectedTask;
    private ITaskStatusUpdateListener taskUpdateListener;

    public static PocTaskDetailsFragment newInstance(Bundle bundle) {
        PocTaskDetailsFragment fragment = new PocTaskDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTaskUpdateListener(ITaskStatusUpdateListener listener) {
        this.taskUpdateListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.poc_goal_details_fragment, container, false);
        tvTaskLabel = v.findViewById(R.id.tvGoalLabel);
        tvDiagnosisName = v.findViewById(R.id.tvDiagnosisName);
        tvProblemName = v.findViewById(R.id.tvProblemName);
        tvDueDate = v.findViewById(R.id.tvGoalStartDueDate);
        tvCompletedDate = v.findViewById(R.id.tvGoalDetails);
        btnStatus = v.findViewById(R.id.btnGoToTask);
        ImageView ivAddNote = v.findViewById(R.id.ivGoalAddNote);
        ivAddNote.setOnClickListener(view -> {
            if (!AppSharedPref.isDoctorApp(getActivity())) {
                CarePlanUtils.callNotesActivity(selectedTask, getActivity());
            } else {
                PlanOfCareUtility.goToNote(getActivity(), selectedTask);
            }
        });
        btnStatus.setOnClickListener(view -> updateStatus());
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PocGoalTaskDetailsContainerViewModel viewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        if (getArguments() != null && getArguments().getSerializable(PocKeys.KEY_TASK_DATA) != null) {
            selectedTask = (Task) getArguments().getSerializable(PocKeys.KEY_TASK_DATA);
            String diagnosisName = viewModel.getDiagnosisName();
            tvDiagnosisName.setText(diagnosisName.trim().isEmpty() ? getString(R.string.other) : diagnosisName);
            tvProblemName.setText(viewModel.getProblemName());
            tvTaskLabel.setText(selectedTask.getTaskLabel());
            tvDueDate.setText(selectedTask.getDueDate());
            bindAttachments();
            bindStatus();
        }
    }

    /**
     * The task's video link, if any, is shown first, as on the goal page.
     */
    private void bindAttachments() {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (selectedTask.getLink() != null && !selectedTask.getLink().isEmpty()) {
            Attachment videoAttachment = new Attachment();
            videoAttachment.setUrl(selectedTask.getLink());
            videoAttachment.setHasVideoLink(true);
            attachments.add(videoAttachment);
        }
        if (selectedTask.getAttachments() != null) {
            attachments.addAll(selectedTask.getAttachments());
        }
        if (attachments.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PocKeys.KEY_ATTACHMENT, attachments);
            attachmentFragment = PocAttachmentFragment.newInstance(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.ll_attachment_Container, attachmentFragment).commitNow();
        }
    }

    private void bindStatus() {
        CarePlanUtils.updateTaskViewStatus(getActivity(), tvTaskLabel, selectedTask.getStatus());
        CarePlanUtils.updateCompletedDate(getActivity(), tvCompletedDate, selectedTask.getStatus(), selectedTask.getCompleteDate());
        CarePlanUtils.updateTaskButtonStatus(getActivity(), btnStatus, selectedTask.getStatus());
    }

    /**
     * An open task is marked complete, any other is reopened; the task changes only once the
     * server has accepted the new status.
     */
    private void updateStatus() {
        String current = selectedTask.getStatus();
        final String status = current == null || current.trim().isEmpty() || current.equalsIgnoreCase(CarePlanUtils.STATUS_OPEN)
                ? CarePlanUtils.STATUS_COMPLETED : CarePlanUtils.STATUS_OPEN;
        selectedTask.setCompleteDate(DateUtils.getCurrentDateInServerFormat());
        PlanOfCareHelper.getPocHelperInstance(getActivity()).updateTaskStatus(true, status, selectedTask, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String errorMsg) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.task_update_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseRecieved(Object object) {
                selectedTask.setStatus(status);
                if (isAdded()) {
                    bindStatus();
                    Toast.makeText(getActivity(), status.equals(CarePlanUtils.STATUS_OPEN) ? R.string.Task_hasbeen_reopend : R.string.Task_hasbeen_completed, Toast.LENGTH_SHORT).show();
                }
                if (taskUpdateListener != null) {
                    taskUpdateListener.onTaskUpdated(selectedTask);
                }
            }
        });
    }

    /**
     * When the pager leaves this page, pauses the attachment video.
     */
    public void onPageChanged() {
        if (attachmentFragment != null) {
            attachmentFragment.onPause();
        }
    }
}
