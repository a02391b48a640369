/*
 * Builds one tree row per IconTreeItem, with a folder icon, a text label and an expand arrow,
 * indented by the item's left padding. createNodeView inflates the row and stores the arrow and
 * container in fields. toggle later swaps the arrow image, so it must not run before
 * createNodeView. The arrow is shown or hidden according to the item's menu entry.
 */
package com.prinevio.ichframework.Utills.tree_view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.tree_view.model.TreeNode;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    public ImageView arrowView;
    public LinearLayout nodeItemContainer;
    public TextView tvValue;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_icon_node, null, false);
        nodeItemContainer = (LinearLayout) view.findViewById(R.id.layout_header);
        tvValue = ((TextView) view.findViewById(R.id.node_value));
        tvValue.setText(value.text);
        // Left padding comes from the item and is truncated to int, so 24.7 becomes 24; the other
        // three sides use the edu_node_padding dimension.
        nodeItemContainer.setPadding((int) value.paddingLeft, (int) context.getResources().getDimension(R.dimen.edu_node_padding), (int) context.getResources().getDimension(R.dimen.edu_node_padding), (int) context.getResources().getDimension(R.dimen.edu_node_padding));
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_resources_folder);
        arrowView = ((ImageView) view.findViewById(R.id.arrow_icon));
        // With no menu item, the arrow keeps the visibility set in the layout. INVISIBLE still
        // reserves the arrow's space, so labels stay aligned across rows.
        if (value.menuItem1 != null) {
            if (value.menuItem1.getShowOpenIcon() == false) {
                arrowView.setVisibility(View.INVISIBLE); } else {
                arrowView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // An active, expanded node shows the downward caret; a collapsed node shows the rightward
        // one.
        arrowView.setImageResource(active ? R.drawable.ic_education_ui_caret_down : R.drawable.ic_education_ui_caret_right);
    }

    /**
     * Data for one node: menuItem1 controls the arrow, and paddingLeft is the indent in pixels.
     */
    public static class IconTreeItem {

        public int icon;
        public String text;
        public TopMenuItems menuItem1;
        public float paddingLeft;

        public IconTreeItem(int icon, String text, TopMenuItems menuItem, float paddingLeft1) {
            this.icon = icon;
            this.text = text;
            this.menuItem1 = menuItem;
            this.paddingLeft = paddingLeft1;
        }
    }
}
