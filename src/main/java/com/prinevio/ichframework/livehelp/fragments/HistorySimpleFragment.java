package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recent calls from the server (first page of v2/video/calls/history), newest first as served.
 * Each item of "message" is read as {fullName, aor, date (server form, shown as the app's other
 * lists show dates), type}; a tap hands the call's address
 * to the listener.
 */
public class HistorySimpleFragment extends Fragment {

    public interface OnHistoryItemClickListner {
        void onHistoryItemClicked(String number, String addressStr, String number2, String displayName);
    }

    private OnHistoryItemClickListner onHistoryItemClickListner;
    private final List<JSONObject> calls = new ArrayList<>();
    private ArrayAdapter<JSONObject> adapter;

    public void setOnHistoryItemClickListner(OnHistoryItemClickListner listener) {
        onHistoryItemClickListner = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, calls) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                JSONObject call = calls.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(call.optString("fullName", call.optString("aor")));
                ((TextView) view.findViewById(android.R.id.text2)).setText(DateUtils.getDateTimeInMediumFormat(call.optString("date")) + "  " + call.optString("type"));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onHistoryItemClickListner != null) {
                    JSONObject call = calls.get(position);
                    String aor = call.optString("aor");
                    String user = LiveHelpUtil.getUserNameFromAOR(aor);
                    onHistoryItemClickListner.onHistoryItemClicked(user, aor, user, call.optString("fullName"));
                }
            }
        });
        loadHistory();
        return listView;
    }

    private void loadHistory() {
        LiveHelpWebService service = LiveHelpWebService.getInstance(getActivity());
        service.updateContext(getActivity());
        service.fetchCallHistory(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (!isAdded() || response == null || response.optInt("success") != 1) {
                    return;
                }
                JSONArray items = response.optJSONArray("message");
                calls.clear();
                for (int i = 0; items != null && i < items.length(); i++) {
                    if (items.optJSONObject(i) != null) {
                        calls.add(items.optJSONObject(i));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, UserPreference.getUserData(getActivity()).getSessionToken(), 1);
    }
}
