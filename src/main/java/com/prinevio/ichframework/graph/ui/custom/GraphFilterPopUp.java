/*
 * Presents a popup for choosing a graph time range, either from eight preset items or as a custom
 * start and end date. The constructor inflates the layout, wires every click listener and prefills
 * both date fields from the preset passed in, so the fields already hold a range when the popup
 * first appears. A preset click reports the item's numeric tag to the GraphOptionsListener and
 * closes the window. Done checks the two date fields and reports them as a custom range. show
 * places the window next to an anchor and stores that anchor, which the date pickers later open
 * against.
 */
package com.prinevio.ichframework.graph.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.PopupWindows;

import java.util.Calendar;

public class GraphFilterPopUp extends PopupWindows implements PopupWindow.OnDismissListener {

    Context context;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;

    private View mRootView;
    private LayoutInflater mInflater;
    /**
     * Reset to false on every show; onDismiss forwards to mDismissListener only while this is
     * false.
     */
    private boolean mDidAction;

    private int mAnimStyle;
    private boolean showLeftCloseBtn = false;
    /**
     * Popup width, measured on the first show and reused by every later show; zero means it has
     * not been measured yet.
     */
    private int rootWidth = 0;

    private GraphOptionsListener graphOptionsListener;
    private OnDismissListener mDismissListener;
    private TextView item1;
    private TextView item2;
    private TextView item3;
    private TextView item4;
    private TextView item5;
    private TextView item6;
    private TextView item7;
    private TextView item8;
    private TextView cancelBtn;
    private TextView doneBtn;

    private TextView startDateEt;
    private TextView endDateEt;

    private RelativeLayout startDateLayout;
    private RelativeLayout endDateLayout;

    private View anchor;

    /**
     * Preset codes accepted as graphDurationType, matching the branches of getGraphByDateDuration;
     * any other value falls back to one month.
     */
    private static final int LAST_HOUR = 0;
    private static final int DAY_GRAPH = 1;
    private static final int WEEK_GRAPH = 2;
    private static final int TWO_WEEK_GRAPH = 3;
    private static final int MONTH_GRAPH = 4;
    private static final int THREE_MONTH_GRAPH = 5;
    private static final int SIX_MONTH_GRAPH = 6;
    private static final int YEAR_GRAPH = 7;
    
    /**
     * Preset chosen by the caller, read while the layout is built to prefill the date fields.
     */
    private int graphDurationType;
    
    /**
     * An interface for action item listeners.
     */
    public interface OnActionItemClickListener {
        public abstract void onItemClick(DatePickerPopup source, int pos, int actionId);
    }


    /**
     * graphDurationType must be stored before setRootViewId, because that call prefills the dates
     * from it; if it were stored later, the field would still read 0 and the last-hour range would
     * be used.
     */
    public GraphFilterPopUp(Context context, GraphOptionsListener graphOptionsListener, int graphDurationType) {
        super(context);
        this.context = context;
        this.graphOptionsListener = graphOptionsListener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAnimStyle = ANIM_AUTO;
        this.graphDurationType = graphDurationType;
        setRootViewId(R.layout.graph_filter_popup_view);
    }

    /**
     * Inflates the layout and looks up the Done and Cancel buttons, the two date rows with their
     * text fields, and the eight preset items, attaching a listener to each before the tree
     * becomes this window's content. Calling it again rebuilds every view and resets the dates to
     * the stored preset.
     */
    public void setRootViewId(int id) {
        mRootView = mInflater.inflate(id, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        doneBtn = (TextView) mRootView.findViewById(R.id.doneBtn);
        cancelBtn = (TextView) mRootView.findViewById(R.id.cancelBtn);
        doneBtn.setOnClickListener(doneClickListner);
        cancelBtn.setOnClickListener(cancelClickListner);
        startDateLayout = (RelativeLayout) mRootView.findViewById(R.id.startDateLayout);
        endDateLayout = (RelativeLayout) mRootView.findViewById(R.id.endDateLayout);
        
        startDateLayout.setOnClickListener(startDateClickListner);
        endDateLayout.setOnClickListener(endDateClickListner);

        startDateEt = (TextView) mRootView.findViewById(R.id.startDateTv);
        endDateEt = (TextView) mRootView.findViewById(R.id.endDateTv);

        item1 = (TextView) mRootView.findViewById(R.id.item1);
        item2 = (TextView) mRootView.findViewById(R.id.item2);
        item3 = (TextView) mRootView.findViewById(R.id.item3);
        item4 = (TextView) mRootView.findViewById(R.id.item4);
        item5 = (TextView) mRootView.findViewById(R.id.item5);
        item6 = (TextView) mRootView.findViewById(R.id.item6);
        item7 = (TextView) mRootView.findViewById(R.id.item7);
        item8 = (TextView) mRootView.findViewById(R.id.item8);
        
        item1.setOnClickListener(itemClickListener);
        item2.setOnClickListener(itemClickListener);
        item3.setOnClickListener(itemClickListener);
        item4.setOnClickListener(itemClickListener);
        item5.setOnClickListener(itemClickListener);
        item6.setOnClickListener(itemClickListener);
        item7.setOnClickListener(itemClickListener);
        item8.setOnClickListener(itemClickListener);
        
        setContentView(mRootView);
        
        // Runs only after the date TextViews are looked up, because it writes into them.
        getGraphByDateDuration(graphDurationType);
    }
    
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Each preset item's tag must be a String holding an integer; a missing or non-numeric
            // tag throws here.
            int graphValue = Integer.parseInt((String) v.getTag());
            graphOptionsListener.onItemClick(graphValue);
            dismiss();
        }
    };

    private View.OnClickListener doneClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both fields must be non-empty and the start must not fall after the end; equal dates
            // pass, because compareDates rejects only an end strictly earlier than the start.
            if(startDateEt.getText().toString().length()>0 && endDateEt.getText().toString().length()>0
                    && compareDates(startDateEt.getText().toString(),endDateEt.getText().toString()))
            {
                // The window closes before the listener receives the range.
                dismiss();

                graphOptionsListener.onCustomRangeDoneClick(startDateEt.getText().toString(),endDateEt.getText().toString());
            }
            else
            {
                Toast.makeText(context,context.getString(R.string.start_date_can_not_greater_thn_end_date),Toast.LENGTH_SHORT).show();
            }
            
        }
    };

    private View.OnClickListener cancelClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();

        }
    };
    
    private View.OnClickListener startDateClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens a calendar picker given the start-date field and a title, anchored at the view
            // stored by show, which has run by the time this popup's rows can be tapped.
            GraphCalendarPopup fromDatePickerPopup = new GraphCalendarPopup(context, startDateEt, context.getString(R.string.mdcn_select_start_date));
            
            fromDatePickerPopup.show(anchor);
        }
    };
    
    private View.OnClickListener endDateClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GraphCalendarPopup endDatePickerPopup = new GraphCalendarPopup(context, endDateEt, context.getString(R.string.mdcn_select_end_date));
            
            endDatePickerPopup.show(anchor);
        }
    };

    /**
     * Default value of graph is last one month.
     * @param graph 0 for last 1 hour
     *              1 for today
     *              2 for last 1 week
     *              3 for last 2 week
     *              4 for last 1 month
     *              5 for last 3 month
     *              6 for last 6 months
     *              7 for last 1 year
     */
    private void getGraphByDateDuration(int graph)
    {
        Calendar calendar = Calendar.getInstance();

        // The end date is read from the current time before the calendar is shifted, because the
        // same Calendar instance is then moved back by the preset.
        String endDate = DateUtils.convertDateToServerFormat2(calendar.getTime());

        endDateEt.setText(DateUtils.getShortDateFormatFromGraphFormat(endDate));

        // Example: with graph 2 the calendar moves back 7 days, so the start field shows the date
        // one week before today; graph 5 moves it back three calendar months.
        if(graph == LAST_HOUR)
        {
            calendar.add(Calendar.HOUR, -1);
        }
        else if(graph == DAY_GRAPH)
        {
            calendar.add(Calendar.DATE, -1);
        }
        else if(graph == WEEK_GRAPH)
        {
            calendar.add(Calendar.DATE, -7);
        }
        else if(graph == TWO_WEEK_GRAPH)
        {
            calendar.add(Calendar.DATE, -14);
        }
        else if(graph == MONTH_GRAPH)
        {
            calendar.add(Calendar.MONTH, -1);
        }
        else if(graph == THREE_MONTH_GRAPH)
        {
            calendar.add(Calendar.MONTH, -3);
        }
        else if(graph == SIX_MONTH_GRAPH)
        {
            calendar.add(Calendar.MONTH, -6);
        }
        else if(graph == YEAR_GRAPH)
        {
            calendar.add(Calendar.YEAR, -1);
        }
        else
        {
            // Unknown codes, including negatives or values above 7, get the one-month range.
            calendar.add(Calendar.MONTH, -1);
        }

        // The start date goes through the same two conversions as the end date, so both fields
        // show the same display form.
        String startDate = DateUtils.convertDateToServerFormat2(calendar.getTime());

        startDateEt.setText(DateUtils.getShortDateFormatFromGraphFormat(startDate));
    }

    /**
     * Overwrites the date fields with graph-format strings converted for display. An empty string
     * leaves that field unchanged, and a null argument throws because isEmpty is called on it.
     */
    public void setCustomDateRange(String from,String to)
    {
        if(!from.isEmpty())
            startDateEt.setText(DateUtils.getShortDateFormatFromGraphFormat(from));

        if(!to.isEmpty())
            endDateEt.setText(DateUtils.getShortDateFormatFromGraphFormat(to));
    }

    /**
     * Returns false, after showing a toast, only when both strings are non-null and the parsed end
     * is earlier than the start; a null argument skips the check and returns true.
     */
    private boolean compareDates(String fromDate,String toDate)
    {
        if(fromDate!=null && toDate!=null) {
            Calendar calendar = DateUtils.getCalendarFromShortFormat(fromDate);
            Calendar endDateCal = DateUtils.getCalendarFromShortFormat(toDate);

            if(endDateCal.getTimeInMillis() < calendar.getTimeInMillis()){

                Toast.makeText(context,context.getString(R.string.start_date_can_not_greater_thn_end_date),Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;

    }
    /**
     * Set animation style
     *
     * @param mAnimStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
     */
    public void show(View anchor) {
        preShow();

        this.anchor = anchor;
        mDidAction = false;

        // The anchor's bounds in screen coordinates drive both the horizontal and the vertical
        // placement below.
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = mRootView.getMeasuredHeight();
        
        if(rootWidth==0)
        {
            rootWidth = mRootView.getMeasuredWidth();
        }
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        int xPos;

        // If the popup would run past the right screen edge, it is right-aligned with the anchor
        // and clamped at 0. Example: screen 1080, anchor left 900 and width 100, popup 400 gives
        // 900 - 300 = 600, so the popup ends at 1000, like the anchor.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;

            showLeftCloseBtn = true;
        } else {
            // Otherwise a popup narrower than the anchor is centred on it, and any other popup is
            // left-aligned with it.
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }

            showLeftCloseBtn = false;
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // The popup goes above the anchor only when there is strictly more room above than below;
        // a tie places it below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        int yPos;

        if (onTop) {
            // A popup taller than the room above is pinned at y 15; otherwise its bottom meets the
            // anchor's top. Example: anchor top 1500 and height 600 give 900.
            if (rootHeight > dyTop) {
                yPos = 15;
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {

            yPos = anchorRect.bottom;
        }
        
        mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);

        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
    
    /**
     * Set listener on window dismissed.
     * 
     * @param listener
     */
    public void setOnDismissListener(GraphFilterPopUp.OnDismissListener listener) {
        // Hands this object to the other setOnDismissListener overload, the one taking a
        // PopupWindow.OnDismissListener, so the onDismiss below is the callback that forwards to
        // the given listener.
        setOnDismissListener(this);

        mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // Forwards only when a listener is set and mDidAction is still false.
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Listener for window dismiss events.
     */
    public interface OnDismissListener {

        /**
         * Called when the window is dismissed.
         */
        public abstract void onDismiss();
    }

    /**
     * Shows the clicked view's tag in a short toast.
     */
    public void onItemClick(View v) {
        Toast.makeText(context, "Clicked to this tag : " + v.getTag(), Toast.LENGTH_SHORT).show();
    }
}
