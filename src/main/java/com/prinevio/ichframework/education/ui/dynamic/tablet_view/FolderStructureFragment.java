package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.tree_view.holder.IconTreeItemHolder;
import com.prinevio.ichframework.Utills.tree_view.model.TreeNode;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.ui.dynamic.ResourcesContainerActivity;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Tablet resources screen: the folder tree on the left and the tiles of the chosen folder
 * (DynEducationDetailFragment) on the right. A folder opens from the tree or from its tile; other
 * tiles open their content like on phones.
 */
public class FolderStructureFragment extends Fragment implements TreeNode.TreeNodeClickListener {

    private Context ctx;
    private LinearLayout treeLayout;
    /**
     * The top menu; its children are the top level folders.
     */
    private final TreeNode rootNode = new TreeNode(null);
    private final Set<TreeNode> loadedNodes = new HashSet<>();
    private final Set<TreeNode> openNodes = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        View view = inflater.inflate(R.layout.dyna_folder_structure_fragment, container, false);
        treeLayout = view.findViewById(R.id.folder_tree);
        onClick(rootNode, null);
        return view;
    }

    /**
     * Opens a folder: its tiles on the right, its sub folders in the tree (loaded once); a second
     * click on an open folder closes it in the tree.
     */
    @Override
    public void onClick(TreeNode node, Object value) {
        unselect(rootNode);
        node.setSelected(true);
        if (!openNodes.remove(node) || node == rootNode) {
            openNodes.add(node);
        }
        DynEducationDetailFragment detail = new DynEducationDetailFragment();
        Bundle args = new Bundle();
        args.putString("root", node == rootNode ? "" : ((IconTreeItemHolder.IconTreeItem) value).menuItem1.getSubMenuURL());
        detail.setArguments(args);
        detail.setManagerLayout(this);
        detail.setTreeNodeClickListener(this);
        detail.setGlobalTreeNode(node);
        getChildFragmentManager().beginTransaction().replace(R.id.folder_detail, detail).commit();
        if (loadedNodes.contains(node)) {
            drawTree();
        } else {
            loadFolders(node, args.getString("root"));
        }
    }

    private void unselect(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            child.setSelected(false);
            unselect(child);
        }
    }

    /**
     * Asks the education service for the folder's entries and keeps its sub folders, in list order,
     * as the node's children (the tile grid maps its folder tiles to them by that order).
     */
    private void loadFolders(final TreeNode node, String route) {
        final int depth = depth(rootNode, node, 0);
        WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject result) {
                if (!isAdded() || result == null) {
                    return;
                }
                EducationTopMenuModel model = (EducationTopMenuModel) new SelbevanParserManager().parse(1, result.toString().trim(), "");
                if (model != null && !model.isHasError() && model.getMenuItems() != null) {
                    for (EducationTopMenuItemModel item : model.getMenuItems()) {
                        if (!item.getLeaf()) {
                            TopMenuItems menuItem = new TopMenuItems(item.getType(), item.getSubMenuRequestURL(),
                                    item.getImageURL(), false, item.getMediaType(), item.getCaption(), item.getId(),
                                    item.getLeaf(), item.getShowOpenIcon());
                            float padding = ctx.getResources().getDimension(R.dimen.edu_node_padding) * (depth + 1);
                            node.getChildren().add(new TreeNode(new IconTreeItemHolder.IconTreeItem(
                                    R.drawable.ic_resources_folder, item.getCaption(), menuItem, padding)));
                        }
                    }
                    loadedNodes.add(node);
                }
                drawTree();
            }
        };
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        if (node == rootNode) {
            String appName = ctx.getString(ctx.getApplicationInfo().labelRes);
            EducationWebServiceV2.getInstance(ctx).getEducationTopMenuTiles(false, callback, sessionToken, ctx, appName);
        } else {
            EducationWebServiceV2.getInstance(ctx).getEducationSubMenuTiles(false, callback, sessionToken, ctx, route);
        }
    }

    private int depth(TreeNode from, TreeNode node, int level) {
        if (from == node) {
            return level;
        }
        for (TreeNode child : from.getChildren()) {
            int found = depth(child, node, level + 1);
            if (found >= 0) {
                return found;
            }
        }
        return -1;
    }

    private void drawTree() {
        treeLayout.removeAllViews();
        addNodeViews(rootNode);
    }

    private void addNodeViews(TreeNode parent) {
        for (final TreeNode child : parent.getChildren()) {
            IconTreeItemHolder holder = new IconTreeItemHolder(ctx);
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) child.getValue();
            View row = holder.createNodeView(child, item);
            holder.toggle(openNodes.contains(child));
            if (child.isSelected()) {
                row.setBackgroundColor(getResources().getColor(R.color.education_top_menu_selection));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderStructureFragment.this.onClick(child, child.getValue());
                }
            });
            treeLayout.addView(row);
            if (openNodes.contains(child)) {
                addNodeViews(child);
            }
        }
    }

    /**
     * A tile that is not a folder of the tree: content opens in its viewer (after its content type
     * is known); anything else opens as a sub menu screen, as on phones.
     */
    public void notifyTopMenuSelection(TopMenuItems item) {
        String url = item.getSubMenuURL();
        if (item.getLeaf() && !url.equalsIgnoreCase("")) {
            if (url.trim().isEmpty()) {
                Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
                return;
            }
            new URLContentTypeAsyncTask(item.getType(), item.getCaption(), url).execute();
        } else {
            ArrayList<String> titles = new ArrayList<>();
            titles.add(item.getCaption());
            Intent intent = new Intent(ctx, ResourcesContainerActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("titleList", titles);
            startActivity(intent);
        }
    }

    /**
     * Reads the content type of the URL off the main thread; the viewer is picked from it.
     */
    private class URLContentTypeAsyncTask extends AsyncTask<Void, Void, String> {
        private final String mediaType, caption, url;

        URLContentTypeAsyncTask(String mediaType, String caption, String url) {
            this.mediaType = mediaType;
            this.caption = caption;
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return new URL(Utils.getValidUrl(url)).openConnection().getContentType();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String urlType) {
            if (!isAdded()) {
                return;
            }
            if (urlType != null) {
                Utility.loadEducationWebViewScreenNew(ctx, mediaType, caption, urlType, url);
            } else {
                Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
