/*
 * Hosts the progress graph screen inside the module header container. onCreateView sets the
 * header, inflates a layout holding settingContainerLayout and logs a screen view. On tablets the
 * header is set with initHeader and this container as listener; on phones it is set with setHeader
 * and a resolved colour. onActivityCreated runs after that and fills settingContainerLayout:
 * tablets get a GraphContainerTabletFragment with arguments, and phones get a
 * ProgressGraphSelectorFragment. The two info callbacks only pass through to ModuleContainer.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.graph.ui.tablet.GraphContainerTabletFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class ProgressGraphModuleContainer extends ModuleContainer {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tablet branch passes this container and the colour resource id, while the phone
        // branch passes an already resolved colour int, so the two header calls take different
        // colour forms.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.cigna_progress_graph, getResources().getString(R.string.progress_graph), this, R.color.black_11);
        } else {
            setHeader(R.drawable.cigna_progress_graph, getResources().getString(R.string.progress_graph),
                    getResources().getColor(R.color.black_11));
        }
        // This layout supplies R.id.settingContainerLayout, which onActivityCreated uses as the
        // target for the child fragment.
        view =inflater.inflate(R.layout.setting_container_fragment_view, container, false);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_PROGRESS_GRAPH);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same tablet test as onCreateView decides which child fragment goes into the
        // container, so header style and content always match.
        if (Utils.isTablet(getActivity())) {
            GraphContainerTabletFragment graphSelectorFragment = new GraphContainerTabletFragment();
            Bundle bundle = new Bundle();
            // Only the tablet fragment gets arguments; the phone selector builds its own graph
            // types per tab.
            bundle.putString("graphtype", "allgraph");
            bundle.putBoolean("graphheader", true);
            graphSelectorFragment.setArguments(bundle);
            // Both branches target the same container id, so whichever fragment is added takes the
            // place of any earlier one there.
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), graphSelectorFragment, R.id.settingContainerLayout);
        } else {
            ProgressGraphSelectorFragment progressGraphSelectorFragment = new ProgressGraphSelectorFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), progressGraphSelectorFragment, R.id.settingContainerLayout);
        }
    }

    /**
     * Both overrides only delegate to ModuleContainer and add no behaviour of their own.
     */
    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
    }

    @Override
    public void onInfoClick(ImageView image) {
        super.onInfoClick(image);
    }

}
