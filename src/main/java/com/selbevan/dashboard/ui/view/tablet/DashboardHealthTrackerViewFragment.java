/*
 * Shows one dashboard tile for the module whose id arrives in the "moduleTag" fragment argument,
 * building on the view and badge helpers of DashboardTile. onCreateView inflates the tile layout.
 * init binds the views, then fills the title, description, icon, info icon and badge for that id.
 * Two broadcast receivers are registered with the view and unregistered in onDestroyView: one
 * refreshes the badge count, the other rebinds the tile text. A tap on the tile either shows an
 * access-denied dialog or broadcasts a launch request, and a tap on the info icon shows the
 * module's info from the user's module map.
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.selbevan.patientapp.R;

import java.util.HashMap;

public class DashboardHealthTrackerViewFragment extends  DashboardTile implements View.OnClickListener{

	/**
	 * Module id taken from the arguments; it stays 0 when the argument is absent, and 0 matches no
	 * branch in any lookup, so the tile keeps the layout's defaults.
	 */
	int moduleTag = 0;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dashboard_module_tile_layout, container, false);
		init(view);
		
		// Registered once per created view and paired with the unregister calls in onDestroyView,
		// so the receivers stop writing into views once this layout is gone.
		registerBadgeUpdaterListener();
		Utility.registerBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
		return view;
	}

	private void init(View view) {
		
		// Must run first: every following call writes into the view fields this assigns.
		initModuleView(view);
		 if(getArguments() != null){
			 if(getArguments().containsKey("moduleTag")){
				 moduleTag = getArguments().getInt("moduleTag");
				 setModuleByTag(moduleTag);
				 initModuleInfo(moduleTag, moduleInfoView);
				 initModuleBadge(badgecount, moduleTag);
			 }
		 }
		 container.setOnClickListener(this);
		 moduleInfoView.setOnClickListener(htModuleClickListener );


	}
	
	
	
	@Override
	public void onClick(View v) {
		
		// When Utils.enableModule returns true the tap is answered with the caretaker-mode dialog
		// and no launch broadcast is sent.
		if (Utils.enableModule(moduleTag, getActivity())) {
			Utils.showCustomDialog(getActivity(),
					getActivity().getString(com.prinevio.ichframework.R.string.access_denied),
					getActivity().getString(com.prinevio.ichframework.R.string.you_are_in_caretaker_mode));
		}else{
		launchModuleByID(v.getContext(), moduleTag); 
	}
	}


	
	 /**
	  * Maps a module id to its key in the user's module map, using the same keys as
	  * setModuleByTag; for example 113 gives the "inbox" entry. It returns null when the map is
	  * absent, the id is unknown or the key is missing.
	  */
	 protected Modules getModuleInfoByTag(int module_id){
		 
		 HashMap<String, Modules> userModules = UserPreference.getUserData(getActivity()).getModulesHashMap();
		 if (userModules == null)
			 return null;
		 
		 if(module_id == 101){
			return userModules.get("healthcheck");
		 }else if (module_id == 100) {
			 return userModules.get("vitals");
			 
		 }else if (module_id == 104) {
			 return userModules.get("education");
		 }else if (module_id == 102) {
			 return userModules.get("mymedication");
		 }else if (module_id == 105) {
			 return userModules.get("calendar");
			 
		 }else if (module_id == 126) {
			 return userModules.get("profile");
			 
		 }else if (module_id == 111) {
			 return userModules.get("medicaldiary");
			 
		 }else if (module_id == 113) {
			 return userModules.get("inbox");
			 		
		 }else if (module_id == 112) {
			 return userModules.get("nutrition");
					
		 }else if (module_id == 122) {
			 return userModules.get("community");
			 
		 }else if (module_id == 120) {
			 return userModules.get("diary");
		 }else if (module_id == 124) {
			 return userModules.get("video");
		 }else if (module_id == 99) {
			 return userModules.get("carePlan");
		 }else if (module_id == 107) {
			 return userModules.get("support");
		 }else if (module_id == 106) {
			 return userModules.get("settings");
		 }
			
		 return null;
		 
	  }
	
	private View.OnClickListener htModuleClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			 // The null check keeps Utils.showModuleInfo from receiving a missing module; the
			 // lookup is then repeated for the call itself.
			 if (getModuleInfoByTag(moduleTag) == null) {
				return;
			}		
				Utils.showModuleInfo(getActivity(), view, getModuleInfoByTag(moduleTag));
			
			}
		};
		
		public BroadcastReceiver badgeUpdateListener = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Rereads the stored badges so the count reflects the latest saved values.
				updateBadge();
				
			}
			
		};

		public BroadcastReceiver updateNavigationBroadcast = new BroadcastReceiver() {
			
					@Override
					public void onReceive(Context context, Intent intent) {
						// Rebinds the title, colour, description and icon, picking up changed
						// module descriptions.
						setModuleByTag(moduleTag);
					}
			
		};

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			unRegisterBadgeUpdaterListener();
			Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
		}
		
		private void registerBadgeUpdaterListener() {
			Utility.registerBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
		}
		
		private void unRegisterBadgeUpdaterListener() {
			Utility.unRegisterLocalBroadcastReciever(getActivity(), badgeUpdateListener);
		}

		private void updateBadge() {
			initModuleBadge(badgecount, moduleTag);
			
		}

	
}
