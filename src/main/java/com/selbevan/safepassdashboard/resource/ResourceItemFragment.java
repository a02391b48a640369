/*
 * Fetches the dashboard's resource list when the fragment is created, parses the response's
 * message.resources array with Gson and hands the result to a DashboardResourceAdapter shown in a
 * RecyclerView. onAttach stores the context the request in onCreate needs, and onCreateView builds
 * the adapter that the response later fills, as a vertical list on phones or a three-column grid
 * on tablets. An optional loader callback is told to stop loading when the request answers or
 * fails to start, and the whole section is hidden when the list comes back empty.
 */
package com.selbevan.safepassdashboard.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.cigna.callback.ILoaderCallback;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of resources.
 */
public class ResourceItemFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Null when the fragment was built with the no-argument constructor and setListener was never
     * called; the request callbacks check for null before using it.
     */
    private ILoaderCallback listener;
    /**
     * Read from the arguments in onCreate; it stays 1 when no arguments were set.
     */
    private int mColumnCount = 1;
    private ResourceItemFragment.OnListFragmentInteractionListener mListener;
    private DashboardResourceViewModel mViewModel;
    private DashboardResourceAdapter adapter;
    private View viewAllResources,dashboardResourceContainer;
    /**
     * Set first by onAttach and later replaced by the view's context in initViews; the request in
     * onCreate depends on the onAttach value, since onAttach runs before onCreate.
     */
    private Context context;
    protected View pbar;

    public ResourceItemFragment() {
    }

    /**
     * The loader callback is told when the resources answer; a fragment recreated by the system has
     * none and skips it.
     */
    public ResourceItemFragment(ILoaderCallback listener) {
        this.listener = listener;

    }

    @SuppressWarnings("unused")
    public static ResourceItemFragment newInstance(int columnCount) {
        ResourceItemFragment fragment = new ResourceItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Runs after onAttach, so context is set; the request starts before the view and adapter
        // exist, and those are created later in onCreateView.
        callResourceWebService();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it lasts through
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(DashboardResourceViewModel.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_resource_item_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycleview);
        pbar = view.findViewById(R.id.pbar);
        dashboardResourceContainer = view.findViewById(R.id.dashboardResourceContainer);
        context = view.getContext();
        viewAllResources = view.findViewById(R.id.rlContainerAllResources);
        // Tapping the all-resources area only sends the navigation drawer broadcast with code 104;
        // this fragment does not navigate itself.
        viewAllResources.setOnClickListener(view1 -> {
            Utility.navigationDrawerActionBroadcast(context, 104);
        });
        // Phones get a single vertical list; tablets get a grid of three columns.
        if (!Utils.isTablet(requireContext())) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // Built with only the context, so the adapter has no data and no item-selection listener
        // until setData.
        adapter = new DashboardResourceAdapter(context);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the item-selection listener only if it implements the interface;
        // otherwise mListener stays null.
        if (context instanceof ResourceItemFragment.OnListFragmentInteractionListener) {
            mListener = (ResourceItemFragment.OnListFragmentInteractionListener) context;
        }
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    private void callResourceWebService() {
        if (context == null) {
            return;
        }
        try {
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(context).getResources(false, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject responseObject) {
                    if (listener != null) listener.showLoading(false);
                    parseData(responseObject);
                }
            });
        } catch (Exception e) {
            // A failure to start the request also ends the loading state and is only logged; no
            // retry follows.
            if (listener != null) listener.showLoading(false);
            LogUtils.LOGE("", "callResourceWebService()");
        }
    }

    public void setListener(ILoaderCallback listener) {
        this.listener = listener;
    }

    /**
     * Expects a response shaped like {"message": {"resources": [ ... ]}}; a missing key throws
     * JSONException, which is logged and ends loading. The TypeToken keeps the generic element
     * type that erasure would otherwise lose, so Gson builds WeCareResource objects, and Gson's
     * default List implementation is ArrayList, which lets the cast succeed.
     */
    private void parseData(JSONObject responseObject) {
        Type dataType = new TypeToken<List<WeCareResource>>() {
        }.getType();
        try {
            JSONObject messageObject = responseObject.getJSONObject("message");
            JSONArray resourceJsonArray = messageObject.getJSONArray("resources");
            Gson gson = new Gson();
            List<WeCareResource> resourcesArray = gson.fromJson(resourceJsonArray.toString(), dataType);
            setData(((ArrayList<WeCareResource>) resourcesArray));
        } catch (JSONException e) {
            LogUtils.LOGE("RESOURCE_FRAGMENT", "parseData() " + e.getMessage());
            listener.showLoading(false);
        }
    }

    private void setData(ArrayList<WeCareResource> resourceList) {
        // An empty array hides the whole dashboard section, so "resources": [] gives GONE, while
        // one or more items make it visible before the adapter is refreshed.
        if (resourceList.size()>0){
            dashboardResourceContainer.setVisibility(View.VISIBLE);
        } else {
            dashboardResourceContainer.setVisibility(View.GONE);
        }
        adapter.setData(resourceList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Callback for a selected resource item.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(WeCareResource item);
    }

}
