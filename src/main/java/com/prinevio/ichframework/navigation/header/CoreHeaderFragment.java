/*
 * A header fragment that inflates the dashboard header layout and, only on phones, binds the
 * drawer image and the support image. Clicks are routed by an Integer view tag. The left tag
 * broadcasts a left-drawer action. The right tag calls the action listener, then broadcasts a
 * right-drawer action. The title and info tags call the listener, or show a toast when none is
 * set.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;

public class CoreHeaderFragment extends Fragment implements View.OnClickListener {
    public HeaderViewAction action = null;
    /**
     * Tag values stored on header views and matched in onClick.
     */
    public static final int MENU_LEFT_ACTION = 101;
    public static final int MENU_RIGHT_ACTION = 102;
    public static final int MENU_TITLE_ACTION = 103;
    public static final int MENU_TITLE_ACTION_INFO = 104;
    protected View.OnClickListener supportButtonOnClickListener;
    protected ImageView leftMenu = null;
    protected ImageView supportImageView = null;
    protected ImageView brandLogo = null;
    protected TextView userName = null;
    protected TextView moduleTitle = null;
    protected ImageView toggleView = null;
    protected ImageView moduleInfo = null;
    protected Dialog dialog = null;


    public void setSupportButtonClickListener(View.OnClickListener supportButtonOnClickListener) {
        this.supportButtonOnClickListener = supportButtonOnClickListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
        // On tablets initViews is skipped, so leftMenu and supportImageView stay null.
        if (!getResources().getBoolean(R.bool.IS_TABLET)) {
            initViews(view);
        }
        return view;
    }

    private void initViews(View view) {
        leftMenu = (ImageView) view.findViewById(R.id.drawerImage);
        supportImageView = view.findViewById(R.id.supportImageView);
        leftMenu.setTag(MENU_LEFT_ACTION);
        leftMenu.setOnClickListener(this);
    }

    /**
     * A tag that matches none of the four cases is ignored.
     */
    @Override
    public void onClick(View view) {
        int tag = getTag(view);
        switch (tag) {
            case MENU_LEFT_ACTION:
                openLeftDrawer();
                break;
            // The listener runs before the right-drawer broadcast goes out.
            case MENU_RIGHT_ACTION:
                action.onRightMenuSelected();
                openRightDrawer();
                break;
            case MENU_TITLE_ACTION:
                if (action == null) {
                    Toast.makeText(getActivity(), R.string.please_add_menu_listener_left, Toast.LENGTH_SHORT).show();
                    return;
                }
                action.onTitleViewSelected();
                break;
            case MENU_TITLE_ACTION_INFO:

                if (action == null) {
                    Toast.makeText(getActivity(), R.string.please_add_menu_listener_left, Toast.LENGTH_SHORT).show();
                    return;
                }
                action.onHeaderInfoSelected(view);
                break;
        }
    }

    /**
     * The tag must be an Integer; a null tag throws on unboxing, and any other type throws
     * ClassCastException.
     */
    public int getTag(View view) {
        return (int) view.getTag();
    }

    /**
     * BaseFragment sets itself here; title and info clicks depend on it.
     */
    public void setActionListener(HeaderViewAction action) {
        this.action = action;
    }

    /**
     * Each drawer helper builds a new intent per call and sends it with the activity, which must
     * be attached.
     */
    protected void openLeftDrawer() {
        String FRAGMENT_NAVIGATION_DRAWER_ACTION_BROADCASTER = "NAVIGATION_LEFT_DRAWER_ACTION";
        Intent intent = new Intent(FRAGMENT_NAVIGATION_DRAWER_ACTION_BROADCASTER);
        Utility.sendLocalBraodcast(getActivity(), intent);
    }

    protected void openRightDrawer() {
        String FRAGMENT_NAVIGATION_DRAWER_ACTION_BROADCASTER = "NAVIGATION_RIGHT_DRAWER_ACTION";
        Intent intent = new Intent(FRAGMENT_NAVIGATION_DRAWER_ACTION_BROADCASTER);
        Utility.sendLocalBraodcast(getActivity(), intent);
    }
}
