/*
 * A fragment header that inflates one layout and wires it differently by device: tablets bind the
 * profile bar, user name, title, sign-out and drawer container, while phones bind only the menu
 * icon. Both layouts get the brand logo and the message badge. Because view fields stay null on
 * the branch that did not run, most setters check for null first. Receivers keep the header
 * current: a local menu-icon receiver lives from onCreate to onDestroy, the change-user and
 * profile-image receivers from onResume to onPause, and a badge listener is created with each
 * view. ctx is set in onAttach and used throughout.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeDialogFragment;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.ChangeUserFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.ProfileImageHelper;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.squareup.picasso.Picasso;

public class AppHeader extends HeaderView implements FeedbackInterface {

    public static final String TAG = "AppHeader";
    public static final String ACTION_MENU_ICON_CHANGE = "HeaderMenuChangeAction" ;
    public static final String KEY_ALL = "KEY_ALL";

    public TextView userName = null;
    public TextView signOut = null;
    public LinearLayout profileBarLayout = null;
    public ImageView profileImg;
    public FrameLayout messageLayout ;
    private TextView badgeCount;
    protected BadgeUpdateBroadcastListener badgeUpdateListener = null;
    String brandUrl = "";
    private boolean isDisableProfile ;
    private Context ctx = null;

    ProfileImageHelper helper ;

    /**
     * Reloads the header image when a message arrives: the caregiver image URL while a patient is
     * being viewed, otherwise the user's own image URL. The Handler binds to the looper of the
     * thread that builds the fragment, so the load runs there.
     */
    Handler delay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            UserModel userModel = UserPreference.getUserData(ctx);
            if (userModel.isViewingPatient()) {
                String imageUrl = userModel.getCareGiverImageUrl();
                Utils.urlLoadImage(ctx, profileImg, imageUrl);
            } else {
                String imageUrl = userModel.getImageURL();
                Utils.urlLoadImage(ctx, profileImg, imageUrl);
            }
            return true;
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before onCreate runs, which lets onCreate register the menu-icon receiver with it.
        this.ctx = context ;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        brandLogo = (ImageView) view.findViewById(R.id.brandLogo);
        messageLayout = view.findViewById(R.id.messageLayout);
        badgeCount = view.findViewById(R.id.badgeCount);
        // IS_TABLET is a resource boolean, so the branch follows the device configuration; only
        // the tablet branch fills profileImg, userName, signOut and drawerMenuContainer.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            initTabView(view);
        } else {
            initMobileView(view);
        }

        initBrandLogo(view.getContext());
        messageLayout.setOnClickListener(v -> Utility.navigationDrawerActionBroadcast(ctx, 113));
        // Registered on each view creation; the listener of an earlier view is unregistered first.
        registerBadgeUpdaterBroadcastListener();
        // Shows the current count right away instead of waiting for the first badge broadcast.
        getMsgBadgecount();

    }
    /**
     * Loads the logo from the stored user's brand URL; does nothing when no user is stored or the
     * URL is null, leaving the logo as inflated.
     */
    public void initBrandLogo(Context ctx){

        UserModel usermodel = UserPreference.getUserData(ctx);
        if (usermodel == null) {
            return;
        }

        brandUrl = usermodel.getBrandUrl();
        if (brandUrl != null) {
            setBrandLogo(brandLogo,brandUrl , Utility.getImageLoader(ctx));
        }
    }


    /**
     * Formats the total message count for the badge: any count above 98 becomes "99+", so 99 shows
     * as 99+, 42 shows as 42, and 0 hides the badge. Runs on view creation and on each badge
     * broadcast.
     */
    private void getMsgBadgecount() {
        int count = BadgeHelper.newInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET", "msg badge navigation" + count);
        String countValue;
        if (count > 98) {
            countValue = "99+";
        } else {
            countValue = String.valueOf(count);
        }

        if (countValue == null || countValue.equals("0") || countValue.length() == 0) {
            badgeCount.setVisibility(View.GONE);
        } else {
            badgeCount.setText(countValue);
            if (badgeCount.getVisibility() != View.VISIBLE) {
                badgeCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Phone layout: only the menu icon is bound, and it forwards clicks to the drawer menu
     * listener.
     */
    private void initMobileView(View view) {
        appMenuIcon = (ImageView) view.findViewById(R.id.imgMenu);
        appMenuIcon.setOnClickListener(drawerMenuClickListener);
    }

    /**
     * Tablet layout: shows the default picture first, then setProfileImage replaces it from the
     * stored image URL, and fills the user name.
     */
    private void initTabView(View view){
        profileImg = (ImageView) view.findViewById(R.id.profileimg_header);
        profileBarLayout = (LinearLayout) view.findViewById(R.id.profile_container);
        userName = (TextView) view.findViewById(R.id.user_name);
        moduleTitle = (TextView) view.findViewById(R.id.header_title);
        signOut = (TextView) view.findViewById(R.id.signOut);
        signOut.setOnClickListener(signOutClickListner);

        Utils.setDefaultProfilePic(view.getContext(), profileImg);
        setProfileImage(profileImg);
        appMenu = (TextView) view.findViewById(R.id.menu);
        appMenuIcon = (ImageView) view.findViewById(R.id.imgMenu);
        drawerMenuContainer = (LinearLayout) view.findViewById(R.id.menu_container);

        setUserName();
        // While disableProfileBar(true) is in effect, a tap asks about leaving the guided session
        // instead of opening the tools popup.
        profileBarLayout.setOnClickListener(v -> {
                    if(isDisableProfile) {
                        Utility.showGuidedSessionLeaveDialog(ctx);
                    } else {
                        showTools(v);
                    }
                }
        );
        setChangeUserTv(profileImg, userName);

        drawerMenuContainer.setOnClickListener(drawerMenuClickListener);
    }

    private void setUserName() {
        setUserName(userName);
    }



    /**
     * Returns without change when the view or ctx is null. A blank URL such as " " trims to length
     * 0 and shows the default picture; otherwise Picasso shows a progress placeholder and falls
     * back to a no-preview image on error.
     */
    public void setProfileImage( ImageView profileImage) {
        if (profileImage == null) {
            return;
        }

        if (ctx == null) {
            return;
        }

        UserModel usermodel = UserPreference.getUserData(ctx);
        String url = usermodel.getImageURL();

        if (url == null || url.trim().length() == 0) {
            Utils.setDefaultProfilePic(ctx, profileImage);
            return;
        }

        Picasso.with(ctx)
                .load(url)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_no_preview)
                .into(profileImage);
    }

    /**
     * Same URL rules as the overload above, but targets profileImg and loads through
     * Utils.urlLoadImage; profileImageHandler calls it five seconds after setCurrentUser.
     */
    public void setProfileImage() {
        if (ctx == null) {
            return;
        }

        UserModel usermodel = UserPreference.getUserData(ctx);
        String url = usermodel.getImageURL();

        if (url == null || url.trim().length() == 0) {
            Utils.setDefaultProfilePic(ctx, profileImg);
            return;
        }
        Utils.urlLoadImage(ctx, profileImg,
                url);
    }

    public void setSupportButtonClickListener(View.OnClickListener supportButtonOnClickListener) {
        this.supportButtonOnClickListener = supportButtonOnClickListener;
    }

    /**
     * Anchors the popup to the profile bar and passes this header, which implements
     * FeedbackInterface.
     */
    protected void showTools(View v) {
        HeaderToolsOptionPopUp view = new HeaderToolsOptionPopUp(getActivity(),"",this);
        view.show(profileBarLayout);
    }

    /**
     * Shared by the phone menu icon and the tablet menu container; clicks are dropped until
     * setAppMenuListener supplies a listener.
     */
    View.OnClickListener drawerMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuListener != null) {
                menuListener.onMenuClick(v);
            }
        }
    };

    /**
     * Static so any component can toggle the menu container; LocalBroadcastManager delivers it to
     * every receiver registered for the action in this process.
     */
    public static void showHideMenuIconActionBroadcast(Context ctx, boolean showIcon) {
        Intent intentAction = new Intent(ACTION_MENU_ICON_CHANGE);
        intentAction.putExtra("isShowMenuIcon", showIcon);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intentAction);
    }

    private BroadcastReceiver mMenuIconChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as show. drawerMenuContainer is bound only by the tablet
            // layout, so otherwise the broadcast has no effect.
            boolean showIcon = intent.getBooleanExtra("isShowMenuIcon", true);
            LogUtils.LOGD(TAG, "Menu Icon change message received " + showIcon);
            if(drawerMenuContainer != null) {
                if (showIcon) {
                    drawerMenuContainer.setVisibility(View.VISIBLE);
                } else {
                    drawerMenuContainer.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void showChangeUserDialog() {
        ChangeUserFragment changeUserFragment = ChangeUserFragment.newInstance(true);
        CustomizeDialogFragment customDialog = new CustomizeDialogFragment(changeUserFragment);
        customDialog.show(getActivity().getSupportFragmentManager(), "Dialog");
        customDialog.setTitle(getActivity().getString(R.string.people_i_take_care_of_));
        customDialog.setCloseIcon(true);
        changeUserFragment.notifyDialogFragment(customDialog);

    }

    @Override
    public void initHeader(int resid, HeaderMenuActions menuActions, int textColor ) {
        this.listener = menuActions;
        if(moduleTitle == null) {
            return;
        }

        if(resid > 0 ) {
            moduleTitle.setText(resid);
            moduleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setTextColor(textColor);
        } else {
            moduleTitle.setText("");
            moduleTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setModuleTitleLogo(int inID) {
        if(moduleTitle == null) {
            return;
        }
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setText("");
    }

    /**
     * onPause tests the same doctor-app condition, so registering and unregistering stay paired.
     */
    @Override public void onResume() {
        super.onResume();
        registerBroadcastChangerUser();
        if(!Utility.isDoctorApp(ctx)) {
            Utility.registerBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
    }

    @Override public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
        if(!Utility.isDoctorApp(ctx)) {
            Utility.unRegisterBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each broadcast queues another reload 15 seconds later, so three broadcasts lead to three
     * reloads.
     */
    public BroadcastReceiver updateProfileImageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                delay.sendEmptyMessageDelayed(0,15000);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    /**
     * Refreshes profileImg through setProfileImage() when its delayed message arrives.
     */
    Handler profileImageHandler = new Handler(message -> {
        LogUtils.LOGD(TAG, "set image through handler");
        setProfileImage();
        return true;
    });

    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getBooleanExtra("changeUser", false);
                setChangeUserTv(profileImg, userName);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    /**
     * Registered on the activity rather than the local manager; each onResume registration is
     * undone in onPause.
     */
    private void registerBroadcastChangerUser() {
        IntentFilter filter = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, filter);
    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    public void setChangeUserTv(ImageView profileImage, TextView userNameTv) {
        UserPreference.getUserData(ctx).isViewingPatient();
    }

    /**
     * Shows the patient's name with a greeting and the caregiver image.
     */
    private void setCareGiver(ImageView profileImage, TextView userNameTv) {
        UserModel usermodel = UserPreference.getUserData(ctx);
        setProfileNameWithGreeting(usermodel.getPatientName(), userNameTv);
        setCareGiverProfileImage(profileImage);
    }

    /**
     * Shows the full name with a greeting now, then reloads the profile image five seconds later.
     */
    public void setCurrentUser(ImageView profileImage, TextView textView) {
        UserModel usermodel = UserPreference.getUserData(ctx);
        setProfileNameWithGreeting(usermodel.getFullName(), textView);
        profileImageHandler.sendEmptyMessageDelayed(0, 5000);

    }

    /**
     * A null view returns before any image work; a URL with only whitespace clears the image and
     * applies the default picture.
     */
    public void setCareGiverProfileImage(ImageView profileImageView) {
        UserModel usermodel = UserPreference.getUserData(ctx);
        String imageurl = usermodel.getCareGiverImageUrl();

        if (profileImageView == null) {
            return;
        }

        if (imageurl != null && imageurl.trim().length() != 0) {
            Utils.urlLoadImage(getContext(), profileImageView, imageurl);
        } else {
            profileImageView.setImageResource(0);
            Utils.setDefaultProfilePic(ctx, profileImageView);
        }
    }

    private View.OnClickListener signOutClickListner = v -> Utility.logout(getActivity());

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(helper != null) {
            helper.updateProfileImage(requestCode,resultCode,data);
        }
    }
    private CoreContainerActivity.IDrawerHeaderActionListener menuListener ;
    public void setAppMenuListener(boolean showMenuIcon, CoreContainerActivity.IDrawerHeaderActionListener listener) {
        this.menuListener = listener;
    }

    /**
     * Sets resId as the top compound drawable and recolors the text; appMenu is bound only by the
     * tablet layout here.
     */
    public void setMenuIcon(int resId, int color) {
        if(appMenu != null) {
            appMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    resId, 0, 0);
            appMenu.setTextColor(color);
        }
    }

    private void registerMenuIconChangeReciever() {
        IntentFilter filter = new IntentFilter(ACTION_MENU_ICON_CHANGE);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMenuIconChangeReceiver,filter);
    }

    private void unRegisterMenuIconChangeReciever() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMenuIconChangeReceiver);
    }

    /**
     * Runs after onAttach, so ctx is already set for the local manager.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMenuIconChangeReciever();
    }

    /**
     * Also releases the badge listener created by the latest onCreateView.
     */
    @Override
    public void onDestroy() {
        unRegisterMenuIconChangeReciever();
        unRegisterBadgeBroadcastListener();
        super.onDestroy();
    }

    /**
     * Only changes what the next profile bar tap does.
     */
    public void disableProfileBar(boolean isEntryFlow) {
        isDisableProfile = isEntryFlow ;
    }

    public void unRegisterBadgeBroadcastListener() {
        Utility.unRegisterBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    /**
     * Drops the earlier listener first, so recreated views do not stack listeners that repeat the
     * same badge update.
     */
    public void registerBadgeUpdaterBroadcastListener() {
        if (badgeUpdateListener != null) {
            unRegisterBadgeBroadcastListener();
        }
        badgeUpdateListener = new BadgeUpdateBroadcastListener();
        Utility.registerBadgeUpdaterBroadcastListener(getActivity(),badgeUpdateListener);
    }

    /**
     * Non-static so each broadcast can refresh this header's badge.
     */
    public class BadgeUpdateBroadcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getMsgBadgecount();
        }
    }
}
