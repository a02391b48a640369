/*
 * A date picker in a popup window that reads its starting date from a given TextView and writes
 * the chosen date back to it in short form. The constructor inflates the layout through
 * setRootViewId, which reads the title and the TextView, so those fields must be assigned before
 * that call. show() places the popup beside an anchor, choosing the side with more room. Dismissal
 * is passed on to an optional listener through onDismiss.
 */
package com.prinevio.ichframework.graph.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.PopupWindows;

import java.util.Calendar;

public class GraphCalendarPopup extends PopupWindows implements PopupWindow.OnDismissListener {
    private DatePicker datePicker;
    private TextView doneBtn, cancelBtn, titleTv;
    private int rootWidth = 0;
    public static final int ANIM_AUTO = 5;
    private boolean mDidAction;
    private Context context;
    private boolean showLeftCloseBtn = false;
    private String title;
    private TextView selectedDateView;

    private LayoutInflater mInflater;

    /**
     * Display animation style
     */
    private int mAnimStyle;


    /**
     * Listener
     */
    private OnDismissListener mDismissListener;

    /**
     * Does nothing on change; the picker's value is read only when Done is pressed.
     */
    DatePicker.OnDateChangedListener datePickerListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        }
    };

    private View.OnClickListener doneClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Starts from the current time and overwrites month, year and day, so the time of day
            // stays at now. The result is formatted, written into the target view, and shown in a
            // toast after dismissing.
            Calendar datePickerCalendar = Calendar.getInstance();
            datePickerCalendar.set(Calendar.MONTH, datePicker.getMonth());
            datePickerCalendar.set(Calendar.YEAR, datePicker.getYear());
            datePickerCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            String selectedDate = DateUtils.convertDateToShortFormat(datePickerCalendar.getTime());
            GraphCalendarPopup.this.selectedDateView.setText(selectedDate);
            GraphCalendarPopup.this.dismiss();
            Toast.makeText(GraphCalendarPopup.this.context, selectedDate, Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener cancelClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            GraphCalendarPopup.this.dismiss();
        }
    };


    public GraphCalendarPopup(Context context, TextView view, String title) {
        super(context);
        this.selectedDateView = view;
        this.title = title;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setRootViewId(R.layout.graph_date_popup_view);
        mAnimStyle = ANIM_AUTO;
    }


    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        mRootView = mInflater.inflate(id, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        doneBtn = (TextView) mRootView.findViewById(R.id.doneBtn);
        cancelBtn = (TextView) mRootView.findViewById(R.id.cancelBtn);
        datePicker = (DatePicker) mRootView.findViewById(R.id.datePicker);
        datePicker.setCalendarViewShown(false);
        // Dates after the moment of inflation cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        doneBtn.setOnClickListener(doneClickListner);
        cancelBtn.setOnClickListener(cancelClickListner);
        titleTv = (TextView) mRootView.findViewById(R.id.title);
        titleTv.setText(title);


        // show the selected date, or today if none is set
        if (this.selectedDateView.getText().toString().isEmpty()){
            setCurrentDateOnView();
        } else {
            setSelectedDateOnView();
        }


        setContentView(mRootView);
    }

    // display current date
    private void setCurrentDateOnView() {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, day, datePickerListener);
    }

    public void setSelectedDateOnView() {

        // This parse assumes the view holds a date in the short form that Done writes into it.
        Calendar datePickerCalendar =  DateUtils.getCalendarFromShortFormat(this.selectedDateView.getText().toString());
        int year = datePickerCalendar.get(Calendar.YEAR);
        int month = datePickerCalendar.get(Calendar.MONTH);
        int day = datePickerCalendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, day, datePickerListener);
    }


    /**
     * Show popup view above or below the anchor view, whichever side has more room.
     *
     * @param anchor Anchor {@link View}
     */
    public void show(View anchor) {
        preShow();

        // Reset on every show; onDismiss forwards to the listener only while this is false.
        mDidAction = false;

        int xPos;
        int yPos;
        boolean onTop = false;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = mRootView.getMeasuredHeight();

        // Width is measured only on the first show and reused afterwards, while height is measured
        // on every call.
        if (rootWidth == 0) {
            rootWidth = mRootView.getMeasuredWidth();
        }

        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > screenWidth) {

            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
            anchorRect.centerX();
            showLeftCloseBtn = true;


        } else {
            // Anchors wider than the popup get it centred, for example anchor left 100 width 600
            // and popup 400 gives 400-200=200. Narrower anchors get it left-aligned.
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }

            anchorRect.centerX();
            showLeftCloseBtn = false;
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // The popup goes on whichever side has more room. Example: screen height 2000, anchor 1500
        // to 1600 leaves 1500 above and 400 below, so a 600-high popup goes at y 900.
        onTop = (dyTop > dyBottom);

        if (onTop) {
            // When even the larger space above cannot fit the popup, it is pinned near the top at
            // y 15.
            if (popupHeight > dyTop) {
                yPos = 15;

            } else {
                yPos = anchorRect.top - popupHeight;
            }
        } else {
            yPos = anchorRect.bottom;

        }
        int animStyle;

        animStyle = onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right;


        mWindow.setAnimationStyle(animStyle);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

    }


    public void setOnDismissListener(OnDismissListener listener) {
        // Because this object is a PopupWindow.OnDismissListener, the call resolves to the
        // inherited overload for that type rather than recursing. Window dismissals then reach
        // onDismiss below.
        setOnDismissListener(this);

        mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        public abstract void onDismiss();
    }
}
