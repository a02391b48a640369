/*
 * Renders dashboard tiles from a list of DirectiveDashboardModel items as a list adapter, and
 * turns taps into module-launch broadcasts. Each row is styled by tile type: information tiles
 * hide their icon and title. Redirection tiles first get an icon and title colour chosen by
 * redirection module and priority, then a background, text colours and padding chosen by priority.
 * A tap on a tile with a module name sends a local broadcast carrying a numeric module id, unless
 * the module is one of four blocked while a caretaker views a patient, in which case a toast is
 * shown instead. Caretaker mode lives in a shared field that is reloaded from stored user data by
 * the two-argument constructor, by refresh and on each tap. While it is set, the first tile titled
 * Messages can be removed from the list, and any remaining Messages tile shows no description.
 */
package com.selbevan.dashboard.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.prinevio.framework.v2.model.DirectiveDashboardModel;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class DirectiveDashboardAdapter extends BaseAdapter {
    /**
     * Priority values compared in setPriorityTile; priority 2 has no constant but is handled by
     * setColorImageForRedirectionModule and setImages, and any other value falls to the
     * no-background branch.
     */
    public static final int ACTIVE_TILE = 0;
    public static final int INACTIVE_TILE = 1;
    /**
     * Type strings, matched ignoring case against getType() in getView; a row whose type matches
     * neither only gets its description, click handler and caretaker rule applied.
     */
    public static final String INFORMATIONAL_TILE = "Information";
    public static final String REDIRECTION_TILE = "Redirection";
    /**
     * Module names, matched ignoring case both to pick a tile's icon and colour and to pick the
     * module_id sent on tap; Vitals maps to a module id but has no branch in
     * setColorImageForRedirectionModule.
     */
    public static final String HEALTH_TRACKER_REDIRECTION = "HealthTracker";
    public static final String MEDICATION_REDIRECTION = "Medications";
    public static final String MYCOMMUNITY_REDIRECTION = "Community";
    public static final String MEDICAL_DIARY_REDIRECTION = "MedicalDiary";
    public static final String MYINBOX_REDIRECTION = "messages";
    public static final String NUTRITION_REDIRECTION = "Nutrition";
    public static final String EDUCATION_REDIRECTION = "resources";
    public static final String MYPROFILE_REDIRECTION = "Profile";
    public static final String MYSCRAPBOOK_REDIRECTION = "Scrapbook";
    public static final String LIVEHELP_REDIRECTION = "LiveHelp";
    public static final String CALENDER_REDIRECTION = "Calendar";
    public static final String SETTING_REDIRECTION = "Settings";
    public static final String VITALS_REDIRECTION = "Vitals";
    /**
     * Set by isCareTakerMode or by the three-argument constructor, and read when binding rows,
     * pruning Messages tiles and launching modules.
     */
    boolean caretakerMode = false;
    /**
     * Reassigned on every getView call but applied only to newly inflated rows; recycled rows keep
     * the typeface set when they were inflated.
     */
    Typeface fontLtCn;
    /**
     * Holds the caller's list itself, not a copy, so pruning a Messages tile removes it from the
     * caller's list too.
     */
    private ArrayList<DirectiveDashboardModel> directiveDashboardModelList;

    LayoutInflater inflater;
    private Context context;

    /**
     * Loads caretaker mode before pruning, since the pruning step only acts when caretakerMode is
     * already true.
     */
    public DirectiveDashboardAdapter(Context mContext, ArrayList<DirectiveDashboardModel> mFilteredList) {
        this.context = mContext;
        this.directiveDashboardModelList = mFilteredList;
        inflater = LayoutInflater.from(mContext);
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
    }

    /**
     * Uses the given flag as is and does no pruning, so a Messages tile stays listed; the flag is
     * replaced from stored user data at the next refresh or tile tap whenever user data exists.
     */
    public DirectiveDashboardAdapter(Context context, ArrayList<DirectiveDashboardModel> navigationCustomList, boolean isCaretakerMode) {
        this.context = context;
        this.directiveDashboardModelList = navigationCustomList;
        this.caretakerMode = isCaretakerMode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return directiveDashboardModelList.size();
    }

    @Override
    public DirectiveDashboardModel getItem(int location) {
        return directiveDashboardModelList.get(location);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one tile, reusing the row's ViewHolder when the list recycles a view. For a
     * redirection tile the icon and title colour are set before the priority styling, so at
     * priority 1 the module colour from setImages is overwritten with white by setPriorityTile,
     * while at priority 0 the module colour stays.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        fontLtCn = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom-LtCn.ttf");
        ViewHolder holder;
        // A new row is inflated without a parent, and its child views are looked up once and
        // stored in the tag so that later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.directive_dashboard_list_item, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.directiveDashboardTitle);
            holder.titleTv.setTypeface(fontLtCn);
            holder.descriptionTv = (TextView) convertView.findViewById(R.id.directiveDescription);
            holder.descriptionTv.setTypeface(fontLtCn);
            holder.directiveDashboardImage = (ImageView) convertView.findViewById(R.id.directiveDashboardListImage);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
            holder.mainLayout = (CardView) convertView.findViewById(R.id.directive_layout_list_top_con);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.childlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DirectiveDashboardModel cm = getItem(position);
        holder.descriptionTv.setText(cm.getDescriptionText());
        // Information tiles hide the icon, its container and the title; because rows are recycled,
        // the redirection branch must make these visible again before styling.
        if (cm.getType().equalsIgnoreCase(INFORMATIONAL_TILE)) {
            setInfomationTile(holder.directiveDashboardImage, holder.imageLayout, holder.titleTv, cm.getPriority());
        } else if (cm.getType().equalsIgnoreCase(REDIRECTION_TILE)) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.directiveDashboardImage.setVisibility(View.VISIBLE);
            holder.titleTv.setVisibility(View.VISIBLE);
            setColorImageForRedirectionModule(cm.getPriority(), cm.getRedirectionModule(), holder.directiveDashboardImage, holder.titleTv);
            setPriorityTile(cm.getPriority(), holder.mainLayout, holder.descriptionTv, holder.titleTv, holder.childLayout);
            // A title of length 0 or 1 hides the title view, for example "A" is hidden while "Ab"
            // is shown; this runs after the styling calls, which may have made the title visible.
            if (cm.getTitle().length() > 1) {
                holder.titleTv.setText(cm.getTitle());
                holder.titleTv.setVisibility(View.VISIBLE);
            } else {
                holder.titleTv.setVisibility(View.GONE);
            }

        }
        // A new listener is set on each bind so the tap uses this position's model; a module name
        // of one character or less makes the tap do nothing.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cm.getRedirectionModule().length() > 1)
                    setRedirectionOnList(cm.getRedirectionModule());
            }
        });

        // Runs on every bind, not only for new rows, so description visibility matches the current
        // tile and the current caretakerMode.
        checkMessageTilesInCaregiverMode(cm, holder.descriptionTv);
        return convertView;
    }

    /**
     * Sets visibility in every branch, including VISIBLE, because a recycled row may still have
     * its description hidden from an earlier Messages tile; the match ignores case, so "MESSAGES"
     * counts too.
     */
    private void checkMessageTilesInCaregiverMode(DirectiveDashboardModel cm, View descriptionTv) {
        if (caretakerMode) {
            String title = cm.getTitle();
            if (title != null && title.equalsIgnoreCase("Messages")) {
                descriptionTv.setVisibility(View.GONE);
            } else {
                descriptionTv.setVisibility(View.VISIBLE);
            }
        } else {
            descriptionTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the icon, its container and the title; the priority argument has no effect here.
     */
    private void setInfomationTile(ImageView imageView, LinearLayout imageLayout, TextView titleTv, int priority) {
        imageView.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
    }

    /**
     * Priority 1 paints both texts white on the light background. Priority 0 paints the
     * description dark gray and keeps the title colour chosen in setImages. Any other value, such
     * as 2, clears the card background and paints only the description white. Every branch applies
     * the same 30-pixel padding on each side.
     */
    private void setPriorityTile(int priority, View mainLayout, TextView descriptionTv, TextView titleTv, RelativeLayout childLayout) {
        if (priority == INACTIVE_TILE) {
            mainLayout.setBackgroundResource(R.drawable.background_view_round_light_appcolor_rounded_view);
            descriptionTv.setTextColor(context.getResources().getColor(R.color.white));
            titleTv.setTextColor(context.getResources().getColor(R.color.white));
            childLayout.setPadding(30, 30, 30, 30);
        } else if (priority == ACTIVE_TILE) {
            mainLayout.setBackgroundResource(R.drawable.background_view_rounded_white_color_view_b);
            descriptionTv.setTextColor(context.getResources().getColor(R.color.dashboard_dark_gray));
            titleTv.setVisibility(View.VISIBLE);
            childLayout.setPadding(30, 30, 30, 30);
        } else {
            mainLayout.setBackground(null);
            descriptionTv.setTextColor(context.getResources().getColor(R.color.white));
            childLayout.setPadding(30, 30, 30, 30);
            titleTv.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Maps a module name to a module_id extra on a MODULE_LAUNCH_ACTION intent and sends it as a
     * local broadcast through Utility; caretaker mode is reloaded first so the stored user data at
     * tap time decides which modules are blocked.
     */
    private void setRedirectionOnList(String redirectionModule) {
        isCareTakerMode();
        Intent in = new Intent("MODULE_LAUNCH_ACTION");

        if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            in.putExtra("module_id", 101);
        } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
            in.putExtra("module_id", 102);
        } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            // Community, messages, Scrapbook and LiveHelp return early in caretaker mode, showing
            // a toast and sending no broadcast.
            if(caretakerMode){
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            in.putExtra("module_id", 122);
        } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            if(caretakerMode){
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the messages module adds isShowThread=true alongside its id 113.
            in.putExtra("isShowThread", true);
            in.putExtra("module_id", 113);
        } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
            in.putExtra("module_id", 111);
        } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            if(caretakerMode){
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            in.putExtra("module_id", 120);
        } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
            in.putExtra("module_id", 104);
        } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            if(caretakerMode){
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            in.putExtra("module_id", 124);
        } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            in.putExtra("module_id", 105);
        } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            in.putExtra("module_id", 126);
        } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
            in.putExtra("module_id", 106);
        } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            in.putExtra("module_id", 112);
        } else if (redirectionModule.equalsIgnoreCase(VITALS_REDIRECTION)) {
            in.putExtra("module_id", 100);
        }
        // A name matching no branch still reaches here, so the broadcast goes out with no
        // module_id extra.
        Utility.sendLocalBraodcast(context, in);

    }
    /**
     * Sets caretakerMode true when stored user data says a patient is being viewed, and false
     * otherwise; with no stored user data the field keeps its previous value and false is
     * returned.
     */
    private boolean isCareTakerMode() {
        UserModel userModel = UserPreference.getUserData(context);
        if (userModel != null) {
            if (userModel.isViewingPatient()) {
                caretakerMode = true;
                return true;
            } else {
                caretakerMode = false;
            }

        }
        return false;
    }


    /**
     * Priorities 0 and 2 take the draw_icon drawables and any other priority, such as 1, takes the
     * second set; Settings uses the same icon either way. A module name with no branch here leaves
     * the icon and title colour as they were.
     */
    private void setColorImageForRedirectionModule(int priority, String redirectionModule, ImageView imageView, TextView titleTv) {
        boolean isDefaultMode = (priority == 0 || priority == 2);

        if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_healthtarcker), R.color.health_tracker_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.health_tracker_icon_big), R.color.health_tracker_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_medication), R.color.my_medication_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.my_medication_icon_big), R.color.my_medication_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_community), R.color.my_community_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.my_community_icon_big), R.color.my_community_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_messages), R.color.my_inbox_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.my_inbox_message), R.color.my_inbox_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_nutrition), R.color.nutrition_activity_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.nutrition_activity_icon), R.color.nutrition_activity_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_medicalsummary), R.color.my_diary_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.my_diary_icon_big), R.color.my_diary_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_scrapbook), R.color.scrapbook_color_code, imageView, titleTv);
            else
                setImages(priority, (R.drawable.my_scrapbook_header_2), R.color.scrapbook_color_code, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_resources), R.color.education_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.education_icon_big), R.color.education_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_livehelp), R.color.live_help_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.live_help_icon_big), R.color.live_help_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_calender), R.color.calender_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.mycal_calendar), R.color.calender_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.draw_icon_profile), R.color.my_profile_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.my_profile_icon_big), R.color.my_profile_color, imageView, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
            if (isDefaultMode)
                setImages(priority, (R.drawable.settings_icon), R.color.settings_color, imageView, titleTv);
            else
                setImages(priority, (R.drawable.settings_icon), R.color.settings_color, imageView, titleTv);
        }
    }


    /**
     * A drawable id of 0 leaves the current background unchanged. The title first gets the module
     * colour, then priority 2 overrides it with white and forces the title visible; for example,
     * Calendar at priority 2 ends with a white title.
     */
    private void setImages(int priority, int drawId, int colorIdRes, ImageView imageView, TextView titleTv) {
        if (drawId != 0) {
            imageView.setBackgroundResource(drawId);
        }
        titleTv.setTextColor(context.getResources().getColor(colorIdRes));
        if (priority == 2) {
            titleTv.setTextColor(context.getResources().getColor(R.color.white));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads caretaker mode, prunes a Messages tile if the mode is on, then has the list rebind;
     * each call removes at most one Messages tile.
     */
    public void refresh() {
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
        notifyDataSetChanged();
    }

    // In caretaker mode the first "Messages" tile is dropped from the list
    private void checkMessageTilesInCaregiverMode() {
        // The loop stops right after removing, which keeps the for-each iterator from advancing
        // over the just-changed ArrayList, where it would throw ConcurrentModificationException.
        if (caretakerMode) {
            for (DirectiveDashboardModel cm : directiveDashboardModelList) {
                String title = cm.getTitle();
                if (title != null && title.equalsIgnoreCase("Messages")) {
                    directiveDashboardModelList.remove(cm);
                    break;
                }
            }
        }
    }

    /**
     * Caches one row's child views in that row's tag so recycled rows skip repeated lookups.
     */
    public class ViewHolder {
        TextView titleTv, descriptionTv;
        ImageView directiveDashboardImage;
        LinearLayout imageLayout;
        CardView mainLayout;
        RelativeLayout childLayout;
    }
}
