package com.prinevio.ichframework.livehelp.settings;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

/**
 * Live help call preferences (v2/video/callpreferences): accept video calls (at all, from staff
 * on the iPad, from patients on the iPad) and the numbers calls are forwarded to.
 */
public class LiveHelpSettingsFragment extends Fragment {

    private CheckBox acceptVideoCalls;
    private CheckBox acceptVideoCallsStaff;
    private CheckBox acceptVideoCallsPatient;
    private EditText forwardNumbers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        acceptVideoCalls = checkBox(view, "Accept video calls");
        acceptVideoCallsStaff = checkBox(view, "Accept video calls from staff");
        acceptVideoCallsPatient = checkBox(view, "Accept video calls from patients");
        forwardNumbers = new EditText(getActivity());
        forwardNumbers.setHint("Forward calls to (phone numbers)");
        forwardNumbers.setInputType(InputType.TYPE_CLASS_PHONE);
        view.addView(forwardNumbers);
        Button save = new Button(getActivity());
        save.setText("Save");
        save.setOnClickListener(v -> save());
        view.addView(save);
        load();
        return view;
    }

    private CheckBox checkBox(LinearLayout parent, String label) {
        CheckBox box = new CheckBox(getActivity());
        box.setText(label);
        parent.addView(box);
        return box;
    }

    private String token() {
        return UserPreference.getUserData(getActivity()).getSessionToken();
    }

    private LiveHelpWebService service() {
        LiveHelpWebService service = LiveHelpWebService.getInstance(getActivity());
        service.updateContext(getActivity());
        return service;
    }

    /**
     * Reads {"success":1,"message":{acceptVideoCalls, acceptVideoCallsStaff,
     * acceptVideoCallsPatient, forwardNumbers}}; the flags may come as booleans or "true"/"false".
     */
    private void load() {
        service().getCallPrefereces(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                JSONObject prefs = response != null && response.optInt("success") == 1 ? response.optJSONObject("message") : null;
                if (!isAdded() || prefs == null) {
                    return;
                }
                acceptVideoCalls.setChecked(prefs.optBoolean("acceptVideoCalls"));
                acceptVideoCallsStaff.setChecked(prefs.optBoolean("acceptVideoCallsStaff"));
                acceptVideoCallsPatient.setChecked(prefs.optBoolean("acceptVideoCallsPatient"));
                forwardNumbers.setText(prefs.optString("forwardNumbers"));
            }
        }, token());
    }

    private void save() {
        service().saveLiveHelpSettings(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (isAdded() && response != null) {
                    Toast.makeText(getActivity(), response.optInt("success") == 1 ? "Saved" : response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }, token(), acceptVideoCalls.isChecked(), acceptVideoCallsStaff.isChecked(), acceptVideoCallsPatient.isChecked(),
                forwardNumbers.getText().toString());
    }
}
