/*
 * Holder for a Goal row, with a nested RecyclerView of that goal's tasks that the user can reorder
 * by dragging. It declares its own mItem, binding and childContainer, which hide the base fields
 * of the same names. bind(Goal) is an overload, not an override, so the caller's static argument
 * type decides which bind runs. bind(Goal) renders the goal text as HTML and decides expansion
 * from EXPAND_ALL or isExpanded. It loads tasks through setTaskData only while the row is open.
 * The row, expand, add and note views each lead to their own action: goal details, toggling, a
 * template/task popup and the note screen.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.PocNavigationHelper;
import com.prinevio.ichframework.planofcare.adapters.PlanOfCareRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.adapters.PocTaskAdapter;
import com.prinevio.ichframework.planofcare.custumview.DividerItemDecoration;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.dragdrop.ItemMoveCallback;

import java.util.ArrayList;

public class PlanOfCareGoalVH extends PlanOfCareBaseViewHolder {
    public final RecyclerView recycleView;
    public final ImageView imgNote;
    /**
     * Looks up the same child_container id as the base constructor, so both fields point to the
     * same view.
     */
    public final LinearLayout childContainer;
    /**
     * Hides the base mItem. Code in this class reads this Goal-typed field, while inherited
     * methods such as goToScreen read the base field.
     */
    public Goal mItem;
    protected PocCareplanRowNewBinding binding;
    /**
     * Kept so the previous drag helper can be detached before a new one is attached to the same
     * list.
     */
    private ItemTouchHelper mTouchHelper;

    public PlanOfCareGoalVH(View view) {
        super(view);

        rowView = (ViewGroup) view.findViewById(R.id.row_container);
        this.childContainer = (LinearLayout) mView.findViewById(R.id.child_container);
        recycleView = (RecyclerView) view.findViewById(R.id.task_recycleview);
        imgNote = (ImageView) view.findViewById(R.id.note);
        // Auto-measure lets the nested list wrap its task rows inside the outer row, and fixed
        // size is off because the task count changes between goals.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.ctx);
        mLayoutManager.setAutoMeasureEnabled(true);
        recycleView.addItemDecoration(new DividerItemDecoration(ctx, 1));
        recycleView.setHasFixedSize(false);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setLayoutManager(mLayoutManager);
    }

    // Goal Implementation   |----------------------------------------- GOAL ---------------------------------|

    @Override
    public void setBinding(PocCareplanRowNewBinding binding) {
        // Writes this class's binding field, so the base field stays null and the base bind would
        // skip its binding step.
        this.binding = binding;
    }

    /**
     * Flattens the children of each child of the goal into one list, keeping their order.
     */
    private ArrayList<Base> mergeProblemAndGoal() {
        ArrayList<Base> list = mItem.childs();
        ArrayList<Base> data = new ArrayList<>();

        for (Base b : list) {
            data.addAll(b.getChild());
        }

        return data;
    }


    /**
     * Builds a new task adapter on every call. A goal with no children gets its container hidden,
     * even though bind has just made it visible and set isExpanded to true.
     */
    void setTaskData() {

        Goal goal = this.mItem;
        if (goal.hasChild()) {
            ArrayList<Task> arrayList = goal.getTasks();
            PocTaskAdapter mAdapter = new PocTaskAdapter(ctx, arrayList, childContainer);

            ItemMoveCallback callback = new ItemMoveCallback(mAdapter);
            // A recycled holder may already carry a helper from an earlier bind. Detaching it
            // first stops drag handlers from stacking on the same list.
            if (mTouchHelper != null)
                mTouchHelper.attachToRecyclerView(null);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recycleView);
            mTouchHelper = touchHelper;
            recycleView.setAdapter(mAdapter);
        } else
            childContainer.setVisibility(View.GONE);
    }

    /**
     * Overloads the base bind(Base) rather than overriding it, so it runs only when the caller
     * passes a Goal-typed argument.
     */
    public void bind(Goal item) {
        mItem = item;

        if (binding != null) {
            binding.setVariable(BR.data, item);
            binding.executePendingBindings();
        }

        String strGoal = item.getProbleAndGoal();

        setProblemGoalText(strGoal, item.hasAttachment());

        Log.e("POSITION", " expand " + mItem.isExpanded + strGoal);
        // Either flag opens the row, and isExpanded is then stored as true so the row stays open
        // once EXPAND_ALL is cleared. Task data is loaded only on this open path.
        if (PlanOfCareRecyclerViewAdapter.EXPAND_ALL || item.isExpanded) {
            childContainer.setVisibility(View.VISIBLE);
            item.isExpanded = true;
            setTaskData();
            Log.e("POSITION", " VISIBLE ");
        } else
            childContainer.setVisibility(View.GONE);

        // The icon is set from the flag before any click, so a recycled row never shows the
        // previous item's rotation.
        rotateIcon(imgExpand, mItem.isExpanded);
        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                PlanOfCareRecyclerViewAdapter.EXPAND_ALL = false;

                if (mItem.isExpanded()) {
                    childContainer.setVisibility(View.GONE);
                    mItem.isExpanded = false;

                } else {
                    // The flag is set before setTaskData, and each reopen rebuilds the adapter
                    // from the goal's current task list.
                    mItem.isExpanded = true;
                    childContainer.setVisibility(View.VISIBLE);
                    setTaskData();
                }


                rotateIcon(imgExpand, mItem.isExpanded);
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because mItem is typed Goal here, this call resolves to the private Goal
                // overload below and not to the inherited Base version.
                showOptionsDialog(ctx, mItem, view);
            }
        });

        // findViewById returns null when the layout has no note view, so the listener is only
        // attached when that view exists.
        if (imgNote != null) {
            imgNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanOfCareUtility.goToNote(ctx, mItem);

                }
            });
        }
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the row opens goal details. The goal's parent must be a CarePlan, or the
                // cast throws ClassCastException.
                PocNavigationHelper.navigateToGoalDetails((CarePlan) mItem.getParent(), mItem.get_id(), ctx);
            }
        });

    }

    /**
     * The attachment icon is handled only on tablets. Setting all zeros clears an icon left behind
     * by a recycled row.
     */
    private void setProblemGoalText(String strGoal, boolean hasAttachment) {

        txtViewTitle.setText(Html.fromHtml(strGoal));
        if (Utils.isTablet(ctx)) {
            if (hasAttachment)
                txtViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.poc_ic_attachment, 0);
            else
                txtViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


    /**
     * Same popup as the base version, but the template entry passes this Goal and the custom entry
     * opens the task screen for it instead of calling goToScreen.
     */
    private void showOptionsDialog(Context ctx, Goal mItem, View view) {

        LayoutInflater inflater = (LayoutInflater) ctx.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.poc_menu_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

// Set a transparent background drawable
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

// Finally, show the popup window on app
        popupWindow.showAsDropDown(view);

        customView.findViewById(R.id.addTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplate(ctx, mItem);
                popupWindow.dismiss();
            }
        });

        customView.findViewById(R.id.addCustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustom(ctx, mItem);
                popupWindow.dismiss();
            }
        });
    }

    private void showTemplate(Context ctx, Goal mItem) {

        PlanOfCareUtility.goToTemplate(ctx, mItem);
    }

    private void showCustom(Context ctx, Goal mItem) {
        PlanOfCareUtility.goToTaskScreen(ctx, mItem);
    }


}
