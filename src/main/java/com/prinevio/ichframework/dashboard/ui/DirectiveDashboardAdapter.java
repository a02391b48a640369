/*
 * Binds a mixed list of video lobby appointment entries and dashboard tiles into a RecyclerView,
 * choosing the row layout from each item's runtime class. Lobby cards show the appointment time
 * and provider, wire cancel and check-in taps to the supplied callback, and are dimmed when the
 * appointment is cancelled. Dashboard tiles are styled by their type and priority, and a tap on a
 * tile sends a local broadcast carrying the numeric module id for its redirection name. Caretaker
 * mode is read from the stored user, cached in a field, and re-read on construction, on refresh()
 * and on each tile tap; it hides descriptions of tiles titled Messages and blocks some modules.
 */
package com.prinevio.ichframework.dashboard.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.framework.v2.model.DirectiveDashboardModel;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prinevio.ichframework.video_lobby.models.Entries;

import java.util.ArrayList;
import java.util.List;

public class DirectiveDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder uses them to pick the layout
     * and onBindViewHolder casts the holder to match.
     */
    private static final int TYPE_VIDEO_LOBBY = 0;
    private static final int TYPE_DASHBOARD_ITEMS = 1;

    /**
     * Stored as passed in, not copied, so getItemCount and binding always read the caller's
     * current list contents.
     */
    private List<Object> dashboardItemList;
    private Context context;
    LayoutInflater inflater;
    private IPatientVideoLobbyCallback callback;

    /**
     * Redirection names are compared case-insensitively against the model's redirection module,
     * both to pick an icon and colour and to pick a module_id when the tile is tapped.
     */
    public final static String HEALTH_TRACKER_REDIRECTION = "HealthTracker";
    public final static String MEDICATION_REDIRECTION = "Medications";
    public final static String MYCOMMUNITY_REDIRECTION = "Community";
    public static final String REDIRECTION_TILE = "Redirection";
    public static final String INFORMATIONAL_TILE = "Information";
    /**
     * Compared with DirectiveDashboardModel.getPriority(); any other value, such as 2, gets the
     * flat, borderless styling in setPriorityTile.
     */
    public static final int ACTIVE_TILE = 0;
    public static final int INACTIVE_TILE = 1;
    public static final String MYINBOX_REDIRECTION = "messages";
    public static final String MYSCRAPBOOK_REDIRECTION = "Scrapbook";
    public static final String MEDICAL_DIARY_REDIRECTION = "MedicalDiary";
    public static final String LIVEHELP_REDIRECTION = "LiveHelp";
    public static final String EDUCATION_REDIRECTION = "education";
    public static final String CALENDER_REDIRECTION = "Calendar";
    public static final String MYPROFILE_REDIRECTION = "Profile";
    public static final String SETTING_REDIRECTION = "Settings";
    public static final String NUTRITION_REDIRECTION = "Nutrition";
    public static final String VITALS_REDIRECTION = "Vitals";
    public static final String CARE_PLAN_REDIRECTION = "CarePlan";
    /**
     * Action string of the Intent that setRedirectionOnList sends through
     * Utility.sendLocalBraodcast.
     */
    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    /**
     * Cached result of the last isCareTakerMode() call; it is read when binding tiles and when
     * handling taps.
     */
    boolean caretakerMode = false;

    private ArrayList<DirectiveDashboardModel> directiveDashboardModelList;

    public DirectiveDashboardAdapter(Context context,
                                     List<Object> objects,
                                     IPatientVideoLobbyCallback callback) {
        this.context = context;
        this.dashboardItemList = objects;
        this.directiveDashboardModelList = directiveDashboardModelList;
        this.callback = callback;
        // The inflater is built once from the adapter's context; onCreateViewHolder instead
        // inflates from the parent's context.
        this.inflater = LayoutInflater.from(context);
        // Caretaker mode must be read before the filtering step that follows, because that step
        // does nothing unless caretakerMode is true.
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
    }

    @Override
    public int getItemCount() {
        // Counts every element, including nulls and objects of unknown types. These still get a
        // dashboard row but are left unbound.
        return this.dashboardItemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_VIDEO_LOBBY) {
            v = inflater.inflate(R.layout.directive_dashboard_video_lobby_item, parent, false);
            return new VideoLobbyViewHolder(v);
        }
        v = inflater.inflate(R.layout.directive_dashboard_list_item, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item is skipped here, so its row keeps whatever the recycled holder last
        // displayed.
        Object item = dashboardItemList.get(position);
        if (item != null) {
            // The casts are safe only because getItemViewType maps Entries to the lobby layout and
            // everything else to ItemHolder.
            if (item instanceof Entries) {
                Entries entry = (Entries) item;
                setVideoLobbyData((VideoLobbyViewHolder) holder, entry);
            } else if (item instanceof DirectiveDashboardModel) {
                setDirectiveDashboardData((ItemHolder) holder, (DirectiveDashboardModel) item);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dashboardItemList.get(position);
        // Any object that is not an Entries, null included, is treated as a dashboard tile.
        if (item instanceof Entries) {
            return TYPE_VIDEO_LOBBY;
        } else {
            return TYPE_DASHBOARD_ITEMS;
        }
    }

    /**
     * Caches the lobby card's views once, so binding avoids repeated findViewById lookups.
     */
    public class VideoLobbyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView providerName;
        TextView providerLabel;
        TextView cancel;
        TextView startCall;
        ImageView ivVideoLobby;
        TextView checkedInStatus;

        public VideoLobbyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            providerName = itemView.findViewById(R.id.providerName);
            providerLabel = itemView.findViewById(R.id.providerLabel);
            cancel = itemView.findViewById(R.id.cancel);
            startCall = itemView.findViewById(R.id.startCall);
            checkedInStatus = itemView.findViewById(R.id.checkedInStatus);
            ivVideoLobby = itemView.findViewById(R.id.video_lobby_icon);
        }
    }

    /**
     * mainLayout is typed as a CardView; setPriorityTile relies on that when it casts to reset
     * radius and elevation.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView descriptionTv;
        CardView mainLayout;
        ImageView directiveDashboardImage;
        LinearLayout imageLayout;
        RelativeLayout childLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.directiveDashboardTitle);
            descriptionTv = itemView.findViewById(R.id.directiveDescription);
            directiveDashboardImage = itemView.findViewById(R.id.directiveDashboardListImage);
            imageLayout = itemView.findViewById(R.id.imagelayout);
            mainLayout = itemView.findViewById(R.id.directive_layout_list_top_con);
            childLayout = itemView.findViewById(R.id.childlayout);
        }
    }

    /**
     * Greys out every text and the icon to 0.3 alpha and shows a "canceled" badge. It runs after
     * the rest of the binding, so it overrides the check-in button state set earlier.
     */
    private void disableCard(VideoLobbyViewHolder holder, Context context) {
        setButtonState(false, holder.startCall);
        setButtonState(false, holder.cancel);
        setButtonState(false, holder.providerLabel);
        setButtonState(false, holder.providerName);
        setButtonState(false, holder.title);
        // Alpha alone does not block taps, so clickability is switched off separately.
        holder.startCall.setClickable(false);
        holder.cancel.setClickable(false);
        holder.checkedInStatus.setText(R.string.string_appointment_canceled);
        holder.checkedInStatus.setTextColor(Utils.getColor(context, R.color.white));
        holder.checkedInStatus.setTextColor(Utils.getColor(context, R.color.white));
        // The cast below needs this background resource to inflate as a GradientDrawable; only
        // then can its fill be recoloured to the cancel colour.
        holder.checkedInStatus.setBackgroundResource(R.drawable.blank_rounded_cornor_bg);
        GradientDrawable drawable = (GradientDrawable) holder.checkedInStatus.getBackground();
        drawable.setColor(Utils.getColor(context, R.color.color_lobby_cancel));
        holder.checkedInStatus.setVisibility(View.VISIBLE);
        holder.ivVideoLobby.setAlpha(0.3f);
    }

    /**
     * Undoes everything disableCard changes, because a recycled holder may have last shown a
     * cancelled appointment.
     */
    private void enableCard(VideoLobbyViewHolder holder) {
        holder.startCall.setClickable(true);
        holder.cancel.setAlpha(1.0f);
        holder.cancel.setClickable(true);
        setButtonState(true, holder.startCall);
        setButtonState(true, holder.cancel);
        setButtonState(true, holder.providerLabel);
        setButtonState(true, holder.providerName);
        setButtonState(true, holder.title);
        holder.ivVideoLobby.setAlpha(1.0f);
        holder.checkedInStatus.setVisibility(View.GONE);
    }

    /**
     * Changes only opacity: 1.0 when enabled, 0.3 when disabled. Callers set clickability
     * themselves.
     */
    private void setButtonState(boolean enable, TextView view) {
        if (enable) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.3f);
        }
    }

    /**
     * Hides the given view when caretaker mode is on and the title equals "Messages" ignoring
     * case, and otherwise shows it. The explicit VISIBLE branches restore views that a recycled
     * holder hid before.
     */
    private void checkMessageTilesInCaregiverMode(DirectiveDashboardModel directiveDashboardModel, View layout) {
        if (caretakerMode) {
            if (directiveDashboardModel.getTitle() != null && directiveDashboardModel.getTitle().equalsIgnoreCase("Messages")) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the image, its container and the title, leaving only the description on an
     * informational tile.
     */
    private void setInfomationTile(ImageView directiveDashboardImage, LinearLayout imageLayout, TextView titleTv, int priority) {
        directiveDashboardImage.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
    }

    /**
     * Recolours the description and title by priority. Because it runs after
     * setColorImageForRedirectionModule, the module colour on the title survives only for
     * ACTIVE_TILE (0), since every other priority sets the title colour again here. For any
     * priority other than 0 or 1, the card loses its background, corner radius and elevation.
     */
    private void setPriorityTile(int priority, View mainLayout, TextView descriptionTv, TextView titleTv, RelativeLayout childlayout) {
        if (priority == INACTIVE_TILE) {
            descriptionTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
        } else if (priority == ACTIVE_TILE) {
            descriptionTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setBackground(null);
            ((CardView) mainLayout).setRadius(0);
            ((CardView) mainLayout).setElevation(0);
            descriptionTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setTextColor(context.getResources().getColor(R.color.colorDashboardDescriptionActiveColor));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    private void setRedirectionOnList(String redirectionTile) {
        // Refreshes caretakerMode at tap time, so a mode change since the last bind is respected.
        isCareTakerMode();
        Intent intent = new Intent(MODULE_LAUNCH_ACTION);
        if (redirectionTile.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            intent.putExtra("module_id", 101);
        } else if (redirectionTile.equalsIgnoreCase(MEDICATION_REDIRECTION)) {

            intent.putExtra("module_id", 102);
        } else if (redirectionTile.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            // In caretaker mode, community, inbox, scrapbook and live help show a toast and return
            // before any broadcast is sent.
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.you_are_in_caretaker_mode), Toast.LENGTH_SHORT).show();
                return;
            } else {
                intent.putExtra("module_id", 122);
            }
        } else if (redirectionTile.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.you_are_in_caretaker_mode), Toast.LENGTH_SHORT).show();
                return;
            } else {
                intent.putExtra("isShowThread", false);
                intent.putExtra("module_id", 113);
            }

        } else if (redirectionTile.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {

            intent.putExtra("module_id", 111);
        } else if (redirectionTile.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.you_are_in_caretaker_mode), Toast.LENGTH_SHORT).show();
                return;
            } else {
                intent.putExtra("module_id", 120);
            }

        } else if (redirectionTile.equalsIgnoreCase(EDUCATION_REDIRECTION)) {

            intent.putExtra("module_id", 104);
        } else if (redirectionTile.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            } else {
                // When LinphoneManager.getLc() reports a current call, an extra "key" is added
                // alongside the module id.
                if (LinphoneManager.getLc().getCurrentCall() != null) {
                    intent.putExtra("key", "value");
                }
                intent.putExtra("module_id", 124);
            }
        } else if (redirectionTile.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            intent.putExtra("module_id", 105);
        } else if (redirectionTile.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            intent.putExtra("module_id", 126);
        } else if (redirectionTile.equalsIgnoreCase(SETTING_REDIRECTION)) {
            intent.putExtra("module_id", 106);
        } else if (redirectionTile.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            intent.putExtra("module_id", 112);
        } else if (redirectionTile.equalsIgnoreCase(VITALS_REDIRECTION)) {
            intent.putExtra("module_id", 100);
        } else if (redirectionTile.equalsIgnoreCase(CARE_PLAN_REDIRECTION)) {
            intent.putExtra("module_id", 99);
        }
        // A name that matches no branch still reaches this line, and the broadcast is sent without
        // a module_id extra.
        Utility.sendLocalBraodcast(context, intent);

    }

    /**
     * Sets caretakerMode from the stored user's isViewingPatient flag and returns it. When no user
     * is stored, the field keeps its previous value, yet the method returns false.
     */
    private boolean isCareTakerMode() {
        UserModel userModel = UserPreference.getUserData(context);
        if (userModel != null) {
            if (userModel.isViewingPatient()) {
                caretakerMode = true;
                return true;
            }
            caretakerMode = false;
        }
        return false;
    }

    private void setVideoLobbyData(VideoLobbyViewHolder holder, Entries entry) {
        // Resets any cancelled styling left on a recycled holder before this entry is bound.
        enableCard(holder);
        String start = entry.getStart();
        // A null start time gives an empty string, so the formatted title still renders with a
        // blank time.
        String STT = start != null ? DateUtils.getTimeStringFromServerFormat(start) : "";
        holder.title.setText(String.format(context.getString(R.string.vl_time_text), STT));
        holder.providerName.setText(entry.getProviderName());
        holder.cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancelListener(entry);
            }
        });
        holder.startCall.setText(entry.getPATStatusButtonText(context));
        // A patient who has already checked in gets a dimmed, non-clickable button.
        holder.startCall.setClickable(!entry.isPatientCheckedIn());
        setButtonState(!entry.isPatientCheckedIn(), holder.startCall);

        holder.startCall.setOnClickListener(v -> {
            if (callback != null) {
                // The click handler checks the check-in flag again, so the callback fires only for
                // a patient who has not checked in, even if the button was clickable.
                if (!entry.isPatientCheckedIn()) {
                    callback.onCheckInListener(entry);
                }
            }
        });
        // Runs last so the cancelled styling overrides the enable and check-in states set above.
        if (entry.isAppointmentCancel()) {
            disableCard(holder, context);
        }
    }

    private void setDirectiveDashboardData(ItemHolder itemHolder, DirectiveDashboardModel directiveDashboardModel) {
        // The description must not be null, because contains() would throw.
        String descriptionValue = directiveDashboardModel.getDescriptionText();
        // Pipe-separated descriptions are shown as a bulleted list
        if (descriptionValue.contains("|")) {
            // Example: "a|b|c" becomes "• a|b|c", and then "• a\n•b\n•c", one bullet per line.
            descriptionValue = "• " + descriptionValue;
            descriptionValue = descriptionValue.replace("|", "\n•");
        }
        itemHolder.descriptionTv.setText(descriptionValue);
        // A type matching neither constant sets only the description, leaving the other views as
        // the recycled holder left them.
        if (directiveDashboardModel.getType().equalsIgnoreCase(INFORMATIONAL_TILE)) {
            setInfomationTile(itemHolder.directiveDashboardImage, itemHolder.imageLayout, itemHolder.titleTv, directiveDashboardModel.getPriority());
        } else if (directiveDashboardModel.getType().equalsIgnoreCase(REDIRECTION_TILE)) {
            itemHolder.imageLayout.setVisibility(View.VISIBLE);
            itemHolder.directiveDashboardImage.setVisibility(View.VISIBLE);
            itemHolder.titleTv.setVisibility(View.VISIBLE);
            // The colour and icon are applied before setPriorityTile, which may overwrite the
            // title colour set here.
            setColorImageForRedirectionModule(directiveDashboardModel.getPriority(), directiveDashboardModel.getRedirectionModule(), itemHolder.directiveDashboardImage, itemHolder.titleTv);
            setPriorityTile(directiveDashboardModel.getPriority(), itemHolder.mainLayout, itemHolder.descriptionTv, itemHolder.titleTv, itemHolder.childLayout);
            // A title of zero or one character hides the title view.
            if (directiveDashboardModel.getTitle().length() > 1) {
                itemHolder.titleTv.setText(directiveDashboardModel.getTitle());
                itemHolder.titleTv.setVisibility(View.VISIBLE);
            } else {
                itemHolder.titleTv.setVisibility(View.GONE);
            }
        }
        itemHolder.mainLayout.setOnClickListener(v -> {
            // The redirection module must not be null; values of length 0 or 1 make the tap do
            // nothing.
            if (directiveDashboardModel.getRedirectionModule().length() > 1) {
                setRedirectionOnList(directiveDashboardModel.getRedirectionModule());
            }
        });
        // Applied last so the caretaker rule decides the description's final visibility.
        checkMessageTilesInCaregiverMode(directiveDashboardModel, itemHolder.descriptionTv);
    }

    private void setColorImageForRedirectionModule(int priority,
                                                   String redirectionModule,
                                                   ImageView imagelayout,
                                                   TextView titleTv) {
        // Maps each known redirection name to an icon and a title colour. An unknown name leaves
        // the image and title colour from the previous binding.
        if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_healthtarcker, R.color.health_tracker_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_medication, R.color.my_medication_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_community, R.color.my_community_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_messages, R.color.my_inbox_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_nutrition, R.color.nutrition_activity_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_medicalsummary, R.color.my_diary_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_scrapbook, R.color.scrapbook_color_code, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_resources, R.color.education_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_livehelp, R.color.live_help_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_calender, R.color.calender_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_profile, R.color.my_profile_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_settings, R.color.settings_color, imagelayout, titleTv);
        } else if (redirectionModule.equalsIgnoreCase(CARE_PLAN_REDIRECTION)) {
            setImages(priority, R.drawable.draw_icon_careplan, R.color.app_color, imagelayout, titleTv);
        }
    }

    private void setImages(int priority, int drawable, int color, ImageView image, TextView titleTv) {
        // A zero resource id skips setImageResource, so the view keeps its current image.
        if (drawable != 0) {
            image.setImageResource(drawable);
        }
        titleTv.setTextColor(context.getResources().getColor(color));
        // Priority 2 switches the title to white. setPriorityTile runs afterwards and recolours
        // the title for that priority as well.
        if (priority == 2) {
            titleTv.setTextColor(context.getResources().getColor(R.color.white));
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: the mode is re-read, then the model list is filtered, then
     * notifyDataSetChanged makes every visible row rebind against the new mode.
     */
    public void refresh() {
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
        notifyDataSetChanged();
    }

    /**
     * Removes at most one model whose title equals "Messages" ignoring case, and only from
     * directiveDashboardModelList, not from the list the adapter displays.
     */
    private void checkMessageTilesInCaregiverMode() {
        if (caretakerMode && directiveDashboardModelList != null) {
            for (DirectiveDashboardModel directiveDashboardModel : directiveDashboardModelList) {
                if (directiveDashboardModel.getTitle() != null &&
                        directiveDashboardModel.getTitle().equalsIgnoreCase("Messages")) {
                    directiveDashboardModelList.remove(directiveDashboardModel);
                    // Stopping right after remove() avoids continuing a for-each over a modified
                    // ArrayList, which would throw ConcurrentModificationException. As a result,
                    // only the first match is removed.
                    break;
                }
            }
        }
    }
}
