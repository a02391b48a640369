/*
 * Builds a plan-of-care template tree (Diagnosis, CarePlan, Goal, Task) as nested rows inside each
 * row's child LinearLayout, not as separate list items. expand and expandAll mark a node as
 * expanded, clear its container and inflate one row per child through getChild, which picks the
 * layout by model type and makes a holder with setData or setTask. setData expands a node straight
 * away when it is marked expanded or when the static TemplateRecyclerViewAdapter.EXPAND_ALL is
 * set, so expanding one node can build its whole subtree recursively. The expand icons and
 * checkboxes write that static flag, so it carries over to later builds.
 */
package com.prinevio.ichframework.planofcare.templateviewholder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.databinding.PocDiagnosisRowBinding;
import com.prinevio.ichframework.databinding.PocGoalTitleRowBinding;
import com.prinevio.ichframework.databinding.PocProblemRowBinding;
import com.prinevio.ichframework.databinding.PocTaskTemplateRowBinding;
import com.prinevio.ichframework.planofcare.adapters.TemplateRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Diagnosis;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;

import java.util.ArrayList;

/**
 * Unites all common clicks and operations required by all types of ViewHolders.
 */
public class ViewHolderUtility {
    /**
     * Taken from the context given to newInstance; every row and spacer is inflated with it.
     */
    private LayoutInflater inflator;

    private ViewHolderUtility(Context context) {
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Creates a utility whose inflater comes from the context passed in.
     */
    public static ViewHolderUtility newInstance(Context ctx) {
        return new ViewHolderUtility(ctx);
    }

    /**
     * Get data binding.
     *
     * @param inflater inflater
     * @param layoutId layoutId
     * @return ViewDataBinding
     */
    @SuppressWarnings("unchecked")
    private ViewDataBinding getDataBinding(LayoutInflater inflater, int layoutId) {
        // Inflated with no parent and no attachment, so the caller must add the root view to a
        // container itself.
        return DataBindingUtil.inflate(inflater, layoutId, null, false);
    }

    /**
     * Expand diagnosis if has child.
     *
     * @param holder holder
     */
    public void expand(BaseViewHolder holder) {

        // The container is cleared first so that expanding an already expanded node does not add
        // its child rows twice.
        holder.mItem.isExpanded = true;
        holder.childContainer.removeAllViews();
        addChild(holder);

    }


    /**
     * Expand diagnosis if has child.
     *
     * @param holder (Diagnosis or CarePlan and Goal)
     */
    public void expandAll(BaseViewHolder holder) {
        holder.mItem.isExpanded = true;
        holder.childContainer.removeAllViews();
        addChildAll(holder);

    }

    /**
     * getChild already runs setData, which may expand the new row. When the child is expanded or
     * EXPAND_ALL is set, the rows just built are cleared and rebuilt here by recursion. The null
     * checks cover row layouts without a child container. A node without children returns without
     * hiding its container, but an empty child list hides it.
     */
    private void addChildAll(BaseViewHolder holder) {

        if (!holder.mItem.hasChild()) {
            Log.e("POSITION", " expand no child");
            return;
        }

        ArrayList<Base> base = holder.mItem.getChild();
        if (base.size() > 0) {
            holder.childContainer.setVisibility(View.VISIBLE);
            for (Base item : base) {
                LogUtils.LOGD("POSITION", " expand " + item.titleNode + item.getLevel());
                BaseViewHolder viewHolder = getChild(holder.childContainer, item);

                if (item.isExpanded() || TemplateRecyclerViewAdapter.EXPAND_ALL) {
                    LogUtils.LOGD("POSITION_NODE", " expand node " + item.titleNode + " " + item.getLevel());
                    if (viewHolder.childContainer != null) {

                        viewHolder.childContainer.setVisibility(View.VISIBLE);
                        viewHolder.childContainer.removeAllViews();
                        addChildAll(viewHolder);
                    }
                } else {
                    if (viewHolder.childContainer != null) {
                        viewHolder.childContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.mView.findViewById(R.id.child_container).setVisibility(View.GONE);
        }
    }


    /**
     * Adds only direct children; deeper levels appear only through each child's own setData
     * expansion check.
     */
    private void addChild(BaseViewHolder holder) {

        if (!holder.mItem.hasChild()) {
            Log.e("POSITION", " expand no child");
            return;
        }
        ArrayList<Base> base = holder.mItem.getChild();
        if (base.size() > 0) {
            holder.childContainer.setVisibility(View.VISIBLE);

            for (Base item : base) {
                Log.e("POSITION", " expand " + item.titleNode);
                getChild(holder.childContainer, item);
            }
        } else {
            holder.mView.findViewById(R.id.child_container).setVisibility(View.GONE);
        }
    }


    /**
     * Diagnosis rows get a spacer after them, and the container is tagged with the holder.
     * CarePlan and Goal rows get a spacer before them only if the container already has views, so
     * spacers fall between siblings: three goals give goal, spacer, goal, spacer, goal. Task rows
     * get no spacer. Any other Base type returns null.
     */
    private BaseViewHolder getChild(LinearLayout container, Base item) {
        BaseViewHolder holder = null;
        if (item instanceof Diagnosis) {
            Diagnosis diagnosis = (Diagnosis) item;
            ViewDataBinding binding = getDataBinding(inflator, R.layout.poc_diagnosis_row);
            View view = inflator.inflate(R.layout.poc_space_row, null);

            if (binding instanceof PocDiagnosisRowBinding) {
                ((PocDiagnosisRowBinding) binding).setData(diagnosis);
            }
            View root = binding.getRoot();
            holder = setDiagnosisData(diagnosis, root);
            container.addView(root);
            container.addView(view);
            container.setTag(holder);

        } else if (item instanceof CarePlan) {
            CarePlan carePlan = (CarePlan) item;

            ViewDataBinding binding = getDataBinding(inflator, R.layout.poc_problem_row);
            View view = inflator.inflate(R.layout.poc_space_row, null);
            if (binding instanceof PocProblemRowBinding) {
                ((PocProblemRowBinding) binding).setProblemData(carePlan);
            }
            View root = binding.getRoot();
            holder = setProblemData(carePlan, root);

            if (container.getChildCount() > 0) {
                container.addView(view);
            }
            container.addView(root);

        } else if (item instanceof Goal) {
            Goal goal = (Goal) item;
            ViewDataBinding binding = getDataBinding(inflator, R.layout.poc_goal_title_row);
            View view = inflator.inflate(R.layout.poc_space_row, null);
            if (binding instanceof PocGoalTitleRowBinding) {
                ((PocGoalTitleRowBinding) binding).setGoalData(goal);
            }
            View root = binding.getRoot();
            holder = setGoalData(goal, root);
            if (container.getChildCount() > 0) {
                container.addView(view);
            }
            container.addView(root);
        } else if (item instanceof Task) {
            Task task = (Task) item;

            ViewDataBinding binding = getDataBinding(inflator, R.layout.poc_task_template_row);

            if (binding instanceof PocTaskTemplateRowBinding) {
                ((PocTaskTemplateRowBinding) binding).setTaskData(task);
            }

            View root = binding.getRoot();
            holder = setTaskData(task, root);
            container.addView(root);
        }
        return holder;
    }


    private BaseViewHolder setDiagnosisData(Diagnosis diagnosis, View view) {
        return setData(diagnosis, view);
    }

    private BaseViewHolder setProblemData(CarePlan carePlan, View view) {
        return setData(carePlan, view);
    }

    private BaseViewHolder setTaskData(Task task, View view) {
        return setTask(task, view);
    }

    private BaseViewHolder setGoalData(Goal goal, View view) {
        return setData(goal, view);
    }


    /**
     * The node is expanded or collapsed while its holder is being built, so building an expanded
     * node recursively inflates every expanded descendant before this method returns. The collapse
     * branch also clears isExpanded, because collasp leaves the flag unchanged.
     */
    private BaseViewHolder setData(Base item, View view) {
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.mItem = item;

        holder.mIdView.setText(item.titleNode);
        holder.check.setChecked(holder.mItem.isSelected());
        if (holder.mItem.isExpanded || TemplateRecyclerViewAdapter.EXPAND_ALL) {
            expand(holder);
        } else {
            collasp(holder);
            holder.mItem.isExpanded=false;
        }

        rotateIcon(holder.imgExpand, holder.mItem.isExpanded);
        holder.imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EXPAND_ALL is cleared first so that toggling one node does not force its
                // descendants open through setData.
                TemplateRecyclerViewAdapter.EXPAND_ALL = false;
                if (holder.mItem.isExpanded()) {
                    collasp(holder);
                    holder.mItem.isExpanded = false;
                } else {
                    expand(holder);
                }
                rotateIcon(holder.imgExpand, holder.mItem.isExpanded);

            }
        });

        // Selecting a node sets the static EXPAND_ALL and expands it, so its whole subtree opens.
        // The flag stays set for every later build until some click clears it. Deselecting clears
        // the flag but does not collapse anything.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mItem.setSelected(!holder.mItem.isSelected());
                holder.check.setChecked(holder.mItem.isSelected());
                if (holder.mItem.isSelected()) {
                    TemplateRecyclerViewAdapter.EXPAND_ALL = true;
                    newInstance(v.getContext()).expand(holder);
                    rotateIcon(holder.imgExpand, holder.mItem.isExpanded);

                } else {
                    TemplateRecyclerViewAdapter.EXPAND_ALL = false;
                }

            }
        });

        return holder;
    }


    /**
     * Task rows have no expand state; their holder only mirrors and toggles the selection flag,
     * and the toggle does not change EXPAND_ALL.
     */
    private BaseViewHolder setTask(Base item, View view) {
        final TaskVH holder = new TaskVH(view);
        holder.mItem = item;
        holder.bind();
        holder.check.setChecked(holder.mItem.isSelected());
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mItem.setSelected(!holder.mItem.isSelected());
                holder.check.setChecked(holder.mItem.isSelected());
            }
        });
        return holder;
    }


    /**
     * Collasp diagnosis/careplan item.
     *
     * @param holder holder whose children are removed
     */
    public void collasp(BaseViewHolder holder) {
        // Only removes and hides the child rows; callers must reset isExpanded themselves.
        removeChild(holder);
    }

    private void removeChild(BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.childContainer.removeAllViews();
        holder.childContainer.setVisibility(View.GONE);
    }


    /**
     * The rotation is absolute (-180 when expanded, 0 when collapsed), so calling it again with
     * the same state does not turn the icon further.
     */
    public static void rotateIcon(View view, boolean isExpand) {
        view.animate().rotation(isExpand ? -180 : 0).start();
    }
}
