/*
 * Builds and shows popup menus for the medical summary screen on phones and tablets. Each method
 * creates a fresh ModuleInterchangePopupWindows, adds ActionItems in display order, attaches the
 * caller's click listener and then shows the popup at the anchor view. Which entries appear
 * depends on whether the app runs as the doctor app, whether the user's modules include "video" or
 * "inbox", whether the user is restricted, and the patient's activation state. The phone menus
 * also depend on a caller-supplied tab list translated through a key-to-MenuItems map.
 */
package com.prinevio.ichframework.medicalsummary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.fragment.ModuleInterchangePopupWindows;
import com.prinevio.ichframework.medicalsummary.model.MenuItems;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.PatientTabsModel;

import java.util.HashMap;
import java.util.List;

public class MedicalSummaryMenu {
    /**
     * Fixed entry identifiers passed to ActionItem. The entries built here use ID_DOWNLOAD_PDF,
     * ID_CONTACT, ID_NOTES, ID_DISABLE and the two activation ids, while tab-driven entries take
     * their ids from MenuItems.getId.
     */
    public static final int ID_PATIENT_SUMMARY = 1;
    public static final int ID_PROGRESS_GRAPH = 2;
    public static final int ID_MEDICATION = 3;
    public static final int ID_ALERTS = 4;
    public static final int ID_NOTES = 5;
    public static final int ID_CALL_DETAILS = 6;
    public static final int ID_LABS = 7;
    public static final int ID_CALENDER = 8;
    public static final int ID_CONTACT = 9;
    public static final int ID_DOWNLOAD_PDF = 10;
    public static final int ID_CALL = 11;
    public static final int ID_VIDEO_CALL = 12;
    public static final int ID_MESSAGE = 13;
    public static final int ID_CARE_PLAN = 14;
    public static final int ID_TIME_TRACKING_ACTIVTY = 15;
    public static final int ID_HEALTH_RECORD = 16;
    public static final int ID_HEALTHTRACKER = 17;
    public static final int ID_DOCUMENT = 18;
    public static final int ID_SETTINGS = 19;
    /**
     * Used in the phone menus for the grey contact entry in place of ID_CONTACT.
     */
    public static final int ID_DISABLE = 4923;
    public static final int ID_PATIENT_ACTIVATE = 25;
    public static final int ID_PATIENT_DEACTIVATE = 26;


    public MedicalSummaryMenu() {
    }

    /**
     * Phone menu: download is always first. In the doctor app only, a contact entry follows, then
     * one entry per tab in menuList that has a mapping. Tabs whose key is missing from
     * menuItemsHashMap are skipped, and a null menuList leaves just the fixed entries.
     * menuItemsHashMap must be non-null whenever menuList has items.
     */
    public void showAlertMenuAction(Context context, View anchor, HashMap<String, MenuItems> menuItemsHashMap, List<PatientTabsModel> menuList, ModuleInterchangePopupWindows.OnActionItemClickListener onActionItemClickListener) {
        // here we need to show the menu
        ModuleInterchangePopupWindows quickAction = new ModuleInterchangePopupWindows(context, 1);
        Resources resources = context.getResources();

        // Download is added outside the doctor-app check, so every phone menu starts with it.
        ActionItem downloadAction = new ActionItem(ID_DOWNLOAD_PDF, resources.getString(R.string.ms_download_pdf),
                ContextCompat.getDrawable(context, R.drawable.ms_icon_download_pdf_phone));
        quickAction.addActionItem(downloadAction);
        if (AppSharedPref.isDoctorApp(context)) {
            // The user data and its module map are dereferenced directly, so both must be present
            // in the doctor app.
            HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(context).getModulesHashMap();

            // Either module enables contact: with "video" or "inbox" the entry gets ID_CONTACT and
            // the active icon, otherwise ID_DISABLE and the grey icon.
            if (modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) {
                ActionItem callMenu = new ActionItem(ID_CONTACT, resources.getString(R.string.ms_contact),
                        ContextCompat.getDrawable(context, R.drawable.ms_icon_videocall_phone));
                quickAction.addActionItem(callMenu);
            } else {
                ActionItem callMenu = new ActionItem(ID_DISABLE, resources.getString(R.string.ms_contact),
                        ContextCompat.getDrawable(context, R.drawable.ms_icon_call_video_gray));
                quickAction.addActionItem(callMenu);
            }

        }
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                // The title comes from the tab, while the id and icon come from the mapped
                // MenuItems. For example, tabs keyed a and b with only a mapped yield one extra
                // entry.
                MenuItems menuItems = menuItemsHashMap.get(menuList.get(i).getKey());
                if (menuItems != null) {
                    ActionItem interchangeAction = new ActionItem(menuItems.getId(), menuList.get(i).getTitle(),
                            ContextCompat.getDrawable(context, menuItems.getDrawableId()));
                    quickAction.addActionItem(interchangeAction);
                }
            }
        }
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.show(anchor);
    }



    /*
   -------- Menu for Tablet ----------
    */
    public void showTabletAlertMenuAction(Context context, View anchor, ModuleInterchangePopupWindows.OnActionItemClickListener onActionItemClickListener) {
        Resources resources = context.getResources();
        // here we need to show the menu
        ModuleInterchangePopupWindows quickAction = new ModuleInterchangePopupWindows(context, 1);

        if (AppSharedPref.isDoctorApp(context)) {
            ActionItem downloadAction = new ActionItem(ID_DOWNLOAD_PDF, resources.getString(R.string.ms_download_pdf),
                    ContextCompat.getDrawable(context, R.drawable.ms_icon_download_pdf_phone));
            quickAction.addActionItem(downloadAction);

            HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(context).getModulesHashMap();

            // Both branches add an entry with ID_CONTACT; only the icon differs, grey when neither
            // "video" nor "inbox" is present.
            if (modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) {
                ActionItem callMenu = new ActionItem(ID_CONTACT, resources.getString(R.string.ms_contact),
                        ContextCompat.getDrawable(context, R.drawable.ms_icon_videocall_phone));
                quickAction.addActionItem(callMenu);
            } else {
                ActionItem callMenu = new ActionItem(ID_CONTACT, resources.getString(R.string.ms_contact),
                        ContextCompat.getDrawable(context, R.drawable.ms_icon_call_video_gray));
                quickAction.addActionItem(callMenu);
            }

            ActionItem notesMenu = new ActionItem(ID_NOTES, resources.getString(R.string.notes),
                    ContextCompat.getDrawable(context, R.drawable.ms_drop_icon_notes));
            quickAction.addActionItem(notesMenu);


            ActionItem activateMenu = new ActionItem(ID_PATIENT_ACTIVATE, resources.getString(R.string.activate),
                    ContextCompat.getDrawable(context, R.drawable.ms_drop_icon_notes));
            quickAction.addActionItem(activateMenu);

            ActionItem deactivateMenu = new ActionItem(ID_PATIENT_DEACTIVATE, resources.getString(R.string.deactivate),
                    ContextCompat.getDrawable(context, R.drawable.ms_drop_icon_notes));
            quickAction.addActionItem(deactivateMenu);


        } else {
            ActionItem downloadAction = new ActionItem(ID_DOWNLOAD_PDF, resources.getString(R.string.ms_download_pdf),
                    ContextCompat.getDrawable(context, R.drawable.ms_icon_download_pdf_phone));
            quickAction.addActionItem(downloadAction);
        }


        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.show(anchor);
    }

    /**
     * Tablet menu that reflects the patient's activation state. In the doctor app it adds
     * download, a contact entry unless the user is restricted, and notes, then deactivate when
     * isActivate is true or activate when false. Other apps get download only. Example: an
     * unrestricted user with "video" present and isActivate false gets download, grey contact,
     * notes, activate.
     */
    public void showTabletAlertMenuAction(Context context, View anchor, ModuleInterchangePopupWindows.OnActionItemClickListener onActionItemClickListener, boolean isActivate) {
        Resources resources = context.getResources();
        // here we need to show the menu
        ModuleInterchangePopupWindows quickAction = new ModuleInterchangePopupWindows(context, 1);

        if (AppSharedPref.isDoctorApp(context)) {
            ActionItem downloadAction = new ActionItem(ID_DOWNLOAD_PDF, resources.getString(R.string.ms_download_pdf),
                    ContextCompat.getDrawable(context, R.drawable.ms_icon_download_pdf_phone));
            quickAction.addActionItem(downloadAction);

            HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(context).getModulesHashMap();
            boolean isRestricted=UserPreference.getUserData(context).isRestrictedUser();
            if(!isRestricted) {
                // The active icon needs both a contact module and an activated patient; all other
                // cases keep ID_CONTACT with the grey icon.
                if ((modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) && isActivate) {
                    ActionItem callMenu = new ActionItem(ID_CONTACT, resources.getString(R.string.ms_contact),
                            ContextCompat.getDrawable(context, R.drawable.ms_icon_videocall_phone));
                    quickAction.addActionItem(callMenu);
                } else {
                    ActionItem callMenu = new ActionItem(ID_CONTACT, resources.getString(R.string.ms_contact),
                            ContextCompat.getDrawable(context, R.drawable.ms_icon_call_video_gray));
                    quickAction.addActionItem(callMenu);
                }
            }

            ActionItem notesMenu = new ActionItem(ID_NOTES, resources.getString(R.string.notes),
                    ContextCompat.getDrawable(context, R.drawable.ms_drop_icon_notes));
            quickAction.addActionItem(notesMenu);


            // Exactly one activation entry is shown, offering the opposite of the current state.
            if (isActivate) {
                ActionItem deactivateMenu = new ActionItem(ID_PATIENT_DEACTIVATE, resources.getString(R.string.deactivate),
                        ContextCompat.getDrawable(context, R.drawable.ic_deactivate));
                quickAction.addActionItem(deactivateMenu);
            } else {
                ActionItem activateMenu = new ActionItem(ID_PATIENT_ACTIVATE, resources.getString(R.string.activate),
                        ContextCompat.getDrawable(context, R.drawable.ic_activate));
                quickAction.addActionItem(activateMenu);
            }


        } else {
            ActionItem downloadAction = new ActionItem(ID_DOWNLOAD_PDF, resources.getString(R.string.ms_download_pdf),
                    ContextCompat.getDrawable(context, R.drawable.ms_icon_download_pdf_phone));
            quickAction.addActionItem(downloadAction);
        }


        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.show(anchor);
    }

    /**
     * Phone menu that reflects activation state. Download comes first. In the doctor app an
     * unrestricted user then gets a contact entry, and restricted users get none. Tab entries
     * follow as in the other phone menu, and the activation toggle is added last.
     */
    public void showAlertMenuAction(Context context, View anchor, HashMap<String, MenuItems> menuItemsHashMap, List<PatientTabsModel> menuList, ModuleInterchangePopupWindows.OnActionItemClickListener onActionItemClickListener, boolean isActivate) {
        // here we need to show the menu
        ModuleInterchangePopupWindows quickAction = new ModuleInterchangePopupWindows(context, 1);
        Resources resources = context.getResources();

        ActionItem downloadAction = new ActionItem(ID_DOWNLOAD_PDF, resources.getString(R.string.ms_download_pdf),
                ContextCompat.getDrawable(context, R.drawable.ms_icon_download_pdf_phone));
        quickAction.addActionItem(downloadAction);
        if (AppSharedPref.isDoctorApp(context)) {
            boolean isRestricted=UserPreference.getUserData(context).isRestrictedUser();
            if(!isRestricted) {
                HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(context).getModulesHashMap();
                // An enabled contact entry requires a "video" or "inbox" module and an activated
                // patient; otherwise the entry uses ID_DISABLE, the grey icon and
                // setActive(false).
                if ((modulesHashMap.containsKey("video") || modulesHashMap.containsKey("inbox")) && isActivate) {
                    ActionItem callMenu = new ActionItem(ID_CONTACT, resources.getString(R.string.ms_contact),
                            ContextCompat.getDrawable(context, R.drawable.ms_icon_videocall_phone));
                    callMenu.setActive(true);
                    quickAction.addActionItem(callMenu);
                } else {
                    ActionItem callMenu = new ActionItem(ID_DISABLE, resources.getString(R.string.ms_contact),
                            ContextCompat.getDrawable(context, R.drawable.ms_icon_call_video_gray));
                    callMenu.setActive(false);
                    quickAction.addActionItem(callMenu);
                }
            }

        }
        // The activation toggle sits inside this null check, so with a null menuList even the
        // doctor app shows no activate or deactivate entry.
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                MenuItems menuItems = menuItemsHashMap.get(menuList.get(i).getKey());
                if (menuItems != null) {
                    ActionItem interchangeAction = new ActionItem(menuItems.getId(), menuList.get(i).getTitle(),
                            ContextCompat.getDrawable(context, menuItems.getDrawableId()));
                    quickAction.addActionItem(interchangeAction);
                }
            }
            if (AppSharedPref.isDoctorApp(context)) {
                // Offers deactivate for an active patient and activate otherwise, after all tab
                // entries.
                if (isActivate) {
                    ActionItem deactivateMenu = new ActionItem(ID_PATIENT_DEACTIVATE, resources.getString(R.string.deactivate),
                            ContextCompat.getDrawable(context, R.drawable.ic_deactivate));
                    quickAction.addActionItem(deactivateMenu);
                } else {
                    ActionItem activateMenu = new ActionItem(ID_PATIENT_ACTIVATE, resources.getString(R.string.activate),
                            ContextCompat.getDrawable(context, R.drawable.ic_activate));
                    quickAction.addActionItem(activateMenu);
                }
            }
        }
        // The listener is attached before show, the same order used by every method here.
        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        quickAction.show(anchor);
    }
}
