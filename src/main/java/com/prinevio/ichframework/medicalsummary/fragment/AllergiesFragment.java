/*
 * Shows a patient's allergies as one inflated row per entry and, in the doctor app, lets the user
 * add, edit, delete or deactivate entries. Loading runs from onActivityCreated through
 * getAllergiesInfo to allergiesCallback, which hands the JSON array to setAllergiesData; that
 * method parses it with Gson into list, and setData rebuilds every row from list. Add and edit
 * open AddEditAllergyActivity with request code 1, and onActivityResult then refetches. Delete and
 * deactivate store the chosen row's id and position in id_2 and index before a confirmation
 * dialog; their callbacks remove that position from list and redraw without refetching.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEditAllergyActivity;
import com.prinevio.ichframework.medicalsummary.model.Allergies;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllergiesFragment extends MedicalSummaryBaseFragment
{
    private LinearLayout alleriesChildLayout;

    /**
     * Parsed allergies that back the rows; stays null until a parse succeeds, and the delete and
     * deactivate callbacks remove entries from it by position.
     */
    private List<Allergies> list = null;

    private Context ctx;

    /**
     * Id of the allergy chosen in the last delete dialog; the delete dialog's positive button
     * reads it.
     */
    private String id_2;

    /**
     * Position in list of the last row picked for delete or deactivate; both success callbacks
     * remove this position, so it must still match list when the response arrives.
     */
    private int index;

    private TextView noDataAvailable;

    //Set no known allergy status
    private boolean isNoKnownAllergy = false;

	/**
	 * Only inflates and wires the views; loading waits for onActivityCreated so that every view
	 * field is set before a response can be drawn.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.ms_allergies_view, container, false);
		getUiControls(v);
		return v;
	}

	/**
	 * Caches the context and sets up the base-class progress bar, card background and header from
	 * the fragment arguments.
	 */
	private void getUiControls(View view)
	{
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
		setHeaderText(view, getArguments());

        alleriesChildLayout = view.findViewById(R.id.alleriesChildLayout);

		ImageView addAlleries = view.findViewById(R.id.iv_add_allergy);
		addAlleries.setOnClickListener(addAllergyClickListener);

		ImageView allery_History = view.findViewById(R.id.iv_allergy_history);
		allery_History.setOnClickListener(allergyHistoryClickListener);

         LinearLayout editLayout = view.findViewById(R.id.editLayout);

         noDataAvailable = view.findViewById(R.id.noDataAvailable);

        // The top bar holding the add and history buttons is shown only in the doctor app.
        if (AppSharedPref.isDoctorApp(ctx))
        {
            editLayout.setVisibility(View.VISIBLE);
        }else
        {
            editLayout.setVisibility(View.GONE);
        }
	}

	/**
	 * Opens the editor in add mode; the ms_allergy type string selects that mode, and request code
	 * 1 routes the outcome to onActivityResult.
	 */
	private final View.OnClickListener addAllergyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
			Intent intent = new Intent();
            intent.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
			intent.setType(getString(R.string.ms_allergy));

            Bundle bundle = new Bundle();
            // Null name, symptom and id tell the editor that no existing entry is being edited.
            bundle.putString("name", null);
            bundle.putString("symptom", null);
            bundle.putString("id", null);
			intent.putExtra("editdata", bundle);

			startActivityForResult(intent, 1);			
		}
	};

	/**
	 * Opens the same activity in history mode with startActivity, so no result comes back here.
	 */
	private final View.OnClickListener allergyHistoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		 {
			Intent intent = new Intent();
            intent.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
			intent.setType(getString(R.string.ms_allergy_history));
			startActivity(intent);			
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getAllergiesInfo();
	}

	/**
	 * Fetches only when a "service" argument exists; getArguments() must be non-null, or
	 * requireNonNull throws.
	 */
	private void getAllergiesInfo()	{
        ctx = this.getActivity();
        String serviceKEY;
        if (Objects.requireNonNull(getArguments()).getString("service") != null) {
            showProgressBar();
            serviceKEY = getArguments().getString("service");
            // Drops the first character of the key, so an argument "/abc" is sent as "abc".
            serviceKEY = Objects.requireNonNull(serviceKEY).
                    substring(1, serviceKEY.length());
            MedicalSummaryWebServices.getInstance(getActivity()).
                    getPersonalProfileInfo(getActivity(), false, allergiesCallback, serviceKEY);
        }
    }

    private final WebServiceV2.WebServiceCallback allergiesCallback = new WebServiceV2.WebServiceCallback()
    {
        @Override
        public void onResponseRecieved(JSONObject object)
        {
            // Responses that arrive after the fragment is detached are ignored, because getString
            // and the views need an attached fragment.
            if (isAdded())
            {
                hideProgressBar();
                if (object != null)
                {
                    // Only a success value of 1 is drawn; on any other value the progress bar
                    // hides and the old rows stay.
                    if (object.optInt(Constants.SUCCESS_KEY) == 1)
                    {
                        setAllergiesData(object.optJSONArray(Constants.MESSAGE_KEY));
                    }
                }
            }
        }
    };

    /**
     * If optJSONArray returned null, or any element fails to parse, the exception is caught and
     * list keeps its previous value. setData still runs, so old rows are redrawn or, when nothing
     * has parsed yet, cleared.
     */
    private void setAllergiesData(JSONArray jsonArray)
    {
        try
        {
            //A "no known allergy" entry has its symptom as a string; replace it with an empty array.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Gson expects symptom to be an array. Setting isNoKnownAllergy also hides the
                // edit controls on every row.
                if (jsonObject.get("symptom") instanceof String)
                {
                    jsonObject.put("symptom", new JSONArray());
                    jsonArray.put(i , jsonObject);
                    isNoKnownAllergy = true;
                }
            }
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic List<Allergies> type, which a
            // plain class literal cannot express.
            Type type = new TypeToken<List<Allergies>>(){}.getType();
            list= gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setData();
    }

	/**
	 * Removes all rows first, then inflates one per entry; when list is null the layout is just
	 * left empty, and an empty list shows the noDataAvailable text.
	 */
	private void setData() {
		LayoutInflater mInflater= LayoutInflater.from(ctx);

        if (alleriesChildLayout.getChildCount() > 0) {
            alleriesChildLayout.removeAllViews();
        }

		if(list!=null){
            View v;
            TextView alleriesSymptoms;


			if(list.size()>0){
				noDataAvailable.setVisibility(View.GONE);

				for (int i =0; i < list.size(); i++){
					v = mInflater.inflate(R.layout.ms_alleries_child_view, null);
					alleriesSymptoms = v.findViewById(R.id.alleriesSymptoms);
					View editLayout = v.findViewById(R.id.editLayout);
					ImageView editImage =  v.findViewById(R.id.edit_allergy);
                    ImageView deleteImage = v.findViewById(R.id.delete_allergy);
                    ImageView deactivateImage = v.findViewById(R.id.deactivate_allergy);

                    // Row edit, delete and deactivate icons appear only in the doctor app and only
                    // when no "no known allergy" entry was seen.
                    if (AppSharedPref.isDoctorApp(ctx) && !isNoKnownAllergy)
                    {
                        editLayout.setVisibility(View.VISIBLE);
                    }else
                    {
                        editLayout.setVisibility(View.GONE);
                    }

                    // Builds the row text from the name with a " - " separator plus comma-joined
                    // symptoms; name "Peanut" with symptoms ["Rash","Hives"] gives "Peanut - " and
                    // "Rash,Hives,".
                    String allery_name = "";
                    if (list.get(i).getName() != null)
                    {
                        allery_name = list.get(i).getName() + " - ";
                    }

					StringBuilder symptoms = new StringBuilder();

					if ((list.get(i).getSymptom() != null) && (list.get(i).getSymptom().size() > 0)
                            && list.get(i).getSymptom().size() > 0) {
						try {
							for (int j = 0; j < list.get(i).getSymptom().size(); j++)
                            {
                                symptoms.append(list.get(i).getSymptom().get(j)).append(",");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

                    // Keeps the joined symptoms with the trailing comma; the edit bundle sends
                    // this exact string.
                    String sym = symptoms.toString();
                    // A final copy of the loop index for the listeners below, since i itself
                    // cannot be captured.
                    final int pos = i;
                    setHtmlFormattedString(ctx, alleriesSymptoms, allery_name, removeCommaFromLastIndex(symptoms.toString()),null);

					// Opens the editor prefilled with this row's name, symptoms and id;
					// onActivityResult reads isEdit from the result and refetches.
					editImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
                            intent.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
							intent.setType(getString(R.string.ms_edit_allergy));

                            Bundle bundle2 = new Bundle();
                            bundle2.putString("name", list.get(pos).getName());
                            bundle2.putString("symptom", sym);
                            bundle2.putString("id", list.get(pos).getId());

							intent.putExtra("editdata", bundle2);

							startActivityForResult(intent, 1);
						}
					});

                    // Delete and deactivate both capture the row position, which their dialogs
                    // store in index for the success callbacks.
                    deleteImage.setOnClickListener(v1 -> showAllergyConfirmationDialog(list.get(pos).getId(), pos));


                    deactivateImage.setOnClickListener(v12 -> showDeactivateAllergyDialog(list.get(pos).getId(), pos));

					alleriesChildLayout.addView(v);
				}
			}else{
				noDataAvailable.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Appends the returned entry to list, creating list if needed, and clears the "no known
	 * allergy" flag. It then refetches the whole list, which replaces list when that response
	 * arrives; a null entry only refetches.
	 */
	private void setAllergiesData(JSONObject jsonObject) {
		if(jsonObject!=null){
			Gson gson=new Gson();
			Type type = new TypeToken<Allergies>(){}.getType();
			Allergies allergyAdd=gson.fromJson(jsonObject.toString(), type);
			if(list!=null){
				list.add(allergyAdd);
			}else{
				list=new ArrayList<>();
				list.add(allergyAdd);
			}
            isNoKnownAllergy = false;

			getAllergiesInfo();
		}else{
			getAllergiesInfo();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results for request code 1 with RESULT_OK are handled; the "result" extra holds the
		// server JSON as a string.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			JSONObject result = null;
			try {
				if (extras != null) {
					result = new JSONObject(extras.getString("result"));
					if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                        // An edit refetches the full list, while an add passes the returned entry
                        // to setAllergiesData.
                        if (extras.getBoolean("isEdit")) {
                            getAllergiesInfo();
                        } else {
                            setAllergiesData(result.optJSONObject(Constants.MESSAGE_KEY));
                        }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showAllergyConfirmationDialog(String id, int index) {
        // The position is stored even when id is null, but the dialog only appears for a non-null
        // id.
        this.index = index;
        if (id != null) {
            this.id_2 = id;
            CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    deleteAllergiesWebService(id_2);
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(getString(R.string.delete))
                    .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.ms_delete_allergy))
                    .setPositiveButton()
                    .setNegativeButton().showDialog();
        }
    }

	private void deleteAllergiesWebService(String id) {
		String deleteURL;
        // The route template depends on the app: the patient app formats it with the allergy id
        // only, and the doctor app adds the selected patient from AppSharedPref.getDoctorPatient.
        if (!AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity())))
        {
            deleteURL = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), id);
        }else
        {
            deleteURL = String.format(getResources().getString(R.string.ms_allergy_put_v2_route), id,
                    AppSharedPref.getDoctorPatient(getActivity()));
        }
		String token = UserPreference.getUserData(getActivity()).getSessionToken();
		// The service singleton is destroyed before getInstance is called again for this request.
		MyProfileWebService.destroy();
		showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteMemberCallback,
                token, getActivity(), deleteURL);
	}

	private final WebServiceV2.WebServiceCallback deleteMemberCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result)
        {
            if (isAdded())
            {
                hideProgressBar();
                // On success the row at index is removed locally and the rows are redrawn, with no
                // refetch.
                if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    list.remove(index);
                    setData();
                }
            }
		}
	};

	/*
	 * Showing a confirmation alert to user
	 * User can deactivate a particular allergy
	 */
    private void showDeactivateAllergyDialog(String allergyId, int pos) {

        // Stores the id and position; the positive button uses the allergyId parameter directly,
        // and the callback removes the row at index.
        id_2 = allergyId;
        index = pos;
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener()
        {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog)
            {
                callDeactivateAllergy(allergyId);
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog)
            {
                dialog.dismiss();
            }
        });
        dialog.setTitle(getString(R.string.deactivate))
                .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_deactivation_of_allery))
                .setPositiveButton()
                .setNegativeButton().showDialog();
    }

    /*
     * Calls the web service that deactivates the allergy
     */
    private void callDeactivateAllergy(String allergyId) {
        // Uses ctx and the session token from UserPreference.getSessionToken; unlike delete, no
        // progress bar is shown.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).deactivateAllery(true, deactivateCallback,
                UserPreference.getSessionToken(ctx), ctx, allergyId);
    }
    private final WebServiceV2.WebServiceCallback deactivateCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result)
        {
            // This toast shows before the result is checked, so it also appears on failure; the
            // isAdded check below guards only the result handling.
            Toast.makeText(ctx, "Deactivated allergy", Toast.LENGTH_SHORT).show();
            if (result != null && isAdded()) {
                // On success the row at index is removed locally and redrawn, in the same way as a
                // delete.
                if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    list.remove(index);
                    setData();
                }
            }
        }
    };

}
