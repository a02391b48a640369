/*
 * Binds one Task to a swipeable plan-of-care row and handles the row's swipe actions. The
 * constructor looks up the views and wires the click and swipe listeners. bind() then fills the
 * row from the task, which needs setBinding() to have run first because bind() uses binding.
 * Delete, edit and mark-as-complete clicks all arrive in onClick. Each status change passes a
 * network check and then goes to updateTask, which sends it through PlanOfCareHelper and, on
 * success, updates mItem and reports back to the adapter's callback.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.databinding.PocTaskRowBinding;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.planofcare.PlanOfCareHelper;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.PocNavigationHelper;
import com.prinevio.ichframework.planofcare.adapters.PocTaskAdapter;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;

public class PocTaskVH extends PlanOfCareBaseViewHolder
        implements View.OnClickListener {
    public final View mView;
    public final TextView msg;
    public final TextView priority;
    public final TextView dueDate;
    public final TextView txtAssignTo;
    public final ImageView imgAttachment;
    public final ImageView imgNote;
    public final ImageView completedIv;

    /**
     * The task shown by this row, replaced on every bind; all listeners read it when clicked, so
     * they act on the most recently bound task.
     */
    public Task mItem;
    public PocTaskRowBinding binding;
    /**
     * Adapter callback stored by bind(); it may be null, and updateTask only writes the new status
     * into mItem when it is non-null.
     */
    private PocTaskAdapter.IHoldercallback deleteCallback;

    private LinearLayout markAsComplete;
    public final TextView markAsCompleteTv;
    private SwipeRevealLayout swipeRevealLayout;
    private LinearLayout deleteTask;
    private LinearLayout editTask;
    public final View mSwipeLayout;
    /**
     * Status values compared case-insensitively with Task.getStatus() and sent as the new status
     * in updateTask.
     */
    public static final String OPEN = "open";
    public static final String DELETE = "delete";
    public static final String COMPLETED = "complete";
    public static final String COMPLET_DATE = "completeDate";

    public PocTaskVH(View view) {
        super(view);
        // ctx, inflator and rowView are fields of the base holder; ctx is set first because every
        // listener and style lookup below uses it.
        ctx = view.getContext();
        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = view;
        rowView = mView.findViewById(R.id.row_container);
        priority = mView.findViewById(R.id.priority);
        dueDate = mView.findViewById(R.id.duedate);
        imgAttachment = mView.findViewById(R.id.attachment);
        imgNote = mView.findViewById(R.id.note);
        msg = mView.findViewById(R.id.msg);
        txtAssignTo = mView.findViewById(R.id.assignto);
        completedIv = mView.findViewById(R.id.completedIv);
        markAsComplete = mView.findViewById(R.id.markAsComplete);
        markAsCompleteTv = mView.findViewById(R.id.markAsCompleteTv);
        swipeRevealLayout = mView.findViewById(R.id.lyt_container);
        deleteTask = mView.findViewById(R.id.deleteTask);
        editTask = mView.findViewById(R.id.editTask);
        mSwipeLayout = mView.findViewById(R.id.swipe_layout);
        markAsComplete.setOnClickListener(this);
        editTask.setOnClickListener(this);
        deleteTask.setOnClickListener(this);

        // Apart from logging, only onSlide acts: as soon as a drag starts it makes the action area
        // visible if that area was invisible or the reveal layout was gone.
        swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
                super.onClosed(view);
                LogUtils.LOGD("PLANOH_CARE_MSG", "onSlide :  view closed ");

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
                super.onSlide(view, slideOffset);
                LogUtils.LOGD("PLANOH_CARE_MSG", "onSlide :  slideOffset " + slideOffset);
                if (mSwipeLayout.getVisibility() == View.INVISIBLE ||view.getVisibility()==View.GONE) {
                    mSwipeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                super.onOpened(view);
                LogUtils.LOGD("PLANOH_CARE_MSG", "onSlide :  view opened ");

            }
        });
        // Opens the patient popup only for patient-type tasks; it reads mItem, so it relies on
        // bind() having run.
        txtAssignTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItem.isTaskTypePatient())
                    Utility.showPatientPopUpPlanOfCareBroadcast(ctx, mItem.getAssignedToId());
            }
        });
    }


    /**
     * The Task is pushed into the data binding and executed immediately, so the bound views are
     * current before the manual styling below overrides parts of them.
     */
    public void bind(Task task, PocTaskAdapter.IHoldercallback callback) {
        mItem = task;
        binding.setVariable(BR.pocTaskData, task);
        binding.executePendingBindings();
        deleteCallback = callback;
        String assignTo = mItem.getAssignedToTitle();
        txtAssignTo.setText(assignTo);
        setReAdmitRiskData(priority, mItem.getPriority());

        // A task's parent is its Goal and the goal's parent is the CarePlan; position is the
        // task's index among the goal's children, e.g. the third task gives 2, or -1 if the task
        // is not in that list.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//Here mItem is a task
                CarePlan carePlan = (CarePlan) mItem.getParent().getParent();
                Goal goal = (Goal) mItem.getParent();
                int position = goal.getChild().indexOf(mItem);
                PocNavigationHelper.navigateToTaskDetails(carePlan, ctx, goal, position);
            }
        });

        imgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanOfCareUtility.goToNote(ctx, mItem);
            }
        });

        // Both branches set every style explicitly because holders are recycled: without the
        // AND-NOT that clears the strike-through flag, an open task bound into a row that last
        // showed a completed task would stay struck out. The OR and AND-NOT keep the other paint
        // flags intact.
        if (mItem.getStatus().equalsIgnoreCase(COMPLETED)) {
            msg.setPaintFlags(msg.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            msg.setTextColor(Utils.getColor(ctx, R.color.black_99));
            msg.setTextColor(Utils.getColor(ctx, R.color.black_99));
            completedIv.setImageResource(R.drawable.tm_reopen);
            markAsCompleteTv.setText(ctx.getString(R.string.reopen_task));
            markAsCompleteTv.setTextColor(Utils.getColor(ctx, R.color.black_33));
            markAsComplete.setBackgroundColor(Utils.getColor(ctx, R.color.tm_light_gray_bg));
        } else {
            msg.setPaintFlags(msg.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            msg.setTextColor(Utils.getColor(ctx, R.color.black_33));
            msg.setTextColor(Utils.getColor(ctx, R.color.black_33));
            markAsCompleteTv.setText(ctx.getString(R.string.mark_as_completed));
            markAsCompleteTv.setTextColor(Utils.getColor(ctx, R.color.white));
            completedIv.setImageResource(R.drawable.tm_completed);
            markAsComplete.setBackgroundColor(Utils.getColor(ctx, R.color.app_color));
        }
        // Rows from patient-added plans cannot be dragged, so their edit, delete and complete
        // actions cannot be reached.
        if (mItem.isPatientAddedPlanOfCare()){
            swipeRevealLayout.setLockDrag(true);
        }else {
            swipeRevealLayout.setLockDrag(false);
        }
    }

    /**
     * Must be called before bind(), which dereferences binding.
     */
    public void setBinding(PocTaskRowBinding binding) {
        this.binding = binding;
    }


    /**
     * Maps the priority text case-insensitively to a badge, e.g. "HIGH" gives the high background
     * and label. Any other non-null value only hides the badge and keeps its old text, while null
     * also clears the text. INVISIBLE keeps the badge's space, so row layout does not shift.
     */
    private void setReAdmitRiskData(TextView txtRiskLevel, String riskLevel) {

        if (riskLevel != null) {
            txtRiskLevel.setVisibility(View.VISIBLE);
            if (riskLevel.equalsIgnoreCase("low")) {
                txtRiskLevel.setBackgroundResource(R.drawable.bg_risk_low_rounded);
                txtRiskLevel.setText(ctx.getResources().getString(R.string.ms_low));
            } else if (riskLevel.equalsIgnoreCase("high")) {
                txtRiskLevel.setBackgroundResource(R.drawable.bg_risk_high_rounded);
                txtRiskLevel.setText(ctx.getResources().getString(R.string.ms_high));
            } else if (riskLevel.equalsIgnoreCase("med")) {
                txtRiskLevel.setBackgroundResource(R.drawable.bg_risk_med_rounded);
                txtRiskLevel.setText(ctx.getResources().getString(R.string.ms_med));
            } else {
                txtRiskLevel.setVisibility(View.INVISIBLE);
            }
        } else {
            txtRiskLevel.setText("");
            txtRiskLevel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirmation dialog is shown and the swipe panel is closed at once, without waiting
        // for the user's answer.
        if (v.getId() == R.id.deleteTask) {
            // Pop Up for Are you sure
            confirmDeleteDialog(mItem);
            if (swipeRevealLayout.isOpened()) {
                swipeRevealLayout.close(true);
            }
        } else if (v.getId() == R.id.editTask) {
            //use for update task
            Goal goal = (Goal) mItem.getParent();
            // The extras carry the task's goal, its care plan (problem) and the care plan's parent
            // Diagnosis, so the edit screen opens pre-filled with isEdit set.
            Intent intent = new Intent(ctx, AddTaskActivity.class);
            intent.putExtra("screenType", "problemGoal");
            intent.putExtra("goalTitle", goal.getTitleNode());
            CarePlan carePlan = (CarePlan) goal.getParent();
            intent.putExtra("diagnosis", ((Diagnosis) carePlan.getParent()).getTitleNode());
            intent.putExtra("problem_id", carePlan.get_id());
            intent.putExtra("problemTitle", carePlan.getProblemTitle());
            intent.putExtra("goal_id", goal.get_id());
            intent.putExtra("isEdit", true);
            intent.putExtra("task", mItem);
            ctx.startActivity(intent);

        } else if (v.getId() == R.id.markAsComplete) {
            // update task for complete and re open

            if (mItem.getStatus().equalsIgnoreCase(OPEN)) {
                // An open task is completed without confirmation; any other status, including
                // complete, leads to the reopen confirmation.
                doComleteTask();
            } else {
                // The dialog's positive button is labelled No and only dismisses; the negative
                // button is labelled Yes and reopens the task after dismissing.
                new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog commonDialog) {
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog commonDialog) {
                        commonDialog.dismiss();
                        doRepenTask();
                    }
                })
                        .setTitle(ctx.getResources().getString(R.string.reopen_task))
                        .setSubTitle(ctx.getResources().getString(R.string.are_you_sure_reopen_task))
                        .setPositiveButton(ctx.getResources().getString(R.string.cp_no))
                        .setNegativeButton(ctx.getResources().getString(R.string.cp_yes))
                        .showDialog();
            }
            // Runs for both branches, so the swipe panel closes whether the task was completed
            // directly or the dialog was shown.
            if (swipeRevealLayout.isOpened()) {
                swipeRevealLayout.close(true);
            }
        }
    }

    /**
     * Same button swap as the reopen dialog: No is positive, Yes is negative. Yes sets the model's
     * status to DELETE before the online check in doDeleteTask, so the model keeps that status
     * even when no request is sent.
     */
    private void confirmDeleteDialog(Task model) {

        new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog commonDialog) {
                commonDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog commonDialog) {
                model.setStatus(DELETE);
                doDeleteTask();
                commonDialog.dismiss();
            }
        })
                .setSubTitle(ctx.getResources().getString(R.string.are_you_sure_you_want_to_remove))
                .setPositiveButton(ctx.getResources().getString(R.string.cp_no))
                .setNegativeButton(ctx.getResources().getString(R.string.cp_yes))
                .showDialog();
    }

    /**
     * update task status to open, complete or delete
     */
    private void updateTask(final String status) {
        // Both callbacks choose their message from the requested status, not the task's. On a
        // successful completion or reopening, the completion date is set to the current
        // server-format date in both cases. The final toast reads mItem's status, which holds the
        // new value only when deleteCallback was non-null: reopening with a callback gives
        // "reopened", but without one the old "complete" status gives "completed".
        PlanOfCareHelper.getPocHelperInstance(ctx).updateTaskStatus(true, status, mItem, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String s) {
                if (status.equalsIgnoreCase(DELETE)) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.task_deleted_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.task_update_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseRecieved(Object obj) {
                if (status.equalsIgnoreCase(DELETE)) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.Task_deleted_successfully), Toast.LENGTH_SHORT).show();
                    if (deleteCallback != null) {
                        mItem.setStatus(status);
                        deleteCallback.onDelete(mItem);
                    }
                } else {
                    if (deleteCallback != null) {
                        mItem.setStatus(status);
                        mItem.setCompleteDate(DateUtils.getCurrentDateInServerFormat());
                        deleteCallback.onUpdate(mItem);

                    }
                    if (mItem.getStatus().equalsIgnoreCase(OPEN)) {
                        Toast.makeText(ctx, ctx.getString(R.string.Task_hasbeen_reopend), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.Task_hasbeen_completed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Reopen, complete and delete share this guard: when offline, a network-unreachable toast is
     * shown and no request is made.
     */
    private void doRepenTask() {
        if (!Utils.isOnline(ctx)) {
            PlanOfCareUtility.showToastMessage(ctx, ctx.getResources().getString(R.string.error_network_unreachable));
            return;
        }
        updateTask(OPEN);
    }

    private void doComleteTask() {
        if (!Utils.isOnline(ctx)) {
            PlanOfCareUtility.showToastMessage(ctx, ctx.getResources().getString(R.string.error_network_unreachable));
            return;
        }
        updateTask(COMPLETED);
    }

    private void doDeleteTask() {
        if (!Utils.isOnline(ctx)) {
            PlanOfCareUtility.showToastMessage(ctx, ctx.getResources().getString(R.string.error_network_unreachable));
            return;
        }
        // The status string passed here is what updateTask uses to choose its delete-specific
        // messages and the onDelete callback.
        updateTask(DELETE);
    }
}
