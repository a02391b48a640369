package com.prinevio.ichframework.careplan2.template.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.careplan2.template.model.TemplateGoal;

import java.util.ArrayList;
import java.util.List;

/**
 * Check list of care plan templates shown as a tree: problems, their goals and, when tasks are
 * picked for one goal, the goals' tasks. Ticking a node ticks everything below it; a parent is
 * CHECKED when all its children are, UNCHECKED when none is, and UNKNOW (partly) otherwise
 * (TemplateGoal's states).
 * Tapping the title of a problem or goal opens or closes it. The template model classes of
 * careplan2 and newcareplan have the same methods but different types, so each package's Adapter
 * maps them through the abstract accessors.
 */
public abstract class TemplateTreeAdapter extends RecyclerView.Adapter<TemplateTreeAdapter.RowHolder> {

    private final List<?> problems;
    /** Depth of the deepest level shown: 1 shows goals, 2 also shows tasks. */
    private final int lastLevel;
    private final List<Object> rows = new ArrayList<>();
    private final List<Integer> rowLevels = new ArrayList<>();
    private final List<Object> rowParents = new ArrayList<>();

    protected TemplateTreeAdapter(List<?> problems, boolean pickTasks) {
        this.problems = problems == null ? new ArrayList<>() : problems;
        this.lastLevel = pickTasks ? 2 : 1;
        buildRows();
    }

    protected abstract String getTitle(Object node);

    protected abstract int getState(Object node);

    protected abstract void setState(Object node, int state);

    protected abstract boolean isExpanded(Object node);

    protected abstract void setExpanded(Object node, boolean expanded);

    /** Goals of a problem or tasks of a goal; null for a task. */
    protected abstract List<?> getChildren(Object node);

    private void buildRows() {
        rows.clear();
        rowLevels.clear();
        rowParents.clear();
        addRows(problems, 0, null);
    }

    private void addRows(List<?> nodes, int level, Object parent) {
        for (Object node : nodes) {
            rows.add(node);
            rowLevels.add(level);
            rowParents.add(parent);
            List<?> children = getChildren(node);
            if (level < lastLevel && children != null && isExpanded(node)) {
                addRows(children, level + 1, node);
            }
        }
    }

    private void setStateDown(Object node, int state) {
        setState(node, state);
        List<?> children = getChildren(node);
        if (children != null) {
            for (Object child : children) {
                setStateDown(child, state);
            }
        }
    }

    /** Sets each ancestor of the row from the states of its children. */
    private void updateParents(int position) {
        Object parent = rowParents.get(position);
        while (parent != null) {
            int checked = 0, unchecked = 0;
            List<?> children = getChildren(parent);
            for (Object child : children) {
                int state = getState(child);
                if (state == TemplateGoal.CHECKED) checked++;
                else if (state == TemplateGoal.UNCHECKED) unchecked++;
            }
            setState(parent, checked == children.size() ? TemplateGoal.CHECKED : unchecked == children.size() ? TemplateGoal.UNCHECKED : TemplateGoal.UNKNOW);
            parent = rowParents.get(rows.indexOf(parent));
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        CheckBox check = new CheckBox(parent.getContext());
        TextView title = new TextView(parent.getContext());
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        row.addView(check);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new RowHolder(row, check, title);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        Object node = rows.get(position);
        int level = rowLevels.get(position);
        int state = getState(node);
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        holder.itemView.setPadding((int) (24 * density * level), 0, 0, 0);
        holder.check.setChecked(state != TemplateGoal.UNCHECKED);
        holder.check.setAlpha(state == TemplateGoal.UNKNOW ? 0.5f : 1f);
        boolean canExpand = level < lastLevel && getChildren(node) != null && !getChildren(node).isEmpty();
        String title = getTitle(node) == null ? "" : getTitle(node);
        holder.title.setText(canExpand ? (isExpanded(node) ? "\u25BE " : "\u25B8 ") + title : title);
        holder.check.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            Object item = rows.get(pos);
            setStateDown(item, getState(item) == TemplateGoal.CHECKED ? TemplateGoal.UNCHECKED : TemplateGoal.CHECKED);
            updateParents(pos);
            notifyDataSetChanged();
        });
        holder.title.setOnClickListener(canExpand ? v -> {
            setExpanded(node, !isExpanded(node));
            buildRows();
            notifyDataSetChanged();
        } : null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView title;

        RowHolder(View itemView, CheckBox check, TextView title) {
            super(itemView);
            this.check = check;
            this.title = title;
        }
    }
}
