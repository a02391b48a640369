/*
 * Builds the tablet settings screen as a menu list with a detail pane, R.id.moduledetailslayout,
 * into which each selection places a fragment. initView reads the live help flag once and uses it
 * to pick both the menu array and the position-to-section mapping in callSettingScreens. It then
 * opens the first section at once and starts the status indicator request. The notifications and
 * manage devices fragments call back through the listener interfaces this class implements, and
 * those callbacks open further detail fragments in the same pane. Tapping the status layout opens
 * a full-screen web view.
 */
package com.selbevan.setting.ui.tablet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.GetStatusResponse;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.ui.AffilationCodeFragment;
import com.prinevio.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.patientapp.SettingManageDevicesFragment;
import com.selbevan.setting.ui.AboutSettingFragment;
import com.selbevan.setting.ui.GoogleFitSettingFragment;
import com.selbevan.setting.ui.LegalSettingFragment;
import com.selbevan.setting.ui.NotificationMainFragment;
import com.selbevan.setting.ui.ReminderSettingFragment;
import com.selbevan.setting.ui.SettingAdapter;
import com.selbevan.setting.ui.SoundSettingFragment;
import com.selbevan.vitals.belnovel.fragment.BelnovelMainContainerFragment;

import java.util.ArrayList;

public class SettingsMainFragment extends BaseFragment implements View.OnClickListener,
		MsSettingsFragment.NotificationClickListener, SettingManageDevicesFragment.ManageDevicesClickListener {
	/**
	 * Used as the fragment tag by loadNotificationMainFragment, loadManageDevicesListFragment and
	 * loadAffilateFragment, so the fragments they place all share one tag.
	 */
	public static final String TAG = SettingsMainFragment.class.getSimpleName();
	//ListView
	private SettingAdapter settingAdapter;
	ListView listView;
	//fragments
	SoundSettingFragment soundsSettingFragment;
	LegalSettingFragment legalSettingFragment;
	AboutSettingFragment aboutSettingFragment;
	ReminderSettingFragment reminderSettingFragment;
	LiveHelpSettingsFragment livehelpSettingFragment;

	/**
	 * This field holds the Activity and is reassigned on every onCreateView.
	 */
	private Context ctx;
	ArrayList<String> moduleIfo = new ArrayList<String>();

	ImageView appStatusIv;
	LinearLayout appStatusLayout;
	private static final String URI_SCHEME = "actions";
	private static final String URI_AUTHORITY = "settings";
	public static final Uri FINAL_URI = new Uri.Builder().scheme(URI_SCHEME).authority(URI_AUTHORITY).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view;

		// Layouts and ids are named through the patient app's full R, while R.string.status in
		// statusClickListner comes from the framework R imported above.
		view = inflater.inflate(com.selbevan.patientapp.R.layout.setting_fragment,container,false);

		getUiControls(view);
		initHeader();
		return view;
	}

	private void getUiControls(View view) {
		// ctx must be set before initView, which reads the live help flag with it and hands it to
		// the status request and the status click listener.
		ctx = getActivity();
		initView(view);
	}

	private void initView(View view) {
		listView=(ListView)view.findViewById(com.selbevan.patientapp.R.id.lv_settings);
		appStatusLayout = (LinearLayout) view.findViewById(com.selbevan.patientapp.R.id.appStatusLayout);
		appStatusLayout.setOnClickListener(statusClickListner);
		appStatusIv = (ImageView) view.findViewById(com.selbevan.patientapp.R.id.appStatusIv);

		// The live help flag decides both the menu array and the position mapping in
		// callSettingScreens. The two must change together, so it is read once here.
		final boolean liveHelpFlag = AppSharedPref.getLiveHelpFlag(ctx);
		if (liveHelpFlag) {
			// With live help the menu gains a first entry. The adapter is created before
			// callSettingScreens, because that method calls settingAdapter.setSelection.
			settingAdapter=new SettingAdapter(getActivity(), getResources().getStringArray(com.selbevan.patientapp.R.array.settings_array_with_live_help));
			callSettingScreens(0,AppSharedPref.getLiveHelpFlag(ctx));
		} else {
			settingAdapter=new SettingAdapter(getActivity(), getResources().getStringArray(com.selbevan.patientapp.R.array.settings_array));
			callSettingScreens(0,false);
		}
		listView.setAdapter(settingAdapter);


		listView.setOnItemClickListener((parent, clickedView, position, id) -> {
			// Clicks use the flag the list was built with, so positions match the adapter's
			// array even if the flag changes while the screen is open.
			callSettingScreens(position,liveHelpFlag);
		});

		callStatusIndicatorWebservice();
	}

	/**
	 * Maps a menu position to a section and highlights it. With flag true, live help takes
	 * position 0 and every other section moves down one, e.g. Sounds is position 3 with live help
	 * and 2 without. A position outside the cases loads nothing but is still passed to
	 * setSelection.
	 */
	private void callSettingScreens(int position, boolean flag) {

		if (flag) {
			switch (position)
			{
				case 0:
					loadLiveHelpSettingSection();
					break;
				case 1:
					loadNotificationMainFragment();
					break;
				case 2:
					loadLegalSettingSection();
					break;
				case 3:
					loadSoundsSettingSection();
					break;
				case 4:
					loadManageDevicesListFragment();
					break;
			}
		} else {
		switch (position)
		{
			case 0:
				loadNotificationMainFragment();
				break;
			case 1:
				loadLegalSettingSection();
				break;
			case 2:
				loadSoundsSettingSection();
				break;
			case 3:
				loadManageDevicesListFragment();
				break;
		}
		}
		// Runs on every call, including the first one from initView, so settingAdapter must
		// already exist.
		settingAdapter.setSelection(position);
	}

	/**
	 * Required by View.OnClickListener; clicks are handled by statusClickListner and the list's
	 * item listener instead.
	 */
	@Override
	public void onClick(View view) {
	}

	/**
	 * Replaces the detail pane with a new fragment using the slide animations and keeps the newest
	 * instance in a field; the next four loaders follow the same pattern.
	 */
	private void loadReminderSettingSection() {
		reminderSettingFragment = new ReminderSettingFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		ft.replace(com.selbevan.patientapp.R.id.moduledetailslayout, reminderSettingFragment).commit();
	}

	private void loadSoundsSettingSection() {
		soundsSettingFragment = new SoundSettingFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		ft.replace(com.selbevan.patientapp.R.id.moduledetailslayout, soundsSettingFragment).commit();
	}

	private void loadLegalSettingSection() {
		legalSettingFragment = new LegalSettingFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		ft.replace(com.selbevan.patientapp.R.id.moduledetailslayout, legalSettingFragment).commit();
	}

	private void loadLiveHelpSettingSection() {
		livehelpSettingFragment = new LiveHelpSettingsFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		ft.replace(com.selbevan.patientapp.R.id.moduledetailslayout, livehelpSettingFragment).commit();
	}

	private void loadAboutSettingSection() {
		aboutSettingFragment = new AboutSettingFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(com.selbevan.patientapp.R.anim.my_community_slide_in_left,
				com.selbevan.patientapp.R.anim.my_community_slide_out_right);
		ft.replace(com.selbevan.patientapp.R.id.moduledetailslayout, aboutSettingFragment).commit();
	}

	/**
	 * Passes isSettingScreen true in the arguments and commits with commitAllowingStateLoss, so
	 * the commit does not throw if the activity state was already saved.
	 */
	private void loadAffilateFragment() {
		AffilationCodeFragment affiliationCodeFragment = new AffilationCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSettingScreen",true);
		affiliationCodeFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(com.selbevan.patientapp.R.id.moduledetailslayout, affiliationCodeFragment, TAG).commitAllowingStateLoss();
	}

	/**
	 * A fresh instance is made each time, and any fragment already tagged with
	 * GoogleFitSettingFragment's class name is removed in its own commit.
	 * FragmentUtils.addFragment then places the new one in the detail pane.
	 */
	private void loadGoogleFitFragment() {

		GoogleFitSettingFragment googleFitSettingFragment = new GoogleFitSettingFragment();
		if (getActivity().getSupportFragmentManager().findFragmentByTag(googleFitSettingFragment.getClass().getName())!= null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag(googleFitSettingFragment.getClass().getName())).commit();
		}
		FragmentUtils.addFragment(getActivity(),googleFitSettingFragment,com.selbevan.patientapp.R.id.moduledetailslayout);
	}

	/**
	 * Registers this fragment as the list's listener so googleFitListener and manageDeviceListener
	 * can open their screens in the detail pane.
	 */
	private void loadManageDevicesListFragment() {
		SettingManageDevicesFragment settingManageDevicesFragment = new SettingManageDevicesFragment();
		settingManageDevicesFragment.setMangeDevicesClickListener(this);
		getActivity().getSupportFragmentManager().beginTransaction().replace(com.selbevan.patientapp.R.id.moduledetailslayout, settingManageDevicesFragment, TAG).commit();

	}
	/**
	 * Same remove-then-add pattern as loadGoogleFitFragment, keyed on
	 * BelnovelMainContainerFragment's class name.
	 */
	private void loadManageDevicesFragment() {
		//Original Belnovel Fragment
		BelnovelMainContainerFragment belnovelMainContainer = new BelnovelMainContainerFragment();
		// Tells the Belnovel container that it was opened from settings.
		belnovelMainContainer.isCallFromSettings(true);
		if (getActivity().getSupportFragmentManager().findFragmentByTag(belnovelMainContainer.getClass().getName())!= null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag(belnovelMainContainer.getClass().getName())).commit();
		}
		FragmentUtils.addFragment(getActivity(),belnovelMainContainer,com.selbevan.patientapp.R.id.moduledetailslayout);
	}

	/**
	 * Registers this fragment so that taps in the notification list reach onNotificationClick
	 * below.
	 */
	private void loadNotificationMainFragment() {
		NotificationMainFragment notificationsFragment = new NotificationMainFragment();
		notificationsFragment.setOnNotificationClickListener(this);
		getActivity().getSupportFragmentManager().beginTransaction().replace(com.selbevan.patientapp.R.id.moduledetailslayout, notificationsFragment, TAG).commit();

	}


	/**
	 * Opens notification details in the detail pane, passing the tapped notification, the full
	 * response and key_patient_settings true as arguments; any fragment tagged with
	 * MsSettingsDetailsFragment's class name is removed first.
	 */
	@Override
	public void onNotificationClick(MsNotificationModel notification, MsNotificationResponse response) {
		MsSettingsDetailsFragment rightFragment = new MsSettingsDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_notification",notification);
		bundle.putSerializable("key_all",response);
		bundle.putBoolean("key_patient_settings",true);
		rightFragment.setArguments(bundle);
		if (getActivity().getSupportFragmentManager().findFragmentByTag(rightFragment.getClass().getName())!= null) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag(rightFragment.getClass().getName())).commit();
		}
		FragmentUtils.addFragment(getActivity(),rightFragment,com.selbevan.patientapp.R.id.moduledetailslayout);

	}

	/**
	 * Displays App status View layout
	 */
	private void callStatusIndicatorWebservice() {
		// The ImageView goes to GetStatusResponse together with the URL, and this method reads no
		// result itself.
		GetStatusResponse getStatusResponse = new GetStatusResponse(ctx, appStatusIv);
		String strNewUrl = Constants.APP_STATUS_INDICATOR_URL;
		getStatusResponse.execute(strNewUrl);
	}


	private View.OnClickListener statusClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Uses ctx from getUiControls, so it relies on onCreateView having run; the title is
			// the framework's status string.
			Intent intent = new Intent(ctx, FullScreenWebViewActivity.class);
			intent.putExtra(FullScreenWebViewActivity.INTENT_URL, Constants.APP_STAUTUS_IO_URL);
			intent.putExtra(FullScreenWebViewActivity.INTENT_TITLE,ctx.getString(R.string.status));
			ctx.startActivity(intent);
		}
	};

	/**
	 * Called from SettingManageDevicesFragment through ManageDevicesClickListener after
	 * loadManageDevicesListFragment registered this fragment.
	 */
	@Override
	public void googleFitListener() {
		loadGoogleFitFragment();
	}

	/**
	 * Invoked from the manage devices list to open the Belnovel devices container.
	 */
	@Override
	public void manageDeviceListener() {
		loadManageDevicesFragment();
	}

}
