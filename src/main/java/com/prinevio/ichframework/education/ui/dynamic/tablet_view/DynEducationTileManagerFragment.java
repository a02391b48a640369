package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

/**
 * Resources module (104) on tablets: lays the folder tree and tile grid (FolderStructureFragment)
 * into a container with the id it is given.
 */
public class DynEducationTileManagerFragment extends ModuleContainer {

    private final int containerId;

    public DynEducationTileManagerFragment(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHeader(R.drawable.education_icon_big, getResourcesTitle(getActivity()), getResources().getColor(R.color.color_resources_theme));
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setId(containerId);
        getChildFragmentManager().beginTransaction().replace(containerId, new FolderStructureFragment()).commit();
        return layout;
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "education");
    }
}
