/*
 * Shows a popup for choosing a date range. Two strips show the start and end dates, and tapping
 * either one reveals a shared DatePicker bound to that side. isStartDateSelected decides which of
 * startCal or endCal, and which text field, the picker reads and writes; each picker change
 * replaces the chosen Calendar. show(anchor) places the inflated view next to an anchor inside a
 * CustomPopup, whose positive button, like the done button, checks that the start date is before
 * the end date. On success the two dates, converted to server format, go to the DateListener with
 * both calendars; otherwise a toast is shown.
 */
package com.prinevio.ichframework.graph.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.popup.CustomPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GraphCalendarPopupV2 implements PopupWindow.OnDismissListener {

	public static interface OnDismissListener {
		public abstract void onDismiss();
	}

	private View mRootView; 
	DatePicker datePicker;
	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private OnDismissListener mDismissListener; 
	private boolean mDidAction;
	Activity context;
	@SuppressWarnings("unused")
	private boolean showLeftCloseBtn = false;

	CustomPopup popup;

	private int rootWidth = 0;
	

	/**
	 * Holds one of the ANIM_ codes; the constructor sets ANIM_AUTO and setAnimStyle overrides it.
	 */
	private int  mAnimStyle;
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;
	Calendar startCal, endCal;
	String pointTitle;
	LinearLayout startDateLayout, endDateLayout;
	Button doneBtn, cancelButton,doneButton;
	TextView startDate=null, endDate=null;
	DateListener listener;
	 boolean isStartDateSelected;

	/**
	 * Order matters here. mInflater must exist before setRootViewId inflates, and setRootViewId
	 * reads startCal and endCal to fill the date texts, so both must be assigned first. datePicker
	 * is assigned only inside setRootViewId, so the later call on it must follow.
	 */
	public GraphCalendarPopupV2(Activity context, String pointTitle, Calendar startCal, Calendar endCal, DateListener listener) {
		this.pointTitle = pointTitle;
		this.startCal = startCal;
		this.endCal = endCal;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRootViewId(R.layout.graph_calendar_popup_view);
		mAnimStyle = ANIM_AUTO;
		datePicker.setCalendarViewShown(false);
		this.listener = listener;
		isStartDateSelected = true;
	}

	/**
	 * Inflates the layout, looks up each child view used later, and wires the strip and button
	 * listeners. The picker's maximum is the current moment, so later days cannot be picked, and
	 * the picker stays hidden until a strip is tapped.
	 */
	public void setRootViewId(int id) {
		mRootView = mInflater.inflate(id, null);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		datePicker = (DatePicker) mRootView.findViewById(R.id.dobResult);
		Calendar cal = Calendar.getInstance();
		datePicker.setMaxDate(cal.getTimeInMillis());
		datePicker.setVisibility(View.GONE);
		startDateLayout = (LinearLayout)mRootView.findViewById(R.id.startdatelayout);
		endDateLayout = (LinearLayout)mRootView.findViewById(R.id.enddatelayout);
		startDate = (TextView)mRootView.findViewById(R.id.startdateEt);
		endDate = (TextView)mRootView.findViewById(R.id.enddateEt);
		doneBtn = (Button)mRootView.findViewById(R.id.saveButton);
		doneBtn.setOnClickListener(doneClickListener);
		cancelButton = (Button)mRootView.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(cancelClickListener);
		startDate.setText(setStartDateOnView());
		endDate.setText(setCurrentDateOnViewStr());
		startDateLayout.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View view) {
 				// Marks the start side as active, highlights its strip, loads startCal into the
 				// picker and reveals it; the end strip listener below mirrors this for endCal.
 				isStartDateSelected = true;

				startDateLayout.setBackgroundColor(context.getResources().getColor(R.color.graph_date_strip_color));
				endDateLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				setDatePicker(startDate.getText().toString());
				showDatePicker(datePicker);

			}
		});
		endDateLayout.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View view) {
 				isStartDateSelected= false;
				startDateLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				endDateLayout.setBackgroundColor(context.getResources().getColor(R.color.graph_date_strip_color));
				setDatePicker(endDate.getText().toString());
				showDatePicker(datePicker);
			}
		});
		setDatePicker(startDate.getText().toString());
	}


	/**
	 * Only switches GONE to VISIBLE; an INVISIBLE picker is left as it is.
	 */
	public void showDatePicker(DatePicker pic){
		if(pic.getVisibility()==View.GONE){
			pic.setVisibility(View.VISIBLE);
		}
	}


	// Button Done clicking
	private View.OnClickListener doneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Validation uses the displayed texts rather than the calendars, and the list passed
			// on holds the start date first, then the end date.
			String startDateStr = startDate.getText().toString();
			String endDateStr = endDate.getText().toString();

			boolean correct = compareDate(startDateStr, endDateStr);
			if (correct) {
				ArrayList<String> dates = new ArrayList<String>();
				dates.add(DateUtils.convertShortFormatToServerFormat(startDateStr));
				dates.add(DateUtils.convertShortFormatToServerFormat(endDateStr));
				listener.returnDates(dates, startCal, endCal);
			} else {
				Toast.makeText(context, R.string.start_date_can_not_greater_thn_end_date, Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};

	/**
	 * Parses both texts with the MM/dd/yyyy pattern and returns true only when the start is
	 * strictly earlier. The same day gives compareTo 0 and so false, and a ParseException is
	 * printed and also yields false.
	 */
	private boolean compareDate(String startDate, String endDate) {
		boolean correct = false;
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		try {
			Date sDate = format.parse(startDate);
			Date eDate = format.parse(endDate);
			int  value = sDate.compareTo(eDate);
			if(value<0){
				correct = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return correct;

	}

	// cancel button Listener
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	
	
	/**
	 * Scratch copies of a calendar's year, month and day, overwritten by setStartDateOnView and
	 * setCurrentDateOnViewStr.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * a listener which defines the process after the
	 * date is changed in the date picker
	 */
	DatePicker.OnDateChangedListener datePickerListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker picker, int currentYear,
					int currentMonth, int currentDay) {
				
				// A fresh Calendar from getInstance keeps the current time of day and takes only
				// the picked year, month (zero-based, so 0 is January) and day. Assigning it
				// replaces startCal or endCal, so after any change the DateListener receives new
				// objects, not the ones passed to the constructor.
				Calendar cal = Calendar.getInstance();
				cal.set(currentYear, currentMonth, currentDay);
				if(isStartDateSelected){
					startDate.setText(dateFormatter(cal));
					startCal = cal;
				}else{
					endDate.setText(dateFormatter(cal));
					endCal = cal;
				}
				

			}
		};
		
		
	/**
	 * Chooses the calendar by isStartDateSelected. init then both sets the picker's date and
	 * reattaches datePickerListener, so the picker writes back to the same side it was loaded
	 * from.
	 */
	private void setDatePicker(String showDate) {

			Calendar cal  = null;

			if(isStartDateSelected){
				cal = startCal;
			}else{
				cal = endCal;
			}
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int year = cal.get(Calendar.YEAR);
			datePicker.init(year, month, day, datePickerListener);
	}
	
	/**
	 * As a side effect, also loads startCal into the picker, then returns the formatted start date
	 * for its text field.
	 */
	private String setStartDateOnView() {

		year = startCal.get(Calendar.YEAR);
		month = startCal.get(Calendar.MONTH);
		day = startCal.get(Calendar.DAY_OF_MONTH);

		datePicker.init(year, month, day, datePickerListener);

		return "" + dateFormatter(startCal);
	}
	
	/**
	 * Returns endCal formatted for the end text field; unlike setStartDateOnView, it does not
	 * touch the picker.
	 */
	private String setCurrentDateOnViewStr() {

		year = endCal.get(Calendar.YEAR);
		month = endCal.get(Calendar.MONTH);
		day = endCal.get(Calendar.DAY_OF_MONTH);

		return "" + dateFormatter(endCal);
	}
	
	
	
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}
	
	public void show(View anchor) {

		// Resets the flag that onDismiss checks.
		mDidAction = false;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		// The anchor's screen position and size form anchorRect; rootWidth is measured only on the
		// first show and kept after that.
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mRootView.getMeasuredHeight();

		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}

		WindowManager windowManager = context.getWindowManager();
		int screenWidth = windowManager.getDefaultDisplay()
				.getWidth();
		int screenHeight = windowManager.getDefaultDisplay()
				.getHeight();

		int xPos, yPos;

		// If the popup would run past the right screen edge, its right edge is aligned with the
		// anchor's right edge and clamped at 0. For example, with screen 1080, anchor left 900,
		// width 100 and rootWidth 400, 1300 > 1080, so xPos = 900 - 300 = 600. Otherwise a wider
		// anchor centres the popup under it, and a narrower one aligns the left edges.
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;

			anchorRect.centerX();
			showLeftCloseBtn = true;
		} else {
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
			anchorRect.centerX();
			showLeftCloseBtn = false;
		}

		// The popup goes above the anchor when there is more room above than below, and is pinned
		// at y 15 if it is taller than that room. For example, with screen height 1920 and anchor
		// top 1500, bottom 1560, 1500 > 360, so onTop holds, and rootHeight 600 gives yPos 900.
		// Otherwise yPos is the anchor's bottom.
		boolean onTop = (anchorRect.top > (screenHeight - anchorRect.bottom)) ? true
				: false;

		if (onTop) {
			if (rootHeight > anchorRect.top) {
				yPos = 15;
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {			
			yPos =   anchorRect.bottom;
		}
		
		CustomPopup.OnPopupClickListener popupClickListener =	new CustomPopup.OnPopupClickListener() {
			@Override
			public void onPopupPositiveButtonClick(PopupWindow window) {
				// Dismisses before validating, so with an invalid range the popup closes and only
				// the toast remains; the check and callback otherwise match doneClickListener.
				window.dismiss();
				
				String startDateStr = startDate.getText().toString();
				String endDateStr = endDate.getText().toString();

				boolean correct = compareDate(startDateStr, endDateStr);
				if (correct) {
					ArrayList<String> dates = new ArrayList<String>();
					dates.add(DateUtils.convertShortFormatToServerFormat(startDateStr));
					dates.add(DateUtils.convertShortFormatToServerFormat(endDateStr));
					listener.returnDates(dates, startCal, endCal);
				} else {
					Toast.makeText(context, R.string.start_date_can_not_greater_thn_end_date, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			@Override
			public void onPopupNegativeButtonClick(PopupWindow window) {
				window.dismiss();
			}
		};
		
		
		// The button titles come from string resources, and whatever showAtLocation returns is
		// stored in popup.
		popup = new CustomPopup(context, mRootView, popupClickListener)
				.setPositiveButtonTitle(context.getString(R.string.done))
				.setNegativeButtonTitle(context.getString(R.string.cancel))
				.showAtLocation(xPos, yPos);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Forwards to mDismissListener only when one is set and mDidAction is still false, as show
	 * leaves it.
	 */
	@Override
	public void onDismiss() {
		if (!mDidAction ) {
			if (mDismissListener != null) {
				mDismissListener.onDismiss();
			}
		}
	}

	public static interface OnActionItemClickListener {
		public abstract void onItemClick(DatePickerPopup source, int pos,
				int actionId);
	}

	/**
	 * Formats the calendar's moment with DateUtils' short format, the text shown in the date
	 * fields.
	 */
	private String dateFormatter(Calendar cal){
		Date dateSelected = cal.getTime();
		return DateUtils.convertDateToShortFormat(dateSelected);

	}
}
