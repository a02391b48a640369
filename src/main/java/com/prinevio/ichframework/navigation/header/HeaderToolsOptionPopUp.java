/*
 * Builds a drop-down menu of header tools (profile, settings, change user, call support, logout)
 * and positions it next to an anchor view. The constructor inflates the menu once through
 * setRootViewId, which sets each entry's visibility from the doctor-app flag and the stored user's
 * data and wires its click handler. show measures that view, picks screen coordinates beside the
 * anchor and creates the CustomPopup that the click handlers later dismiss. Profile, settings and
 * support taps broadcast a navigation action code, change user goes to the FeedbackInterface, and
 * logout goes through Utility.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

public class HeaderToolsOptionPopUp implements PopupWindow.OnDismissListener {
	

	

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	
	
	/**
	 * Must be an Activity because show reads its WindowManager for the screen size.
	 */
	Activity context; 
	FeedbackInterface feedbackInterface;
	private View mRootView;
	/**
	 * Null until the first show; each show replaces it with a new CustomPopup, and the entry
	 * handlers dismiss the current one.
	 */
	private CustomPopup popup;
	/**
	 * When non-null, show shrinks its height so an over-tall menu fits the space above or below
	 * the anchor.
	 */
	private ScrollView mScroller;
	/**
	 * Reset to false by each show; onDismiss forwards to mDismissListener only while it is false.
	 */
	private boolean mDidAction;
	private int mAnimStyle;
	private LayoutInflater mInflater;
	private HeaderToolsOptionPopUp.OnDismissListener mDismissListener;
	private boolean showLeftCloseBtn = false;
	
	/**
	 * Zero means not yet measured: show stores the first measured width and reuses it on later
	 * calls.
	 */
	private int rootWidth=0;
	String pointTitle;
	
	public interface OnDismissListener {
	 
		public abstract void onDismiss();
	}
	public interface OnActionItemClickListener {
		public abstract void onItemClick(HeaderToolsOptionPopUp source, int pos, int actionId);
	}

	
	/**
	 * Entry visibility is decided here at construction, so preference changes made afterwards are
	 * not reflected until a new instance is built.
	 */
	public HeaderToolsOptionPopUp(Activity context,String pointTitle, FeedbackInterface feedbackInterface)
	{
		this.pointTitle = pointTitle;
		this.context=context;
		this.feedbackInterface = feedbackInterface;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRootViewId(R.layout.header_tools_popup);
		mAnimStyle = ANIM_AUTO;
	}
	
	public void setRootViewId(int id) {
		mRootView	= (View) mInflater.inflate(id, null);
		TextView profileTv = mRootView.findViewById(R.id.profile);
		TextView settingTv = mRootView.findViewById(R.id.settings);
		TextView changeUserTv = mRootView.findViewById(R.id.change_user);
		TextView call_supportTv = mRootView.findViewById(R.id.call_support);
		TextView logoutTv = mRootView.findViewById(R.id.logout);

		// The doctor app always hides Change user; otherwise it follows the user's hide-caregiving
		// flag.
		boolean isDoctor = AppSharedPref.isDoctorApp(context);
		if(isDoctor){
			changeUserTv.setVisibility(View.GONE);
		}else{
			//hide the change user option when caregiving is hidden for this user
			if(UserPreference.getUserData(context).isHideCareGiving()){
				changeUserTv.setVisibility(View.GONE);
			}else{
				changeUserTv.setVisibility(View.VISIBLE);
			}
		}
		// Call support is shown only when the user's module map contains the "support" key; the
		// value under that key is not checked.
		boolean isFlatformSupport = UserPreference.getUserData(context).getModulesHashMap().containsKey("support");
		if(isFlatformSupport){
			call_supportTv.setVisibility(View.VISIBLE);
		}else{
			call_supportTv.setVisibility(View.GONE);
		}

		boolean isProfile = UserPreference.isProfileModuleEnable(context);
		profileTv.setVisibility(isProfile ? View.VISIBLE : View.GONE);

		boolean isSetting = UserPreference.isSettingModuleEnable(context);
		settingTv.setVisibility(isSetting ? View.VISIBLE : View.GONE);

		//set on click item selection
		profileTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed, the back stack trimmed where applicable, then navigation
				// action 126 is broadcast.
				popup.dismiss();
				checkAndClearMainBackStack();
				Utility.navigationDrawerActionBroadcast(context, 126);

			}
		});

		settingTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as profile, with action code 106.
				checkAndClearMainBackStack();
				popup.dismiss();
				Utility.navigationDrawerActionBroadcast(context, 106);
			}
		});
		changeUserTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				feedbackInterface.showChangeUserDialog();
			}
		});

		call_supportTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndClearMainBackStack();
				Utility.navigationDrawerActionBroadcast(context, 107);
				popup.dismiss();

			}
		});

		logoutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Utility.logout(context);
			}
		});
	}

	/**
	 * Pops one back-stack entry only on a tablet running the doctor app, when the context is an
	 * AppCompatActivity with at least one entry; any exception is logged and swallowed so the menu
	 * action still goes ahead.
	 */
	private void checkAndClearMainBackStack() {
		try {
			boolean isTablet = Utils.isTablet(context);
			boolean isDoctorApp = AppSharedPref.isDoctorApp(context);
			if (isTablet && isDoctorApp) {
				if(context instanceof AppCompatActivity){
                	AppCompatActivity activity = (AppCompatActivity) context;
					if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
						activity.getSupportFragmentManager().popBackStack();
					}
                }
			}
		}catch (Exception e){
			LogUtils.LOGE("checkAndClearMainBackStack()", "header navigation"+ e.getMessage());
		}
	}

	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}
	
	public void show (View anchor) {
		int xPos, yPos, arrowPos;

		mDidAction = false;
		
		int[] location = new int[2];
		
		anchor.getLocationOnScreen(location);
	
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
		                           + anchor.getHeight());

		// Measuring first gives the height and width the placement math below needs.
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mRootView.getMeasuredHeight();
		
		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}

		
		WindowManager windowManager = context.getWindowManager();
		
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		
		//automatically get X coord of popup (top left)
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth-anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
			
			arrowPos = anchorRect.centerX()-xPos; 
	
			showLeftCloseBtn = true;
		} else {
			// An anchor wider than the menu centres it, e.g. anchor left 100 width 600 (centre
			// 400) and rootWidth 400 give xPos 200; otherwise it starts at the anchor's left edge.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth/2);
			} else {
				xPos = anchorRect.left;
			}
			
			arrowPos = anchorRect.centerX()-xPos;
			
			showLeftCloseBtn = false;
			
		}
		
		// Opens above when there is more room above than below, e.g. screen 1920 with anchor top
		// 1500 and bottom 1600 gives 1500 > 320, so above.
		boolean onTop = (anchorRect.top > screenHeight - anchorRect.bottom) ? true : false;
		
		if (onTop) {
			// If the popup is too tall to fit above, it is pinned near the top and the scroller,
			// when one has been assigned, is shrunk.
			if (rootHeight > anchorRect.top) {
				yPos = 15;
				if (mScroller != null)
					mScroller.getLayoutParams().height = anchorRect.top-anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			
			if (rootHeight > screenHeight - anchorRect.bottom && mScroller != null) 
				mScroller.getLayoutParams().height = screenHeight - anchorRect.bottom;
		}

		// Coordinates are screen positions from getLocationOnScreen.
		popup = new CustomPopup(context,mRootView,null).showAtLocation(xPos, yPos);

	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.mDismissListener = listener;
	}
	
	@Override
	public void onDismiss() {
		// Notifies the listener only if no action was recorded since the last show and a listener
		// is set.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
		
	}
}
