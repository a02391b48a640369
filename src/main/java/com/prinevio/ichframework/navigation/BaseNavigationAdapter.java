/*
 * Abstract RecyclerView adapter base for the navigation menu that keeps the NavigationItem list,
 * the id of the highlighted item and the badge text stored on each item. Subclasses create the
 * view holders and call setupValues, which fills icon and name, grays the row whose id equals
 * currentSelectedItem, then shows or hides the badge via setupCount. setBadge and
 * setNavigationItems change data without notifying, so refresh or makeSelection must follow to
 * redraw. The TAG_* constants are the module ids that items and the selection are compared
 * against.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds values of the menu items
 */
public abstract class BaseNavigationAdapter extends RecyclerView.Adapter<NavigationViewHolder> {
    protected static final String TAG = "BaseNavigationAdapter";
    /*For highlighting selected menu item */
    public int currentSelectedItem = TAG_DASHBOARD;
    protected Context context;
    protected HashMap<Integer, String> batchCount = new HashMap<>();
    protected INavigationItemClickListener onClick = null;
    /*List to hold menu items*/
    protected ArrayList<NavigationItem> moduleList = new ArrayList<>();

    /**
     * Replaces the menu items held by this adapter
     */
    protected void setNavigationItems(ArrayList<NavigationItem> moduleList) {
        // The old list is cleared only when a different list comes in; clearing the same instance
        // would empty the items being set. The new list is kept by reference, so later changes by
        // the caller show up here.
        if (this.moduleList == null) {
            this.moduleList = new ArrayList<>();
        } else if (this.moduleList != moduleList) {
            this.moduleList.clear();
        }
        this.moduleList = moduleList;
    }

    public static final int TAG_PLAN_OF_CARE = 1180;
    public static final int TAG_MY_COMMUNITY = 122;
    public static String DASHBOARD_NAVIGATION_GRAPH_ACTION = "DASHBOARD_NAVIGATION_GRAPH_ACTION";
    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    public static final int TAG_DASHBOARD = 98;
    public static final int TAG_CARE_PLAN = 99;
    public static final int TAG_VITAL = 100;
    public static final int TAG_HEALTH_TRACKER = 101;
    public static final int TAG_MY_MEDICATION = 102;
    public static final int TAG_PROGRESS_GRAPH = 103;
    public static final int TAG_RESOURCES = 104;
    public static final int TAG_CALENDAR = 105;
    public static final int TAG_SETTINGS = 106;
    public static final int TAG_SUPPORT = 107;
    public static final int TAG_TASKMANAGER = 108;
    public static final int TAG_ALERT = 109;
    public static final int TAG_PATIENT_MANAGEMENT = 110;
    public static final int TAG_MEDICAL_DIARY = 111;
    public static final int TAG_NUTRITION = 112;
    public static final int TAG_MY_INBOX = 113;

    public static final int TAG_LIVE_HELP = 124;
    public static final int TAG_MY_SCRAPBOOK = 120;
    public static final int TAG_VIDEO_LOBBY = 144;
    public static final int TAG_GRAPH=150;
    public static final int TAG_GUIDED_SESSION=151;
    public static final int TAG_MY_PROFILE = 126;
    public static final int TAG_REPORT = 127;
    public static final int TAG_PATIENT = 132;
    public static final String NAVIGATION_MODULE_UPDATER_ACTION = "NAVIGATION_MODULE_UPDATER_ACTION";


    public interface INavigationItemClickListener {
        void onNavigationItemclick(int position);
    }


    public void setupValues(NavigationViewHolder holder, int position) {
            /*Get values from menu item stored in the list*/
        NavigationItem navigationItem = moduleList.get(position);
        holder.imgLeft.setImageResource(navigationItem.getModuleIcon());
        holder.text.setText(navigationItem.getModuleName());

        if (currentSelectedItem == navigationItem.getId()) {
            // With currentSelectedItem 113 (TAG_MY_INBOX) only the row whose item id is 113 turns
            // gray; every other row is reset to white, which matters because recycled holders keep
            // their old color.
            int grayBg = context.getResources().getColor(R.color.caldroid_lighter_gray);
            holder.container.setBackgroundColor(grayBg);
        } else {
            holder.container.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        setupCount(holder, position);
    }

    public void setupCount(NavigationViewHolder holder, int position) {
        NavigationItem navigationItem = moduleList.get(position);
            /*Set batch count*/
        String batchCount = navigationItem.getBatchCount();

        // The null check runs first; the badge is hidden for null, empty or "0", while "3" shows,
        // and "00" is not treated as zero and would show.
        if (batchCount != null && !batchCount.equals("0") && batchCount.length() != 0) {
            holder.badgeCount.setText(batchCount);
            holder.badgeCount.setVisibility(View.VISIBLE);
        } else {
            holder.badgeCount.setVisibility(View.GONE);
        }

    }

    public void setInboxCount(String count) {
        setBadge(TAG_MY_INBOX, count);
    }

    public void setLiveHelpCount(String count){
        setBadge(TAG_LIVE_HELP,count);
    }

    /**
     * Every item with a matching id is updated, an unknown id changes nothing, and no redraw
     * happens until refresh or makeSelection.
     */
    protected void setBadge(int id, String count) {
        for (NavigationItem item : moduleList) {
            if (item.getId() == id) {
                item.setBatchCount(count);
            }
        }
    }

    public void makeSelection(int currentSelectedItem) {
        // Takes an item id, not a list position; a full rebind follows because both the old and
        // the new selected rows change background.
        this.currentSelectedItem = currentSelectedItem;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public NavigationItem getNavigationItem(final int id, final String name, final int icon) {
        // Builds an item only; it is not added to moduleList.
        return new NavigationItem(id, name, icon);
    }
}
