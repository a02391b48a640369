/*
 * Base fragment that lets a screen drive its header, its progress indicator and its back
 * navigation, and look up module titles and info from the stored user data. There are two kinds of
 * header. A HeaderViewFragment or BaseAppHeader passed to setHeaderView is updated by the
 * setHeader overloads. The BaseAppHeader found in the activity's header container is configured by
 * the initHeader overloads. In both cases this fragment registers itself as the header's listener.
 * Back handling has two entry points, the toolbar navigation icon and the hardware back key hooked
 * up on each resume, and both end in the same HeaderBackActionCallback.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.InfoActionPopup;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseAppHeader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>This is basic class for Common Header Menu without specific implementation.
 * Extend this class with a fragment class and use <code>setHeaderView()</code> to attach
 * the corresponding header view for your fragment.</p>
 */

public class ModuleContainer extends Fragment implements HeaderMenuActions, HeaderViewAction {

    /**
     * isTab, isDoc and ctx are filled once in onAttach from the attaching context; the two flags
     * read false until then.
     */
    protected boolean isTab = false;
    protected boolean isDoc;
    protected Context ctx;
    public HeaderViewAction action = null;
    /**
     * moduleHeader and appHeader are independent; each setHeader overload acts only on the one it
     * targets and does nothing while that one is unset.
     */
    private HeaderViewFragment moduleHeader;
    private BaseAppHeader appHeader;
    private LinearLayout progressBarLayout;
    private static final String TAG = "ModuleContainer";
    private boolean isBackActionEnable = false;
    /**
     * Shared by the toolbar click path and the back-key path; while it is null, neither path runs
     * a back action and the key path does not consume the event.
     */
    private HeaderBackActionCallback backActionListener;

    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.ctx = activity;
        isTab = Utils.isTablet(ctx);
        isDoc = AppSharedPref.isDoctorApp(ctx);
    }

    public void setHeaderView(HeaderViewFragment headerViewFragment) {
        this.moduleHeader = headerViewFragment;
        // Registering this fragment as the header's listener routes header events to the
        // HeaderViewAction methods below.
        this.moduleHeader.setActionListener(this);
    }

    public void setHeaderView(BaseAppHeader headerViewFragment) {
        // A null header is ignored, so any header set earlier stays in place.
        if (headerViewFragment == null) return;
        this.appHeader = headerViewFragment;
        this.appHeader.setActionListener(this);
    }

    public void setHeader(String title, int menuID) {
        if (appHeader != null) {
            appHeader.setHeader(title, menuID);
        }
    }

    public void setHeader(int iconId, String title, int rightMenuId) {
        // Because moduleHeader is already declared as HeaderViewFragment, the instanceof test here
        // only guards against null.
        if (moduleHeader != null && moduleHeader instanceof HeaderViewFragment)
            moduleHeader.setupHeader(iconId, title, rightMenuId);
    }

    public void setHeaderTitleColor(int textColor) {
        moduleHeader.setTitleColor(textColor);
    }

    public void setHeader(int iconId, String title, int rightMenuId, boolean isShowInfo) {
        // Applies only when the stored header is a MedicalSummaryHeaderViewFragment; for any other
        // header, or none, the call does nothing.
        if (moduleHeader != null && moduleHeader instanceof MedicalSummaryHeaderViewFragment)
            ((MedicalSummaryHeaderViewFragment) moduleHeader).setupHeader(iconId, title, rightMenuId, isShowInfo);
    }

    public void hideRightMenu() {
        if (moduleHeader != null && moduleHeader instanceof HeaderViewFragment)
            moduleHeader.hideRightMenu();
    }

    // Headers initializations
    public void initHeader(int titleId, HeaderMenuActions actions, int menuId) {
        // instanceof is false only for null, so a null actions skips setup. The fragment in
        // R.id.headerContainer must be a BaseAppHeader for the cast to succeed, and an empty
        // container means nothing happens. getActivity() is dereferenced, so the fragment must be
        // attached.
        if (actions instanceof HeaderMenuActions) {
            BaseAppHeader header = (BaseAppHeader) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.headerContainer);
            if (header != null) {
                header.initHeader(titleId, actions, menuId);
                header.setListener(this);
            }
        }
    }

    public void initHeader(int infoIconId, int titleId, HeaderMenuActions actions, int menuId, boolean isShowInfo) {
        if (actions instanceof HeaderMenuActions) {
            BaseAppHeader header = (BaseAppHeader) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.headerContainer);
            if (header != null) {
                // With isShowInfo false the info icon id is ignored and the plain overload is
                // used; the flag is passed to the header with isShowInfo in either case.
                if (isShowInfo) {
                    header.initHeader(infoIconId, titleId, actions, menuId);
                } else {
                    header.initHeader(titleId, actions, menuId);
                }
                header.setListener(this);
                header.isShowInfo(isShowInfo);
            }
        }
    }

    /**
     * Same flow as the previous overload but takes a literal title string instead of a string
     * resource id.
     */
    public void initHeader(int infoIconId, String title, HeaderMenuActions actions, int menuId, boolean isShowInfo) {
        if (actions instanceof HeaderMenuActions) {
            BaseAppHeader header = (BaseAppHeader) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.headerContainer);
            if (header != null) {
                if (isShowInfo) {
                    header.initHeader(infoIconId, title, actions, menuId);
                } else {
                    header.initHeader(title, actions, menuId);
                }
                header.setListener(this);
                header.isShowInfo(isShowInfo);
            }
        }
    }

    /**
     * Always uses the info-icon variant and, unlike the isShowInfo overloads, never calls
     * isShowInfo on the header.
     */
    public void initHeader(int infoIconId, int titleId, HeaderMenuActions actions, int menuId) {
        if (actions instanceof HeaderMenuActions) {
            BaseAppHeader header = (BaseAppHeader) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.headerContainer);
            if (header != null) {
                header.initHeader(infoIconId, titleId, actions, menuId);
                header.setListener(this);
            }
        }
    }

    public void initHeader(int infoIconId, String title, HeaderMenuActions actions, int menuId) {
        if (actions instanceof HeaderMenuActions) {
            BaseAppHeader header = (BaseAppHeader) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.headerContainer);
            if (header != null) {
                header.initHeader(infoIconId, title, actions, menuId);
                header.setListener(this);
            }
        }
    }

    // Headers initializations with info button displayed with popup dialog message


    public void showModuleInfoPopup(Context ctx, View view, String moduleName) {
        // Looks the module up by name in the stored user's module map. If the map is null the view
        // is left untouched; an unknown name reaches the overload below with null, which hides the
        // view.
        HashMap<String, Modules> hashList = UserPreference.getUserData(ctx).getModulesHashMap();
        if (hashList != null) {
            Modules module = hashList.get(moduleName);
            showModuleInfoPopup(view, module);
        }
    }

    protected void showModuleInfoPopup(View view, Modules module) {
        // No module means there is no info to show, so the trigger view is hidden instead.
        if (module == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Any failure building or showing the popup is only logged, and the view stays visible.
        try {
            String infoMessage = module.getInfo();
            String videoLink = module.getTrainingVideo();
            InfoActionPopup popupInfo = new InfoActionPopup(getActivity(), infoMessage, videoLink);
            popupInfo.show(view);
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "showModuleInfoPopup()" + ex.getMessage());
        }
    }

    public void setActionListener(HeaderViewAction action) {
        this.action = action;
    }

    /**
     * Empty defaults for the header events, so a subclass overrides only the ones it handles.
     */
    @Override
    public void onTitleViewSelected() {
    }

    @Override
    public void onLeftMenuSelected() {

    }

    @Override
    public void onRightMenuSelected() {

    }

    @Override
    public void onInfoClick(ImageView image) {

    }

    @Override
    public void onHeaderInfoSelected(View view) {
    }

    /**
     * Must be called with a layout holding R.id.common_layout before showProgressBar or
     * hideProgressBar, which read progressBarLayout without a null check.
     */
    public void setProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        // Visibility is changed only when it differs, so repeated calls leave the view as it is.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    public void setIsBackActionEnable(boolean isEnable) {
        isBackActionEnable = isEnable;
    }

    /**
     * <p>Configure toolbar to show  left navigation menu for back action event.</p>
     *
     * @param toolbar instance of toolbar used by the layout.
     * @param activity to handle back action navigation.
     * @param callback instance to do some action when back button pressed.
     */
    public boolean enableBackAction(final Toolbar toolbar, final FragmentActivity activity,
                                    HeaderBackActionCallback callback, int navigationIconResId) {
        // Stores the callback first so the click listener set up next can find it. Returns true
        // even when the toolbar is null, unlike the overload it calls.
        setBackActionListener(callback);
        enableBackAction(toolbar, activity, navigationIconResId);
        return true;
    }

    public boolean enableBackAction(final Toolbar toolbar, final FragmentActivity activity, int navigationIconResId) {
        // The menu icon is hidden by broadcast even when toolbar is null; in that case false is
        // returned and no listener is set.
        AppHeader.showHideMenuIconActionBroadcast(getContext(), false);
        if (toolbar != null) {
            toolbar.setNavigationIcon(navigationIconResId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != activity) {
                        // On click the back arrow is removed. Only when a listener is set does it
                        // run the back action and then broadcast true to restore the menu icon.
                        toolbar.setEnabled(true);
                        toolbar.setNavigationIcon(null);
                        if (backActionListener != null) {
                            backActionListener.onBackAction();
                            AppHeader.showHideMenuIconActionBroadcast(getContext(), true);
                            toolbar.setNavigationIcon(null);
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void setBackActionListener(HeaderBackActionCallback listener) {
        backActionListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so focus and the key listener are set again each time the fragment
        // returns to the foreground.
        handleBackButton();
    }

    private void handleBackButton() {
        // The root view must be focusable in touch mode and hold focus, or key events, back
        // included, are not delivered to its OnKeyListener; getView() is non-null here because the
        // view exists by onResume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release is handled, so one press triggers one back action rather
                // than one for down and one for up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return doBack();
                }
                return false;
            }
        });
    }

    private boolean doBack() {
        // Returning true consumes the back key, while false without a listener lets the activity
        // handle back normally. Here the menu icon is restored before the callback runs, the
        // reverse of the order in the toolbar click path.
        if (backActionListener != null) {
            AppHeader.showHideMenuIconActionBroadcast(getContext(), true);
            backActionListener.onBackAction();
            return true;
        }
        return false;
    }

    public String getInboxMsgTitle(Context ctx) {
        // Each getter passes an id that the private getModuleTitle pairs with one module key; for
        // example, 113 selects the module keyed inbox.
        return getModuleTitle(ctx, 113);
    }

    public String getHTTitle(Context ctx) {
        return getModuleTitle(ctx, 101);
    }

    public String getMedicationTitle(Context ctx) {
        return getModuleTitle(ctx, 102);
    }

    public String getMedicalSummaryTitle(Context ctx) {
        // 111 is paired with the key medicaldiary.
        return getModuleTitle(ctx, 111);
    }

    public String getNutritionTitle(Context ctx) {
        return getModuleTitle(ctx, 112);
    }

    public String getResourcesTitle(Context ctx) {
        // 104 is paired with the key education.
        return getModuleTitle(ctx, 104);
    }

    public String getCommunityTitle(Context ctx) {
        return getModuleTitle(ctx, 122);
    }

    public String getCalendarTitle(Context ctx) {
        return getModuleTitle(ctx, 105);
    }

    public String getScrapboohTitle(Context ctx) {
        // 120 is paired with the key diary.
        return getModuleTitle(ctx, 120);
    }

    public String getVitalTitle(Context ctx) {
        return getModuleTitle(ctx, 100);
    }

    public String getCarePlanTitle(Context ctx) {
        return getModuleTitle(ctx, 99);
    }

    public String getLiveHelpTitle(Context ctx) {
        // 124 is paired with the key video.
        return getModuleTitle(ctx, 124);
    }

    public String getMyProfileTitle(Context ctx) {
        return getModuleTitle(ctx, 126);
    }

    public String getSettingTitle(Context ctx) {
        return getModuleTitle(ctx, 106);
    }

    public String getSupportTitle(Context ctx) {
        return getModuleTitle(ctx, 107);
    }

    public String getReportTitle(Context ctx) {
        return getModuleTitle(ctx, 127);
    }

    public String getTaskManagerTitle(Context ctx) {
        return getModuleTitle(ctx, 108);
    }

    /**
     * Scans the stored user's modules in list order and returns the title of the first module
     * whose key matches, ignoring case, or null when none does. The stored user and its module
     * list must be non-null.
     */
    public String getModuleTitle(Context context, String key) {
        UserModel user = UserPreference.getUserData(context);
        ArrayList<Modules> modules = user.getModules();
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            Modules module = modules.get(i);
            if (module.getKey().equalsIgnoreCase(key)) {
                return module.getTitle();
            }
        }
        return null;
    }

    /**
     * Each branch pairs one id with one key, so the first module in list order whose key matches
     * the id's key wins. An id with no branch, or a key absent from the list, leaves result null.
     * For example, moduleID 105 returns the title of the first module keyed calendar, in any
     * letter case.
     */
    private String getModuleTitle(Context mContext, int moduleID) {
        String result = null;
        UserModel user = UserPreference.getUserData(mContext);
        ArrayList<Modules> modules = user.getModules();
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            Modules module = modules.get(i);
            if (module.getKey().equalsIgnoreCase("inbox") && moduleID == 113) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("healthcheck") && moduleID == 101) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("mymedication") && moduleID == 102) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("medicaldiary") && moduleID == 111) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("nutrition") && moduleID == 112) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("education") && moduleID == 104) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("community") && moduleID == 122) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("calendar") && moduleID == 105) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("diary") && moduleID == 120) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("vitals") && moduleID == 100) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("carePlan") && moduleID == 99) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("video") && moduleID == 124) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("profile") && moduleID == 126) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("settings") && moduleID == 106) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("support") && moduleID == 107) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("reports") && moduleID == 127) {
                result = module.getTitle();
                return result;
            } else if (module.getKey().equalsIgnoreCase("taskManager") && moduleID == 108) {
                result = module.getTitle();
                return result;
            }
        }
        return result;
    }

    /**
     * Implemented to react to back from either the toolbar arrow or the hardware back key.
     */
    public interface HeaderBackActionCallback {
        public void onBackAction();
    }
}
