package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinevio.ichframework.medicalsummary.utils.ActionItem;

/**
 * Purpose: the popup menu of the medical summary header: a list of action items (icon and title)
 * shown under an anchor; a click reports the item's position and action id and closes the popup.
 */
public class ModuleInterchangePopupWindows {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(ModuleInterchangePopupWindows source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout track;
    private final PopupWindow window;
    private OnActionItemClickListener listener;
    private int childPos;

    public ModuleInterchangePopupWindows(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ScrollView scroller = new ScrollView(context);
        scroller.addView(track);
        window = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action) {
        final int pos = childPos++;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        item.setCompoundDrawablePadding(padding);
        item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        item.setAlpha(action.isActive() ? 1f : 0.5f);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(ModuleInterchangePopupWindows.this, pos, action.getActionId());
                }
                window.dismiss();
            }
        });
        track.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
