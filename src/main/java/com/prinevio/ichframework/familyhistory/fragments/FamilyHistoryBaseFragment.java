/*
 * Lists the family members saved for the user and opens add or edit screens for them. Creating the
 * view binds the list and the button, then requests the history at once; the reply callback parses
 * it with Gson into familyMembers and feeds FamilyHistoryAdapter, or shows the no-data text. Taps
 * go to an OnFamilyMemberListener when one is set, otherwise to AddEditFamilyHistoryActivity with
 * request code 1, and a RESULT_OK for that code, or a resetData call, repeats the request.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.FamilyHistoryAdapter;
import com.prinevio.ichframework.familyhistory.callback.OnFamilyMemberListener;
import com.prinevio.ichframework.familyhistory.model.FamilyHistoryResponse;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;
import com.prinevio.ichframework.familyhistory.model.Member;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEditFamilyHistoryActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyHistoryBaseFragment extends ProfileBaseFragment implements RefreshDetailsListener {

	private FamilyHistoryResponse familyHistoryResponse = null;

	public FamilyHistoryAdapter fha;
	public ListView lv;
	public MedicalHistroyInterface listener;
	Button addMemberButton;
	/**
	 * Static, so every instance shares it; each getUiControls overwrites it, and the route choice
	 * reads it.
	 */
	public static Context ctx;
	TextView noDataAvailable;
	View view;
    /**
     * Filled from the last successful reply; list positions index into it.
     */
    private FamilyMemberModel[] familyMembers = null;
    private OnFamilyMemberListener onFamilyMemberListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(
				R.layout.mp_family_history_fragment_view, null);
		getUiControls(view);
		getFamilyDataFromWebService();
		return view;

	}

	public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
		this.listener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
        // The header switches to the family history title while shown and back to the history
        // title in onDestroyView.
        setHeaderName(getString(R.string.family_history),getActivity());
	}

	private void getUiControls(View v) {
        setProgressBarLayout(v);
		addMemberButton = (Button) v.findViewById(R.id.save_button);
		lv = (ListView) v.findViewById(R.id.familymemberlist);
		noDataAvailable = (TextView) v.findViewById(R.id.noDataAvailable);
		ctx = getActivity();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

                Bundle bundle = new Bundle();
                // Sends the member both as Gson JSON and as the Serializable object, so receivers
                // can use either.
                bundle.putString("jsonString",
                        new Gson().toJson(familyMembers[position]));
                bundle.putSerializable("memberInfo", familyMembers[position]);

				if (onFamilyMemberListener != null){
                    onFamilyMemberListener.openFamilyDetailsItemClick(bundle);
                }else {

                    Intent newIntent = new Intent(getActivity(), AddEditFamilyHistoryActivity.class);
                    // The intent type carries the member's familyMember text and the id goes in
                    // the extras; request code 1 is the one onActivityResult checks.
                    newIntent.setType(familyMembers[position].getFamilyMember());
                    bundle.putString("id", familyMembers[position].getId());
                    newIntent.putExtras(bundle);
                    startActivityForResult(newIntent, 1);
                }

			}
		});

		addMemberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (onFamilyMemberListener != null){
                    onFamilyMemberListener.onFamilyMemberClick();
                }else {

                    Intent newIntent = new Intent(getActivity(), AddEditFamilyHistoryActivity.class);
                    // The add screen is told apart by the add_family_member string as its intent
                    // type.
                    newIntent.setType(getResources().getString(R.string.add_family_member));
                    startActivityForResult(newIntent, 1);
                }
			}
		});
	}

	public void getFamilyDataFromWebService() {
        // The patient app uses a fixed route; the doctor app formats the doctor patient into the
        // route.
        String route = !AppSharedPref.isDoctorApp(ctx) ? getString(R.string.mp_family_history_v2_get_route) : String.format(getString(R.string.ms_family_history_v2_get_route), AppSharedPref.getDoctorPatient(ctx));
        showProgressBar();
		String sessionToken = UserPreference.getUserData(getActivity())
				.getSessionToken();
		MyProfileWebService.getInstance(getActivity()).getData(false, callback,
				sessionToken, getActivity(), route);
	}

	/**
	 * Each entry of the message array becomes a Member holding its id (empty if absent), its raw
	 * JSON and its familyMember; an entry without familyMember throws, which stops the loop and
	 * returns the members built so far. Example: message [{"id":"7","familyMember":"Father"}]
	 * gives one Member with id 7. Also stores the parsed response in familyHistoryResponse.
	 */
	public ArrayList<Member> getMemberList(JSONObject json) {
		ArrayList<Member> list = new ArrayList<Member>();
		if (json != null) {
			int success;
			try {
				success = json.getInt("success");
				if (success == 1) {
					familyHistoryResponse = new FamilyHistoryResponse();
					Gson gson = new Gson();
					familyHistoryResponse = gson.fromJson(json.toString(),FamilyHistoryResponse.class);
					

					JSONArray jsonInfo = json.getJSONArray("message");

					for (int k = 0; k < jsonInfo.length(); k++) {
						Member details = new Member();

						JSONObject obj = jsonInfo.getJSONObject(k);
						details.id = obj.optString("id");
						details.jsonString = obj.toString();
						details.familyMember = obj.getString("familyMember");

						list.add(details);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject json) {
            // Replies arriving after the fragment is detached are dropped, so getActivity and the
            // views aren't touched then.
            if (isAdded()){
                hideProgressBar();
                try {
                    if (null != json) {
                        // A list is shown only for success 1 with a non-empty message array; a
                        // missing success key throws and is caught, leaving the views as they
                        // were.
                        if (json.getInt("success") == 1 && json.has("message") && json.getJSONArray("message").length() != 0 ) {
                            lv.setVisibility(View.VISIBLE);
                            noDataAvailable.setVisibility(View.GONE);
                            familyHistoryResponse = new FamilyHistoryResponse();
                            Gson gson = new Gson();
                            familyHistoryResponse = gson.fromJson(json.toString(),FamilyHistoryResponse.class);


                            familyMembers = familyHistoryResponse.getMessage();
                            fha = new FamilyHistoryAdapter(getActivity(), familyMembers);
                            lv.setAdapter(fha);
                        } else {
                            lv.setVisibility(View.GONE);
                            noDataAvailable.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null reply gives a short error toast instead of changing the list.
                        Toast.makeText(getActivity(),
                                R.string.error_retrieving_data_try_again_,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
	}

	@Override
	public void resetData() {
		// Re-fetches the list; AddFamilyMemberBaseFragment calls this through
		// RefreshDetailsListener after a patient-app save when this fragment is set as that
		// listener.
		getFamilyDataFromWebService();
	}

    public void setOnFamilyMemberListener(OnFamilyMemberListener onFamilyMemberListener) {
        this.onFamilyMemberListener = onFamilyMemberListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // Only a RESULT_OK from the request-code-1 screens started here triggers a reload;
        // cancelling leaves the list as is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getFamilyDataFromWebService();
        }
    }
}
