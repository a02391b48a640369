/*
 * A dialog that fetches the list of programs, shows them in a grid through ProgramsAdapter and, on
 * save, passes the adapter's list to a ProgramClickListener as a JSON array of objects with id,
 * type and name. The fetch starts from onCreateView, and a progress overlay stays visible until
 * programsCallback runs. The listener comes from newInstance, or from onAttach when that left it
 * null.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.adapter.ProgramsAdapter;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDialogFragment extends DialogFragment {
    private GridView gridView;
    private Button saveButton;
    ProgramsAdapter programsAdapter;
    /**
     * The listener passed to newInstance. If the system rebuilds the dialog, it is taken from the
     * parent fragment or the activity when either implements ProgramClickListener.
     */
    ProgramClickListener programClickListener;
    LinearLayout progressBarLayout;
    Context context;
    List<Programs> programsList;


    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener the click does nothing. This handler does not dismiss the dialog in
            // either case.
            if (programClickListener != null) {
                programClickListener.saveButtonClick(convertToJSONArray(getModifiedList()));
            }
        }
    };

    WebServiceV2.WebServiceCallback programsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            hideProgressBar();
            // Only a success value of 1 together with a message key fills the grid. Otherwise the
            // grid stays empty, and save then sends an empty array.
            if (null != jsonObject && jsonObject.optInt("success") == 1) {
                if (jsonObject.has("message")) {
                    setProgramsData(jsonObject.optJSONArray("message"));
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to newInstance is kept. Otherwise the parent fragment is tried before
        // the activity.
        if (programClickListener == null) {
            if (getParentFragment() instanceof ProgramClickListener) {
                programClickListener = (ProgramClickListener) getParentFragment();
            } else if (context instanceof ProgramClickListener) {
                programClickListener = (ProgramClickListener) context;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_programs_edit_view, null);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        this.context = getActivity();
        setProgressBarLayout(view);
        this.gridView = (GridView) view.findViewById(R.id.gridview);
        this.saveButton = (Button) view.findViewById(R.id.saveChanges);
        this.saveButton.setOnClickListener(saveClickListener);

        // Requests the programs as soon as the view is built, so every fresh view starts a new
        // fetch.
        getPrograms();
    }

    /**
     * Stores the listener in the instance field, not in the arguments.
     */
    public static ProgramDialogFragment newInstance(ProgramClickListener listener) {
        // The listener is not stored in the arguments, so a dialog rebuilt by the system depends
        // on onAttach to find one again.
        ProgramDialogFragment programDialogFragment = new ProgramDialogFragment();
        programDialogFragment.programClickListener = listener;
        return programDialogFragment;
    }

    private void getPrograms() {
        showProgressBar();
        String url = getString(R.string.programs_route);
        // The shared service is destroyed and then obtained again before each fetch.
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, programsCallback, url);
    }

    private void setProgramsData(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Programs>>() {
        }.getType();
        // Gson parses the array's JSON text into Programs objects. An empty array creates no
        // adapter, so getModifiedList falls back to an empty list.
        programsList = gson.fromJson(jsonArray.toString(), type);
        if (programsList.size() > 0) {
            programsAdapter = new ProgramsAdapter(context, programsList);
            gridView.setAdapter(programsAdapter);
        }
    }

    public interface ProgramClickListener {
        void saveButtonClick(JSONArray jsonArray);
    }

    /**
     * Each program becomes one object with id, type and name, in list order. A program whose put
     * throws is left out while the rest are still added, so two programs normally give a
     * two-element array.
     */
    private JSONArray convertToJSONArray(List<Programs> programsList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < programsList.size(); i++) {
            Programs programs = programsList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", programs.getId());
                jsonObject.put("type", programs.getType());
                jsonObject.put("name", programs.getName());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    private List<Programs> getModifiedList() {
        if (programsAdapter != null)
            return programsAdapter.getProgramsList();
        else
            return new ArrayList<>();

    }

    public void setProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {

        // Both progress methods do nothing until setProgressBarLayout has found the layout. They
        // change visibility only when it differs from the target.
        if (progressBarLayout != null) {
            if (progressBarLayout.getVisibility() != View.VISIBLE) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideProgressBar() {

        if (progressBarLayout != null) {
            if (progressBarLayout.getVisibility() != View.GONE) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }
}
