/*
 * Loads the program list from the server, pre-selects the programs passed in the fragment
 * arguments, shows them in a grid, and on save sends the adapter's list back to the server. The
 * flow runs from onCreateView, which binds the views and the save listener, to onActivityCreated,
 * which starts the fetch. programsCallback parses the reply into setProgramsData, which builds
 * programsAdapter. saveChanges reads that same adapter and is a no-op until a non-empty list has
 * arrived. A successful save returns the server reply to the host activity and finishes it.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.ProgramsAdapter;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramEditFragment extends ProfileBaseFragment {

	private GridView gridView ;
	private Button saveButton ;
	private Context context ;
	ProgramsAdapter programsAdapter ;
	List<Programs> programsList ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ms_programs_edit_view, null);
		getUiControls(view) ;
		return view ;
	}

	private void getUiControls(View view) {
		// Kept as a field because the adapter, the URL lookup and the session token read all need
		// a Context after this method returns.
		context = getActivity() ;
		setProgressBarLayout(view) ;
		gridView = (GridView) view.findViewById(R.id.gridview);
		saveButton = (Button) view.findViewById(R.id.saveChanges) ;
		saveButton.setOnClickListener(saveClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetching here rather than in the constructor means the grid already exists by the time
		// the reply is handed to setProgramsData.
		getPrograms() ;
	}

	private void getPrograms(){
		showProgressBar() ;
		String url = getString(R.string.programs_route) ;
		MedicalSummaryWebServices.destroy() ;
		MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, programsCallback, url);
	}

	WebServiceV2.WebServiceCallback programsCallback = new WebServiceV2.WebServiceCallback(){

		@Override
		public void onResponseRecieved(JSONObject object) {
			hideProgressBar() ;
			// optInt yields 0 when "success" is missing or not a number, so only an explicit 1 is
			// treated as success; any other reply just hides the progress bar.
			if(object.optInt("success") == 1){
				if(object != null) {
					if(object.has("message")) {
						setProgramsData(object.optJSONArray("message")) ;
					}
				}
			}
		}
	} ;

	private void setProgramsData(JSONArray jsonArray){
		Gson gson = new Gson() ;
		// The anonymous TypeToken subclass keeps the generic type List<Programs>, so Gson builds
		// Programs objects instead of generic maps.
		Type type = new TypeToken<List<Programs>>(){}.getType();
		programsList = gson.fromJson(jsonArray.toString(), type) ;
		// An empty list leaves the grid with no adapter, and saving then sends nothing.
		if(programsList.size() > 0){
			// Selection flags are set on the parsed objects before the adapter sees them, so the
			// grid opens with the earlier choices already marked.
			programsAdapter = new ProgramsAdapter(context, setSelectedValue(programsList)) ;
			gridView.setAdapter(programsAdapter);
		}
	}

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveChanges() ;
		}
	};

	private void saveChanges(){
		if(programsAdapter == null){
			return ;
		}
		// The doctor/patient value from shared preferences is substituted into the route's format
		// placeholder.
		String url = String.format(getResources().getString(R.string.ms_programs_route), AppSharedPref.getDoctorPatient(context)) ;
		String token = UserPreference.getUserData(context).getSessionToken() ;
		MyProfileWebService.destroy() ;
		showProgressBar() ;
		HashMap<String, Object> requestBodyParams = new HashMap<String, Object>();
		// The body carries one key, "programs", holding the adapter's current list converted to
		// JSON.
		requestBodyParams.put("programs", convertToJSONArray(getModifiedList()));
		MyProfileWebService.getInstance(context).putData(false, saveCallback, token, context, url, requestBodyParams) ;
	}

	/**
	 * Writes each program as an object with only id, type and name; the selected flag is not
	 * written. An entry whose put throws is skipped, so the array can be shorter than the list.
	 */
	private JSONArray convertToJSONArray(List<Programs> list){
		JSONArray jsonArray = new JSONArray() ;
		for(int i=0; i < list.size() ; i++){
			Programs programs = list.get(i) ;
			JSONObject object = new JSONObject() ;
			try {
				object.put("id", programs.getId()) ;
				object.put("type", programs.getType()) ;
				object.put("name", programs.getName()) ;
				jsonArray.put(object) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray ;
	}

	/**
	 * On success the full reply is passed back as the "json" extra with RESULT_OK. The null check
	 * covers a fragment that was detached before the reply came. A reply without success 1 leaves
	 * the screen open.
	 */
	WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject object) {
			hideProgressBar() ;
			if (object.optInt("success") == 1) {
				Intent data = new Intent();
				data.putExtra("json", object.toString());
				Activity activity = getActivity();
				if (activity != null) {
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
			}
		}
	};

	/**
	 * Marks each fetched program whose id equals the id of any program in the "Programs" argument,
	 * by comparing every pair. For example, fetched ids A, B, C and argument ids B, D mark only B.
	 * Unmatched entries keep whatever flag Gson parsed. The list is changed in place and returned.
	 * The fragment must have arguments, and fetched ids must be non-null for equals.
	 */
	private List<Programs> setSelectedValue(List<Programs> list){
		if(getArguments().getSerializable("Programs") != null){
			ArrayList<Programs> programsList = (ArrayList<Programs>) getArguments().getSerializable("Programs") ;
			if(programsList.size() > 0){
				for(int i=0 ; i < list.size(); i++){
					Programs programs = list.get(i) ;
					for(int j=0 ; j < programsList.size() ; j++){
						Programs programs2 = programsList.get(j) ;
						if(programs.getId().equals(programs2.getId())){
							programs.setSelected(true);
						}
					}
				}
			}
		}
		return list ;
	}

	/**
	 * Returns an empty list instead of null when nothing has loaded.
	 */
	private List<Programs> getModifiedList(){
		if(programsAdapter != null){
			return programsAdapter.getProgramsList() ;
		}
		else {
			return new ArrayList<Programs>() ;
		}
	}

}
