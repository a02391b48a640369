/*
 * Declares an abstract fragment base that implements HeaderViewAction and holds shared action-name
 * constants, plus a helper that shows a module's info text and video link in a popup anchored to a
 * view.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.InfoActionPopup;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.dashboard.model.ModuleInfo;
import com.prinevio.ichframework.navigation.header.CoreHeaderFragment;
import com.prinevio.ichframework.navigation.header.HeaderViewAction;

public abstract class CoreBaseFragment extends Fragment implements HeaderViewAction {

    protected static final String TAG = CoreBaseFragment.class.getName();

    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";

    public static final String NAVIGATION_LEFT_DRAWER_ACTION="NAVIGATION_LEFT_DRAWER_ACTION";

    public static final String NAVIGATION_RIGHT_DRAWER_ACTION="NAVIGATION_RIGHT_DRAWER_ACTION";

    protected Context context = null;

    private CoreHeaderFragment header = null;

    public View fragmentView = null;

    /**
     * A null module does nothing, and any error while building or showing the popup is logged
     * rather than thrown.
     */
    protected void showModuleInfoPopup(View v, ModuleInfo.Module module) {
        if (module == null) return;

        try {
            String text = module.getInfo();
            String videoUrl = module.getVideo();
            InfoActionPopup popup = new InfoActionPopup(getActivity(), text, videoUrl);
            popup.show(v);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "showModuleInfoPopup()" + e.getMessage());
        }
    }

}
