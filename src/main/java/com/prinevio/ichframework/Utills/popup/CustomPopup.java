/*
 * Builds a popup window that wraps a caller-supplied view in an inflated frame with two text
 * buttons, and sends button taps to a listener together with the PopupWindow. The constructor
 * inflates the frame, wires the click handlers, inserts the custom view, configures the
 * PopupWindow and measures the content once. Each show method places that single PopupWindow at
 * screen coordinates, usually taken from an anchor view through getViewPoint. Show methods and
 * setters return this so calls can be chained, and dismiss closes the window.
 */
package com.prinevio.ichframework.Utills.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinevio.ichframework.R;

public class CustomPopup {

    /**
     * Root of the inflated custom_popup layout; protected so subclasses can look up children in it
     * after the base constructor runs.
     */
    protected View view;
    protected Context mContext;
    /**
     * Created once in the constructor; every show call and dismiss act on this same window.
     */
    private PopupWindow popup;
    private FrameLayout viewLayout;

    /**
     * May be null, in which case button taps do nothing.
     */
    private OnPopupClickListener listener;

    private TextView tvPositiveButton, tvNegativeButton;
    View customView;

    /**
     * Passes the PopupWindow rather than this object, so the receiver can dismiss the window
     * directly.
     */
    private View.OnClickListener positiveButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPopupPositiveButtonClick(popup);

            }
        }
    };

    private View.OnClickListener negativeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPopupNegativeButtonClick(popup);
            }
        }
    };

    /**
     * customView is added to a container here, so it must not already have a parent, or
     * FrameLayout.addView throws IllegalStateException.
     */
    public CustomPopup(Context c, View customView, OnPopupClickListener listener) {
        this.mContext = c;
        this.listener = listener;
        this.customView = customView;
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.custom_popup, null);
        tvPositiveButton = (TextView) view.findViewById(R.id.tv_edit);
        tvPositiveButton.setOnClickListener(positiveButtonClick);
        tvNegativeButton = (TextView) view.findViewById(R.id.tv_delete);
        tvNegativeButton.setOnClickListener(negativeButtonClick);
        viewLayout = (FrameLayout) view.findViewById(R.id.popup_container);
        viewLayout.addView(customView);
        popup = new PopupWindow(mContext);
        popup.setContentView(view);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // Measures with no size limit so getMeasuredWidth and getMeasuredHeight hold the content's
        // natural size, which showAtLocationToolTip reads to place the bubble.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Lets the popup resize when the soft keyboard appears, since the focusable window can
        // receive text input.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Puts the popup's top-left corner on the anchor's top-left screen corner; an anchor at (120,
     * 400) gives a popup at x=120, y=400.
     */
    public CustomPopup showAtLocation(View anchor) {
        Point p = getViewPoint(anchor);
        if (view.getRootView() != null)
            popup.showAtLocation(view.getRootView(), Gravity.NO_GRAVITY, p.x, p.y);
        return this;
    }

    /**
     * With a gravity other than NO_GRAVITY, PopupWindow treats x and y as offsets from that edge
     * instead of absolute positions.
     */
    public CustomPopup showAtLocation(View anchor, int gravity) {
        Point p = getViewPoint(anchor);
        if (view.getRootView() != null)
            popup.showAtLocation(view.getRootView(), gravity, p.x, p.y);
        return this;
    }

    /**
     * parentView only supplies the window the popup attaches to; the position still comes from the
     * anchor.
     */
    public CustomPopup showAtLocation(View parentView, View anchor) {
        Point p = getViewPoint(anchor);
        if (view.getRootView() != null)
            popup.showAtLocation(parentView, Gravity.NO_GRAVITY, p.x, p.y);
        return this;
    }

    /**
     * Offsets are added to the anchor position: an anchor at (120, 400) with offsets (10, -20)
     * shows the popup at (130, 380).
     */
    public CustomPopup showAtLocation(View anchor, int xOffset, int yOffset) {
        Point p = getViewPoint(anchor);
        popup.showAtLocation(view, Gravity.NO_GRAVITY, p.x + xOffset, p.y + yOffset);
        return this;
    }

    public CustomPopup showAtLocation(int x, int y, int xOffset, int yOffset) {
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x + xOffset, y + yOffset);
        return this;
    }


    /**
     * x and y are absolute screen coordinates with no anchor involved.
     */
    public CustomPopup showAtLocation(int x, int y) {
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        return this;
    }

    /**
     * Centers the popup horizontally on the anchor and puts it below the anchor, or above when it
     * does not fit. With a screen height of 1920, an anchor top of 1700 and a bubble height of
     * 300, the space below is 220, so the bubble goes on top at y=1400. An anchor spanning x 200
     * to 300 with a bubble width of 160 gives x=170.
     */
    public CustomPopup showAtLocationToolTip(View anchor) {
        getViewPoint(anchor);
        if (view.getRootView() != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                    + anchor.getHeight());
            int bubbleHeight = view.getMeasuredHeight();
            int bubbleWidth = view.getMeasuredWidth();
            int bubbleY;

            int[] location1 = new int[2];
            anchor.getLocationOnScreen(location1);

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            // Space is measured from the anchor's top edge, so the anchor's own height counts as
            // room below.
            int availableHeightBelow = screenHeight - location1[1];

            // show below the anchor when there is room, otherwise above it
            boolean onTop = availableHeightBelow > bubbleHeight ? false : true;
            if (onTop) {
                bubbleY = anchorRect.top - bubbleHeight;
            } else {
                bubbleY = anchorRect.bottom;
            }

            popup.showAtLocation(view.getRootView(), Gravity.NO_GRAVITY, anchorRect.centerX() - (bubbleWidth / 2), bubbleY);
        }
        return this;
    }


    /**
     * Shows one of two arrow views, hides the other and centers the shown arrow on requestedX with
     * its left margin. For example, requestedX=200 and an arrow width of 40 give leftMargin=180.
     * The width comes from upArrow for both arrows, and the arrow's layout params must be
     * MarginLayoutParams.
     */
    private void showArrow(int whichArrow, int requestedX, ImageView upArrow, ImageView downArrow) {
        final View showArrow = (whichArrow == R.id.arrow_up) ? upArrow : downArrow;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? downArrow : upArrow;
        final int arrowWidth = upArrow.getMeasuredWidth();
        showArrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
        param.leftMargin = requestedX - arrowWidth / 2;
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the anchor's top-left corner in screen coordinates.
     */
    public Point getViewPoint(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Point p = new Point();
        p.x = location[0];
        p.y = location[1];
        return p;
    }

    public interface OnPopupClickListener {
        void onPopupPositiveButtonClick(PopupWindow popup);
        void onPopupNegativeButtonClick(PopupWindow popup);
    }

    /**
     * A null title leaves the button untouched; any other title makes it visible and sets its
     * text.
     */
    public CustomPopup setPositiveButtonTitle(String title) {
        if (title != null) {
            tvPositiveButton.setVisibility(View.VISIBLE);
            tvPositiveButton.setText(title);
        }
        return this;
    }

    public CustomPopup setNegativeButtonTitle(String title) {
        if (title != null) {
            tvNegativeButton.setVisibility(View.VISIBLE);
            tvNegativeButton.setText(title);
        }
        return this;
    }

    /**
     * Shows the button without changing its text.
     */
    public CustomPopup setPositiveButton() {
        tvPositiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomPopup setNegativeButton() {
        tvNegativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomPopup setPositiveButtonBackgroundColor(final int color) {
        tvPositiveButton.setBackgroundColor(color);
        return this;
    }

    public CustomPopup setNegativeButtonBackgroundColor(final int color) {
        tvNegativeButton.setBackgroundColor(color);
        return this;
    }

    public CustomPopup setPositiveButtonTextColor(final int color) {
        tvPositiveButton.setTextColor(color);
        return this;
    }

    public CustomPopup setNegativeButtonTextColor(final int color) {
        tvNegativeButton.setTextColor(color);
        return this;
    }

    public void dismiss() {
        popup.dismiss();
    }

}
