/*
 * Lists the goals of a care plan, each with an expandable nested list of its tasks below it. Each
 * Goal caches its own task RecyclerView, task adapter and ItemTouchHelper, so the nested list is
 * built once and then moved into whichever row is showing that goal. updateGoalList copies these
 * cached parts onto incoming goals that have the same id. Expanded state is stored on the goal and
 * redrawn on every bind. Row taps open goal details and the arrow toggles the task list. Drag
 * callbacks from the row holder record the start and drop positions and store the goal's new
 * order.
 */
package com.prinevio.ichframework.newcareplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.newcareplan.callback.IOnGoalDeleteListener;
import com.prinevio.ichframework.newcareplan.helper.ItemTouchHelperViewHolder;
import com.prinevio.ichframework.newcareplan.helper.OnStartDragListener;
import com.prinevio.ichframework.newcareplan.helper.SimpleItemTouchHelperCallback;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddTaskDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.PocNavigationHelper;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;

public class CarePlanGoalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Drag start and drop positions. A value of -1 means no drag is in progress, and both are
     * reset to -1 after a drop is handled.
     */
    private int DRAG_POS = -1;
    private int DROP_POS = -1;
    private String filterName = "";


    private Context context;
    private ArrayList<Goal> mGoalList;
    /**
     * Read once in the constructor. It chooses between the phone and tablet branches below.
     */
    private boolean isTablet;
    private IOnGoalDeleteListener deleteListener;


    public CarePlanGoalListAdapter(final Context context, ArrayList<Goal> goalList,
                                   IOnGoalDeleteListener listener) {
        this.context = context;
        this.mGoalList = goalList;
        isTablet = Utils.isTablet(context);
        this.deleteListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_care_plan_item_goal, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        // A long press collapses the goal and hides its tasks. Returning false leaves the long
        // press unconsumed, so Android still delivers the click below when the finger lifts.
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mGoalList.get(position).setExpended(false);
                if (!isTablet) {
                    toggleView(itemHolder, View.GONE, mGoalList.get(position));
                }
                CarePlanUtils.setExpanded(false, itemHolder.ivArrow);
                itemHolder.llTaskListView.setVisibility(View.GONE);
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Goal goal = mGoalList.get(position);
                // The cast requires the goal's parent to be a CarePlan; any other parent type
                // throws ClassCastException here.
                CarePlan carePlan = (CarePlan) goal.getParent();

                PocNavigationHelper.navigateToGoalDetails(carePlan, goal.get_id(), context);
            }
        });
        loadView(itemHolder, position);
    }

    private void loadView(final ItemHolder itemHolder, final int position) {

        final Goal carePlanGoalModel = mGoalList.get(position);

        itemHolder.ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick(itemHolder, mGoalList.get(position));
            }
        });

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift from
        // one goal to the next.
        itemHolder.ivAddTask.setVisibility(PlanOfCareUtility.checkGoalAddedByPatient(carePlanGoalModel) ? View.VISIBLE : View.INVISIBLE);
        itemHolder.ivAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cast only succeeds when the adapter was given an AppCompatActivity as its
                // context.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                CarePlanAddTaskDialogFragment carePlanAddGoalDialogFragment = new CarePlanAddTaskDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("goalId", carePlanGoalModel.get_id());
                bundle.putString("goalName", carePlanGoalModel.getGoalLabel());
                bundle.putString("problemId", carePlanGoalModel.getParent().get_id());
                // The new task's order is the current task count, which places it after the
                // existing tasks: a goal with 3 tasks gives order 3.
                bundle.putInt("order", carePlanGoalModel.getTasks().size());
                carePlanAddGoalDialogFragment.setArguments(bundle);
                carePlanAddGoalDialogFragment.setCancelable(true);
                carePlanAddGoalDialogFragment.show(fm, context.getString(R.string.fb_add_task));
            }
        });

        itemHolder.tvStatusCompleted.setText(carePlanGoalModel.getCompletedTask() != null ? carePlanGoalModel.getCompletedTask() : "");

        itemHolder.ivGoalAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarePlanUtils.callNotesActivity(carePlanGoalModel, context);
            }
        });


        // A null task list counts as having tasks, so the arrow stays visible. Only a non-null,
        // empty list hides it.
        if ((carePlanGoalModel.getTasks() != null) && (carePlanGoalModel.getTasks().size() == 0)) {
            itemHolder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.ivArrow.setVisibility(View.VISIBLE);
        }

        // A goal is drawn expanded only when its flag is set and it has at least one task. In that
        // case the cached task view is first moved into this row's container.
        if (carePlanGoalModel.isExpended() && carePlanGoalModel.getTasks().size() > 0) {
            itemHolder.llTaskListView.setVisibility(View.VISIBLE);
            addTask(itemHolder, carePlanGoalModel);
            CarePlanUtils.setExpanded(true, itemHolder.ivArrow);
            if (!isTablet) {
                toggleView(itemHolder, View.VISIBLE, carePlanGoalModel);
            }
        } else {
            if (!isTablet) {
                toggleView(itemHolder, View.GONE, carePlanGoalModel);
            }
            CarePlanUtils.setExpanded(false, itemHolder.ivArrow);
            itemHolder.llTaskListView.setVisibility(View.GONE);
        }
        // The attachment icon sits to the right of the title. Passing all zeros removes an icon
        // left over from a recycled row.
        if (carePlanGoalModel.isAttachmentIconShowing()) {
            itemHolder.tvGoalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.poc_ic_attachment, 0);
        } else {
            itemHolder.tvGoalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        itemHolder.tvGoalTitle.setText(carePlanGoalModel.getGoalLabel() != null ? carePlanGoalModel.getGoalLabel() : "");
    }

    /**
     * Moves the goal's task list into this row, then opens or closes it. On a tablet a goal with
     * zero tasks is not toggled, and a null task list is never toggled.
     */
    private void onclick(ItemHolder holder, Goal goalModel) {
        addTask(holder, goalModel);
        if (goalModel.getTasks() != null) {
            if (goalModel.getTasks().size() == 0) {
                if (!isTablet) {
                    toggleTaskList(holder, goalModel);
                }
            } else {
                toggleTaskList(holder, goalModel);
            }
        }
    }

    /**
     * Android gives a view only one parent, so the cached task list is first removed from any row
     * that held it before. The container keeps its own first child at index 0 and the task list at
     * index 1, so a view already at index 1 is removed before the add. Example: with two children,
     * index 1 is dropped and the add brings the count back to two.
     */
    private void addTask(ItemHolder holder, Goal goalModel) {
        final View v = getTaskView(goalModel, context);
        ViewParent parent = v.getParent();
        if (parent instanceof ViewManager) {
            ((ViewManager) parent).removeView(v);
        }
        try {
            if (holder.llTaskListView.getChildCount() > 1) {
                holder.llTaskListView.removeViewAt(1);
            }
            holder.llTaskListView.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the container's visibility and stores the result on the goal as its expanded flag, so
     * the next bind redraws the same state. The arrow animates only when the goal has tasks;
     * otherwise it is hidden.
     */
    private void toggleTaskList(ItemHolder holder, Goal goalModel) {
        if (holder.llTaskListView.getVisibility() == View.VISIBLE) {
            if (!isTablet) {
                toggleView(holder, View.GONE, goalModel);
            } else {
                holder.llTaskListView.setVisibility(View.GONE);
            }
            if ((goalModel.getTasks() != null) && (goalModel.getTasks().size() > 0)) {
                arrowToggle(holder.ivArrow, false);
            } else {
                holder.ivArrow.setVisibility(View.INVISIBLE);
            }

            goalModel.setExpended(false);
        } else {
            if (!isTablet) {
                toggleView(holder, View.VISIBLE, goalModel);
            } else {
                holder.llTaskListView.setVisibility(View.VISIBLE);
            }
            if ((goalModel.getTasks() != null) && (goalModel.getTasks().size() > 0)) {
                arrowToggle(holder.ivArrow, true);
            } else {
                holder.ivArrow.setVisibility(View.INVISIBLE);
            }
            goalModel.setExpended(true);
        }
    }

    private void arrowToggle(ImageView arrow_image, boolean isExpanded) {
        CarePlanUtils.setExpanded(isExpanded, arrow_image);
        CarePlanUtils.onExpansionToggled(isExpanded, arrow_image);
    }

    private void toggleView(final ItemHolder itemHolder, final int visibility, final Goal goalModel) {
        itemHolder.llTaskListView.setVisibility(visibility);
    }

    /**
     * Inflates the goal's task RecyclerView the first time it is needed and caches it on the goal.
     * Later calls reuse that view and only rebind its data. The goal title and id are passed into
     * the orgId and patientId slots of bindRecyclerView, and the size is 0 when the task list is
     * null.
     */
    private View getTaskView(Goal goalModel, Context mContext) {

        if (goalModel.getRecyclerView() == null) {
            RecyclerView view = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.cp_recycler_view, null, false);
            view.setHasFixedSize(true);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(1000);
            itemAnimator.setRemoveDuration(1000);
            itemAnimator.setMoveDuration(1000);
            itemAnimator.setChangeDuration(1000);
            goalModel.setRecyclerView(view);
            bindRecyclerView(view, goalModel, goalModel.getTitle(), goalModel.get_id(), goalModel.getTasks() != null ? goalModel.getTasks().size() : 0, mContext);
            return view;
        } else {
            bindRecyclerView(goalModel.getRecyclerView(), goalModel, goalModel.getTitle(), goalModel.get_id(), goalModel.getTasks() != null ? goalModel.getTasks().size() : 0, mContext);
            return goalModel.getRecyclerView();
        }
    }

    /**
     * The first bind for a goal creates the task adapter, layout manager, divider and drag helper.
     * Later binds only push the current task list into the existing adapter. If the goal reports
     * no children on that first bind, no adapter is created, and the view stays empty until a
     * later bind finds tasks.
     */
    private void bindRecyclerView(RecyclerView view, Goal goalModel, String orgId, String patientId, int size, Context mContext) {

        ArrayList<Task> taskModelList = null;
        if (goalModel.hasChild()) {
            taskModelList = goalModel.getTasks();
        }


        if (goalModel.getCarePlanTaskListAdapter() == null) {
            if (taskModelList != null) {
                goalModel.setCarePlanTaskListAdapter(new CarePlanTaskListAdapter(mContext, taskModelList, orgId, patientId, size));

                view.setLayoutManager(new LinearLayoutManager(mContext));
                // The divider is added only here, when the adapter is created, so repeated rebinds
                // do not stack extra dividers.
                view.addItemDecoration(new DividerItemDecoration(mContext));
                view.setAdapter(goalModel.getCarePlanTaskListAdapter());
                if (goalModel.getmItemTouchHelper() == null) {
                    ItemTouchHelper.Callback callback =
                            new SimpleItemTouchHelperCallback(goalModel.getCarePlanTaskListAdapter());
                    ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                    mItemTouchHelper.attachToRecyclerView(null);
                    mItemTouchHelper.attachToRecyclerView(view);
                    // Stored on the goal so that onStartDrag in the goal row can start drags
                    // through it.
                    goalModel.setmItemTouchHelper(mItemTouchHelper);
                }
            }
        } else {
            taskModelList = goalModel.getTasks();
            if (taskModelList != null) {
                goalModel.getCarePlanTaskListAdapter().taskListUpdate(taskModelList);
            }
        }
    }

    /**
     * Copies the cached views and state from the current goals onto the new ones, then refills the
     * held list in place and redraws all rows.
     */
    public void updateGoalList(ArrayList<Goal> goals) {
        ArrayList<Goal> temp = updateTaskAdapterInsideGoalList(goals);
        mGoalList.clear();
        mGoalList.addAll(temp);
        notifyDataSetChanged();
    }

    /**
     * Carries the task adapter, touch helper, task view and expanded state of the
     * current goals over to the matching goals of the new list.
     */

    private ArrayList<Goal> updateTaskAdapterInsideGoalList(ArrayList<Goal> goals) {
        // Every new goal is compared with every current goal by id. The cached adapter, helper and
        // view move over only when both the adapter and the helper exist. The expanded flag is
        // copied for every id match. The list returned is the argument itself, changed in place.
        for (Goal goal : goals) {
            for (Goal tempGoal : mGoalList) {
                if (goal.get_id().equals(tempGoal.get_id())) {
                    if ((tempGoal.getCarePlanTaskListAdapter() != null) && (tempGoal.getmItemTouchHelper() != null)) {
                        goal.setmItemTouchHelper(tempGoal.getmItemTouchHelper());
                        goal.setCarePlanTaskListAdapter(tempGoal.getCarePlanTaskListAdapter());
                        goal.setRecyclerView(tempGoal.getRecyclerView());
                        goal.setExpended(tempGoal.isExpended());
                        goal.notifyTask();
                    }
                    goal.setExpended(tempGoal.isExpended());
                } else {
                    tempGoal.setTasks(new ArrayList<>());
                    tempGoal.notifyTask();
                }
            }
        }
        return goals;
    }

    @Override
    public int getItemCount() {
        return mGoalList.size();
    }

    /**
     * Replaces the list reference without notifying, so rows already on screen are not redrawn by
     * this call. Later updateGoalList calls clear and refill this new list.
     */
    public void setGoals(ArrayList<Goal> tasks) {
        this.mGoalList = tasks;
    }

    /**
     * Redraws all rows, then stores the drop index as the goal's order; this method sends the
     * order nowhere else.
     */
    private void callSortOrderUpdateService(Goal goal, int order) {
        notifyDataSetChanged();
        goal.setOrder(order);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder,
            OnStartDragListener, IOnGoalDeleteListener {

        IOnGoalDeleteListener listener;
        TextView tvStatusCompleted;
        LinearLayout mCardView;
        ImageView ivArrow;
        ImageView ivAddTask;
        ImageView ivAttachment;
        LinearLayout llTaskListView;
        RelativeLayout rlAction;
        RelativeLayout rlAttachmentContainer;
        TextView tvGoalTitle;
        TextView tvGoalCreatedBy;
        TextView tvDueDate;
        LinearLayout llGoalContainer;
        ImageView ivGoalAddNote;

        public ItemHolder(View v) {
            super(v);
            // The holder acts as its own delete listener; deleteGoal passes the position on to the
            // adapter's listener when one was given.
            this.listener = this;
            mCardView = (LinearLayout) v.findViewById(R.id.cv_goal_container);
            rlAction = (RelativeLayout) v.findViewById(R.id.rlAction);
            tvStatusCompleted = (TextView) v.findViewById(R.id.tv_status_completed);
            tvGoalTitle = (TextView) v.findViewById(R.id.tv_goal_title);
            tvGoalCreatedBy = (TextView) v.findViewById(R.id.tv_goal_created_by);
            tvDueDate = (TextView) v.findViewById(R.id.tv_due_date);
            ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
            ivGoalAddNote = (ImageView) v.findViewById(R.id.ivGoalAddNote);
            ivAddTask = (ImageView) v.findViewById(R.id.iv_goal_menu);
            llTaskListView = (LinearLayout) v.findViewById(R.id.ll_task_list_container);

            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(1000);
            itemAnimator.setRemoveDuration(1000);
            itemAnimator.setMoveDuration(1000);
            itemAnimator.setChangeDuration(1000);

        }


        @Override
        public void onItemSelected() {
            // Below API 22 the highlight goes on the card container, and from API 22 up on the
            // whole item view. onItemClear uses the same split when it removes the highlight.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                mCardView.setBackgroundColor(Color.LTGRAY);
            } else {
                itemView.setBackgroundColor(Color.LTGRAY);
            }
            DRAG_POS = getAdapterPosition();

        }

        @Override
        public void onItemClear() {

            try {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mCardView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Example: dragging the goal at index 2 up to index 0 gives DRAG_POS 2 and
                // DROP_POS 0, so the goal now at index 0 gets order 0. If the holder has no
                // adapter position, get(-1) throws. The catch then leaves DRAG_POS set until the
                // next onItemSelected overwrites it.
                DROP_POS = getAdapterPosition();
                if (DRAG_POS != DROP_POS) {
                    callSortOrderUpdateService(mGoalList.get(DROP_POS), DROP_POS);
                }
                DROP_POS = -1;
                DRAG_POS = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Drags start through the helper that bindRecyclerView stored on this goal, which is
            // attached to the goal's task list. If that goal's tasks were never bound, nothing
            // happens.
            if (mGoalList.get(getAdapterPosition()).getmItemTouchHelper() != null) {
                mGoalList.get(getAdapterPosition()).getmItemTouchHelper().startDrag(viewHolder);
            }
        }

        @Override
        public void deleteGoal(int position) {
            if (deleteListener != null) {
                deleteListener.deleteGoal(position);
            }
        }
    }

}
