/*
 * Base for content fragments that work with a header: it sets itself as action listener on a
 * BaseHeaderFragment or AppHeader passed in, forwards title setup when the header is a
 * HeaderViewFragment, and shows or hides a shared progress layout. The AppHeader link is renewed
 * on each resume, before super.onResume runs.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.selbevan.home.ui.header.ModuleTutorialUtils;
import com.prinevio.ichframework.navigation.BaseContainer;
import com.prinevio.ichframework.navigation.CoreBaseFragment;

public class BaseFragment extends CoreBaseFragment {

    private BaseHeaderFragment header = null;
    private AppHeader appHeader = null;
    public LinearLayout progressBarLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        initHeader();
        super.onResume();
    }

    /**
     * getAppHeader only returns the field, so nothing is linked unless setHeaderView(AppHeader)
     * ran earlier; the activity must also be a BaseContainer.
     */
    public void initHeader(){
        if(getActivity() == null) {
            return;
        }
        if(getActivity() instanceof BaseContainer) {
            BaseContainer container  = (BaseContainer) getActivity();
            appHeader = getAppHeader();
            if(appHeader == null) {
                return;
            }
            appHeader.setActionListener(this);
        }
    }

    /**
     * Each setHeader variant does nothing unless a HeaderViewFragment was set through
     * setHeaderView.
     */
    public void setHeader(String title, int infoVisibility) {
        if (header != null && header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) header).setupHeader(title, infoVisibility);
        }
    }

    public void setHeader(int res, String title, int resId) {
        if(header != null && header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) header).setupHeader(res, title, resId);
        }
    }

    public void setTabHeader( int res, String title, int  textColor) {
        if (header != null && header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) header).setupHeader(res, title, textColor);
        }
    }
    public void setHeader(int res, String title, int visibility, int color) {
        if(header != null && header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) header).setupHeader( res, title, visibility);
        }
    }
    public void setHeader( String title, int resid, int textColor) {
        if(header != null && header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) header).setupHeader(title, resid, textColor);
        }
    }

    public void setHeaderTitleWithImage(String title, int visibility) {
        if (header != null && header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) header).setupHeaderWithImage(title, visibility);
        }
    }

    /**
     * The argument must be non-null, since the listener is set on it without a check.
     */
    public void setHeaderView(BaseHeaderFragment baseHeaderFragment) {
        header = baseHeaderFragment;
        header.setActionListener(this);
    }

    public void setHeaderView(AppHeader appHeader) {
        if(appHeader == null) {
            return;
        }
        this.appHeader = appHeader;
        this.appHeader.setActionListener(this);
    }

    public BaseHeaderFragment getHeaderFragment() {
        return header;
    }

    public AppHeader getAppHeader() {
        return appHeader;
    }

    /**
     * Creates a new ModuleTutorialUtils per call and starts the module's training video.
     */
    public void loadTutorialVideo(Context context, String moduleName,int moduleId) {
        ModuleTutorialUtils moduleTutorialUtils = new ModuleTutorialUtils();
        moduleTutorialUtils.startTrainingVideo(context, moduleName, moduleId);
    }

    public void loadTutorialOverlay(Context context, String moduleName,int moduleId) {
    }


    /**
     * Sent with the activity's sendBroadcast; when CoreHeaderFragment handles the right-menu
     * click, it also sends this action through Utility.sendLocalBraodcast.
     */
    @Override
    public void onRightMenuSelected() {
        String FRAGMENT_NAVIGATION_DRAWER_ACTION_BROADCASTER ="NAVIGATION_RIGHT_DRAWER_ACTION";
        Intent intent = new Intent(FRAGMENT_NAVIGATION_DRAWER_ACTION_BROADCASTER);
        getActivity().sendBroadcast(intent);
    }

    /**
     * These callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onHeaderInfoSelected(View anchor) {

    }

    @Override
    public void onLeftMenuSelected() {

    }

    @Override
    public void onTitleViewSelected() {

    }

    /**
     * setProgressBarLayout must run first or progressBarLayout is null; the visibility check skips
     * updates that change nothing.
     */
    public void showProgressBar() {
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    public LinearLayout getProgressBarLayout() {
        return progressBarLayout;
    }

    /**
     * The given view must contain common_layout, or the field becomes null.
     */
    public void setProgressBarLayout(View view) {
        progressBarLayout = view.findViewById(R.id.common_layout);
    }

}
