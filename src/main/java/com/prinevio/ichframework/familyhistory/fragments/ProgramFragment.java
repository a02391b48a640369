/*
 * Shows the programs available for one account in a grid and hands the user's picks to a listener
 * instead of saving them itself. newInstance stores the listener and the account in static fields.
 * The fetch starts as soon as the view is built, and its reply fills the grid through
 * setProgramsData. On save, the adapter's list is turned into JSON that is tagged with the
 * account, passed to the listener, and the fragment navigates back. The progress bar is driven by
 * this class's own overrides on the common_layout view.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.adapter.ProgramsAdapter;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramFragment extends ProfileBaseFragment {

	private GridView gridView ;
	private Context context ;
	private ProgramsAdapter programsAdapter ;
	private List<Programs> programsList ;
	private LinearLayout progressBarLayout ;
	/**
	 * Both fields are static, so every instance uses the values from the most recent newInstance
	 * call.
	 */
	private static ProgramDialogFragment.ProgramClickListener programClickListener ;
	private static String account;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ms_programs_edit_view, null);
		getUiControls(view) ;
		return view ;
	}

	private void getUiControls(View view) {
		context = getActivity() ;
		setProgressBarLayout(view) ;
		gridView = (GridView) view.findViewById(R.id.gridview);
		Button saveButton = (Button) view.findViewById(R.id.saveChanges) ;
		saveButton.setOnClickListener(saveClickListener);
		// The fetch starts during onCreateView, so the grid and progress layout it uses are
		// already found.
		getPrograms() ;
	}

	public static ProgramFragment newInstance(ProgramDialogFragment.ProgramClickListener listener, String account){
		programClickListener = listener ;
		ProgramFragment.account = account;
		return new ProgramFragment() ;
	}

	private void getPrograms(){
		showProgressBar() ;
		JSONArray array = new JSONArray();

		// The account becomes a one-element JSON array, e.g. "12" gives the text ["12"], which is
		// placed into the route's format placeholder.
		array.put(account);

		String url = String.format(getString(R.string.pm_programs_route),array.toString()) ;
		MedicalSummaryWebServices.destroy() ;
		MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, programsCallback, url);
	}

	private final WebServiceV2.WebServiceCallback programsCallback = object -> {
        hideProgressBar() ;
        if(object.optInt("success") == 1){
            if(object != null) {
                if(object.has("message")) {
                    setProgramsData(object.optJSONArray("message")) ;
                }
            }
        }
    } ;

	private void setProgramsData(JSONArray jsonArray){
		Gson gson = new Gson() ;
		Type type = new TypeToken<List<Programs>>(){}.getType();
		programsList = gson.fromJson(jsonArray.toString(), type) ;
		if(programsList.size() > 0){
			programsAdapter = new ProgramsAdapter(context, programsList) ;
			gridView.setAdapter(programsAdapter);
		}
	}

	private final View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// newInstance must have supplied a non-null listener. With no adapter loaded the
			// listener receives an empty array, and the fragment still goes back.
			programClickListener.saveButtonClick(convertToJSONArray(getModifiedList()));
			backHandler() ;
		}
	};

	private JSONArray convertToJSONArray(List<Programs> list){
		JSONArray jsonArray = new JSONArray() ;
		for(int i = 0; i < list.size() ; i++){
			Programs programs = list.get(i) ;
			JSONObject object = new JSONObject() ;
			try {
				object.put("id", programs.getId()) ;
				object.put("type", programs.getType()) ;
				object.put("name", programs.getName()) ;

				// accountId is added only for a non-empty account; account must not be null here.
				if(!account.isEmpty()){
					object.put("accountId", account) ;
				}

				jsonArray.put(object) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray ;
	}

	private List<Programs> getModifiedList(){
		if(programsAdapter != null){
			return programsAdapter.getProgramsList() ;
		}
		else {
			return new ArrayList<>() ;
		}
	}

	@Override
	public void setProgressBarLayout(View view){
		progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
	}

	@Override
	public void showProgressBar() {
		// The visibility check avoids setting the state the view already has.
		if(progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE){
			progressBarLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgressBar() {
		if(progressBarLayout != null && progressBarLayout.getVisibility() != View.GONE){
			progressBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header is restored after returning from another screen.
		setHeaderName(getString(R.string.add_program), getActivity(), true);
	}

	public interface ProgramClickListener{
		void saveButtonClick(JSONArray program);
	}
}
