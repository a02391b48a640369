/*
 * Shows a dashboard list that mixes video lobby entries with directive items parsed from the
 * "cardjson" argument, and keeps the lobby part current. Creating the view parses the card JSON,
 * registers a socket broadcast receiver and fetches the lobby list. The first successful fetch
 * builds the adapter over a shared item list, with lobby entries first and directive items after.
 * Socket "cancel" messages and status updates from the adapter callback patch matching entries in
 * place, while "pull" messages refetch the whole list. The guided tile shows once and launches a
 * module by local broadcast when tapped.
 */
package com.prinevio.ichframework.dashboard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.v2.model.DirectiveDashboardItemModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.VideoLobbyWebService;
import com.prinevio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prinevio.ichframework.video_lobby.fragments.VideoLobbyListFragment;
import com.prinevio.ichframework.video_lobby.models.Entries;

import it.gmariotti.recyclerview.adapter.ScaleInAnimatorAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Directive Dashboard Fragment
 */
public class DirectiveDashboardFragment extends Fragment {
    /**
     * Adapter callback that sends a status update for the tapped lobby entry. Call and check-in
     * both send "checkIn", and cancel sends "requestingCancel".
     */
    private final IPatientVideoLobbyCallback callback = new IPatientVideoLobbyCallback() {

        @Override
        public void onCallListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCheckInListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCancelListener(Entries entries) {
            updateVideoLobbyStatus(entries, "requestingCancel");
        }
    };
    /**
     * Parsed directive card. It is set before the first lobby fetch starts, and both setAdapter
     * and the refresh branch read its error flag and items.
     */
    DirectiveDashboardItemModel object;
    private RecyclerView directiveList;
    private DirectiveDashboardAdapter adapter = null;
    private CardView guidedLayout;
    /**
     * Lobby entries from the last successful fetch. updateLobbyList edits these objects in place,
     * and dashboardItemList holds the same object references, so an edit shows up on the next
     * notify.
     */
    private List<Entries> entriesList = new ArrayList<>();
    /**
     * Items handed to the adapter, with lobby entries first and directive items after. The list is
     * cleared and refilled rather than replaced.
     */
    private List<Object> dashboardItemList = new ArrayList<>();
    /**
     * Handles socket lobby broadcasts. A "cancel" message carries one entry under "data", which is
     * merged into the list; "pull" triggers a full refetch; any other op is only logged.
     */
    private final BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent without an action throws here, outside the try block.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                try {
                    String jsonData = intent.getStringExtra("PAYLOAD");
                    JSONObject rootJsonObj = new JSONObject(jsonData);
                    // A payload without "op" throws a JSONException, which is caught and logged
                    // below.
                    String mOp = rootJsonObj.getString("op");

                    if (mOp.equals("cancel")) {
                        Gson gson = new Gson();
                        JSONObject twoDataObject = rootJsonObj.getJSONObject("data");
                        Type listType = new TypeToken<Entries>() {
                        }.getType();
                        Entries entries = gson.fromJson(twoDataObject.toString(), listType);
                        updateLobbyList(entries);
                    } else if (mOp.equals("pull")) {
                        callApiToGetVideoLobby();
                    }

                    LogUtils.LOGD(VideoLobbyListFragment.class.getCanonicalName(), "Socket msg received " + rootJsonObj);
                } catch (Exception e) {
                    LogUtils.LOGE(VideoLobbyListFragment.class.getCanonicalName(), "addSocketMsg " + e);
                }
            }
        }
    };
    /**
     * Tapping the guided tile asks the host, by local broadcast, to launch module 151.
     */
    private View.OnClickListener guidedClickListener = view -> {
        Intent i = new Intent("MODULE_LAUNCH_ACTION");
        i.putExtra("module_id", 151);
        Utility.sendLocalBraodcast(getActivity(), i);
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.directive_dashboard_fragment, container, false);
        getUiContrls(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Views must be found before the list content is set, because the fetch callback later uses
     * directiveList.
     */
    private void getUiContrls(View rootView) {
        directiveList = (RecyclerView) rootView.findViewById(R.id.directivelist);
        guidedLayout = (CardView) rootView.findViewById(R.id.directive_layout_list_top_con);
        guidedLayout.setOnClickListener(guidedClickListener);
        // The receiver is registered each time the view is created and is unregistered in
        // onDestroy.
        registerBroadcastReceiver();

        setDirectiveDashboadrListContent();

        // The guided tile is shown only once, then the flag is cleared
        if (AppSharedPref.isShowGuidedDashboardTile(getActivity())) {
            guidedLayout.setVisibility(View.VISIBLE);

            // The flag is cleared only while an activity is attached.
            if (getActivity() != null)
                AppSharedPref.setShowGuidedDashboardTile(getActivity(), false);
        } else {
            guidedLayout.setVisibility(View.GONE);
        }
    }

    private void setDirectiveDashboadrListContent() {
        // The "cardjson" argument is required; if the fragment has no arguments, getArguments()
        // returns null and this line throws.
        String cardJson = getArguments().getString("cardjson");
        // The parser result is cast, so it must be a DirectiveDashboardItemModel.
        object = (DirectiveDashboardItemModel) new SelbevanParserManager().parse(4, cardJson, "");
        callApiToGetVideoLobby();
    }

    private void setAdapter() {

        // When the card parsed with an error, nothing is shown, even if lobby entries were
        // fetched.
        if (!object.isHasError()) {
            try {
                makeListVisible();
                dashboardItemList.clear();
                dashboardItemList.addAll(entriesList);
                dashboardItemList.addAll(object.getDirectiveDashboardItems());

                adapter = new DirectiveDashboardAdapter(getActivity(), dashboardItemList, callback);
                ScaleInAnimatorAdapter<DirectiveDashboardAdapter> mAdapter = new ScaleInAnimatorAdapter<DirectiveDashboardAdapter>(adapter, directiveList);
                directiveList.setAdapter(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void makeListVisible() {
        directiveList.setVisibility(View.VISIBLE);
    }


    /**
     * On refresh of page
     **/
    public void refresh() {
        // Before the first successful fetch there is no adapter, and a refresh does nothing.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Call API to get video lobby list
     */
    private void callApiToGetVideoLobby() {

        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(requireContext()).getVideoLobbyList(true, response -> {
            // Null responses, and responses that arrive after the fragment is detached, are
            // dropped. This keeps detached views and resources from being touched.
            if (!isAdded() || response == null)
                return;

            try {
                // optInt gives 0 when the key is missing. Such a response fails the check below,
                // and the current list is kept.
                int success = response.optInt(Constants.SUCCESS_KEY);
                if (success == 1 && response.has(Constants.MESSAGE_KEY)) {

                    Gson gson = new Gson();
                    JSONArray msgData = response.getJSONArray(Constants.MESSAGE_KEY);
                    Type listType = new TypeToken<List<Entries>>() {
                    }.getType();
                    // The list is replaced, not merged, so entries missing from the response drop
                    // out.
                    entriesList.clear();
                    List<Entries> tempList = gson.fromJson(msgData.toString(), listType);
                    entriesList.addAll(tempList);

                    // The first successful response for a view builds the adapter; later ones
                    // rebuild the shared item list in the same order (lobby entries, then
                    // directive items) and notify it.
                    if (adapter == null || directiveList.getAdapter() == null) {
                        setAdapter();
                    } else {

                        dashboardItemList.clear();
                        dashboardItemList.addAll(tempList);
                        // Directive items are appended only when the card parsed cleanly, the same
                        // rule setAdapter applies.
                        if (!object.isHasError())
                            dashboardItemList.addAll(object.getDirectiveDashboardItems());

                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {

                LogUtils.LOGE("DirectiveDashboardFragment", e.getMessage());
                e.printStackTrace();
            }

        });
    }

    /**
     * Update Video Lobby status
     */
    private void updateVideoLobbyStatus(Entries entries, String status) {

        // The route template is filled with the entry id and then its user's id. An entry with no
        // user throws here, before any request is sent.
        String url = String.format(getString(R.string.route_video_lobby_status), entries.get_id(), entries.getUser().get_id());

        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(getActivity()).putVideoLobbyStatus(true, response -> {

            if (!isAdded() || response == null)
                return;

            try {
                int success = response.optInt(Constants.SUCCESS_KEY);
                if (success == 1 && response.has(Constants.MESSAGE_KEY)) {
                    Gson gson = new Gson();
                    JSONObject msgData = response.getJSONObject(Constants.MESSAGE_KEY);
                    Type listType = new TypeToken<Entries>() {
                    }.getType();

                    Entries updatedEntries = gson.fromJson(msgData.toString(), listType);
                    // The server's copy of the entry is merged into the list by id.
                    updateLobbyList(updatedEntries); //update user
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, url, status);
    }

    /**
     * Update Video Lobby List
     * Copies activities and attendee status onto the list entry with the same id
     */
    private void updateLobbyList(Entries item) {

        // A null entry is ignored.
        if (item != null) {

            for (int i = 0; i < entriesList.size(); i++) {
                // Ids are compared ignoring case. Every matching entry gets the new activities and
                // attendee status, and all other fields keep their old values.
                if (entriesList.get(i).get_id().equalsIgnoreCase(item.get_id())) {
                    Entries entries = entriesList.get(i);
                    entries.setActivities(item.getActivities());
                    entries.setAttendeeStatus(item.getAttendeeStatus());
                }
            }

            // This notifies even when no entry matched.
            adapter.notifyDataSetChanged();
        }
    }

    private void registerBroadcastReceiver() {
        Utility.registerAddSocketVideoLobbyBroadcastListener(requireContext(), addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), addSocketMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }
}
