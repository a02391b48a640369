/*
 * Base fragment for dashboard tiles that holds the tile's views and the helpers subclasses use to
 * fill them from a numeric module id. initModuleView has to run before the other helpers, because
 * they write straight into the fields it assigns. setModuleByTag chooses the title, colour and
 * icon resources for each id, and takes the description text from the user's module map.
 * initModuleBadge reads the stored Badge and shows the count for the given module.
 * launchModuleByID starts nothing itself: it sends a local broadcast with the action
 * "MODULE_LAUNCH_ACTION" and puts the id under "module_id" for whichever receiver handles
 * launches.
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.selbevan.patientapp.R;

import java.util.HashMap;

public class DashboardTile extends Fragment{
	/**
	 * View fields stay null until initModuleView assigns them from the inflated tile layout.
	 */
	protected  LinearLayout  container = null;
	protected   ImageView moduleInfoView = null;
	protected TextView subTitle ;
	protected TextView moduleTitle ;
	protected TextView badgecount ;
	protected ImageView imgModule ;

	/**
	 * Launching is decoupled from the tile: the receiver of this broadcast decides what opens for
	 * the id.
	 */
	protected void launchModuleByID(Context context,int moduleID){
		Intent i = new Intent("MODULE_LAUNCH_ACTION");
		i.putExtra("module_id", moduleID);
		Utility.sendLocalBraodcast(context, i);

	}

	/**
	 * The casts assume each id in the layout has the matching widget type; an id missing from the
	 * layout leaves its field null.
	 */
	protected void initModuleView(View view){ 
		container = (LinearLayout)view.findViewById(R.id.container);
		moduleInfoView = (ImageView )view.findViewById(R.id.info_icon);
		imgModule = (ImageView)view.findViewById(R.id.imgModule);
		moduleTitle = (TextView) view.findViewById(R.id.txtTitle);
		subTitle =(TextView)view.findViewById(R.id.txtSubTitle);
		badgecount = (TextView) view.findViewById(R.id.ht_badge_count);
	}
	/**
	 * Id-to-resources table with the same keys as getModuleInfoByTag; for example 122 sets the
	 * community title, colour and icon, with the description of the "community" entry. An id with
	 * no branch leaves the tile unchanged.
	 */
	protected void setModuleByTag(int module_id){

		HashMap<String, Modules> userModules = UserPreference.getUserData(getActivity()).getModulesHashMap();
		if(module_id == 101){
			setModuleInfo(R.string.health_tracker,R.color.health_tracker_color,getModuleDiscription(userModules, "healthcheck"),R.drawable.healthcheck_logo);

		}else if (module_id == 100) {
			setModuleInfo(R.string.vitals,R.color.vital_module_color,getModuleDiscription(userModules, "vitals"),R.drawable.draw_icon_vitals);

		}else if (module_id == 104) {
			setModuleInfo(R.string.education_new,R.color.education_color,getModuleDiscription(userModules, "education"),R.drawable.draw_icon_resources);
		}else if (module_id == 102) {
			setModuleInfo(R.string.dashboard_mymedication_title,R.color.my_medication_color,getModuleDiscription(userModules, "mymedication"),R.drawable.draw_icon_medication);

		}else if (module_id == 105) {
			setModuleInfo(R.string.calender,R.color.my_calender_text_color_blue,getModuleDiscription(userModules, "calendar"),R.drawable.draw_icon_calender);
		}else if (module_id == 126) {
			setModuleInfo(R.string.profile,R.color.my_profile_color,getModuleDiscription(userModules, "profile"),R.drawable.draw_icon_profile);

		}else if (module_id == 111) {
			setModuleInfo(R.string.medical_summary,R.color.my_diary_color,getModuleDiscription(userModules, "medicaldiary"),R.drawable.draw_icon_medicalsummary);

		}else if (module_id == 113) {
			setModuleInfo(R.string.dashboard_my_inbox_title,R.color.my_inbox_color,getModuleDiscription(userModules, "inbox"),R.drawable.draw_icon_messages);

		}else if (module_id == 112) {
			setModuleInfo(R.string.nutrition,R.color.nutrition_activity_color,getModuleDiscription(userModules, "nutrition"),R.drawable.draw_icon_nutrition);

		}else if (module_id == 122) {
			setModuleInfo(R.string.community,R.color.my_community_color,getModuleDiscription(userModules, "community"),R.drawable.draw_icon_community);

		}else if (module_id == 120) {
			setModuleInfo(R.string.scrapbook,R.color.scrapbook_titlebar_color,getModuleDiscription(userModules, "diary"),R.drawable.draw_icon_scrapbook);

		}else if (module_id == 124) {
			setModuleInfo(R.string.live_help,R.color.live_help_color,getModuleDiscription(userModules, "video"),R.drawable.draw_icon_livehelp);

		}else if (module_id == 99) {
			setModuleInfo(R.string.careplan,R.color.care_plan_color,getModuleDiscription(userModules, "carePlan"),R.drawable.draw_icon_careplan);

		}else if (module_id == 107) {
			setModuleInfo(R.string.support,R.color.support_moudle_color,getModuleDiscription(userModules, "support"),R.drawable.draw_icon_support);

		}else if (module_id == 106) {
			setModuleInfo(R.string.setting_title,R.color.app_color,getModuleDiscription(userModules, "settings"),R.drawable.draw_icon_settings);

		}
	}





	protected String getModuleDiscription(HashMap<String, Modules> userModules,String moduleKey) {
		// A missing key gives an empty subtitle instead of null; for example, a map without
		// "nutrition" makes the nutrition tile show a blank description.
		return userModules.containsKey(moduleKey)?userModules.get(moduleKey).getDescription():"";
	}

	protected void setModuleInfo(int moduleTitle,int colorTitle, String subTitle,int iconDrawable) {
		this.moduleTitle.setText(moduleTitle);
		// getColor resolves the colour resource id to an ARGB value before it is applied to the
		// title text.
		this.moduleTitle.setTextColor(getResources().getColor(colorTitle));
		this.subTitle.setText(subTitle);
		imgModule.setImageResource(iconDrawable);
	}

	/**
	 * Same as the four-argument form, but the subtitle comes from a string resource id instead of
	 * text.
	 */
	protected void setModuleInfo(int moduleTitle,int colorTitle, int subTitle,int iconDrawable, int bgImageResoure) {
		 this.moduleTitle.setText(moduleTitle);
		 this.moduleTitle.setTextColor(getResources().getColor(colorTitle));
		 this.subTitle.setText(subTitle);
		 imgModule.setImageResource(iconDrawable);
	}

	/**
	 * Leaves the decision about showing the info icon for this module id to
	 * Utils.setIsShowModuleInfo.
	 */
	protected void initModuleInfo(int module_id, ImageView moduleInfoView2) {
		Utils.setIsShowModuleInfo(getActivity(), module_id, moduleInfoView2);

	}

 /**
  * The other badge overloads funnel into this one, which passes the count text to
  * Utils.updateBdgeCountView.
  */
 protected void initModuleBadge(TextView badgecount,String count){
	 Utils.updateBdgeCountView(badgecount,  count);
 }
 protected void initModuleBadge(TextView badgecount, int module_id, String badge_count){
	 initModuleBadge(badgecount, badge_count);
 }

 /**
  * Reads the stored Badge from app preferences; when none is stored, the badge view keeps whatever
  * it shows now.
  */
 protected void initModuleBadge(TextView badgecount, int module_id){
		Badge badge = AppSharedPref.getModuleBadge(this.getActivity().getApplicationContext());
		if(badge == null)
			return;

		// Ids 122 and 120 and any id without a case, such as 106, leave the badge view as it is;
		// each listed id shows the matching Badge count.
		switch (module_id) {
		case 122:
			// No badge shown for this module
			break;
		case 120:
			// No badge shown for this module
			break;

		case 102:
			initModuleBadge(badgecount,badge.getMedicationsBadge() );
			break;
		case 100:
			initModuleBadge(badgecount,badge.getVitalsBadge());
			break;
		case 104:
			initModuleBadge(badgecount,badge.getResourcesBadge());
			break;
		case 126:
			initModuleBadge(badgecount,badge.getProfileBadge());
			break;
		case 101:
			initModuleBadge(badgecount, badge.getHealthtrackerdBadge());
			break;
		case 105:
			initModuleBadge(badgecount, badge.getCalendarBadge());
			break;
		case 113:
			initModuleBadge(badgecount, badge.getMessagesBadge());
			break;
		default:
			break;
		}

	}
}
