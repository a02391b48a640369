/*
 * Row holder for the plan-of-care list, and base class for typed rows such as PlanOfCareGoalVH,
 * which reuse its views, ctx and rotateIcon. bind pushes the item into an optional data binding,
 * decides the expanded state from the adapter's static EXPAND_ALL and the item's isExpanded, then
 * wires the expand and add icons. On Diagnosis rows the add icon opens a popup menu. Its template
 * entry goes through PlanOfCareUtility.goToTemplate, and its custom entry calls goToScreen, which
 * packs details of the current item into an AddTaskActivity intent.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBinding;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.planofcare.adapters.PlanOfCareRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.planofcare.view.AddTemplateActivity;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskActivity;

public class PlanOfCareBaseViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView txtViewTitle;
    public final ImageView imgExpand;
    public final ImageView imgAdd;

    public final LinearLayout childContainer;
    /**
     * Not assigned in this class; subclasses such as PlanOfCareGoalVH set it to their row
     * container.
     */
    public ViewGroup rowView;
    public Base mItem;
    protected Context ctx;
    public LayoutInflater inflator;
    public PocCareplanRowNewBinding binding;
    private PlanOfCareRecyclerViewAdapter.IPatientPopupListener popupListener;

    public PlanOfCareBaseViewHolder(View view) {
        super(view);
        ctx = view.getContext();
        inflator = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = view;
        txtViewTitle = (TextView) view.findViewById(R.id.title);
        imgExpand = (ImageView) view.findViewById(R.id.expand);
        imgAdd = (ImageView) view.findViewById(R.id.add);

        this.childContainer = (LinearLayout) mView.findViewById(R.id.child_container);
    }


    public void bind(Base item) {
        mItem = item;
        // The binding is optional here, so bind still works when setBinding was never called.
        if (binding != null) {
            binding.setVariable(BR.data, item);
            binding.executePendingBindings();
        }
        Log.e("POSITION", " expand " + mItem.isExpanded);


        // Unlike BaseViewHolder, the expand branch also stores isExpanded = true. A row opened
        // only because EXPAND_ALL was on therefore stays open after EXPAND_ALL is later cleared.
        if (!PlanOfCareRecyclerViewAdapter.EXPAND_ALL && !item.isExpanded) {
            PlanOfCareViewHolderUtility.newInstance(ctx).collasp(this);
            Log.e("POSITION", " GONE ");
        } else {
            PlanOfCareViewHolderUtility.newInstance(ctx).expand(this);
            mItem.isExpanded = true;
            Log.e("POSITION", " VISIBLE ");
        }


        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A manual toggle switches off the adapter-wide expand-all mode for every row
                // bound afterwards.
                PlanOfCareRecyclerViewAdapter.EXPAND_ALL = false;

                // Neither branch changes isExpanded here, so the icon rotation below reads
                // whatever value the utility call left.
                if (mItem.isExpanded()) {
                    PlanOfCareViewHolderUtility.newInstance(view.getContext()).collasp(PlanOfCareBaseViewHolder.this);
                } else
                    PlanOfCareViewHolderUtility.newInstance(view.getContext()).expand(PlanOfCareBaseViewHolder.this);


                rotateIcon(imgExpand, mItem.isExpanded);
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only diagnosis rows offer the template/custom menu
                if (mItem instanceof Diagnosis) {
                    Diagnosis diagnosis = (Diagnosis) mItem;
                    // The tapped add icon is passed as the popup's anchor, and the holder's ctx is
                    // used to launch screens.
                    showOptionsDialog(ctx, mItem, view);
                }

            }
        });


        rotateIcon(imgExpand, mItem.isExpanded);

    }


    /**
     * Shows a small two-entry menu as a dropdown under the anchor view. Each entry starts its
     * screen and then dismisses the popup.
     */
    public void showOptionsDialog(Context ctx, Base data, View view) {


        LayoutInflater inflater = (LayoutInflater) ctx.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the popup sizes itself from WRAP_CONTENT and not from a
        // container.
        View customView = inflater.inflate(R.layout.poc_menu_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


        // Outside-touchable plus focusable lets a tap outside the menu or the back key close it.
        // The non-null background set below is what makes outside taps dismiss the window on older
        // Android versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

// Set a transparent background drawable
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

// Finally, show the popup window on app
        popupWindow.showAsDropDown(view);

        customView.findViewById(R.id.addTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlanOfCareUtility.goToTemplate(ctx, data);
                popupWindow.dismiss();
            }
        });

        // The custom entry goes through showCustom to goToScreen, which builds its intent from
        // mItem and the holder's ctx rather than from the arguments passed to this method.
        customView.findViewById(R.id.addCustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustom(ctx);
                popupWindow.dismiss();
            }
        });
    }


    private void showTemplate(Context context) {

        Intent intent = new Intent(context, AddTemplateActivity.class);
        context.startActivity(intent);
    }

    private static void showTemplate(Context context, String value) {

        Intent intent = new Intent(context, AddTemplateActivity.class);
        intent.putExtra("disease", value);
        context.startActivity(intent);
    }


    private void showCustom(Context context) {
        goToScreen();
    }

    /**
     * The view is cast to ImageView, so callers must pass an ImageView.
     */
    public void rotateIcon(View imgExpand, boolean isExpanded) {
        PlanOfCareUtility.rotateIcon((ImageView) imgExpand, isExpanded);
    }

    /**
     * Builds the AddTaskActivity intent from mItem. Only a CarePlan item fills in the diagnosis
     * title, problem id and goal count. For example, a CarePlan whose parent Diagnosis has title
     * "X" and which has 3 goals sends screenType "Diagnosis", diagnosis "X" and no_of_goal 3. A
     * Goal or Task sends screenType "problemGoal", empty strings and 0.
     */
    public void goToScreen() {
        String screenType = mItem instanceof CarePlan ? "Diagnosis" : "problemGoal";


        String problemTitle = mItem.getLevel();

        int no_of_goal = 0;
        Goal goal;
        String diagnosis = "", problemId = "";

        if (mItem instanceof CarePlan) {
            CarePlan carePlan = (CarePlan) mItem;
            // A CarePlan's parent must be a Diagnosis, or this cast throws ClassCastException.
            diagnosis = ((Diagnosis) carePlan.getParent()).getTitleNode();
            problemId = carePlan.get_id();
            no_of_goal = carePlan.getGoals().size();
        } else if (mItem instanceof Goal) {
            goal = (Goal) mItem;
        } else if (mItem instanceof Task) {
            Task task = (Task) mItem;
        }

        // The receiving screen reads these extra keys by name, so renaming any of them breaks that
        // hand-off.
        Intent intent = new Intent(ctx, AddTaskActivity.class);
        intent.putExtra("screenType", screenType);
        intent.putExtra("diagnosis", diagnosis);
        intent.putExtra("problemTitle", problemTitle);
        intent.putExtra("problem_id", problemId);
        intent.putExtra("no_of_goal", no_of_goal);
        ctx.startActivity(intent);
    }

    public void goToScreen(Goal goal) {
        PlanOfCareUtility.goToTaskScreen(ctx, goal);

    }

    /**
     * Toggles the item. Collapsing clears isExpanded here, while expanding goes through
     * expandProblemGoal instead of the plain expand used by bind.
     */
    public void expandProblemAndGoal(Base item, Context ctx) {

        if (item.isExpanded()) {
            PlanOfCareViewHolderUtility.newInstance(ctx).collasp(PlanOfCareBaseViewHolder.this);
            item.isExpanded = false;
        } else {
            PlanOfCareViewHolderUtility.newInstance(ctx).expandProblemGoal(this);
        }
    }

    public void setBinding(PocCareplanRowNewBinding binding) {
        this.binding = binding;
    }

    public void setPopUpListener(PlanOfCareRecyclerViewAdapter.IPatientPopupListener popupListener) {
        this.popupListener = popupListener;
    }
}
