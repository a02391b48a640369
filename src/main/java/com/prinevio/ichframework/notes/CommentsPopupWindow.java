/*
 * Shows one doctor comment in a focusable popup: the comment text, the title of what it responds
 * to, and one inflated row per response object with that object's title and text. All the work
 * happens in the void method named CommentsPopupWindow, which builds the content and shows the
 * popup immediately.
 */
package com.prinevio.ichframework.notes;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notes.model.DoctorComment;

public class CommentsPopupWindow {

    private PopupWindow popup;
    Context mContext;
    LayoutInflater layoutInflater;
    private DoctorComment mDoctorComment;

    public void CommentsPopupWindow(Context context, View callingView, Point point, DoctorComment doctorComment) {
        mDoctorComment = doctorComment;
        mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.comments_popup, null);
        initView(view);
        popup = new PopupWindow(context);
        popup.setContentView(view);
        popup.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        view.measure(0, 0);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gravity 0 places the popup by offsets from the window's top-left, 50 px right of and
        // below the given point, so a point of (100, 300) puts it at (150, 350).
        popup.showAtLocation(callingView, 0, point.x + 50, point.y + 50);
    }

    private void initView(View view) {
        TextView tvText = view.findViewById(R.id.tv_comment_text);
        tvText.setText(mDoctorComment.getText());
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(mDoctorComment.getResponseToTitle());

        LinearLayout llItemContainer = view.findViewById(R.id.ll_item_container);
        // getResponseToObjectList must not be null here; each pass inflates a separate row, and
        // rows are added in list order.
        for (int i = 0; i < mDoctorComment.getResponseToObjectList().size(); i++) {
            View parentView = layoutInflater.inflate(R.layout.comments_popup_item, null);
            TextView tvItemTitle = parentView.findViewById(R.id.tv_item_title);
            TextView tvItemDetails = parentView.findViewById(R.id.tv_item_details);
            tvItemTitle.setText(mDoctorComment.getResponseToObjectList().get(i).getTitle());
            tvItemDetails.setText(mDoctorComment.getResponseToObjectList().get(i).getText());
            llItemContainer.addView(parentView);
        }
    }

}
