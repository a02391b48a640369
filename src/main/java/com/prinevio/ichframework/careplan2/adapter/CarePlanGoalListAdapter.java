/*
 * Shows care plan goals as expandable cards in a RecyclerView, each able to reveal its own nested
 * task list. onBindViewHolder wires the click handlers and calls loadView, which fills the card
 * from the goal model. A click runs onclick, which calls addTask; addTask uses getTaskView and
 * bindRecyclerView to build or reuse a task RecyclerView cached on the goal model, and
 * toggleTaskList then flips visibility and stores the expanded flag on the model. Drag and drop
 * swaps entries in mGoalList as the row moves, and the final position is sent to the server when
 * the drag ends. updateGoalList carries cached task views, adapters and expanded state over to
 * fresh goals by matching ids.
 */
package com.prinevio.ichframework.careplan2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.callback.IOnGoalDeleteListener;
import com.prinevio.ichframework.careplan2.helper.ItemTouchHelperAdapter;
import com.prinevio.ichframework.careplan2.helper.ItemTouchHelperViewHolder;
import com.prinevio.ichframework.careplan2.helper.OnStartDragListener;
import com.prinevio.ichframework.careplan2.helper.SimpleItemTouchHelperCallback;
import com.prinevio.ichframework.careplan2.model.CarePlanGoalModel;
import com.prinevio.ichframework.careplan2.model.CarePlanTaskModel;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAttachmentListDialogFragment;
import com.prinevio.ichframework.careplan2.ui.popup.CarePlanGoalMoreOptionPopup;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ItemTouchHelperAdapter so that a touch helper callback can forward goal move and
 * dismiss gestures to onItemMove and onItemDismiss.
 */
public class CarePlanGoalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Held by reference, not copied: updateGoalList clears and refills this same list object, so
     * the list the caller passed in changes too.
     */
    private ArrayList<CarePlanGoalModel> mGoalList;
    private Context context;
    /**
     * Computed once at construction. On phones, expanding or collapsing also shows or hides the
     * attachment, created-by, due date and problem views through toggleView; on tablets mostly the
     * task list changes.
     */
    private boolean isTablet;
    /**
     * Drag start and drop positions, set by ItemHolder.onItemSelected and onItemClear; -1 means no
     * drag is in progress, and both are reset to -1 after every drop.
     */
    private int DRAG_POS = -1;
    private int DROP_POS = -1;
    private IOnGoalDeleteListener deleteListener;
    /**
     * bindRecyclerView compares this value with "All" ignoring case; any other value, including
     * the initial one, makes it ask the goal for filtered tasks instead of all tasks.
     */
    private String filterName = "";

    /**
     * The context is later cast to AppCompatActivity to show dialogs, so it must be one;
     * deleteListener may be null, as deleteGoal checks it.
     */
    public CarePlanGoalListAdapter(Context context, ArrayList<CarePlanGoalModel> goalList, IOnGoalDeleteListener deleteListener) {
        this.context = context;
        mGoalList = goalList;
        isTablet = Utils.isTablet(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView itself adds the row to its parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan2_item_goal, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so it is always an ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        // A long press starts a drag, so the row is first collapsed to its compact form. Returning
        // false leaves the long press unconsumed.
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The row's current position is read at the click, as a drag or swipe moves rows
                // without binding them again.
                mGoalList.get(itemHolder.getAdapterPosition()).setExpended(false);
                if (!isTablet)
                    toggleView(itemHolder, View.GONE, mGoalList.get(itemHolder.getAdapterPosition()));
                CarePlanUtils.setExpanded(false, itemHolder.ivArrow);
                itemHolder.llTaskListView.setVisibility(View.GONE);
                return false;
            }
        });
        // The click reads the holder's position at click time, for the same reason as the
        // long-click handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick(itemHolder, mGoalList.get(itemHolder.getAdapterPosition()));
            }
        });
        // The listeners are set again on every bind, replacing those of the goal this holder
        // showed before; then the content is filled in.
        loadView(itemHolder, mGoalList.get(position));
    }

    @SuppressLint("SetTextI18n")
    private void loadView(ItemHolder itemHolder, CarePlanGoalModel model) {
        TextView badgeCount = itemHolder.rlAttachmentContainer.findViewById(R.id.tv_count);
        ImageView attachmenticon = itemHolder.rlAttachmentContainer.findViewById(R.id.iv_badge);
        // The badge and its container start hidden on every bind, so a recycled holder does not
        // keep the previous goal's badge; they are shown again only when the goal has attachments.
        badgeCount.setVisibility(View.INVISIBLE);
        itemHolder.rlAttachmentContainer.setVisibility(View.INVISIBLE);
        if (model.getAttachmentCount() > 0) {
            String url = model.getAttachmentUrl();

            // With a null URL the icon is left as it was, but the badge and count are still shown.
            if(url != null) {
                // The icon depends on the file category of the URL's extension: images are loaded
                // from the URL itself, the other known kinds get fixed drawables, and anything
                // else gets the default attachment drawable.
                switch (CarePlanUtils.getExtension(url)) {
                    case IMAGE:
                        Utils.urlLoadImage(context, attachmenticon, url);
                        break;
                    case AUDIO:
                        attachmenticon.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_audio, context));
                        break;
                    case VIDEO:
                        attachmenticon.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_video, context));
                        break;
                    case PDF:
                        attachmenticon.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_pdf, context));
                        break;
                    case CAF:
                        attachmenticon.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.scrapbook_new_icon_audio_play, context));
                        break;
                    default:
                        attachmenticon.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_default_attachment, context));
                }
            }
            // The number shown is the size of the attachments list, while getAttachmentCount only
            // decides whether the badge is shown at all.
            badgeCount.setText(String.valueOf(model.getAttachments().size()));
            badgeCount.setVisibility(View.VISIBLE);
            itemHolder.rlAttachmentContainer.setVisibility(View.VISIBLE);
        }
        CarePlanUtils.setBackgroundColor(badgeCount, CarePlanUtils.getColor(context, R.color.red));

        // in-progress status count
        CharSequence inprogressStatus = CarePlanUtils.getChangedColorOfText(model.getStatusCount("In Progress"), CarePlanUtils.getColor(context, R.color.care_plan_in_progress));
        CharSequence finalInprogressStatus = TextUtils.concat(inprogressStatus, "  ", context.getString(R.string.inprogress));
        itemHolder.tvStatusInProgress.setText(finalInprogressStatus);

        itemHolder.tvStatusOpen.setTextColor(CarePlanUtils.getColor(context, R.color.care_plan_open_status));
        CharSequence openStatus = CarePlanUtils.getChangedColorOfText(model.getStatusCount("Open"), CarePlanUtils.getColor(context, R.color.care_plan_open_status));
        CharSequence finalOpenStatus = TextUtils.concat(openStatus, "  ", context.getString(R.string.open));
        itemHolder.tvStatusOpen.setText(finalOpenStatus);

        itemHolder.tvStatusCompleted.setTextColor(CarePlanUtils.getColor(context, R.color.care_plan_completed));
        CharSequence completedStatus = CarePlanUtils.getChangedColorOfText(model.getStatusCount("Completed"), CarePlanUtils.getColor(context, R.color.care_plan_completed));
        CharSequence finalCompletedStatus = TextUtils.concat(completedStatus, "  ", context.getString(R.string.completed));
        itemHolder.tvStatusCompleted.setText(finalCompletedStatus);

        // The due label is drawn in the light colour and the date in the dark colour; without a
        // due date the label is followed by an uncoloured "NA".
        if (model.getDueDate() != null) {
            String fullDate = DateUtils.getShortFormatWithoutTimeZone(model.getDueDate());
            CharSequence duedate = TextUtils.concat(CarePlanUtils.getChangedColorOfText(context.getString(R.string.due), CarePlanUtils.getColor(context, R.color.care_plan_light_color)), " ", CarePlanUtils.getChangedColorOfText(fullDate, CarePlanUtils.getColor(context, R.color.care_plan_dark_color)));
            itemHolder.tvDueDate.setText(duedate);
        } else {
            CharSequence duedate = TextUtils.concat(CarePlanUtils.getChangedColorOfText(context.getString(R.string.due), CarePlanUtils.getColor(context, R.color.care_plan_light_color)), " ", "NA");
            itemHolder.tvDueDate.setText(duedate);
        }

        // A missing created date becomes "NA" and a missing creator an empty string, so the line
        // can read as the "by" label, an empty name, the "on" label and "NA".
        String date = model.getCreated() != null ? DateUtils.getShortDateFormat(model.getCreated()) : "NA";
        String createdBy = model.getCreatedBy() != null ? model.getCreatedBy() : "";
        CharSequence createdByUser = TextUtils.concat(context.getString(R.string.by), " ", CarePlanUtils.getChangedColorOfText(createdBy, CarePlanUtils.getColor(context, R.color.care_plan_dark_color)), " ", context.getString(R.string.on), " ", CarePlanUtils.getChangedColorOfText(date, CarePlanUtils.getColor(context, R.color.care_plan_dark_color)));
        itemHolder.tvGoalCreatedBy.setText(createdByUser);

        // When the problem or title is null, the view is left unchanged.
        if (model.getProblem() != null) {
            CharSequence problem = TextUtils.concat(CarePlanUtils.getChangedColorOfText(model.getProblem(), CarePlanUtils.getColor(context, R.color.care_plan_dark_color)));
            itemHolder.tvProblem.setText(problem);
        }

        if (model.getTitle() != null) {
            itemHolder.tvGoalTitle.setText(model.getTitle());
        }

        // On phones the attachment icon follows the model flag; on tablets toggleView hides it
        // instead.
        if (!isTablet) {
            if (model.isAttachmentIconShowing()) {
                itemHolder.ivAttachment.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivAttachment.setVisibility(View.INVISIBLE);
            }
        }

        // The arrow is hidden only when the task list exists and is empty; a null task list still
        // shows it.
        if (model.getTasks() != null && model.getTasks().size() == 0) {
            itemHolder.ivArrow.setVisibility(View.GONE);
        } else {
            itemHolder.ivArrow.setVisibility(View.VISIBLE);
        }

        // Restores the expanded state kept on the model: the nested task list is attached again
        // through addTask and shown only when the goal is marked expanded and has at least one
        // task.
        if (model.isExpended() && model.getTasks().size() > 0) {
            itemHolder.llTaskListView.setVisibility(View.VISIBLE);
            addTask(itemHolder, model);
            CarePlanUtils.setExpanded(true, itemHolder.ivArrow);
            if (!isTablet) {
                toggleView(itemHolder, View.VISIBLE, model);
            }
        } else {
            if (!isTablet) {
                toggleView(itemHolder, View.GONE, model);
            }
            CarePlanUtils.setExpanded(false, itemHolder.ivArrow);
            itemHolder.llTaskListView.setVisibility(View.GONE);
        }
    }

    /**
     * addTask runs before any visibility change, so the nested list is in place first. With null
     * tasks nothing toggles. With no tasks only phones toggle, which shows or hides the detail
     * rows. With tasks, both phones and tablets toggle.
     */
    private void onclick(ItemHolder itemHolder, CarePlanGoalModel model) {
        addTask(itemHolder, model);
        if (model.getTasks() == null)
            return;
        if (model.getTasks().size() == 0) {
            if (!isTablet) toggleTaskList(itemHolder, model);
        } else {
            toggleTaskList(itemHolder, model);
        }
    }

    /**
     * The task RecyclerView is cached on the goal model and may still sit in another holder's
     * container after recycling. It is detached first because a view that already has a parent
     * cannot be added again.
     */
    private void addTask(ItemHolder itemHolder, CarePlanGoalModel model) {
        View recyclerView = getTaskView(model, context);
        ViewParent viewParent = recyclerView.getParent();
        if (viewParent != null && viewParent instanceof ViewManager) {
            ViewManager viewManager = (ViewManager) viewParent;
            viewManager.removeView(recyclerView);
        }
        try {
            // The container keeps a fixed first child and holds the task list at index 1. Removing
            // the old index-1 child before adding keeps at most one task list in it. Any exception
            // is printed and ignored.
            if (itemHolder.llTaskListView.getChildCount() > 1) {
                itemHolder.llTaskListView.removeViewAt(1);
            }
            itemHolder.llTaskListView.addView(recyclerView);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Decides the direction from the current visibility of the task container, not from the model
     * flag. Collapsing tints the drag handle white; expanding tints it with the disabled colour.
     * The arrow animates only when tasks exist, and the flag written to the model lets loadView
     * restore the state on a later bind.
     */
    private void toggleTaskList(ItemHolder itemHolder, CarePlanGoalModel model) {
        if (itemHolder.llTaskListView.getVisibility() == View.VISIBLE) {
            if (!isTablet) {
                toggleView(itemHolder, View.GONE, model);
            } else {
                itemHolder.llTaskListView.setVisibility(View.GONE);
            }
            itemHolder.ivDragDrop.setColorFilter(CarePlanUtils.getColor(context, R.color.white));
            if (model.getTasks() != null && model.getTasks().size() > 0) {
                arrowToggle(itemHolder.ivArrow, false);
            } else {
                itemHolder.ivArrow.setVisibility(View.GONE);
            }
            model.setExpended(false);
        } else {
            if (!isTablet) {
                toggleView(itemHolder, View.VISIBLE, model);
            } else {
                itemHolder.llTaskListView.setVisibility(View.VISIBLE);
            }
            itemHolder.ivDragDrop.setColorFilter(CarePlanUtils.getColor(context, R.color.care_plan_disable_color));
            if (model.getTasks() != null && model.getTasks().size() > 0) {
                arrowToggle(itemHolder.ivArrow, true);
            } else {
                itemHolder.ivArrow.setVisibility(View.GONE);
            }
            model.setExpended(true);
        }
    }

    /**
     * Sets the arrow's final expanded state and then runs the expansion animation.
     */
    private void arrowToggle(ImageView expanImageView, boolean isExpanded) {
        CarePlanUtils.setExpanded(isExpanded, expanImageView);
        CarePlanUtils.onExpansionToggled(isExpanded, expanImageView);

    }

    /**
     * The attachment icon is made visible only when expanding and the model allows it; collapsing
     * does not touch it on phones, and on tablets it is always GONE. All the other detail views
     * take the same state.
     */
    private void toggleView(ItemHolder itemHolder, int viewState, CarePlanGoalModel model) {
        if (model.isAttachmentIconShowing() && viewState == View.VISIBLE)
            itemHolder.ivAttachment.setVisibility(viewState);
        if (isTablet)
            itemHolder.ivAttachment.setVisibility(View.GONE);
        itemHolder.llTaskListView.setVisibility(viewState);
        itemHolder.llContainer.setVisibility(viewState);
        itemHolder.tvGoalCreatedBy.setVisibility(viewState);
        itemHolder.tvDueDate.setVisibility(viewState);
        itemHolder.tvProblem.setVisibility(viewState);
    }

    /**
     * Inflates at most one task RecyclerView per goal and stores it on the model, so later
     * expansions reuse it. It is inflated without a parent because addTask attaches it. Both paths
     * call bindRecyclerView to refresh the tasks under the current filter, passing the task count,
     * or 0 when there are no tasks.
     */
    private View getTaskView(CarePlanGoalModel model, Context context) {
        if (model.getRecyclerView() == null) {
            @SuppressLint("InflateParams")
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.cp_recycler_view, null, false);
            recyclerView.setHasFixedSize(true);
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            animator.setAddDuration(1000);
            animator.setRemoveDuration(1000);
            animator.setMoveDuration(1000);
            animator.setChangeDuration(1000);
            model.setRecyclerView(recyclerView);
            bindRecyclerView(recyclerView, model, model.getTitle(), model.get_id(), model.getTasks() != null ? model.getTasks().size() : 0, context);
            return recyclerView;
        }
        bindRecyclerView(model.getRecyclerView(), model, model.getTitle(), model.get_id(), model.getTasks() != null ? model.getTasks().size() : 0, context);
        return model.getRecyclerView();
    }

    /**
     * On the first call this creates the task adapter, the layout manager, the divider and the
     * touch helper, and stores the adapter and helper on the model; later calls only push the
     * current list through taskListUpdate. A null list returns before anything is built, so the
     * next call tries again.
     */
    private void bindRecyclerView(RecyclerView recyclerView, CarePlanGoalModel model, String goalTitle, String goalId, int status, Context context) {
        List<CarePlanTaskModel> taskModelArrayList = !filterName.equalsIgnoreCase("All") ? model.getFilteredTasks(filterName) : model.getTasks();
        if (model.getCarePlanTaskListAdapter() == null) {
            if (taskModelArrayList == null)
                return;
            model.setCarePlanTaskListAdapter(new CarePlanTaskListAdapter(context, taskModelArrayList, goalTitle, goalId, status));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context));
            recyclerView.setAdapter(model.getCarePlanTaskListAdapter());

            // Each goal keeps one touch helper on its model, and ItemHolder.onStartDrag uses it to
            // start task drags.
            if (model.getmItemTouchHelper() == null) {
                SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(model.getCarePlanTaskListAdapter());
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(null);
                itemTouchHelper.attachToRecyclerView(recyclerView);
                model.setmItemTouchHelper(itemTouchHelper);
            }

        } else {
            List<CarePlanTaskModel> list = !filterName.equalsIgnoreCase("All") ? model.getFilteredTasks(filterName) : model.getTasks();
            if (list == null)
                return;
            model.getCarePlanTaskListAdapter().taskListUpdate(list);
        }
    }

    /**
     * Moves the cached task state onto the new goals first, then refills mGoalList in place and
     * redraws every row.
     */
    public void updateGoalList(ArrayList<CarePlanGoalModel> goalList) {
        goalList = updateTaskAdapterInsideGoalList(goalList);
        mGoalList.clear();
        mGoalList.addAll(goalList);
        notifyDataSetChanged();
    }

    /**
     * For each new goal, scans the current list for a goal with an equal id. When the old goal
     * already has both a task adapter and a touch helper, those objects and its nested view are
     * reused and notifyTask is called; the expanded flag is copied for every matched id. For
     * example, with old [A expanded, with adapter] and new [A2 with A's id, B], A2 gets A's
     * adapter, view and expanded=true, while B keeps its own defaults.
     */
    private ArrayList<CarePlanGoalModel> updateTaskAdapterInsideGoalList(ArrayList<CarePlanGoalModel> goalList) {
        for (CarePlanGoalModel localGoal : goalList) {
            for (CarePlanGoalModel apiGoal : mGoalList) {
                if (localGoal.get_id().equals(apiGoal.get_id())) {
                    if (apiGoal.getCarePlanTaskListAdapter() != null && apiGoal.getmItemTouchHelper() != null) {
                        localGoal.setmItemTouchHelper(apiGoal.getmItemTouchHelper());
                        localGoal.setCarePlanTaskListAdapter(apiGoal.getCarePlanTaskListAdapter());
                        localGoal.setRecyclerView(apiGoal.getRecyclerView());
                        localGoal.setExpended(apiGoal.isExpended());
                        localGoal.notifyTask();
                    }
                    localGoal.setExpended(apiGoal.isExpended());
                }
            }
        }
        return goalList;
    }

    @Override
    public int getItemCount() {
        return mGoalList.size();
    }

    /**
     * Called once per step while dragging, so a drag from 0 to 2 gives swaps 0↔1 and then 1↔2.
     * Only the local list changes here; the server is told in onItemClear.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mGoalList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the goal from the local list and the screen only; no server call is made here.
     */
    @Override
    public void onItemDismiss(int position) {
        mGoalList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Also serves as the delete listener for its own options popup, forwarding the choice to the
     * adapter's deleteListener.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, OnStartDragListener, IOnGoalDeleteListener {
        CardView mCardView;
        TextView tvStatusInProgress;
        TextView tvStatusOpen;
        TextView tvStatusCompleted;
        TextView tvGoalTitle;
        TextView tvGoalCreatedBy;
        TextView tvDueDate;
        TextView tvProblem;
        ImageView ivAttachment;
        ImageView ivDragDrop;
        ImageView ivArrow;
        LinearLayout llContainer;
        LinearLayout llTaskListView;
        LinearLayout llGoalContainer;
        RelativeLayout rlAttachmentContainer;
        TextView tvGoalMenu;
        /**
         * Passed to the goal options popup so that a delete chosen there comes back to deleteGoal
         * on this holder.
         */
        IOnGoalDeleteListener listener = this;

        public ItemHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.cv_goal_container);
            tvStatusInProgress = itemView.findViewById(R.id.tv_status_in_progress);
            // Hidden at creation; loadView still fills in its text on every bind.
            tvStatusInProgress.setVisibility(View.GONE);
            tvStatusOpen = itemView.findViewById(R.id.tv_status_open);
            tvStatusCompleted = itemView.findViewById(R.id.tv_status_completed);
            tvGoalTitle = itemView.findViewById(R.id.tv_goal_title);
            tvGoalCreatedBy = itemView.findViewById(R.id.tv_goal_created_by);
            tvDueDate = itemView.findViewById(R.id.tv_due_date);
            tvProblem = itemView.findViewById(R.id.tv_problem);
            ivAttachment = itemView.findViewById(R.id.iv_attachment);
            ivDragDrop = itemView.findViewById(R.id.iv_drag_drop);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            rlAttachmentContainer = itemView.findViewById(R.id.rl_attachment);
            // The listener fields are already set here, because field initializers run right after
            // super() and before the rest of the constructor body.
            rlAttachmentContainer.setOnClickListener(attachmentClickListener);
            llContainer = itemView.findViewById(R.id.ll_attachment_container);
            tvGoalMenu = itemView.findViewById(R.id.iv_goal_menu);
            tvGoalMenu.setOnClickListener(goalMenuClickListener);
            llTaskListView = itemView.findViewById(R.id.ll_task_list_container);
            llGoalContainer = itemView.findViewById(R.id.ll_goal_container);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(1000);
            itemAnimator.setRemoveDuration(1000);
            itemAnimator.setMoveDuration(1000);
            itemAnimator.setChangeDuration(1000);
        }

        private View.OnClickListener attachmentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fails with a ClassCastException if the adapter's context is not an
                // AppCompatActivity.
                AppCompatActivity activity = (AppCompatActivity) context;
                FragmentManager fm = activity.getSupportFragmentManager();
                CarePlanAttachmentListDialogFragment fragment = new CarePlanAttachmentListDialogFragment();
                Bundle bundle = new Bundle();
                // Passes the attachments of the goal at the holder's current position under the
                // key "attachmentData".
                bundle.putSerializable("attachmentData",mGoalList.get(getAdapterPosition()).getAttachments());
                fragment.setArguments(bundle);
                fragment.setCancelable(true);
                fragment.show(fm,"AttachmentList");
            }
        };

        private View.OnClickListener goalMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup gets this holder's position, and deleteGoal later receives that same
                // position.
                CarePlanGoalMoreOptionPopup moreOptionPopup = new CarePlanGoalMoreOptionPopup(context, listener, getAdapterPosition());
                moreOptionPopup.showCarePlanGoalMorePopup(context, CarePlanUtils.getViewPoint(view), mGoalList.get(getAdapterPosition()));
            }
        };

        @Override
        public void onItemSelected() {
            // Highlights the dragged row, using the card background below API 22 and the row view
            // background from API 22 on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
                mCardView.setCardBackgroundColor(Color.LTGRAY);
            else
                itemView.setBackgroundColor(Color.LTGRAY);
            // Records where the drag began so that onItemClear can tell whether the goal moved.
            DRAG_POS = getAdapterPosition();
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClear() {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
                    mCardView.setCardBackgroundColor(Color.TRANSPARENT);
                else
                    itemView.setBackgroundColor(Color.TRANSPARENT);

                // If the drop position differs from the start, the goal now at the drop position
                // is sent with its new index; for example, a drag from 1 to 4 sends the id of the
                // goal now at 4 together with 4. If the position is -1, the list lookup throws and
                // the exception is caught below.
                DROP_POS = getAdapterPosition();

                if (DRAG_POS != DROP_POS) {
                    callSortOrderUpdateService(mGoalList.get(DROP_POS).get_id(), DROP_POS);
                }
                DROP_POS = -1;
                DRAG_POS = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            // Starts the drag through the touch helper stored on this goal's model; nothing
            // happens while that goal has none.
            if (mGoalList.get(getAdapterPosition()).getmItemTouchHelper() != null) {
                mGoalList.get(getAdapterPosition()).getmItemTouchHelper().startDrag(viewHolder);
            }
        }

        @Override
        public void deleteGoal(int position) {
            // A null adapter listener makes the delete a no-op.
            if (deleteListener != null)
                deleteListener.deleteGoal(position);
        }
    }

    /**
     * Does not redraw anything; the new filter takes effect the next time bindRecyclerView runs,
     * on a bind or a click.
     */
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * Replaces the list reference without any notify call.
     */
    public void setGoals(ArrayList<CarePlanGoalModel> goals) {
        mGoalList = goals;
    }

    /**
     * Sends the goal id and its new position through CarePlanWebService. Whatever the response
     * holds, the whole list is redrawn once it arrives.
     */
    private void callSortOrderUpdateService(String goalId, final int updatePos) {
        CarePlanWebService.getInstance(context).putSortOrder(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    notifyDataSetChanged();
                    if (response != null && response.has("success")) {
                        response.getInt("success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, goalId, updatePos);
    }

    private void dummyAttachment() {
        ArrayList<TemplateAttachment> list = new ArrayList<>();

        //image
        TemplateAttachment imageFile = new TemplateAttachment();
        imageFile.setUrl("https://cdn.pixabay.com/photo/2016/09/23/22/45/schutzengelchen-1690635_960_720.jpg");

        //image
        TemplateAttachment imageFile2 = new TemplateAttachment();
        imageFile2.setUrl("https://cdn.pixabay.com/photo/2014/08/25/21/49/angel-427478_960_720.jpg");

        //video
        TemplateAttachment videoFile = new TemplateAttachment();
        videoFile.setUrl("http://clips.vorwaerts-gmbh.de/VfE_html5.mp4");

        //PDF
        TemplateAttachment pdfFile = new TemplateAttachment();
        pdfFile.setUrl("https://www.cdc.gov/nchs/data/misc/healthcare.pdf");

        //Audio
        TemplateAttachment audioFile = new TemplateAttachment();
        audioFile.setUrl("http://audio.example/Music/Allegro%20from%20Duet%20in%20C%20Major.mp3");

        list.add(imageFile);
        list.add(videoFile);
        list.add(pdfFile);
        list.add(audioFile);
        list.add(imageFile2);
        list.add(imageFile);
        list.add(videoFile);
        list.add(audioFile);
        list.add(pdfFile);

        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        CarePlanAttachmentListDialogFragment listDialogFragment = new CarePlanAttachmentListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("attachmentData",list);
        listDialogFragment.setArguments(bundle);
        listDialogFragment.setCancelable(true);
        listDialogFragment.show(fm,"AttachmentList");
    }
}
