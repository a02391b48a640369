/*
 * Fetches one level of education menu tiles from the web service and shows them in a three-column
 * grid. onCreateView reads the "root" argument: when it is empty, the top menu is requested using
 * the app's label; otherwise the sub menu at that url is requested. The response callback parses
 * the JSON, turns each menu item into an unselected TopMenuItems and hands the list to a new
 * DynEducationGridAdapter. The adapter takes the manager, tree node listener and global node at
 * that moment, so their setters must be called before the response arrives.
 */
package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.Utills.tree_view.model.TreeNode;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynEducationDetailFragment extends BaseFragment implements DynEducationGridAdapter.ItemClickListener {

    private DynEducationGridAdapter mAdapter;
    private Context mContext;
    private TextView txtWarning;
    private RecyclerView gridView;

    /**
     * The tree node whose children the grid adapter matches, in order, to the non-leaf tiles when
     * one is clicked.
     */
    TreeNode global;

    /**
     * Receives leaf tile selections from the adapter through notifyTopMenuSelection.
     */
    private FolderStructureFragment notifManager;
    TreeNode.TreeNodeClickListener nodeClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        View view = inflater.inflate(R.layout.dyna_detail_fragment, container, false);

        gridView = view.findViewById(R.id.rvDetail);
        txtWarning = view.findViewById(R.id.txtWarning);
        txtWarning.setVisibility(View.GONE);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        setProgressBarLayout(view);
        Bundle b = getArguments();
        // The "root" argument must be present, since it is compared with equalsIgnoreCase right
        // away; an empty string selects the top menu request.
        String root = b.getString("root");
        if (root.equalsIgnoreCase("")) {
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            // The app's label text, read from its string resource, is the key sent for the top
            // menu request.
            int stringId = applicationInfo.labelRes;
            String appName = mContext.getString(stringId);
            showProgressBar();
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(mContext).getEducationTopMenuTiles(false, mEducationTopMenuFetchCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, appName);
        } else {
            showProgressBar();
            EducationWebServiceV2.destroy();
            // Here root is passed as the url of the sub menu to load.
            EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(false, mEducationTopMenuFetchCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, root);
        }

        return view;
    }

    /**
     * Creates a toast with the given error message, hence showing user
     * the same at the bottom.
     *
     * @param errorMessage
     */
    private void createErrorToast(String errorMessage) {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
    }

    public void setManagerLayout(FolderStructureFragment manager) {
        this.notifManager = manager;
    }

    private WebServiceV2.WebServiceCallback mEducationTopMenuFetchCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject method_response) {
            // The progress bar is hidden before the isAdded check, so it also goes away when the
            // fragment has been detached meanwhile.
            hideProgressBar();

            // The response can arrive after the fragment is detached; returning here avoids
            // touching its views and context.
            if (!isAdded()) {
                return;
            }

            if (method_response != null) {
                String jsonResult = method_response.toString().trim();
                SelbevanParserManager parserManager = new SelbevanParserManager();
                EducationTopMenuModel topucMenuListModel = (EducationTopMenuModel)
                        parserManager.parse(1, jsonResult, "");

                // A null model or one flagged with an error shows the warning text instead of a
                // grid.
                if (topucMenuListModel != null && !topucMenuListModel.isHasError()) {
                    ArrayList<EducationTopMenuItemModel> topMenuItemModelList =
                            topucMenuListModel.getMenuItems();

                    if (topMenuItemModelList != null && topMenuItemModelList.size() > 0) {
                        // Built in response order, which the adapter relies on to match non-leaf
                        // tiles with the global node's children.
                        ArrayList<TopMenuItems> mEducationModelList = new ArrayList<>();
                        for (EducationTopMenuItemModel educationTopMenuItemModel : topMenuItemModelList) {
                            // Passes false for selected, so no tile starts highlighted.
                            mEducationModelList.add(new TopMenuItems(educationTopMenuItemModel.getType(),
                                    educationTopMenuItemModel.getSubMenuRequestURL(),
                                    educationTopMenuItemModel.getImageURL(), false, educationTopMenuItemModel.getMediaType(),
                                    educationTopMenuItemModel.getCaption(), educationTopMenuItemModel.getId(),
                                    educationTopMenuItemModel.getLeaf(), educationTopMenuItemModel.getShowOpenIcon()));
                        }


                        // set up the RecyclerView
                        mAdapter = new DynEducationGridAdapter(mContext, R.layout.dyna_education_grid_item, mEducationModelList, notifManager, nodeClickListener, global);
                        mAdapter.setClickListener(DynEducationDetailFragment.this);
                        gridView.setAdapter(mAdapter);

                    } else {
                        txtWarning.setVisibility(View.VISIBLE);
                    }
                } else {
                    txtWarning.setVisibility(View.VISIBLE);
                }
            } else {
                // A null response shows a network error toast and leaves the grid and warning
                // unchanged.
                createErrorToast(mContext.getString(R.string.unable_to_show_data_please_check_your_network));
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Must be set before the response arrives; the adapter takes this listener when it is built
     * and calls it when a folder tile is clicked.
     */
    public void setTreeNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    /**
     * Must be set before the response arrives, since the adapter reads its children on every tile
     * click.
     */
    public void setGlobalTreeNode(TreeNode node) {
        this.global = node;
    }
}
