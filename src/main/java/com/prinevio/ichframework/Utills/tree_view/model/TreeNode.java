package com.prinevio.ichframework.Utills.tree_view.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: a node of the resources folder tree: its value, its child nodes and whether it is
 * selected. A node's row is drawn by a {@link BaseNodeViewHolder}; taps on nodes go to a
 * {@link TreeNodeClickListener}.
 */
public class TreeNode {

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean selected;

    public TreeNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /** Makes the row view of a node whose value is an E, and shows its open/closed state. */
    public abstract static class BaseNodeViewHolder<E> {

        protected Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public void toggle(boolean active) {
        }
    }
}
