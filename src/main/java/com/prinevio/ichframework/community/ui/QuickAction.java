package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinevio.ichframework.model.CommunityUser;

import java.util.List;

/**
 * Small popup under a view listing people (followers, followed, attendees) under a title.
 */
public class QuickAction {

    private final PopupWindow popup;

    public QuickAction(Context context, String title, List<CommunityUser> users) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(16, 16, 16, 16);
        if (title != null && !title.isEmpty()) {
            TextView header = new TextView(context);
            header.setText(title);
            list.addView(header);
        }
        for (CommunityUser user : users) {
            TextView name = new TextView(context);
            name.setText(user.getFullName());
            list.addView(name);
        }
        ScrollView content = new ScrollView(context);
        content.setBackgroundColor(Color.WHITE);
        content.addView(list);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
