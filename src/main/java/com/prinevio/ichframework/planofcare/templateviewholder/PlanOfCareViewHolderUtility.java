/*
 * Builds nested plan-of-care row views inside a parent holder's child container and records drag
 * reordering. The expand methods mark the holder's item expanded, clear its container and refill
 * it through getChild. getChild picks a problem or goal row by node type, binds it to a view
 * holder, tags the row with its node and wires drag handling. expandAll recurses into children
 * whose items are expanded, while expandProblemGoal shows the children of each child, flattened
 * into one list. A swap stores the dragged node, its item position and a context in shared fields,
 * which onSwapFinish or the delayed callback pass to PlanOfCareUtility.updateReorder.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.databinding.PocCareplanGoalRowBinding;
import com.prinevio.ichframework.databinding.PocCareplanProblemRowBinding;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.view.dragdrop.DragLinearLayout;

import java.util.ArrayList;

/**
 * Inflates plan-of-care rows into container layouts and persists
 * drag-and-drop reordering.
 */
public class PlanOfCareViewHolderUtility {

    private LayoutInflater inflator;
    /**
     * Set by the latest swap and read when a swap finishes or the delayed callback runs.
     */
    private Base dragedData;
    private int dragedPosition;
    /**
     * Assigned only in onSwap, from the context of the row the drag listener was set up for.
     */
    Context ctx;


    /**
     * Private, so instances come from newInstance; the inflater is taken from the given context's
     * system service.
     */
    private PlanOfCareViewHolderUtility(Context ctx) {
        inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Creates a utility whose inflater comes from the context passed in.
     */
    public static PlanOfCareViewHolderUtility newInstance(Context ctx) {
        return new PlanOfCareViewHolderUtility(ctx);
    }

    /**
     * Inflates with no parent and without attaching, so the caller adds the root view itself.
     */
    private ViewDataBinding getDataBinding(LayoutInflater inflater, int layout) {
        return DataBindingUtil.inflate(inflater, layout, null, false);
    }

    /**
     * Clearing first keeps repeated expand calls from stacking duplicate rows; only direct
     * children are added, with no recursion.
     */
    public void expand(PlanOfCareBaseViewHolder holder) {
        holder.mItem.isExpanded = true;
        holder.childContainer.removeAllViews();
        addChild(holder);
    }
    public void expandProblemGoal(PlanOfCareBaseViewHolder holder) {
        holder.mItem.isExpanded = true;
        holder.childContainer.removeAllViews();
        addProblemGoal(holder);
    }

    /**
     * Flattens grandchildren: if the item has two children holding 2 and 3 children, the container
     * gets five rows in child order. A child with no children adds nothing, and the early return
     * below leaves the container's visibility unchanged.
     */
    private void addProblemGoal(PlanOfCareBaseViewHolder holder) {
        if (!holder.mItem.hasChild()) {
            Log.e("POSITION", " expand no child");
            return; // If not child
        }
        ArrayList<Base> temp = holder.mItem.getChild();

        ArrayList<Base > goalList = new ArrayList<>();
        if (temp.size() > 0) {
            for (Base node1 : temp) {
                if(node1.hasChild())
                {
                    goalList.addAll(node1.getChild());
                }
            }
        }
        if (goalList.size() > 0) {
            holder.childContainer.setVisibility(View.VISIBLE);
            for (Base node : goalList) {
                Log.e("POSITION", " expand " + node.titleNode);
                getChild(holder.childContainer, node);
            }
        } else {
            // The container is found again by id in the holder's root view, not taken from
            // childContainer.
            LinearLayout l = (LinearLayout) holder.mView.findViewById(R.id.child_container);
            l.setVisibility(View.GONE);
        }
    }

    public void expandAll(PlanOfCareBaseViewHolder holder) {
        holder.mItem.isExpanded = true;
        holder.childContainer.removeAllViews();
        addChildAll(holder);
    }

    /**
     * Expanded state stored on each model node is restored at every depth, because each added row
     * whose item is expanded gets its own container filled the same way.
     */
    private void addChildAll(PlanOfCareBaseViewHolder holder) {
        if (holder.mItem == null || !holder.mItem.hasChild()) {
            Log.e("POSITION", " expand no child");
            holder.childContainer.removeAllViews();
            return; // If not child
        }
        ArrayList<Base> temp = holder.mItem.getChild();
        if (temp.size() > 0) {
            holder.childContainer.setVisibility(View.VISIBLE);
            holder.childContainer.removeAllViews();

            for (Base node : temp) {
                Log.e("POSITION", " expand " + node.titleNode);
                PlanOfCareBaseViewHolder pbvh = getChild(holder.childContainer, node);
                // getChild returns null for nodes that are neither CarePlan nor Goal, and nothing
                // is recursed for them.
                if (pbvh != null && pbvh.childContainer != null) {
                    if (node.isExpanded()) {
                        pbvh.childContainer.setVisibility(View.VISIBLE);
                        addChildAll(pbvh);
                    } else {
                        pbvh.childContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.childContainer.setVisibility(View.GONE);
            holder.childContainer.removeAllViews();
        }
    }
    private void addChild(PlanOfCareBaseViewHolder holder) {
        if (!holder.mItem.hasChild()) {
            Log.e("POSITION", " expand no child");
            return; // If not child
        }
        ArrayList<Base> temp = holder.mItem.getChild();
        if (temp.size() > 0) {
            holder.childContainer.setVisibility(View.VISIBLE);
            for (Base node : temp) {
                Log.e("POSITION", " expand " + node.titleNode);
                getChild(holder.childContainer, node);
            }
        } else {
            LinearLayout l = (LinearLayout) holder.mView.findViewById(R.id.child_container);
            l.setVisibility(View.GONE);

        }
    }

    /**
     * Before each row it adds a spacer unless the container is empty, so children alternate row,
     * spacer, row. For example, a third row goes to index 4 after a spacer at index 3. The same
     * layout is never given another node type, since only CarePlan and Goal produce a view.
     */
    private PlanOfCareBaseViewHolder getChild(LinearLayout layout, Base node) {
        PlanOfCareBaseViewHolder pvh = null;
        ViewDataBinding databindChild;

        if (node instanceof CarePlan) {
            CarePlan node2 = ((CarePlan) node);
            databindChild = getDataBinding(inflator, R.layout.poc_careplan_problem_row);
            View spaceView = inflator.inflate(R.layout.poc_space_row, null);
            View viewChild = databindChild.getRoot();
            PocCarePlanProblemViewHolder problemHolder = new PocCarePlanProblemViewHolder(viewChild);
            if (databindChild instanceof PocCareplanProblemRowBinding) {
                PocCareplanProblemRowBinding problemBinding = (PocCareplanProblemRowBinding) databindChild;
                problemBinding.setProblem(node2);
                problemHolder.setBinding(problemBinding);
            }
            problemHolder.mItem = node2;
            problemHolder.bind(node2);

            if (layout.getChildCount() > 0)
            {
                layout.addView(spaceView);
            }
            // The tag is how onSwap gets the model node back from a dragged view.
            viewChild.setTag(node);
            layout.addView(viewChild);
            setDragListener(layout, viewChild);
            pvh = problemHolder;

        } else if (node instanceof Goal) {
            Goal node2 = ((Goal) node);
            View spaceView = inflator.inflate(R.layout.poc_space_row, null);
            spaceView.getContext().getResources().getBoolean(R.bool.IS_TABLET);
            databindChild = getDataBinding(inflator, R.layout.poc_careplan_goal_row);
            if (databindChild instanceof PocCareplanGoalRowBinding)
                ((PocCareplanGoalRowBinding) databindChild).setData(node2);
            View viewChild = databindChild.getRoot();
            pvh = setGoalData(node2, viewChild);
            if (layout.getChildCount() > 0)
            {
                layout.addView(spaceView);
            }
            viewChild.setTag(node);
            layout.addView(viewChild);
            setDragListener(layout, viewChild);
        }
        return pvh;
    }

    private PlanOfCareBaseViewHolder setProblemData(CarePlan problem, View v, ViewDataBinding viewDataBinding) {
        PocCarePlanProblemViewHolder pvh = new PocCarePlanProblemViewHolder(v);

        pvh.mItem = problem;
        pvh.bind(problem);
        return pvh;
    }

    private PlanOfCareBaseViewHolder setGoalData(Goal goal, View v) {
        return setGoal(goal, v);
    }

    /**
     * The cast requires node to be a Goal.
     */
    private PlanOfCareBaseViewHolder setGoal(Base node, View v) {
        PlanOfCareGoalVH goal = new PlanOfCareGoalVH(v);
        goal.mItem = (Goal) node;
        goal.bind(goal.mItem);

        return goal;
    }

    /**
     * The expand icon toggles the row: an expanded item is collapsed and emptied, otherwise expand
     * refills its direct children.
     */
    private PlanOfCareBaseViewHolder setData(Base node, View v) {
        PlanOfCareBaseViewHolder pat = new PlanOfCareBaseViewHolder(v);
        pat.mItem = node;
        pat.txtViewTitle.setText(node.titleNode);
        pat.imgExpand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pat.mItem.isExpanded()) {
                    collasp(pat);
                    pat.mItem.isExpanded = false;
                } else {
                    expand(pat);
                }

            }
        });

        return pat;


}

    public void collasp(PlanOfCareBaseViewHolder holder) {
        holder.mItem.isExpanded = false;
        removeChild(holder);
    }

    /**
     * A null holder is ignored; otherwise the container is emptied and hidden.
     */
    private void removeChild(PlanOfCareBaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.childContainer.removeAllViews();
        holder.childContainer.setVisibility(View.GONE);
    }

    /**
     * Only DragLinearLayout containers get drag behaviour. Each row is its own drag handle, and
     * the layout starts undraggable until a long press enables it.
     */
    private void setDragListener(final LinearLayout layout, final View v) {

        if (layout instanceof DragLinearLayout) {

            final DragLinearLayout dragLinearLayout = (DragLinearLayout) layout;
            // you need to set the view Draggable
            dragLinearLayout.setViewDraggable(v, v);

            // you can set the dragLinearLayout specific draggable
            dragLinearLayout.setDraggable(false);

            dragLinearLayout.setClickToDragListener(new DragLinearLayout.ILongClickToDragListener() {

                @Override
                public void onLongClickToDrag(View view) {
                    LogUtils.LOGD("DRAG_HANDLER", "on long click");
                    // we decide to reset the draggable flag of DragLinearLayout
                    dragLinearLayout.setDraggable(true);
                    dragLinearLayout.isDisableDrag = false;
                }
            });

            dragLinearLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {

                @Override
                public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {


                    // every item row is preceded by a spacer row
                    int position = secondPosition / 2;
                    // Rows sit at indices 0, 2, 4, so a swap into index 4 records position 2. A
                    // view without a tag leaves the previous drag data in place.
                    Object obj = firstView.getTag();
                    if (obj != null) {
                        dragedData = (Base) obj;
                        dragedPosition = position;
                    }

                    ctx = v.getContext();


                }

                @Override
                public void onSwapFinish() {
                    dragLinearLayout.isDisableDrag = true;
                    PlanOfCareUtility.updateReorder(ctx, dragedPosition, dragedData);
                }
            });

        }
    }

    private Handler disconnectHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * dragedData must already be set by a swap before this runs, because its level and id are read
     * for the log.
     */
    Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            LogUtils.LOGD("SWIP_A", "Going to update order position "+dragedPosition+" name "+dragedData.getLevel()+" "+dragedData.get_id());
            PlanOfCareUtility.updateReorder(ctx,dragedPosition,dragedData);
        }
    };

    /**
     * Removing any pending callback before posting makes repeated calls within 3000 ms lead to one
     * reorder update, 3 s after the last call.
     */
    public void postDelayTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, 3000);
    }

}
