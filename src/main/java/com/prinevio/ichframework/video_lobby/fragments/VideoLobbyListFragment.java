/*
 * Shows video lobby entries grouped by the user who created each one, with a spinner for switching
 * between groups. Once the view exists it wires the spinner, back button and RecyclerView, then
 * fetches the lobby. The response's summaries become a map from summary id to entries, and the
 * current user's group is shown first. Adapter callbacks send status changes or start and join
 * calls, and any returned entry is merged back into the shown list by id. While the fragment is
 * started, a broadcast receiver applies socket messages: entry updates are merged in place, and a
 * "pull" message fetches everything again.
 */
package com.prinevio.ichframework.video_lobby.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.VideoLobbyWebService;
import com.prinevio.ichframework.video_lobby.IVideoLobbyCallback;
import com.prinevio.ichframework.video_lobby.adapters.SummarySpinnerAdapter;
import com.prinevio.ichframework.video_lobby.adapters.VideoLobbyListAdapter;
import com.prinevio.ichframework.video_lobby.models.Entries;
import com.prinevio.ichframework.video_lobby.models.LobbySummary;
import com.prinevio.ichframework.video_lobby.models.VideoLobbyResponse;
import com.prinevio.ichframework.video_lobby.video.VideoLobbyCallManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class VideoLobbyListFragment extends Fragment {

    private final String TAG = VideoLobbyListFragment.class.getCanonicalName();

    private RecyclerView videoLobbyRecyclerView;
    private AppCompatSpinner patientSpinner;
    private TextView tvNoDataFound;

    /**
     * Assigned on each successful fetch. reOrderMDList rearranges this same list in place before
     * the spinner adapter receives it, so a spinner position indexes straight into it.
     */
    private List<LobbySummary> lobbySummaries;
    /**
     * The adapter holds this exact instance. It is never reassigned, only cleared and refilled, so
     * the adapter sees the new contents after a notify.
     */
    private final List<Entries> entriesList = new ArrayList<>();
    /**
     * Keyed by summary id and filled by filterEntries. It is cleared at the start of every
     * successful fetch, so groups the server no longer returns disappear.
     */
    private final HashMap<String, List<Entries>> entriesHashMap = new HashMap<>();

    /**
     * requireNonNull throws if the fragment has no activity when the back button is tapped.
     */
    private final View.OnClickListener backClickListener = view -> Objects.requireNonNull(getActivity()).finish();

    private VideoLobbyListAdapter adapter = null;

    /**
     * Receives row actions from the adapter. Each action either sends a status string to the
     * server or opens a call for that entry.
     */
    private final IVideoLobbyCallback callback = new IVideoLobbyCallback() {
        @Override
        public void onCancelListener(Entries entries) {
            updateVideoLobbyStatus(entries, "cancel");
        }

        @Override
        public void onMdRequestCheckInListener(Entries entries) {
            updateVideoLobbyStatus(entries, "requestingCheckIn");
        }

        @Override
        public void onStartCallListener(Entries entries) {
            // If a meeting room already exists, the call is joined with no listener. Otherwise it
            // is started, and the entry it reports back is merged into the list.
            if (entries.isMeetingRoomCreated()) {
                new VideoLobbyCallManager(requireContext(), entries, null).joinCall();
            } else {
                new VideoLobbyCallManager(requireContext(), entries, entries1 -> updateLobbyList(entries1)).startCall();
            }
        }
    };

    private final AdapterView.OnItemSelectedListener mdItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 is the current user's group after the reorder. The placeholder summary
            // added by reOrderMDList has no map key, so get returns null here and the no-data text
            // is shown.
            setEntriesList(entriesHashMap.get(lobbySummaries.get(position).getId()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_lobby_fragment_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        patientSpinner = view.findViewById(R.id.patientSpinner);
        // The width value is in pixels and is applied only on non-tablet devices.
        if (!Utils.isTablet(requireContext())) patientSpinner.setDropDownWidth(500);
        patientSpinner.setOnItemSelectedListener(mdItemSelectedListener);

        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);

        ImageView backButton = view.findViewById(R.id.backButton);
        if (backButton != null) backButton.setOnClickListener(backClickListener);

        videoLobbyRecyclerView = view.findViewById(R.id.videoLobbyRecyclerView);
        videoLobbyRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        videoLobbyRecyclerView.setLayoutManager(layoutManager);

        // The adapter is given the shared list, so later changes happen through entriesList and
        // notifyDataSetChanged.
        adapter = new VideoLobbyListAdapter(entriesList, callback);
        videoLobbyRecyclerView.setAdapter(adapter);

        callApiToGetVideoLobby();
    }

    private void callApiToGetVideoLobby() {
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(requireContext()).getVideoLobbyList(true, response -> {
            // The response can arrive after the fragment is detached. isAdded stops calls such as
            // requireContext and getString, and view updates, from running on a detached fragment.
            if (!isAdded() || response == null) return;
            try {
                // Only success equal to 1 with a message object is handled. Any other response is
                // ignored, and the current list stays as it is.
                if (response.optInt(Constants.SUCCESS_KEY) == 1 && response.has(Constants.MESSAGE_KEY)) {
                    Gson gson = new Gson();
                    entriesHashMap.clear();
                    JSONObject jsonObject = response.getJSONObject(Constants.MESSAGE_KEY);
                    Type type = new TypeToken<VideoLobbyResponse>() {
                    }.getType();
                    VideoLobbyResponse responseData = gson.fromJson(jsonObject.toString(), type);
                    if (responseData != null) {
                        lobbySummaries = responseData.getSummary();
                        // Groups are built before the reorder. The "my patients" placeholder
                        // therefore never gets an entry in the map.
                        filterEntries(responseData.getEntries(), lobbySummaries);
                        // Starts on the current user's own group, which matches position 0 of the
                        // reordered spinner.
                        setEntriesList(entriesHashMap.get(UserPreference.getUserId(getActivity())));
                        if (lobbySummaries != null && lobbySummaries.size() > 0) {
                            patientSpinner.setVisibility(View.VISIBLE);
                            setSummaryData(reOrderMDList(lobbySummaries));
                        } else {
                            patientSpinner.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
                e.printStackTrace();
            }
        });
    }

    private void updateVideoLobbyStatus(Entries entries, String status) {
        // The route is filled with the entry's id first and then the id of the entry's user.
        String url = String.format(getString(R.string.route_video_lobby_status), entries.get_id(), entries.getUser().get_id());
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(getActivity()).putVideoLobbyStatus(true, response -> {
            if (!isAdded() || response == null) return;
            try {
                if (response.optInt(Constants.SUCCESS_KEY) == 1 && response.has(Constants.MESSAGE_KEY)) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = response.getJSONObject(Constants.MESSAGE_KEY);
                    Type type = new TypeToken<Entries>() {
                    }.getType();
                    // The server returns the updated entry, which is merged into the visible list
                    // by id.
                    Entries entries1 = gson.fromJson(jsonObject.toString(), type);
                    updateLobbyList(entries1);
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
                e.printStackTrace();
            }
        }, url, status);
    }

    /**
     * Matches entries by id, ignoring case, and copies only activities, attendee status and
     * meeting id onto the existing objects. The map's groups hold the same objects because addAll
     * copies references, so they see the change too. A null entry does nothing, and an id that is
     * not in the current list only triggers a refresh.
     */
    private void updateLobbyList(Entries entries1) {
        if (entries1 != null) {
            for (int i = 0 ; i<entriesList.size(); i++) {
                if(entriesList.get(i).get_id().equalsIgnoreCase(entries1.get_id())) {
                    Entries entries = entriesList.get(i);
                    entries.setActivities(entries1.getActivities());
                    entries.setAttendeeStatus(entries1.getAttendeeStatus());
                    entries.setMeetingId(entries1.getMeetingId());
                }
            }
            // The whole list is refreshed even when no row matched.
            adapter.notifyDataSetChanged();
        }
    }

    private void setEntriesList(List<Entries> entries) {
        // When the list is null or empty, the old contents of entriesList are kept but the
        // RecyclerView is hidden behind the no-data text.
        if (entries != null && entries.size() > 0) {
            tvNoDataFound.setVisibility(View.GONE);
            videoLobbyRecyclerView.setVisibility(View.VISIBLE);
            entriesList.clear();
            entriesList.addAll(entries);
            adapter.notifyDataSetChanged();
        } else {
            tvNoDataFound.setVisibility(View.VISIBLE);
            videoLobbyRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new spinner adapter over the already reordered list.
     */
    private void setSummaryData(List<LobbySummary> summaryList) {
        SummarySpinnerAdapter spinnerAdapter = new SummarySpinnerAdapter(requireContext(), summaryList);
        patientSpinner.setAdapter(spinnerAdapter);
    }

    private void filterEntries(List<Entries> entriesList, List<LobbySummary> summaryList) {
        // Checks every entry against every summary. An entry whose creator id matches no summary
        // ends up in no group. For example, summaries A and B with entries created by A, C and A
        // give A two entries, B none, and drop C's.
        for (LobbySummary summary : summaryList) {
            List<Entries> tempList = new ArrayList<>();
            for (Entries entries : entriesList) {
                if (summary.getId().equalsIgnoreCase(entries.getCreatedBy().get_id()))
                    tempList.add(entries);
            }
            entriesHashMap.put(summary.getId(), tempList);
        }
    }

    // Puts the current user's summary first, labelled as own patients; adds an empty one if missing.
    private List<LobbySummary> reOrderMDList(List<LobbySummary> summaryList) {
        // Records whether the current user already has a summary, so a placeholder is added only
        // when none is found.
        boolean isTrue = false;
        for (LobbySummary summary : summaryList) {
            if (summary.getId().equalsIgnoreCase(UserPreference.getUserId(getActivity()))) {
                isTrue = true;
                // The list is changed while the for-each is running. The break right after keeps
                // the iterator from going on over the modified list. Example: [A, B, me] becomes
                // [me, A, B], and me is renamed.
                summaryList.remove(summary);
                summaryList.add(0, summary);
                summary.setName(getString(R.string.my_patients));
                break;
            }
        }
        if (!isTrue) {
            LobbySummary summary = new LobbySummary();
            summary.setName(getString(R.string.my_patients));
            // The placeholder gets count "0" and the current user's id so the first spinner row
            // always belongs to that user.
            summary.setCount("0");
            summary.setId(UserPreference.getUserId(getActivity()));
            summaryList.add(0, summary);
        }
        return summaryList;
    }

    private final BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the video lobby dashboard action is handled, and other actions are ignored.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                try {
                    String payload = intent.getStringExtra("PAYLOAD");
                    JSONObject jsonObject = new JSONObject(payload);
                    // getString throws when "op" is missing. The catch below logs that, and the
                    // message is dropped.
                    String op = jsonObject.getString("op");
                    // Ops other than the three listed change nothing but are still logged.
                    switch (op) {
                        case "checkIn":
                        case "requestingCancel":
                            Gson gson = new Gson();
                            JSONObject data = jsonObject.getJSONObject("data");
                            Type type = new TypeToken<Entries>() {
                            }.getType();
                            Entries entries = gson.fromJson(data.toString(), type);
                            // checkIn and requestingCancel carry a full entry under "data", which
                            // is merged the same way as a status reply.
                            updateLobbyList(entries);
                            break;
                        case "pull":
                            // A pull refetches the whole lobby and rebuilds the groups and the
                            // spinner.
                            callApiToGetVideoLobby();
                            break;
                    }
                    LogUtils.LOGD(VideoLobbyListFragment.class.getCanonicalName(), "Socket msg received " + jsonObject);
                } catch (Exception e) {
                    LogUtils.LOGE(VideoLobbyListFragment.class.getCanonicalName(), "addSocketMsg " + e);
                }
            }
        }
    };

    private void registerBroadcastReceiver() {
        // Registered only between onStart and onStop, so requireContext is valid whenever messages
        // are handled.
        Utility.registerAddSocketVideoLobbyBroadcastListener(requireContext(), addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), addSocketMsg);
    }

    // Registered in onStart and unregistered in onStop, so the receiver is registered again
    // whenever the fragment comes back from a stop.
    @Override
    public void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering after super.onStop stops socket updates while the fragment is not visible.
        // Missed changes are not replayed, but each new view fetches the list again.
        unregisterBroadcastReceiver();
    }
}
