/*
 * Header fragment with left and right menu icons, a title, and a message icon carrying an
 * unread-count badge. onCreateView inflates the layout, and initViews binds the views, makes this
 * fragment the click listener for the menus and title (tagged 101–103), and has the message icon
 * broadcast navigation action 113. The badge is filled once during setup and again on each
 * badge-update broadcast; the receiver is registered in initViews and unregistered in onDestroy.
 * The setup methods only change the title and return without effect before the views are bound.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prinevio.ichframework.socket.BadgeHelper;

public class HeaderViewFragment extends BaseHeaderFragment {

	private ImageView leftMenu = null;
	private ImageView rightMenu = null;
	private TextView titleView = null;
	private ViewGroup headerLayout = null;
	private FrameLayout messageLayout;
	/**
	 * -1 until setCurentModuleTag stores a value.
	 */
	private int moduleTag = -1;
	/**
	 * Holds the receiver from the latest registration; each registration replaces it.
	 */
	protected BadgeUpdateBroadcastListener badgeUpdateListener = null;
	private TextView badgeCount;
	public MedicalSummaryMenuAction action;

	public HeaderViewFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_header_view_layout,
				container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {

		leftMenu = (ImageView) rootView.findViewById(R.id.menuLeft);
		rightMenu = (ImageView) rootView.findViewById(R.id.menuRight);
		titleView = (TextView) rootView.findViewById(R.id.titleView);
		headerLayout = (ViewGroup) rootView.findViewById(R.id.headerlayout);

		messageLayout = (FrameLayout) rootView.findViewById(R.id.messageLayout);
		badgeCount = (TextView) rootView.findViewById(R.id.badgeCount);


		leftMenu.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
		titleView.setOnClickListener(this);

		// Tags tell the shared click handler which header view was tapped.
		leftMenu.setTag(101);
		rightMenu.setTag(102);
		titleView.setTag(103);

		messageLayout.setOnClickListener(v1 -> {
			Utility.navigationDrawerActionBroadcast(getActivity(), 113);

		});

		//register listener
		registerBadgeUpdaterBroadcastListener();

		// Called after registration so the badge shows the current count immediately rather than
		// waiting for the first broadcast.
		getMsgBadgecount();
	}

	private void getMsgBadgecount(){
		int messsageCount = BadgeHelper.newInstance().getMsgAllCount();
		LogUtils.LOGD("MD_SOCKET", "msg badge navigation"+ messsageCount);

		// Counts above 98 are capped as text, e.g. 120 and 99 both show "99+", 98 shows "98", and
		// 0 gives "0", which hides the badge.
		String badge  = messsageCount > 98 ?"99+": String.valueOf(messsageCount);

		boolean shouldHideBadge = badge ==null || badge.equals("0") || badge.length() == 0;

		if (shouldHideBadge) {
			badgeCount.setVisibility(View.GONE);
		}else {
			badgeCount.setText(badge);
			badgeCount.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets only the title text; nothing happens if called before initViews has bound titleView.
	 */
	public void setupHeaderWithImage(String titleText, int resourceId) {
		if (titleView == null)
			return;
		titleView.setText(titleText);

	}

	public void setupHeader(String titleText, int resourceId) {
		if (titleView == null)
			return;
		titleView.setText(titleText);
	}

	public void setupHeader(int resourceId, String titleText, int displayMode) {
		if (titleView == null)
			return;
		titleView.setText(titleText);
	}

	public void setTitleColor(int color) {
		if (titleView == null)
			return;
		titleView.setTextColor(color);
	}

	public void setupHeader(int resourceId, String titleText, int displayMode,
                            boolean isUnderlineRequired) {
		if (titleView == null) {
			return;
		}
		titleView.setText(titleText);
	}

	/**
	 * Returns without changing any view, whether or not titleView is bound.
	 */
	public void setupHeader(String titleText, int displayMode,
			int leftMenuResourseId) {
		if (titleView == null)
			return;
	}

	public void setCurentModuleTag(int tag){
		this.moduleTag = tag;

	}

	/**
	 * Does nothing before the views are bound.
	 */
	public void hideLeftMenu() {
		if (leftMenu != null) {
			leftMenu.setVisibility(View.GONE);
		}
	}

	public void hideRightMenu() {
		if (rightMenu != null) {
			rightMenu.setVisibility(View.GONE);
		}
	}

	public void setAction(MedicalSummaryMenuAction action){
		this.action = action;
	}
	/**
	 * Ignores the intent's contents and re-reads the count from BadgeHelper on every broadcast.
	 */
	public class BadgeUpdateBroadcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			getMsgBadgecount();
			return;
		}
	}

	public void unRegisterBadgeBroadcastListener() {

		Utility.unRegisterBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener );
	}

	/**
	 * A fresh onCreateView on the same fragment calls this again, and the check below keeps only
	 * one receiver live.
	 */
	public void registerBadgeUpdaterBroadcastListener(){
		// Each call creates a new receiver and overwrites the field, so the receiver from an
		// earlier call is unregistered first.
		if (badgeUpdateListener != null) {
			unRegisterBadgeBroadcastListener();
		}
		badgeUpdateListener  = new BadgeUpdateBroadcastListener();
		Utility.registerBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);

	}

	@Override
	public void onDestroy() {
		// Releases the receiver last registered on the activity, so broadcasts stop reaching a
		// destroyed fragment.
		super.onDestroy();
		unRegisterBadgeBroadcastListener();
	}
}
