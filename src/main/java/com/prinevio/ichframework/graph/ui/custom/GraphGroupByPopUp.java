/*
 * Presents a popup of eight group-by items and reports the one tapped. The constructor inflates
 * the layout and wires one shared listener to every item. A tap parses the item's tag as an
 * integer, passes it to onGroupSelection and closes the window. show places the window beside an
 * anchor: right-aligned when it would pass the right screen edge, otherwise centred or
 * left-aligned, and above or below depending on which side has more room.
 */
package com.prinevio.ichframework.graph.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.PopupWindows;

public class GraphGroupByPopUp extends PopupWindows implements PopupWindow.OnDismissListener {

    private Context context;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;

    private View mRootView;
    private LayoutInflater mInflater;
    private boolean mDidAction;

    private int mAnimStyle;
    private boolean showLeftCloseBtn = false;
    /**
     * Zero until the first show measures the content; later shows keep that width.
     */
    private int rootWidth = 0;
    
    private GraphGroupByListener graphGroupByListener;
    
    private TextView item1;
    private TextView item2;
    private TextView item3;
    private TextView item4;
    private TextView item5;
    private TextView item6;
    private TextView item7;
    private TextView item8;

    private View anchor;
    
    /**
     * An interface for action item listeners.
     */
    public interface OnActionItemClickListener {
        public abstract void onItemClick(DatePickerPopup source, int pos, int actionId);
    }


    /**
     * Builds all views at once, so show can be called right after construction.
     */
    public GraphGroupByPopUp(Context context, GraphGroupByListener graphGroupByListener) {
        super(context);
        this.context = context;
        this.graphGroupByListener = graphGroupByListener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setRootViewId(R.layout.graph_groupby_popup_view);
        mAnimStyle = ANIM_AUTO;
    }

    /**
     * Looks up the eight items and gives each the shared click listener, then sets the tree as
     * this window's content. Another layout passed here needs the same eight ids, or findViewById
     * returns null and setOnClickListener throws.
     */
    public void setRootViewId(int id) {
        mRootView = mInflater.inflate(id, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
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
    }
    
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Each item's tag must be a String holding an integer, or parsing throws; the listener
            // receives the value before the window closes.
            int graphValue = Integer.parseInt((String) v.getTag());
            graphGroupByListener.onGroupSelection(graphValue);
            dismiss();
        }
    };
    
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

        // Example: screen 1080 wide, anchor left 900 and width 100, popup 400 wide. 1300 exceeds
        // 1080, so xPos = 900 - 300 = 600 and the popup's right edge meets the anchor's; a
        // negative result is clamped to 0.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;

            showLeftCloseBtn = true;
        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }

            showLeftCloseBtn = false;
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // More room above than below puts the popup above. A popup taller than that room is pinned
        // at y 15; otherwise its bottom meets the anchor's top, for example top 1500 minus height
        // 600 gives 900.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        int yPos;

        if (onTop) {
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
     * Leaves dismissal handling entirely to the inherited method.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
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
