/*
 * Abstract header fragment that screens extend to show a module title, profile picture, user name,
 * brand logo and support icon, and to route header taps. The view fields are never assigned here,
 * so a subclass must bind them before initHeader runs, and initHeader failures are caught and
 * logged. onClick reads an Integer tag from the tapped view. The left-menu tag broadcasts a local
 * intent to open the drawer; the right, title and info tags go to the HeaderViewAction set through
 * setActionListener, with a toast when none is set.
 */
package com.prinevio.ichframework.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.HeaderMenuActions;
import com.prinevio.ichframework.navigation.header.HeaderViewAction;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * App header used across the IP
 */
abstract public class BaseAppHeader extends Fragment implements View.OnClickListener {
    private static final String TAG = "BaseAppHeader";
    protected LinearLayout drawerMenuContainer;/*Left drawer menu container*/
    protected TextView appMenu;/*Text view to show App menu*/
    protected ImageView appMenuIcon;
    public static final String NAVIGATION_LEFT_DRAWER_ACTION = "NAVIGATION_LEFT_DRAWER_ACTION";
    public static final String NAVIGATION_RIGHT_DRAWER_ACTION = "NAVIGATION_RIGHT_DRAWER_ACTION";
    /*Intent to launch module based on selection from menu list */
    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    public HeaderViewAction action = null;
    /*Flag to indicate left menu selection*/
    public static final int MENU_LEFT_ACTION = 101;
    /*Flag to indicate right menu selection*/
    public static final int MENU_RIGHT_ACTION = 102;
    /*Flag to indicate title menu selection*/
    public static final int MENU_TITLE_ACTION = 103;

    /*Flag to indicate title info selection*/
    public static final int MENU_TITLE_ACTION_INFO = 104;


    /**
     * Stored by initHeader and setListener; onClick dispatches through action, not through this
     * field.
     */
    public HeaderMenuActions listener = null;

    public View.OnClickListener supportButtonOnClickListener;
    public TextView moduleTitle = null;
    public ImageView supportImageView = null;
    public ImageView brandLogo =null;

    public BaseAppHeader() {

    }

    /**
     * Unboxes the view's tag, so every view wired to onClick needs an Integer tag such as
     * MENU_LEFT_ACTION; a missing tag throws NullPointerException and a non-Integer tag throws
     * ClassCastException.
     */
    protected int getTag(View view) {
        return (int) view.getTag();
    }

    public void setActionListener(HeaderViewAction action) {
        this.action = action;
    }

    protected void openLeftDrawer() {
        // Only the broadcast is sent here; whatever receives this action in the hosting screen is
        // what opens the drawer.
        Intent intent = new Intent(NAVIGATION_LEFT_DRAWER_ACTION);
        Utility.sendLocalBraodcast(getActivity(), intent);
    }

    protected void openRightDrawer() {
        Intent intent = new Intent(NAVIGATION_RIGHT_DRAWER_ACTION);
        Utility.sendLocalBraodcast(getActivity(), intent);
    }


    protected void setProfileNameWithGreeting(String name, TextView userNameWithGreeting) {
        // Concatenating with an empty string always yields a String, so a null name is shown as
        // the text "null" rather than failing.
        userNameWithGreeting.setText(name + "");
    }

    public void setProfileImage(ImageView userImage, ImageLoader imageLoader) {
        if (userImage == null) return;
        // The URL is read from UserPreference on every call, so the picture follows the latest
        // saved user data.
        String imageURL = UserPreference.getUserData(getActivity()).getImageURL();

        // Null, empty or whitespace-only URLs, for example "  " which trims to length 0, fall back
        // to the default picture instead of a load request.
        if (imageURL == null || imageURL.trim().length() == 0) {
            Utils.setDefaultProfilePic(getActivity(), userImage);
        } else {
            Utils.urlLoadImage(imageLoader, userImage, imageURL);
        }
    }

    public void setBrandLogo(ImageView brandLogoImage, String url, ImageLoader imageLoader) {
        if (brandLogoImage == null) return;
            // The url is passed on unchecked; only a missing ImageView stops the call.
            Utils.urlLoadBrandLogoImage(imageLoader, brandLogoImage, url);
    }

    public void setUserName(TextView userName) {
        setProfileNameWithGreeting(UserPreference.getUserData(getActivity()).getFullName(), userName);
    }

    /**
     * A positive headerId is treated as a string resource id; zero or a negative value blanks the
     * title but keeps it visible. The listener is stored before the title is touched, so it
     * survives an unbound moduleTitle or a bad resource id, whose exception is only logged.
     */
    public void initHeader(int headerId, HeaderMenuActions listener, int titleColor) {
        try {
            this.listener = listener;
            if (headerId > 0) {
                moduleTitle.setText(headerId);
                moduleTitle.setVisibility(View.VISIBLE);
                // Color is applied only when a title is set, so a blanked title keeps whatever
                // color it had before.
                moduleTitle.setTextColor(titleColor);
            } else {
                moduleTitle.setText("");
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    public void initHeader(String headerString, HeaderMenuActions listener, int titleColor) {
        try {
            this.listener = listener;
            // Only null blanks the title; an empty string is still set and colored like any other
            // text.
            if (headerString != null) {
                moduleTitle.setText(headerString);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
            } else {
                moduleTitle.setText("");
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    /**
     * Use this method to implement dual title
     */
    public void initHeader(int currHeaderId, int nextHeaderId, HeaderMenuActions listener, int titleColor) {
        // The title shown comes from nextHeaderId, under the same positive-id rule as the
        // single-title overload.
        this.listener = listener;
        try {
            if (nextHeaderId > 0) {
                moduleTitle.setText(nextHeaderId);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
            } else {
                moduleTitle.setText("");
                moduleTitle.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }

    public void initHeader(int currHeaderId, String nextHeaderId, HeaderMenuActions listener, int titleColor) {
        // Shows nextHeaderId as literal text; null blanks the title, while any other string, even
        // empty, is shown and colored.
        this.listener = listener;
        try {
            if (nextHeaderId != null) {
                moduleTitle.setText(nextHeaderId);
                moduleTitle.setVisibility(View.VISIBLE);
                moduleTitle.setTextColor(titleColor);
            } else {
                moduleTitle.setText("");
                moduleTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "initHeader() " + e.getMessage());
        }
    }


    public void setListener(HeaderMenuActions listener) {
        this.listener = listener;
    }


    /**
     * Invoked when a view is clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        int tag = getTag(v);

        // Tags other than the four MENU_* values fall through the switch and the tap is ignored.
        switch (tag) {
            case MENU_LEFT_ACTION:
                openLeftDrawer();
                break;
            case MENU_RIGHT_ACTION:
                if (action == null) {
                    // Returning here skips the forwarding call, which would otherwise throw on the
                    // null action.
                    Toast.makeText(getActivity(), R.string.plz_add_menu_listener, Toast.LENGTH_SHORT).show();
                    return;
                }
                action.onRightMenuSelected();
                break;
            case MENU_TITLE_ACTION:
                if (action == null) {
                    Toast.makeText(getActivity(), R.string.plz_add_menu_listener, Toast.LENGTH_SHORT).show();
                    return;
                }
                action.onTitleViewSelected();
                break;

            case MENU_TITLE_ACTION_INFO:
                if (action == null) {
                    Toast.makeText(getActivity(), R.string.plz_add_menu_listener, Toast.LENGTH_SHORT).show();
                    return;
                }
                action.onHeaderInfoSelected(v);
                break;


        }
    }

    public ImageView getSupportView() {
        return supportImageView;
    }

    public void setSupportView(int id) {
        if (supportImageView == null) {
            return;
        }
        supportImageView.setImageResource(id);

    }

    public void isShowInfo(boolean isShow) {

    }

    public void setHeader(String s, int color) {

    }

    public void enableBackIcon() {
        if(drawerMenuContainer!=null){
            // GONE removes the drawer menu container from layout so it takes no space; nothing
            // else in the header changes.
            drawerMenuContainer.setVisibility(View.GONE);
        }
    }
}
