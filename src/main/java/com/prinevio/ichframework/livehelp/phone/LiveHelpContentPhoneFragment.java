/*
 * A dialog fragment that shows the live help contact list and recent calls as pager tabs, plus a
 * dial pad tab only when the shared preference flag "debug" is true. The same flag decides the tab
 * labels, icons, tab views and page count, so all of these stay the same length. The inner adapter
 * builds each page once, keeps it in a field and attaches this fragment as its click listener.
 * Contact and history clicks then move the pager to the dial pad and fill in the address. The dial
 * pad instance is held statically and cleared in onDestroy.
 */
package com.prinevio.ichframework.livehelp.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.ui.SlidingTabLayout;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.livehelp.common.NonScrollingViewPager;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;
import com.prinevio.ichframework.livehelp.fragments.DialPadFragment;
import com.prinevio.ichframework.livehelp.fragments.HistorySimpleFragment;
import com.prinevio.ichframework.livehelp.fragments.LiveHelpInviteFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCore;

public class LiveHelpContentPhoneFragment extends DialogFragment
		implements View.OnClickListener, HistorySimpleFragment.OnHistoryItemClickListner, ContactListFragment.OnContactItemClickListner {

	public static final String TAG = LiveHelpContentPhoneFragment.class.getSimpleName();

	private View view = null;
	private Context context;
	/**
	 * Static, so it is shared by every instance of this class. The adapter assigns it, and
	 * registration updates and item clicks read it.
	 */
	private static DialPadFragment dialPadFragment;


	private SlidingTabLayout mSlidingTabLayout;
	private NonScrollingViewPager mViewPager;
	private MyAdapter mFragmentStatePagerAdapter;
	/**
	 * Page indices for the current mode; its length sizes the tabs array.
	 */
	private static int[] TABS;
	private TextView[] tabs;

    private static final int CONTACTS = 0;
	private static final int RECENT_CALLS = 1;
	private static final int DIAL_PAD = 2;
    /**
     * Indexed by the tab constants, so slot 0 is contacts, 1 is recents and 2 is the dial pad.
     */
    private static final int[] ICONS = { R.drawable.live_help_group_icon_pressed, R.drawable.live_help_icon_recent, R.drawable.live_help_icon_dial_pad };
    private static final int[] ICONS_SELECTED = { R.drawable.live_help_group_icon_pressed, R.drawable.live_help_recents_icon_pressed, R.drawable.live_help_dialer_icon_pressed };

	private Typeface tf_Lt;
	private Typeface tf_Bd;
	private Typeface tf_Md;
	private ContactListFragment contactListFragment;
	private HistorySimpleFragment historySimpleFragment;
	private LiveHelpInviteFragment liveHelpInviteFragment;

	CustomFontTextView invitesCountCFTextView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared dial pad so the next instance's adapter builds a new one.
		dialPadFragment = null;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("livehelp", "LiveHelpContentPhoneFragment onCreateView");
        // The dialog cannot be dismissed with back or by touching outside it.
        setCancelable(false);
        context = getActivity();
		view = inflater.inflate(R.layout.live_help_idle_fragment_layout, container, false);

		// The adapter is kept across view recreation, so its cached pages are reused.
		if (mFragmentStatePagerAdapter == null) {
			mFragmentStatePagerAdapter = new MyAdapter(getChildFragmentManager());
		}

		mViewPager = view.findViewById(R.id.live_help_view_pager);

		mSlidingTabLayout = view.findViewById(R.id.live_help_sliding_tab_layout);
		mSlidingTabLayout.setTextColorId(getResources().getColor(R.color.white));
		mViewPager.setAdapter(mFragmentStatePagerAdapter);

		if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			TABS = new int[]{CONTACTS, RECENT_CALLS,DIAL_PAD};
		} else {
			TABS = new int[]{CONTACTS, RECENT_CALLS};
		}

		// Non-debug mode gives length 2, so only slots 0 and 1 exist and both are filled below;
		// the loop at the end needs every slot to be non-null.
		tabs = new TextView[TABS.length];

		ArrayList<Integer> drawableIds = new ArrayList<>();
		drawableIds.add(ICONS[0]);
		drawableIds.add(ICONS[1]);
		if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			drawableIds.add(ICONS[2]);
		}
		mSlidingTabLayout.setDrawAblesIds(drawableIds);

		ArrayList<String> labels = new ArrayList<>();
		labels.add(getResources().getString(R.string.contactList));
		labels.add(getResources().getString(R.string.Recents));
		if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			labels.add(getResources().getString(R.string.Dial_Pad));
		}
		mSlidingTabLayout.setLables(labels);

		mSlidingTabLayout.setViewPager(mViewPager);
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_color));
		mSlidingTabLayout.setOnPageChangeListener(new PageSelectionListener());

		tf_Md = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
		tf_Lt = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
		tf_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

		tabs[CONTACTS] = view.findViewById(R.id.livehelp_contacts_tab);
		tabs[RECENT_CALLS] = view.findViewById(R.id.livehelp_recent_tab);
		// Without the debug flag there is no third tab view, and its whole layout is hidden.
		if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			tabs[DIAL_PAD] = view.findViewById(R.id.livehelp_pad_tab);
		} else {
			LinearLayout ll = view.findViewById(R.id.lv_live_help_dial_pad);
			ll.setVisibility(View.GONE);
		}

		invitesCountCFTextView = view.findViewById(R.id.invitesCount);

		for(TextView textView : tabs) {
			textView.setTypeface(tf_Md);
			textView.setOnClickListener(this);
		}

		LinearLayout debugLayout = view.findViewById(R.id.live_help_debug);
		debugLayout.setVisibility(View.GONE);

		if(!MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			debugLayout.setVisibility(View.GONE);
		}

        return view;
    }

	/**
	 * Expects a response of the form {"message":{"video":{"invites":...}}} and updates the invite
	 * badge from it.
	 */
	WebServiceV2.WebServiceCallback callbackDash = new WebServiceV2.WebServiceCallback(){

		@Override
		public void onResponseRecieved(JSONObject response) {
			if(response!=null) {
				buildIcon2(response, "video", "invites");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reads message.keyName.keyName2 as a string. A missing key or a JSONException leaves the
	 * empty string, which hides the badge just like "0" does.
	 */
	private void buildIcon2(JSONObject jsonObject,String keyName,String keyName2) {
		String invitesCount = "";
		try {
			if(jsonObject != null && jsonObject.getJSONObject("message").has(keyName)) {
				JSONObject tempJsonObjet = jsonObject.getJSONObject("message").getJSONObject(keyName);
				if (tempJsonObjet != null)
					invitesCount = tempJsonObjet.getString(keyName2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(invitesCount.equalsIgnoreCase("0") || invitesCount.equalsIgnoreCase("")) {
			invitesCountCFTextView.setVisibility(View.INVISIBLE);
		} else {
			invitesCountCFTextView.setVisibility(View.VISIBLE);
			// Takes the first run of digits, skipping any non-digit prefix; for example "12 new"
			// gives 12.
			int intActualValue = new Scanner(invitesCount).useDelimiter("[^0-9]+").nextInt();
			// Caps the badge text: 150 becomes "99+", while 7 shows as "7".
			if(intActualValue > 99) {
				invitesCountCFTextView.setTextSize(10);
				invitesCountCFTextView.setText("99+");
			} else {
				invitesCountCFTextView.setTextSize(10);
				invitesCountCFTextView.setText(Integer.toString(intActualValue));
			}
		}
	}


	@Override
	public void onClick(View v) {
	}

	/**
	 * Works only in debug mode. It switches to the dial pad and fills it with the SIP address when
	 * one is present, otherwise with the plain number. It relies on the adapter having already
	 * assigned the static dialPadFragment.
	 */
	@Override
	public void onHistoryItemClicked(String number, String addressStr, String number2, String displayName) {
		if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			mViewPager.setCurrentItem(DIAL_PAD);
			if (!addressStr.equals("")) {
				dialPadFragment.setAddress(addressStr, displayName);
			} else {
				dialPadFragment.setAddress(number, displayName);
			}
		}
	}

	@Override
	public void onContactItemClicked(String number, String settName) {
		// Works only in debug mode and fills the dial pad with the contact's number and name.
		if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
			mViewPager.setCurrentItem(DIAL_PAD);
			dialPadFragment.setAddress(number, settName);
		}
	}

	private class PageSelectionListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Reloads contacts each time the contacts page is selected, so the list is refreshed
			// when the user returns to it.
			if (position == CONTACTS && contactListFragment != null) {
				contactListFragment.loadContacts();
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Each getItem call returns a cached instance when one exists and attaches this fragment as
	 * the click listener again.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;

			switch (position) {
			case CONTACTS:
				if (contactListFragment == null) {
					contactListFragment = new ContactListFragment();
					// The contact list receives this dialog's own arguments.
					contactListFragment.setArguments(getArguments());
				}
				contactListFragment.setOnContactItemClickListner(LiveHelpContentPhoneFragment.this);
				result = contactListFragment;
				break;
			case RECENT_CALLS:
				if (historySimpleFragment == null) {
					historySimpleFragment = new HistorySimpleFragment();
				}
				historySimpleFragment.setOnHistoryItemClickListner(LiveHelpContentPhoneFragment.this);
				result = historySimpleFragment;
				break;
			case DIAL_PAD:
				if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
					if (dialPadFragment == null) {
						dialPadFragment = new DialPadFragment();
						LogUtils.LOGD("DailPadFragment", "liveHelpFragment.liveHelpDialer.dialPadFragment = new DialPadFragment() called");
					}
					result = dialPadFragment;
				} else {
					if (liveHelpInviteFragment == null) {
						liveHelpInviteFragment = new LiveHelpInviteFragment();
					}
					result = liveHelpInviteFragment;
				}
			}
			return result;
		}

		@Override
		public int getCount() {
			// Must match the length of TABS and of the labels list built in onCreateView.
			if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
				return 3;
			} else {
				return 2;
			}
		}
	}

	/**
	 * Passes SIP registration changes on to the dial pad so it can update its call buttons. If no
	 * dial pad exists yet, it only logs.
	 */
	public void onRegistrationStateChanged(final LinphoneCore.RegistrationState state) {
		if (dialPadFragment != null) {
			dialPadFragment.updateCallButtons(getActivity(), state);
			LogUtils.LOGD("DailPadFragment", "LiveHelpContentPhoneFragment dialPadFragment.updateCallButtons called");
		} else {
			LogUtils.LOGD("DailPadFragment", "LiveHelpContentPhoneFragment dialPadFragment == null");
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards a result to every child page, but only when the result is OK or CANCELED and
		// carries an intent. Any other result code goes no further than the default handling.
		if (resultCode == android.app.Activity.RESULT_CANCELED || resultCode == android.app.Activity.RESULT_OK) {
			if (intent != null) {
				List<Fragment> fragments = getChildFragmentManager().getFragments();
				if (fragments != null) {
					for (Fragment fragment : fragments) {
						if (fragment != null) {
							fragment.onActivityResult(requestCode, resultCode, intent);
						}
					}
				}
			}
		}
	}

}
