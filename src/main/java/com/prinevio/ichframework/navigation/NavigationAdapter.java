/*
 * Builds the rows of the navigation drawer list and binds them to views. The constructor fills
 * moduleList with a dashboard item and a progress graph item, then adds one item for each server
 * module whose key matches one of the handled KEY_ constants, sorts the list by item id, and
 * copies the stored badge counts onto the items. onBindViewHolder, setupValues and setupCount draw
 * each row's icon, title, highlight and badge. A row click passes the item id to the listener set
 * by setOnNavigationClickListener. The badge setters and updateBadge change counts later through
 * setBadge from the base adapter.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The type Navigation adapter.
 */
public class NavigationAdapter extends BaseNavigationAdapter {

    /**
     * Care plan
     */

    public static final String KEY_CARE_PLAN = "carePlan";
    /**
     * Health Tracker
     */

    public static final String KEY_HEALTHTRACKER = "healthcheck";
    /**
     * Vital module
     */
    public static final String KEY_VITAL = "vitals";
    /**
     * Medication Module
     */
    public static final String KEY_MEDICATION = "mymedication";

    /**
     * Resource module
     */
    public static final String KEY_RESOURCES = "education";
    /**
     * Calendar module
     */
    public static final String KEY_CALENDER = "calendar";
    /**
     * Settings
     */
    public static final String KEY_SETTINGS = "settings";
    /**
     * Support
     */
    public static final String KEY_SUPPORT = "support";
    /**
     * Scrapbook
     */
    public static final String KEY_SCRAPBOOK = "diary";
    /**
     * Profile
     */
    public static final String KEY_PROFILE = "profile";


    /**
     * Message module
     */
    public static final String KEY_MESSAGE = "inbox";
    /**
     * Live Help
     */
    public static final String KEY_LIVE_HELP = "video";
    /**
     * Community module
     */
    public static final String KEY_COMMNUNITY = "community";

    /**
     * My Goals
     */

    public static final String KEY_MYGOALS = "mygoals";

    /**
     * Timeline
     */

    public static final String KEY_TIMELINE = "timeline";


    /**
     * Medical Summery
     */
    public static final String KEY_MEDICAL_SUMMARY = "medicaldiary";
    /**
     * Report
     */
    public static final String KEY_REPORT = "reports";

    /**
     * Chatbot
     */
    public static final String KEY_CHAT_BOT = "chatbot";

    /**
     * Nutrition
     */
    public static final String KEY_NUTRITION = "nutrition";

    /**
     * Task Manager
     */
    public static final String KEY_TASKMANAGER = "taskManager";

    /**
     * Video Lobby
     */
    public static final String KEY_VIDEO_LOBBY = "videoLobby";

    /**
     * Instantiates a new Navigation adapter.
     *
     * @param ctx the ctx
     */
    public NavigationAdapter(Context ctx) {
        // The context must be set before initResources, because building the items and reading the
        // badges both use it.
        context = ctx;
        initResources();

    }


    /**
     * Init resources
     */
    private void initResources() {
        // Both steps share one try block, so an exception while building items also skips
        // updateBadge. For example, if getUserData returns null, user.getModules() fails. The list
        // keeps any items added before the failure, and the error is only logged.
        try {
            initNavigationModule();
            updateBadge();
        } catch (Exception e) {
            LogUtils.LOGE(BaseNavigationAdapter.class.getSimpleName(), "initResources() " + e.getMessage());
        }
    }

    /**
     * Init navigation module
     */
    private void initNavigationModule() {
        Resources res = context.getResources();
        UserModel user = UserPreference.getUserData(context);
        // The order of the server modules is not kept, because the list is sorted by id below.
        ArrayList<Modules> modulesList = user.getModules();

        // Only these two items get a title from string resources. The others start with an icon
        // and no name, and take their title from the matching server module.
        NavigationItem dashboard = new NavigationItem(TAG_DASHBOARD, res.getString(R.string.dashboard), R.drawable.cigna_dashboard);
        NavigationItem progressGraph = new NavigationItem(TAG_PROGRESS_GRAPH, res.getString(R.string.progress_graph), R.drawable.cigna_progress_graph);

        String healthTrackerTitle = res.getString(R.string.health_tracker);
        NavigationItem healthTracker = new NavigationItem(TAG_HEALTH_TRACKER, R.drawable.cigna_health_tracker);
        NavigationItem vitals = new NavigationItem(TAG_VITAL, R.drawable.cigna_vitalsigns);
        NavigationItem goals = new NavigationItem(TAG_CARE_PLAN, R.drawable.cigna_mygoals);
        NavigationItem medication = new NavigationItem(TAG_MY_MEDICATION, R.drawable.cigna_medication);
        NavigationItem resource = new NavigationItem(TAG_RESOURCES, R.drawable.cigna_resource);
        String calendarTitle = res.getString(R.string.calendar);
        NavigationItem calendar = new NavigationItem(TAG_CALENDAR, R.drawable.cigna_calendar);
        NavigationItem settings = new NavigationItem(TAG_SETTINGS, R.drawable.cigna_setting);
        NavigationItem support = new NavigationItem(TAG_SUPPORT, R.drawable.cigna_support);

        // These two items are added for every user, even when the module list is null.
        moduleList.add(dashboard);
        moduleList.add(progressGraph);


        if (modulesList != null) {
            for (int i = 0; i < modulesList.size(); i++) {
                Modules modules = modulesList.get(i);
                String key = modules.getKey();

                // Modules with a null or empty key are skipped, so they never produce a row.
                if (key == null || key.length() == 0) {
                    continue;
                }

                // Keys are matched ignoring case, so "Calendar" and "CALENDAR" both select the
                // calendar item. Keys that match none of these eight branches, such as the
                // KEY_MESSAGE value, add nothing. If a key appears twice in the list, the same
                // item object is added twice.
                if (key.equalsIgnoreCase(KEY_HEALTHTRACKER)) {
                    setModuleName(key, healthTracker, modules);
                    moduleList.add(healthTracker);
                } else if (key.equalsIgnoreCase(KEY_VITAL)) {
                    setModuleName(key, vitals, modules);
                    moduleList.add(vitals);
                } else if (key.equalsIgnoreCase(KEY_MEDICATION)) {
                    setModuleName(key, medication, modules);
                    moduleList.add(medication);
                } else if (key.equalsIgnoreCase(KEY_RESOURCES)) {
                    setModuleName(key, resource, modules);
                    moduleList.add(resource);
                } else if (key.equalsIgnoreCase(KEY_CALENDER)) {
                    setModuleName(key, calendar, modules);
                    moduleList.add(calendar);
                } else if (key.equalsIgnoreCase(KEY_CARE_PLAN)) {
                    setModuleName(key, goals, modules);
                    moduleList.add(goals);
                } else if (key.equalsIgnoreCase(KEY_SETTINGS)) {
                    setModuleName(key, settings, modules);
                    moduleList.add(settings);
                } else if (key.equalsIgnoreCase(KEY_SUPPORT)) {
                    setModuleName(key, support, modules);
                    moduleList.add(support);
                }
            }
            // Sorting uses NavigationItem.compareTo, which orders by ascending id, so the drawer
            // follows the TAG_ ids rather than server order. For example, ids 5, 2, 9 end up as 2,
            // 5, 9. The sort runs only when the module list is non-null.
            Collections.sort(moduleList);
        }
    }

    /**
     * Takes the row title from the server module. A null title leaves the item's current name in
     * place, and for items built without a name that name stays null.
     */
    private void setModuleName(String key, NavigationItem item, Modules modules) {
        String moduleTitle = modules.getTitle();
        if (moduleTitle != null) {
            item.setModuleName(moduleTitle);
        }
    }

    public void changeCareTakerMode(boolean isActive) {

    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View mainView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigation_left_drawer_layout, viewGroup, false);
        return new NavigationViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder viewHolder, final int position) {
        setupValues(viewHolder, position);
        // The id is stored as the container's tag on every bind. A recycled holder's click then
        // reports the item currently shown in it, not the one it was first bound to.
        NavigationItem navitem = moduleList.get(position);
        final int id = navitem.getId();
        viewHolder.container.setTag(Integer.valueOf(id));
        viewHolder.container.setOnClickListener((view) -> {
            // Clicks do nothing until a listener is set. When Utils.enableModule returns true for
            // the id, an access-denied dialog with the caretaker-mode message appears and the
            // listener is not called.
            if (onClick != null && view != null) {
                int viewId = (int) view.getTag();
                if (Utils.enableModule(viewId, context)) {
                    Utils.showCustomDialog(context, context.getString(R.string.access_denied), context.getString(R.string.you_are_in_caretaker_mode));
                } else {
                    onClick.onNavigationItemclick(viewId);
                }
            }
        });
    }

    @Override
    public void setupValues(NavigationViewHolder viewHolder, int pos) {
        NavigationItem navItem = moduleList.get(pos);
        viewHolder.imgLeft.setImageResource(navItem.getModuleIcon());
        viewHolder.text.setText(navItem.getModuleName());

        // Both branches set a color because holders are reused. Without the white reset, a row
        // that once showed the selected item would stay gray.
        if (currentSelectedItem == navItem.getId()) {
            int color = context.getResources().getColor(R.color.caldroid_lighter_gray);
            viewHolder.container.setBackgroundColor(color);

        } else {
            int color = context.getResources().getColor(android.R.color.white);
            viewHolder.container.setBackgroundColor(color);

        }
        // The badge is redrawn on every bind, so counts set via setBadge appear after the next
        // rebind.
        setupCount(viewHolder, pos);
    }

    private void checkBuildType(NavigationViewHolder viewHolder, int pos) {
        if (!AppSharedPref.getLiveHelpFlag(context)) {
            hideNavItem(viewHolder, pos);
        }
    }

    private void hideNavItem(NavigationViewHolder viewHolder, int pos) {
        NavigationItem item = moduleList.get(pos);
        String moduleName = item.getModuleName();
        if (moduleName.equalsIgnoreCase("Live Help")) {
            viewHolder.parent.setVisibility(View.GONE);
            viewHolder.container.setVisibility(View.GONE);
        } else {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupCount(NavigationViewHolder viewHolder, int pos) {
        NavigationItem item = moduleList.get(pos);
        String batchCount = item.getBatchCount();
        String inbox = context.getString(R.string.messages);
        // A null, empty or "0" count hides the badge, and any other text, such as "5" or "99+", is
        // shown as it is. GONE is set explicitly so that a recycled row does not keep an old
        // badge.
        if (batchCount == null || batchCount.equals("0") || batchCount.length() == 0) {
            viewHolder.badgeCount.setVisibility(View.GONE);
        } else {
            viewHolder.badgeCount.setText(batchCount);
            viewHolder.badgeCount.setVisibility(View.VISIBLE);


        }
    }

    @Override
    public int getItemCount() {
        // The row count equals the size of moduleList.
        return moduleList.size();
    }


    /**
     * Sets community count.
     *
     * @param msg the msg
     */
    public void setCommunityCount(String msg) {
        setBadge(TAG_MY_COMMUNITY, msg);
    }


    /**
     * Sets medic count.
     *
     * @param msg the msg
     */
    public void setMedicCount(String msg) {
        // Unlike setCommunityCount and setHTCount, this also calls notifyDataSetChanged, so the
        // new medication count is drawn at once.
        setBadge(TAG_MY_MEDICATION, msg);
        notifyDataSetChanged();

    }


    /**
     * Sets ht count.
     *
     * @param msg the msg
     */
    public void setHTCount(String msg) {
        setBadge(TAG_HEALTH_TRACKER, msg);
    }

    /**
     * Sets on navigation click listener.
     *
     * @param listener the listener
     */
    public void setOnNavigationClickListener(BaseNavigationAdapter.INavigationItemClickListener listener) {
        this.onClick = listener;
    }

    /**
     * Update badge
     */
    public void updateBadge() {
        // Badge counts come from shared preferences. When none are stored, the method returns
        // before setting any badge and without calling refresh.
        Badge badgeVO = AppSharedPref.getModuleBadge(context.getApplicationContext());
        if (badgeVO == null) {
            return;
        }

        // In the doctor app, the dashboard, profile and settings badges read the doctor-specific
        // counts. Every other tag reads the same field in both apps.
        boolean doctorApp = AppSharedPref.isDoctorApp(context);

        if (doctorApp) {
            setBadge(TAG_DASHBOARD, badgeVO.getDoctordashboardBadge());

        } else {
            setBadge(TAG_DASHBOARD, badgeVO.getDashboardBadge());

        }

        setBadge(TAG_HEALTH_TRACKER, badgeVO.getHealthtrackerdBadge());
        setBadge(TAG_VITAL, badgeVO.getVitalsBadge());
        setBadge(TAG_MY_MEDICATION, badgeVO.getMedicationsBadge());
        setBadge(TAG_MEDICAL_DIARY, badgeVO.getMedicalsummarydBadge());
        setBadge(TAG_NUTRITION, badgeVO.getNutritionBadge());

        setBadge(TAG_RESOURCES, badgeVO.getResourcesBadge());
        setBadge(TAG_MY_INBOX, badgeVO.getMessagesBadge());

        setBadge(TAG_ALERT, badgeVO.getAlertsBadge());

        setBadge(TAG_MY_COMMUNITY, badgeVO.getCommunityBadge());

        setBadge(TAG_CALENDAR, badgeVO.getCalendarBadge());
        setBadge(TAG_MY_SCRAPBOOK, badgeVO.getScrapbookBadge());
        setBadge(TAG_LIVE_HELP, badgeVO.getLivehelpBadge());

        if (doctorApp) {
            setBadge(TAG_MY_PROFILE, badgeVO.getDoctorprofileBadge());
        } else {
            setBadge(TAG_MY_PROFILE, badgeVO.getProfileBadge());
        }

        if (doctorApp) {
            setBadge(TAG_SETTINGS, badgeVO.getDoctorsettingsBadge());
        } else {
            setBadge(TAG_SETTINGS, badgeVO.getSettingsBadge());
        }

        setBadge(TAG_PATIENT_MANAGEMENT, badgeVO.getPatientrecordsBadge());

        // refresh runs once, after all counts are set, so the list is rebound a single time.
        refresh();
    }

    /**
     * Gets dashboard navigation item
     *
     * @param text the title
     * @return the menu item
     */
    public NavigationItem getDashboardNavigationItem(String text) {
        // This uses a different drawable from the dashboard item created in initNavigationModule.
        int icon = R.drawable.draw_icon_dashboard;
        return getNavigationItem(TAG_DASHBOARD, text, icon);
    }

    /**
     * Each of these builders pairs a fixed tag and drawable with the module's title and delegates
     * to getNavigationItem. The modules argument must not be null, because its title is read
     * directly.
     */
    public NavigationItem getMessageNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_messages;
        return getNavigationItem(TAG_MY_INBOX, modules.getTitle(), icon);
    }

    public NavigationItem getCalendarNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_calender;
        return getNavigationItem(TAG_CALENDAR, modules.getTitle(), icon);
    }

    public NavigationItem getCommunityNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_community;
        return getNavigationItem(TAG_MY_COMMUNITY, modules.getTitle(), icon);
    }

    public NavigationItem getResourcesNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_resources;
        return getNavigationItem(TAG_RESOURCES, modules.getTitle(), icon);
    }

    public NavigationItem getLiveHelpNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_livehelp;
        return getNavigationItem(TAG_LIVE_HELP, modules.getTitle(), icon);
    }

    public NavigationItem getSettingsNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_settings;
        return getNavigationItem(TAG_SETTINGS, modules.getTitle(), icon);
    }

    public NavigationItem getProfileNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_profile;
        return getNavigationItem(TAG_MY_PROFILE, modules.getTitle(), icon);
    }

    public NavigationItem getSupportNavigationItem(Modules modules) {
        int icon = R.drawable.draw_icon_support;
        return getNavigationItem(TAG_SUPPORT, modules.getTitle(), icon);
    }
}
