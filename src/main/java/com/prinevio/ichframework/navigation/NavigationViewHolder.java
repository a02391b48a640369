/*
 * Row holder for the navigation list. It looks up the title, badge, icon, clickable container and
 * separator views once, so NavigationAdapter can set them on each bind without searching the
 * layout again.
 */
package com.prinevio.ichframework.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

public class NavigationViewHolder extends RecyclerView.ViewHolder {

    protected TextView text;
    protected TextView badgeCount;
    protected ImageView imgLeft = null;
    protected LinearLayout container;
    protected View parent = null;


    public NavigationViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.nav_title);
        container = (LinearLayout) itemView.findViewById(R.id.actionparent);
        badgeCount = (TextView) itemView.findViewById(R.id.count);
        imgLeft = (ImageView) itemView.findViewById(R.id.nav_icon_left);
        // The field named parent holds the separator view, not the row's parent.
        parent = itemView.findViewById(R.id.seprator);

    }
}
