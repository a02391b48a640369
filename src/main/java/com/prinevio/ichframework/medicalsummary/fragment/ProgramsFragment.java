/*
 * Shows the patient's programs as a list of rows that expand and collapse, and lets the doctor app
 * edit them. The "service" argument set by the parent summary is turned into a request URL. The
 * response's message.programs array is parsed with Gson into programsList and laid out by
 * setProgramsData. The edit icon sends programsList to ProgramsActivity with request code 1.
 * onActivityResult parses the returned JSON, rebuilds the rows with the same method, and then
 * refreshes the medical summary header fragment.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.ProgramsActivity;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramsFragment extends MedicalSummaryBaseFragment {
    private ImageView ivEditPrograms;
    private LinearLayout programsChildLayout;
    private TextView noDataAvailable;
    /**
     * Last list parsed, from the server or from the editor result; it is the list sent to the
     * editor, so it reflects whatever is currently shown.
     */
    private ArrayList<Programs> programsList;
    private Context context;
    /**
     * Bundle key under which programsList is passed to ProgramsActivity.
     */
    public static final String PROGRAMS_TAG = "Programs";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_programs_view, container, false);
        getUiControls(v);
        return v;
    }

    /**
     * Sets up the progress bar, card background and header title from the arguments before any
     * data arrives.
     */
    private void getUiControls(View v) {
        context = getActivity();
        setProgressBarLayout(v);
        setCardViewBackground(getActivity(), v);
        setHeaderText(v, getArguments());
        ivEditPrograms = (ImageView) v.findViewById(R.id.iv_programs_edit);
        ivEditPrograms.setOnClickListener(updateProgramsListener);

        // Made visible only in the doctor app; otherwise the icon keeps its layout visibility.
        if (AppSharedPref.isDoctorApp(context)) {
            ivEditPrograms.setVisibility(View.VISIBLE);
        }
        programsChildLayout= (LinearLayout) v.findViewById(R.id.programsLayout);
        noDataAvailable= (TextView) v.findViewById(R.id.noDataAvailable);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getProgramsInfo();
    }


    /**
     * Nothing is requested, and no progress bar is shown, when the arguments carry no "service".
     * substring(1) drops the first character, so "/programs?id=42" becomes "programs?id=42".
     */
    private void getProgramsInfo() {
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String webService = getArguments().getString("service");
            String URL = webService.substring(1, webService.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonInfo(getActivity(),
                    false, programsCallback, URL);
        }
    }

    /**
     * Rows are built only when "success" is 1 and "message" is an object; the programs array is
     * read from inside that object.
     */
    private final WebServiceV2.WebServiceCallback programsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    if (response.optInt("success") == 1 && response.optJSONObject("message") != null) {
                        JSONObject message = response.optJSONObject("message");
                        JSONArray ms_programs = message.optJSONArray("programs");
                        setProgramsData(ms_programs);
                    }
                }
            }
        }
    };

    /**
     * Also used for the editor's result, so it must fully replace the current rows rather than add
     * to them.
     */
    private void setProgramsData(JSONArray ms_programs) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Programs>>() {
        }.getType();
        programsList = gson.fromJson(ms_programs.toString(), type);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Clearing first keeps a refresh from appending a second copy of every row.
        if (programsChildLayout.getChildCount() > 0) {
            programsChildLayout.removeAllViews();
        }
        // An empty list hides the row container and shows the no-data text instead.
        if (programsList.size() > 0) {
            programsChildLayout.setVisibility(View.VISIBLE);
            noDataAvailable.setVisibility(View.GONE);
            for (int i = 0; i < programsList.size(); i++) {
                final Programs firstProgram = programsList.get(i);
                View programs_child_view = layoutInflater.inflate(R.layout.ms_programs_child_view, null);
                final LinearLayout descriptionLayout = (LinearLayout) programs_child_view.findViewById(R.id.programDescriptionLayout);
                TextView programTV = (TextView) programs_child_view.findViewById(R.id.programName);
                TextView procedureTV = (TextView) programs_child_view.findViewById(R.id.procedureTv);
                TextView deviceTV = (TextView) programs_child_view.findViewById(R.id.deviceTv);
                TextView descriptionTV = (TextView) programs_child_view.findViewById(R.id.descriptionTv);
                final ImageView arrowIv = (ImageView) programs_child_view.findViewById(R.id.arrowIv);

                // Header is "Name - Type" when both are present; for example, "Cardiac" and
                // "Rehab" give "Cardiac - Rehab". An empty type gives just the name, and an empty
                // name gives an empty header even when a type exists.
                StringBuilder stringBuilder = new StringBuilder();
                if (!firstProgram.getName().isEmpty()) {
                    stringBuilder.append(firstProgram.getName());
                    if (!firstProgram.getType().isEmpty()) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(firstProgram.getType());
                    }
                }
                programTV.setText(stringBuilder.toString());
                procedureTV.setText(firstProgram.getProcedure());
                deviceTV.setText(firstProgram.getDevice());
                descriptionTV.setText(firstProgram.getDescription());
                RelativeLayout headerLayout= (RelativeLayout) programs_child_view.findViewById(R.id.headerLayout);

                // Tapping the header toggles the detail section and swaps the arrow to match. Each
                // row's listener captures its own descriptionLayout and arrow, so the rows toggle
                // independently.
                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (descriptionLayout.getVisibility() == View.GONE) {
                            descriptionLayout.setVisibility(View.VISIBLE);
                            arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
                        } else {
                            descriptionLayout.setVisibility(View.GONE);
                            arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
                        }
                    }
                });

                programsChildLayout.addView(programs_child_view);
            }

        }else{
            programsChildLayout.setVisibility(View.GONE);
            noDataAvailable.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The list goes in as a Serializable extra, and request code 1 is the one onActivityResult
     * checks for.
     */
    private final View.OnClickListener updateProgramsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProgramsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PROGRAMS_TAG, programsList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    };


    /**
     * Only a RESULT_OK reply to request code 1 is handled. The "json" extra's "message" array has
     * the same element shape as the server's programs array.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String json = data.getStringExtra("json");
            JSONObject object = new JSONObject();
            try {
                object = new JSONObject(json);
                JSONArray ms_programs = object.optJSONArray("message");

                setProgramsData(ms_programs);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The header is looked up by tag in the activity's fragment manager, not the child
            // manager; if no fragment has exactly that tag, nothing is refreshed.
            MedicalSummaryHeaderFragment headerInstance = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (headerInstance != null) {
                headerInstance.refresh();
            }

        }
    }
}
