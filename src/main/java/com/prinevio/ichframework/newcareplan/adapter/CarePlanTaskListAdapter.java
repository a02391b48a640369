/*
 * Binds a list of care-plan tasks to RecyclerView rows that show start and due dates, a status
 * label, a priority badge and an attachment icon, and lets the user complete or reopen a task,
 * open its notes, or open the task details. Toggling a row's checkbox builds a status request
 * body; completing is sent straight away, while reopening first asks for confirmation in a dialog.
 * Drag moves swap entries in the task list through onItemMove. The row holder records the start
 * and end positions of a drag in adapter fields and, when they differ, sends the new sort order to
 * the server. The list reference is shared with the caller, so swaps, removals and clears change
 * the caller's list too.
 */
package com.prinevio.ichframework.newcareplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.helper.ItemTouchHelperAdapter;
import com.prinevio.ichframework.newcareplan.helper.ItemTouchHelperViewHolder;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddCommentDialogFragment;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAttachmentListDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.PocNavigationHelper;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Used for strings, colors, dialogs and web-service calls; the holder's dialog listeners cast
     * it to AppCompatActivity, so those need an activity context.
     */
    private Context context;
    /**
     * Same list object the caller passed in, until taskListUpdate replaces it with a non-null
     * list.
     */
    private List<Task> tasks;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Adapter positions of the row where a drag started and where it ended; -1 means no drag in
     * progress, and both go back to -1 after a drop.
     */
    private int DRAG_POS = -1, DROP_POS = -1;
    private String goalName = "";
    /**
     * Passed to the comments dialog as "goalId" alongside the task's own id.
     */
    private String goalID = "";
    private int count;

    /**
     * Stores the list reference without copying it, so the adapter and the caller see the same
     * entries.
     */
    public CarePlanTaskListAdapter(Context context, List<Task> tasks, String goalName, String goalID, int count) {
        this.context = context;
        this.tasks = tasks;
        this.goalName = goalName;
        this.goalID = goalID;
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_care_plan_item_task, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder viewHolder = (ItemHolder) holder;
        // Returning false leaves the long press unconsumed, so other handlers on the row can still
        // react to it.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        loadView(viewHolder, position);
    }

    /**
     * Reads the task at the bound position, fills the row's widgets from it and attaches click
     * listeners that capture this task and holder.
     */
    private void loadView(ItemHolder viewHolder, final int position) {
        final Task task = tasks.get(position);
        if (task.hasAttachment()) {
            viewHolder.ivAttach.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            viewHolder.ivAttach.setVisibility(View.INVISIBLE);
        }
        String dueDate = task.getServerDueDate();
        String createdDate = task.getServerStartDate();
        String status = task.getStatus();
        String sDate = null, cDate = null;
        // A date equal to today shows the localized "today" string, and any other date is
        // shortened by DateUtils. If the value is null or parsing throws, the variable stays null
        // and the row shows "-"; for example, a task with no start date displays "-".
        if (createdDate != null) {
            try {
                if (DateUtils.isToday(createdDate)) {
                    sDate = context.getString(R.string.today);
                } else {
                    sDate = DateUtils.getShortFormatWithoutTimeZone(createdDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (dueDate != null) {
            try {
                if (DateUtils.isToday(dueDate)) {
                    cDate = context.getString(R.string.today);
                } else {
                    cDate = DateUtils.getShortFormatWithoutTimeZone(dueDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        viewHolder.tvTaskStartDate.setText((sDate != null ? sDate : "-"));
        viewHolder.tvDueDate.setText((cDate != null ? cDate : "-"));
        // Styles the label view according to the raw status string before the label text is set
        // further down.
        CarePlanUtils.updateTaskViewStatus(context, viewHolder.tvTaskLabel, status);
        // Only "complete" (any case) checks the box, and any other non-null status unchecks it. On
        // tablets the date text color also follows the status: black_99 for complete and black_33
        // otherwise.
        if (status != null) {
            if (status.equalsIgnoreCase("complete")) {
                viewHolder.tvTaskTitle.setChecked(true);
                if (Utils.isTablet(context)) {
                    viewHolder.tvTaskStartDate.setTextColor(CarePlanUtils.getColor(context, R.color.black_99));
                    viewHolder.tvDueDate.setTextColor(CarePlanUtils.getColor(context, R.color.black_99));
                }
            } else {
                viewHolder.tvTaskTitle.setChecked(false);
                if (Utils.isTablet(context)) {
                    viewHolder.tvTaskStartDate.setTextColor(CarePlanUtils.getColor(context, R.color.black_33));
                    viewHolder.tvDueDate.setTextColor(CarePlanUtils.getColor(context, R.color.black_33));
                }

            }
        }

        String p = task.getPriority();

        // Only High, Med and Low (in any case) are mapped. Any other value leaves the badge blank.
        viewHolder.tvTaskPriority.setText("");
        // Cleared first so that a recycled row does not keep the badge of the task it showed
        // before.
        viewHolder.tvTaskPriority.setBackgroundColor(Color.TRANSPARENT);
        if (p != null) {
            if (p.equalsIgnoreCase("High")) {
                viewHolder.tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_high));
                viewHolder.tvTaskPriority.setText(context.getString(R.string.ms_high));
            } else if (p.equalsIgnoreCase("Med")) {
                viewHolder.tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_medium));
                viewHolder.tvTaskPriority.setText(context.getString(R.string.ms_med));
            } else if (p.equalsIgnoreCase("Low")) {
                viewHolder.tvTaskPriority.setBackgroundColor(Utils.getColor(context, R.color.color_r_risk_low));
                viewHolder.tvTaskPriority.setText(context.getString(R.string.ms_low));
            }
        }
        // When onClick runs, the checkbox has already toggled, so isChecked() gives the state the
        // user asked for. Checked means mark complete, stamped with the current time, and send at
        // once. Unchecked means reopen with an empty completeDate, which needs confirmation.
        viewHolder.tvTaskTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Becomes the request body of the updateStatus call; its "status" entry is also
                // copied into the task on success.
                final HashMap<String, String> dataForBody = new HashMap<String, String>();
                if (viewHolder.tvTaskTitle.isChecked()) {
                    dataForBody.put("status", "complete");
                    dataForBody.put("completeDate", DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime()));
                    callStatusChangeWebService(task, dataForBody);
                } else {
                    dataForBody.put("status", "open");
                    dataForBody.put("completeDate", "");
                    // keep it checked until the user confirms reopening
                    viewHolder.tvTaskTitle.setChecked(true);
                    showReopenAlert(task, dataForBody);
                }
            }
        });

        viewHolder.ivAddTaskNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the notes screen for this task through CarePlanUtils.
                CarePlanUtils.callNotesActivity(task, context);

            }
        });

        // A null label shows as empty text.
        viewHolder.tvTaskLabel.setText(task.getTaskLabel() != null ? task.getTaskLabel() : "");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the bound position, because
                // drags can move the row after binding; NO_POSITION skips navigation.
                final int currentPos = viewHolder.getAdapterPosition();
                if(task.hasParent() && currentPos != RecyclerView.NO_POSITION) {
                    // The parent chain is task to Goal to CarePlan, and the casts assume it. A
                    // task without a parent does nothing on click.
                    final Goal goal = (Goal) task.getParent();
                    final CarePlan plan = (CarePlan) (goal).getParent();
                    PocNavigationHelper.navigateToTaskDetails(plan, context, (Goal) task.getParent(), currentPos);
                }

            }
        });
    }

    /**
     * Resolves a color resource through ContextCompat; used by the holder for drag highlighting.
     */
    private int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two given entries and animates the move; returning true accepts it. The
        // server learns of the new order later, in onItemClear.
        Collections.swap(tasks, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the task locally only; no request is sent.
        tasks.remove(position);
        notifyItemRemoved(position);
    }

    public void taskListUpdate(List<Task> taskList) {
        // A null argument keeps the current list but still triggers a full refresh.
        if(taskList != null) this.tasks = taskList;
        notifyDataSetChanged();
    }
    public void removeAllTasks(){
        // Clears the shared list in place, which also empties the caller's list.
        tasks.clear();
        notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the adapter's context, tasks, goalID and drag position fields
     * directly.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView tvDueDate, tvTaskStartDate, tvTaskLabel, tvTaskPriority;
        CheckBox tvTaskTitle;
        ImageView ivAttach;
        ImageView ivAddTaskNote;
        LinearLayout taskContainer;

        public ItemHolder(View itemView) {
            super(itemView);
            tvTaskTitle = itemView.findViewById(R.id.tv_task_title);

            ivAttach = itemView.findViewById(R.id.ivTaskAttachment);
            ivAddTaskNote = itemView.findViewById(R.id.ivAddTaskNote);
            tvDueDate = itemView.findViewById(R.id.tvTaskDueDate);
            tvTaskStartDate = itemView.findViewById(R.id.tvTaskStartDate);
            tvTaskLabel = itemView.findViewById(R.id.tv_task_label);
            taskContainer = itemView.findViewById(R.id.ll_task_container);
            tvTaskPriority = itemView.findViewById(R.id.tvTaskPriority);
        }

        /**
         * Opens the comment dialog in notes mode, with objectType "careplanTask" and the id of the
         * task at the holder's current position.
         */
        private View.OnClickListener createNotesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAddCommentDialogFragment carePlanAddCommentDialogFragment = new CarePlanAddCommentDialogFragment();
                carePlanAddCommentDialogFragment.setCancelable(true);
                Bundle commentdata = new Bundle();
                commentdata.putString("objectType", "careplanTask");
                commentdata.putString("objectId", tasks.get(getAdapterPosition()).get_id());
                carePlanAddCommentDialogFragment.setArguments(commentdata);
                carePlanAddCommentDialogFragment.show(fm, CarePlanUtils.NOTES_SCREEN);
            }
        };

        /**
         * Opens the comment dialog with the task's comments, isGoal set to false, and both the
         * task id and the adapter's goal id.
         */
        private View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAddCommentDialogFragment carePlanAddCommentDialogFragment = new CarePlanAddCommentDialogFragment();
                carePlanAddCommentDialogFragment.setCancelable(true);
                Bundle commentdata = new Bundle();
                commentdata.putSerializable("goalData", tasks.get(getAdapterPosition()).getComments());
                commentdata.putBoolean("isGoal", false);
                commentdata.putString("taskId", tasks.get(getAdapterPosition()).get_id());
                commentdata.putString("goalId", goalID);
                carePlanAddCommentDialogFragment.setArguments(commentdata);
                carePlanAddCommentDialogFragment.show(fm, CarePlanUtils.COMMENTS_SCREEN);
            }
        };

        private View.OnClickListener taskMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        /**
         * Opens a cancelable dialog listing the attachments of the task at the holder's current
         * position.
         */
        private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAttachmentListDialogFragment carePlanAttachmentListDialogFragment = new CarePlanAttachmentListDialogFragment();
                Bundle attachdata = new Bundle();
                attachdata.putSerializable("attachmentData", tasks.get(getAdapterPosition()).getAttachments());
                carePlanAttachmentListDialogFragment.setArguments(attachdata);
                carePlanAttachmentListDialogFragment.setCancelable(true);
                carePlanAttachmentListDialogFragment.show(fm, "AttachmentList");
            }
        };


        @Override
        public void onItemSelected() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                taskContainer.setBackgroundColor(getColor(R.color.light_grey));
            } else {
                itemView.setBackgroundColor(Color.LTGRAY);
            }
            DRAG_POS = getAdapterPosition();
        }

        @Override
        public void onItemClear() {


            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    taskContainer.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    itemView.setBackgroundColor(getColor(R.color.white));
                }
                DROP_POS = getAdapterPosition();
                if (DRAG_POS != DROP_POS) {
                    callSortOrderUpdateService(DROP_POS, tasks.get(DROP_POS));
                }
                DROP_POS = -1;
                DRAG_POS = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        /**
         * Sets the task's local order to its new position, then sends a PUT to the sort-order
         * route built from the plan, goal and task ids.
         */
        private void callSortOrderUpdateService(final int swappedPos, final Task cPlaceHolder) {
            CarePlanWebService.destroy();
            cPlaceHolder.setOrder(swappedPos);
            // For ids P, G and T and position 3, this yields the cp_sort_order string followed by
            // "P/G/T?to=3". No separator is inserted after the base string.
            String URL = context.getString(R.string.cp_sort_order) + cPlaceHolder.getParent().getParent().get_id() + "/" + cPlaceHolder.getParent().get_id() + "/" + cPlaceHolder.get_id() + "?to=" + swappedPos;
            CarePlanWebService.destroy();
            CarePlanWebService.getInstance(context).putSortOrder(true, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject jsonObject) {
                    try {
                        if (jsonObject != null && jsonObject.has("success")) {
                            jsonObject.getInt("success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, URL);
        }


    }

    /**
     * Posts the body to <route>/<planId>/<goalId>/<taskId>/updateStatus. The task's local status
     * changes only when the reply carries success equal to 1. With any other reply, or none, the
     * task keeps its old status and no refresh runs.
     */
    private void callStatusChangeWebService(final Task task, final HashMap<String, String> dataForBody) {

        String URL = context.getString(R.string.cp_get_careplans_patient_route) + "/" + task.getParent().getParent().get_id() + "/" + task.getParent().get_id() + "/" + task.get_id() + "/updateStatus";
        // The shared web-service instance is destroyed and fetched again before each request, as
        // in the sort-order call.
        CarePlanWebService.destroy();
        CarePlanWebService webServiceObj = CarePlanWebService.getInstance(context);
        webServiceObj.updateStatus(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && jsonObject.has(Constants.SUCCESS_KEY)) {
                        int success = jsonObject.getInt(Constants.SUCCESS_KEY);
                        if (success == 1) {
                            // The local status is copied from the request body.
                            // notifyDataSetChanged then rebinds the rows, so each
                            // checkbox is reset from the task status.
                            task.setStatus(dataForBody.get("status"));

                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, dataForBody, URL);
    }

    /**
     * The positive button is labeled "no" and only closes the dialog. Because the checkbox was
     * forced back to checked, declining leaves the row showing complete. The negative button is
     * labeled "yes" and sends the reopen request; after a successful reply the rebind unchecks the
     * box.
     */
    void showReopenAlert(final Task task, final HashMap<String, String> dataForBody) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                callStatusChangeWebService(task, dataForBody);
            }
        }).setTitle(context.getResources().getString(R.string.reopen_task)).setSubTitle(context.getResources().getString(R.string.are_you_sure_reopen_task)).
                setPositiveButton(context.getResources().getString(R.string.cp_no)).setNegativeButton(context.getResources().getString(R.string.cp_yes)).showDialog();
    }

}
