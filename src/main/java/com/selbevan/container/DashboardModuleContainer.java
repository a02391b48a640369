/*
 * Builds the dashboard screen. On tablets only, it also fills its container with a placeholder
 * tile fragment, fetches calendar type lookups into static fields and wires a slide-in timeline
 * panel. onCreateView drives the whole flow: it inflates the layout and keeps the container view
 * whose measured width sizes both slide animations. It then runs the tablet-only steps, calls
 * disablePassive and requests tile badge counts. The open and close controls swap visibility at
 * the end of each slide, and closing pops the back stack to restore the earlier content.
 */
package com.selbevan.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.calendar.model.Typelookup;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.home.ui.model.DashboardDynamicsPlaceHolderFragment;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.TimelineMainFragment;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardModuleContainer extends ModuleContainer {
	
	private static final String TAG = "DashboardModuleContainer";
	private DashboardDynamicsPlaceHolderFragment ddPlaceHolder;
	/**
	 * Shared by every instance and null until the first non-null lookup response arrives, then
	 * replaced by a new list on each one. It holds the value field of each entry in key iteration
	 * order, duplicates included.
	 */
	public static ArrayList<String> calendarTypeLookupList = null;
	/**
	 * Keyed by each lookup entry's JSON key, with the Typelookup carrying its value as name plus
	 * its active and inactive strings. It is replaced together with the list.
	 */
	public static HashMap<String, Typelookup> mapCalendarTypeLookup = null;
	/**
	 * Its measured width sets how far both slide animations travel, so it is assigned in
	 * onCreateView before any slide can run.
	 */
	private LinearLayout layoutView;
	private FloatingActionButton fbTimeline;
	/**
	 * Assigned only in setTimelineFragment, so both slide methods and their listeners rely on the
	 * tablet path having run first.
	 */
	ImageView imgCloseTimeLine, imgHitTimeLine;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_module_container, container, false);
        layoutView = view.findViewById(R.id.dashboar_container);
        getUiContrls(view);
        // Repeats the tablet check that getUiContrls applied before adding the tile placeholder.
        // Phones get only the bare layout, the badge request and the analytics call.
        if(Utils.isTablet(getActivity())){
			getCalendarTypeLookup();
			setTimelineFragment(view);
		}
        BelnovelUtils.disablePassive();
		getBadge();
		FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_DASHBOARD);
		return view;
    }

	private void setTimelineFragment(View view) {

		imgCloseTimeLine = view.findViewById(R.id.imgCloseTimeLine);
		// The close control starts hidden and appears only when the opening slide ends. The open
		// control is shown only if the user's modules map contains the timeline key.
		imgCloseTimeLine.setVisibility(View.GONE);
		imgHitTimeLine  = view.findViewById(R.id.imgHitTimeLine);
		if(UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("timeline")){
			imgHitTimeLine.setVisibility(View.VISIBLE);
		}else{
			imgHitTimeLine.setVisibility(View.GONE);
		}

		imgCloseTimeLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidefromLeftToRight(imgCloseTimeLine);
				// Popping undoes the back-stacked replace made by the open control, bringing back
				// the fragment that held the container before the timeline opened.
				getActivity().getSupportFragmentManager().popBackStack();

			}
		});
		imgHitTimeLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final String TAG_FRAGMENT = "tag_scrollingActivity4Fragment";

				TimelineMainFragment f = new TimelineMainFragment();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
				// Replaces whatever occupies the dashboard container, normally the tile
				// placeholder. The back stack entry is what lets the close control restore it.
				ft.replace(R.id.dashboar_container, f, TAG_FRAGMENT);

				ft.addToBackStack(null);
				ft.commit();

				slidefromRightToLeft(imgHitTimeLine);

			}
		});
	}

	private void getCalendarTypeLookup() {
		// The existing webservice instance is destroyed before getInstance is asked for one with
		// the current activity. The request's reply goes to getLookupTypeCallback.
		CalendarWebservices.destroy();
		String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
		CalendarWebservices.getInstance(getActivity()).getLookupType(sessionToken, getLookupTypeCallback);
	}

    // Fills the calendar type lookup list and map from the "message" object of the response
    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject response) {
			
			if (response != null) {
				// Both collections are created before parsing. A response without a message object
				// leaves them empty, a JSONException partway keeps the entries read so far, and a
				// null response keeps the previous contents.
				calendarTypeLookupList = new ArrayList<>();
				mapCalendarTypeLookup = new HashMap<>();
				try {
					JSONObject msg = response.getJSONObject("message");
					JSONObject obj;
					Iterator<?> keys = msg.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						obj = msg.getJSONObject(key);
						// optString returns a default rather than throwing for a missing field, so
						// only a key whose value is not an object ends the loop early.
						String value = obj.optString("value");
						String inActiveState = obj.optString("inactive");
						String activeState = obj.optString("active");
						calendarTypeLookupList.add(value);
						Typelookup typelookup = new Typelookup();
						typelookup.setName(value);
						typelookup.setActive(activeState);
						typelookup.setInactive(inActiveState);
						mapCalendarTypeLookup.put(key, typelookup);
					}
					
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}
	};

    public void slidefromRightToLeft(View view) {

		// Moves the view left by the container's measured width; an 800 px width slides it from 0
		// to -800 over 700 ms. fillAfter holds the view at that offset until clearAnimation.
		// Before measurement the width is 0, so the view does not move, but the end listener still
		// swaps the controls.
		TranslateAnimation animate = new TranslateAnimation(
				0, -layoutView.getMeasuredWidth(), 0, 0); // X, Y
		animate.setDuration(700);
		animate.setFillAfter(true);
		view.startAnimation(animate);


		animate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the slide finishes, the close control appears, and the open control drops
				// its held offset and hides.
				imgCloseTimeLine.setVisibility(View.VISIBLE);
				imgHitTimeLine.clearAnimation();//off the constant animation after it has fulfilled its purpose

				imgHitTimeLine.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	public void slidefromLeftToRight(View view) {
		TranslateAnimation animate = new TranslateAnimation(
				0, layoutView.getMeasuredWidth(), 0, 0);
		animate.setDuration(700);
		animate.setFillAfter(true);
		view.startAnimation(animate);

		animate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgHitTimeLine.setVisibility(View.VISIBLE);
				imgCloseTimeLine.clearAnimation();//off the constant animation after it has fulfilled its purpose
				imgCloseTimeLine.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	private void getUiContrls(View view) {

		if(Utils.isTablet(getActivity())){
			addDashboardTiles();
		}

	}

	private void  addDashboardTiles(){
		// One placeholder instance is kept per container and reused if the tiles are added again.
		if(ddPlaceHolder == null){
			ddPlaceHolder = new DashboardDynamicsPlaceHolderFragment();
		}
		addFragment(ddPlaceHolder, R.id.dashboar_container);
	}

	private void addFragment(Fragment fragment, int resId){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
		fragmentTransaction.replace(resId, fragment, TAG);
		// commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
		// The cost is that this replace may be lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void getBadge() {
		sendBadgeUpdateRequest(getActivity());
	}

	protected void sendBadgeUpdateRequest(Context context) {
		DashboardHelper dashboardHelper = new DashboardHelper();
		// The response object is not read: any success triggers the badge broadcast, and errors
		// are dropped.
		dashboardHelper.getModuleTileBadge(context, new IDashboardCallback() {
			@Override
			public void onResponseRecieved(Object response) {
				sendBradcast();
			}

			@Override
			public void onError(String errorCode) {
			}
		});

	}

	private void sendBradcast() {
		Utility.updateBadgeBroadcast(getActivity());
	}



}
