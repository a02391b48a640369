/*
 * Builds the image and icon lists for intro slides from a stored application Context.
 * getIntroModule puts a dashboard slide first, then appends one slide for each assigned module
 * found in the user's modules map, picking tablet or phone artwork from the IS_TABLET resource
 * flag. getSliders returns the custom slider list only when the isCustomSlider flag is set.
 */
package com.selbevan.setting.ui;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static holder for the application Context, used to build intro slide lists. initializeContext
 * must be called before any other method, or mContext is null and they throw.
 */
public class ResourceManager {

    private static Context mContext;

    public static void initializeContext(Context con) {
        // Keeps the application Context rather than the caller's, so holding it in a static field
        // does not keep an Activity alive.
        mContext = con.getApplicationContext();
    }

    /**
     * This method is used to get the list of module with image and icon
     *
     * @return List of module with image and icon
     */
    public static ArrayList<ModuleInfo> getIntroModule() {
        // The user data object is dereferenced directly; only the modules map it returns is
        // null-checked, further down.
        HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(mContext).getModulesHashMap();
        ArrayList<ModuleInfo> moduleInfoArrayList = new ArrayList();
        boolean is_tablet = mContext.getResources().getBoolean(R.bool.IS_TABLET);
        ModuleInfo listItem = new ModuleInfo();
        if (is_tablet) {
            listItem.setModuleImage(R.drawable.tabletdashboard);
        } else {
            listItem.setModuleImage(R.drawable.sliderdashboard);
        }

        listItem.setModuleIcon(R.drawable.education_icon);

        moduleInfoArrayList.add(listItem);

        // With no modules map, the dashboard item built above is discarded and null is returned
        // instead of an empty list, so callers need a null check.
        if (modulesHashMap == null) {
            return null;
        }

        // count starts at 1 for the dashboard slide and rises by one for each module key found;
        // the order of the checks below fixes the order of the slides.
        int count = 1;
        // Intro Slides in Will depend upon the modules assigned to the user
        if (modulesHashMap.get("healthcheck") != null) {
            count++;

            listItem = new ModuleInfo();
            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tablethealthtracker);
            } else {
                listItem.setModuleImage(R.drawable.slider_health_tracker);
            }
            listItem.setModuleIcon(R.drawable.education_icon);

            moduleInfoArrayList.add(listItem);
        }

        if (modulesHashMap.get("vitals") != null) {
            count++;


            listItem = new ModuleInfo();


            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tabletvitals);
            } else {
                listItem.setModuleImage(R.drawable.slidervitals);
            }

            listItem.setModuleIcon(R.drawable.education_icon);
            moduleInfoArrayList.add(listItem);
        }

        if (modulesHashMap.get("mymedication") != null) {
            count++;

            listItem = new ModuleInfo();


            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tabletmedication);
            } else {
                listItem.setModuleImage(R.drawable.slidermedication);
            }

            // This slide uses its own tablet artwork as its icon, unlike the two module slides
            // before it, which use the education icon.
            listItem.setModuleIcon(R.drawable.tabletmedication);
            moduleInfoArrayList.add(listItem);
        }

        if (modulesHashMap.get("inbox") != null) {
            count++;


            listItem = new ModuleInfo();


            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tabletmessage);
            } else {
                listItem.setModuleImage(R.drawable.slidermessage);
            }

            // The inbox, video and education slides set no icon at all.
            moduleInfoArrayList.add(listItem);
        }

        if (modulesHashMap.get("video") != null) {
            count++;


            listItem = new ModuleInfo();


            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tabletlivehelp);
            } else {
                listItem.setModuleImage(R.drawable.sliderlivehelp);
            }

            moduleInfoArrayList.add(listItem);
        }

        if (modulesHashMap.get("education") != null) {
            count++;


            listItem = new ModuleInfo();


            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tabletresources);
            } else {
                listItem.setModuleImage(R.drawable.slider_resources);
            }

            moduleInfoArrayList.add(listItem);
        }

        // The closing "more" slide is added only when exactly four of the six modules are present.
        // For example, healthcheck, vitals, inbox and video give count 1+4 = 5, so it is added;
        // with all six assigned, count is 7 and it is not.
        if (count == 5) {
            listItem = new ModuleInfo();

            if (is_tablet) {
                listItem.setModuleImage(R.drawable.tabletmore);
            } else {
                listItem.setModuleImage(R.drawable.slidermore);
            }

            moduleInfoArrayList.add(listItem);
        }
        return moduleInfoArrayList;
    }

    public static ArrayList<ModuleInfo> getSliders() {
        boolean isCustomSlider = mContext.getResources().getBoolean(R.bool.isCustomSlider);
        // With the flag off, the result is a new empty list, never null.
        if(isCustomSlider){
            return getCustomSliders();
        }

        return new ArrayList<>();
    }

    /**
     * Returns an empty list, so getSliders yields an empty list whichever way the flag is set.
     */
    public static ArrayList<ModuleInfo> getCustomSliders() {
        final ArrayList<ModuleInfo> arrayList = new ArrayList<>();
        final boolean is_tablet = mContext.getResources().getBoolean(R.bool.IS_TABLET);

        return arrayList;
    }
}
