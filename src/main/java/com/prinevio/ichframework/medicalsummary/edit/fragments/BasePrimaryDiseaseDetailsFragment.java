/*
 * A form for editing the details of a patient's primary disease, where the "primaryDisease"
 * argument picks either the cancer form or the shorter diabetes form. getUiControls binds the
 * views, fills the fixed spinners from resources and runs hideShowForCancerDiabetes to set
 * isCancerActive. The diabetes form fills itself from the "DIAGNOSIS" argument at once. The cancer
 * form first fetches the cancer types and the metastasis lookup, and the metastasis callback then
 * fills it. Saving builds a field map and a new CancerInfo, PUTs the map to CANCER_POST_ROUTE and,
 * on success, hands the CancerInfo to the DiagnosisEditListener and goes back.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DatePickerPopup;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.adapter.BaseLanguageAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.listener.OtherVisiblityListener;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.ExpandableHeightGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePrimaryDiseaseDetailsFragment extends ProfileBaseFragment implements OtherVisiblityListener {

	/**
	 * Filled only by jsonToAdapter from the server's cancer-type response; setCancerInfo reads it
	 * when matching a saved type.
	 */
	List<String> cancerTypeList;
	/**
	 * Stays false until hideShowForCancerDiabetes runs, so the check in getUiControls before that
	 * call sees the value from any earlier view of this instance. On a first view it is false, so
	 * the diabetes adapter is always installed first.
	 */
	private boolean isCancerActive = false;
	public Context context;
	Spinner stageSpinner;
	EditText diagnosedDate;
	/**
	 * Created anew on each save and given to the listener only after the server reports success.
	 */
	public CancerInfo info;
	LinearLayout stageLayout, subClassificationLayout, diagnosedLayout;
	TextView metatext;
	ExpandableHeightGridView gridView;
	BaseLanguageAdapter mAdapter;
	public EditText etOtherText;
	Button saveButton;
	Spinner subClassificationSpinner, typeSpinner;

	/**
	 * Defaults to empty, so with no arguments the form falls into the non-cancer branch.
	 */
	public String primaryDiseaseKey = "";
	String birthYear;
	/**
	 * Stays null until setData formats it, so a save only has a target once setData has run.
	 */
	public String CANCER_POST_ROUTE;
	DiagnosisEditListener listener;

	List<LookupModel> mainArray = new ArrayList<>();
	/**
	 * Maps each metastasis JSON key to its lookup model, keeping the server's order.
	 * setMetastasesData reads the selection flags from these entries.
	 */
	public LinkedHashMap<String, LookupModel> metastasisHashmap = new LinkedHashMap<String, LookupModel>();
	List<LookupModel> metastasisList = new ArrayList<LookupModel>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.primary_disease_view, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			primaryDiseaseKey = bundle.getString("primaryDisease");
		}
		getUiControls(v);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setListener(DiagnosisEditListener listener) {
		this.listener = listener;
	}

	/**
	 * Installs the stage and subclassification adapters before anything is loaded, so setSpinner
	 * can later match saved values against the same resource arrays.
	 */
	@SuppressWarnings("unchecked")
	private void getUiControls(View v) {
		context = getActivity();
		setBackButton(v);

		stageSpinner = v.findViewById(R.id.stageSpinner);
		subClassificationSpinner = v.findViewById(R.id.subclassificationSpinner);
		typeSpinner = v.findViewById(R.id.typeSpinner);

		stageLayout = v.findViewById(R.id.stageLayout);
		subClassificationLayout = v.findViewById(R.id.subClassificationLayout);
		diagnosedLayout = v.findViewById(R.id.diagnosedLayout);
		metatext = v.findViewById(R.id.metatext);

		diagnosedDate = v.findViewById(R.id.diagnosedDate);
		diagnosedDate.setOnClickListener(diagnosedDateClickListener);

		saveButton = v.findViewById(R.id.save_button);
		saveButton.setOnClickListener(saveClickListener);

		etOtherText = v.findViewById(R.id.et_otherText);
		gridView = v.findViewById(R.id.gridview);
		gridView.setExpanded(true);

		List<String> cancerSubclassificationArray = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.cancer_subclassification)));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_select_one_item,
				cancerSubclassificationArray);
		dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(dataAdapter, R.layout.spinner_select_one_item, context);
		subClassificationSpinner.setAdapter(spinnerAdapter);
		subClassificationSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

		List<String> cancerStageArray = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.cancer_stage)));
		ArrayAdapter<String> stageAdapter = new ArrayAdapter<String>(context, R.layout.spinner_select_one_item,
				cancerStageArray);
		stageAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		CustomSpinnerAdapter cAdapter = new CustomSpinnerAdapter(stageAdapter, R.layout.spinner_select_one_item, context);
		stageSpinner.setAdapter(cAdapter);
		stageSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

		// setup the diabetes type spinner
		if(!isCancerActive) {
			List<String> diabetesType = new ArrayList<String>(
					Arrays.asList(getResources().getStringArray(R.array.diabetes_type)));
			ArrayAdapter<String> diabetesTypeDataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_select_one_item,
					diabetesType);
			diabetesTypeDataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
			CustomSpinnerAdapter spinnerTypeAdapter = new CustomSpinnerAdapter(diabetesTypeDataAdapter, R.layout.spinner_select_one_item, context);
			typeSpinner.setAdapter(spinnerTypeAdapter);
			typeSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
		}

		setProgressBarLayout(v);
		hideShowForCancerDiabetes();

		// A cancer form cannot be filled until the metastasis lookup returns, so setData is
		// reached through metastasisCallback. Other forms are filled at once.
		if(isCancerActive ) {
			getCancerTypes();
			getMetastasesLookup();
		}else{
			setData();
		}
	}

	/**
	 * Only an exact, case-insensitive match of "cancer" shows the stage, subclassification, date
	 * and metastasis views; every other key hides them.
	 */
	void hideShowForCancerDiabetes(){
		// handle hiding and showing depending on cancer
		if (primaryDiseaseKey.equalsIgnoreCase("cancer")) {
			isCancerActive = true;
			stageLayout.setVisibility(View.VISIBLE);
			subClassificationLayout.setVisibility(View.VISIBLE);
			diagnosedLayout.setVisibility(View.VISIBLE);
			metatext.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			// hide the cancer metadata
			isCancerActive = false;
			stageLayout.setVisibility(View.GONE);
			subClassificationLayout.setVisibility(View.GONE);
			diagnosedLayout.setVisibility(View.GONE);
			metatext.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs directly for non-cancer forms and after the metastasis lookup for cancer forms, so the
	 * save route is set in both paths. The route is formatted from the doctor/patient value in
	 * shared preferences.
	 */
	public void setData() {


		//Defines the PUT route
		CANCER_POST_ROUTE = String.format(getResources().getString(R.string.ms_diagnosis_disease_details_route), AppSharedPref.getDoctorPatient(context));

		// getArguments() is dereferenced without a check, so this path expects the fragment to
		// have been given arguments.
		if (getArguments().getSerializable("DIAGNOSIS") != null) {
			Diagnosis diagnosis = (Diagnosis) getArguments().get("DIAGNOSIS");
			this.diagnosis = diagnosis;
			if(diagnosis!=null)
				setCancerInfo(diagnosis.getCancerInfo());
		}

	}

	/**
	 * For cancer, the saved type is matched against cancerTypeList, so the cancer-type response
	 * must already have been handled. Diabetes types are matched against the resource array
	 * instead.
	 */
	public void setCancerInfo(CancerInfo cancerInfo){
		String type = cancerInfo.getType();
		if (type != null) {
			if(isCancerActive)
				setSpinner(typeSpinner, cancerTypeList, type);
			else{
				String[] c = getResources().getStringArray(R.array.diabetes_type);
				setSpinner(typeSpinner, c, type);
			}
		}

		if(isCancerActive) {
			// if cancer then populate other metadata
			String stage = cancerInfo.getStage();
			String subClassification = cancerInfo.getSubClassification();
			String cancerDate = cancerInfo.getDateDiagnosed();
			// Marks as selected those lookup entries named in the saved metastasis data. The grid
			// adapter is created only here, so mAdapter exists only for cancer forms.
			metastasisList = returnSelectedModel(metastasisHashmap, cancerInfo.getMetastasis());
			setGridView(metastasisList);
			if (cancerInfo.getMetastasisOther() != null && !cancerInfo.getMetastasisOther().isEmpty()) {
				etOtherText.setText(cancerInfo.getMetastasisOther());
			}
			if (stage != null)
				setSpinner(stageSpinner, getResources().getStringArray(R.array.cancer_stage), stage);
			if (subClassification != null)
				setSpinner(subClassificationSpinner, getResources().getStringArray(R.array.cancer_subclassification), subClassification);
			// A stored date of empty or the literal text "null" is treated as no date and leaves
			// the field blank.
			if (cancerDate != null && cancerDate.length() > 0 && !cancerDate.equalsIgnoreCase("null"))
				diagnosedDate.setText(DateUtils.getMediumDateFormat(cancerDate));
			else
				diagnosedDate.setText("");
		}

		// Also ends the progress bar shown while the lookups were loading.
		hideProgressBar();
	}


	/*
	 * Set metastases details
	 */
	public List<String> setMetastasesData() {
		// Walks the adapter's list but reads each item's selection from the metastasisHashmap
		// entry with the same key. Keys missing from the lookup are skipped. Selected names go
		// into the returned list, which is sent to the server, and key→name pairs are stored on
		// info.
		mainArray = mAdapter.getModifiedList();
		Map<String,String> metastasesMap = new HashMap<>();
		List<String> selectedMetastases = new ArrayList<String>();
		for (int i = 0; i < mainArray.size(); i++) {
			String key = mainArray.get(i).getJsonKey();
			if (metastasisHashmap.containsKey(key)) {
				LookupModel model = metastasisHashmap.get(key);
				if (metastasisHashmap.get(key).isSelected()) {
					String name = model.getName();
					selectedMetastases.add(name);
					metastasesMap.put(key, name);
				}
			}
		}
		info.setMetastasis(metastasesMap);
		return selectedMetastases;
	}

	/**
	 * Called only after a successful save. It shows the saved toast, passes info to the listener
	 * (or shows an error toast if none was set) and then goes back in either case.
	 */
	public void resetCancerInfoData() {
		Utils.showCustomToast(context, context.getResources().getString(R.string.mp_dialog_title), context.getResources().getString(R.string.record_saved));
		if(listener!=null)
			listener.onCancerTypeSaved(info);
		else
			Utils.showCustomToast(context, context.getResources().getString(R.string.mp_dialog_title), context.getResources().getString(R.string.error));
		backHandler();

	}

	private View.OnClickListener diagnosedDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftKeyPad();
			// An existing date opens the picker on that day. Calendar.MONTH is zero-based, so
			// March gives 2 and is passed as 3.
			if (diagnosedDate.getText().toString() != null && diagnosedDate.getText().length() > 0 && !diagnosedDate.getText().toString().equalsIgnoreCase("null")) {
				Calendar calendar = DateUtils.getCalendarFromMediumFormat(diagnosedDate.getText().toString());
				int year = calendar.get(Calendar.YEAR);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int month = calendar.get(Calendar.MONTH) + 1;
				DatePickerPopup popup = new DatePickerPopup(getActivity(), "", diagnosedDate, day, month, year, true);
				popup.show(diagnosedDate);
			} else if (!TextUtils.isEmpty(birthYear)) {
				DatePickerPopup popup = new DatePickerPopup(getActivity(), "", diagnosedDate, 1, 1, Integer.parseInt(birthYear));
				popup.show(diagnosedDate);
			} else {
				// Otherwise the picker opens on today, with the month shifted to one-based as
				// above.
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
				int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				DatePickerPopup popup = new DatePickerPopup(getActivity(), "", diagnosedDate, currentDay, currentMonth + 1, currentYear);
				popup.show(diagnosedDate);
			}
		}
	};

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveChanges();
		}
	};

	/**
	 * Any failure, such as there being no focused view when getCurrentFocus returns null, is
	 * printed and ignored so that the date picker still opens.
	 */
	private void hideSoftKeyPad() {
		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Diagnosis diagnosis = null;
	/**
	 * Position 0 of each spinner counts as nothing chosen. An unchosen type or subclassification
	 * is sent as an empty string, but an unchosen stage is left out of the map. Spinners hidden on
	 * the diabetes form are still read.
	 */
	private void saveChanges() {
		info = new CancerInfo();

		HashMap<String, Object> map = new HashMap<>();
		if (typeSpinner.getSelectedItemPosition() > 0) {
			map.put("type", typeSpinner.getSelectedItem());
			info.setType(typeSpinner.getSelectedItem().toString());
		} else {
			map.put("type", "");
			info.setType("");
		}

		if (stageSpinner.getSelectedItemPosition() > 0) {
			map.put("stage", stageSpinner.getSelectedItem());
			info.setStage(stageSpinner.getSelectedItem().toString());
		} else {
			info.setStage("");
		}
		if (subClassificationSpinner.getSelectedItemPosition() > 0) {
			map.put("subClassification", subClassificationSpinner.getSelectedItem());
			info.setSubClassification(subClassificationSpinner.getSelectedItem().toString());
		} else {
			map.put("subClassification", "");
			info.setSubClassification("");
		}
		// The other-metastasis text is sent only while the adapter has made it visible through
		// setVisibility. It is not stored on info.
		if (etOtherText.getVisibility() == View.VISIBLE) {
			map.put("metastasisOther", etOtherText.getText().toString());
		}
		// Metastases and the diagnosis date are added only for cancer, which is also the only case
		// in which mAdapter exists for setMetastasesData. The date is converted from the displayed
		// medium format to the server format.
		if(isCancerActive) {
			map.put("metastasis", setMetastasesData());
			map.put("dateDiagnosed", DateUtils.convertMediumFormatToServerFormat(diagnosedDate.getText().toString()));
			info.setDateDiagnosed(DateUtils.convertMediumFormatToServerFormat(diagnosedDate.getText().toString()));
		}
		String sessionToken = UserPreference.getUserData(context).getSessionToken();
		// Each request here destroys the shared web service instance and then gets a new one
		// before calling it.
		MyProfileWebService.destroy();
		showProgressBar();
		MyProfileWebService webservice = MyProfileWebService.getInstance(context);
		webservice.putData(false, saveCallback, sessionToken, context, CANCER_POST_ROUTE, map);
	}

	/**
	 * Nothing happens for a missing result or a "success" value other than 1 beyond hiding the
	 * progress bar, so the form stays open. Responses that arrive after the fragment is detached
	 * are ignored.
	 */
	WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {
			if (isAdded()) {
				hideProgressBar();
				if (result != null) {
					try {
						if (result.getInt("success") == 1) {
							resetCancerInfoData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Passes this fragment as the adapter's OtherVisiblityListener, so choices in the grid can
	 * show or hide etOtherText.
	 */
	public void setGridView(List<LookupModel> metastasisList) {
		mAdapter = new BaseLanguageAdapter(getActivity(),
				metastasisList, this);
		gridView.setAdapter(mAdapter);
	}

	/**
	 * Shows the progress bar that metastasisCallback hides; this callback does not hide it itself.
	 */
	private void getCancerTypes(){
		try {
			showProgressBar();
			MyProfileWebService.destroy();
			MyProfileWebService webService = MyProfileWebService.getInstance(context);
			webService.getAllCancerType(false, cancerTypeCallback, UserPreference.getUserData(context).getSessionToken(), context);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects the cancer types as a JSON array of strings under "message". A null result means the
	 * request failed and shows a network toast.
	 */
	WebServiceV2.WebServiceCallback cancerTypeCallback = new WebServiceV2.WebServiceCallback(){
		@Override
		public void onResponseRecieved(JSONObject result) {
			if (isAdded()) {
				if (result != null) {
					try {
						JSONArray array = result.getJSONArray("message");
						jsonToAdapter(array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, R.string.network_connection_is_not_working, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void getMetastasesLookup() {
		MyProfileWebService.destroy();
		MyProfileWebService webservice = MyProfileWebService.getInstance(context);
		webservice.getAllMetastases(false, metastasisCallback, UserPreference.getUserData(context).getSessionToken(), context);
	}

	/**
	 * Hiding the progress bar is the only step here that checks isAdded. The "message" object
	 * becomes the metastasis lookup, and setData then fills the cancer form. Any exception in that
	 * step is printed and leaves the form unfilled.
	 */
	WebServiceV2.WebServiceCallback metastasisCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {
			if (isAdded()) {
				hideProgressBar();
			}
			if(result!=null){
				try {
					metastasisHashmap = returnLookupModel(result.optJSONObject("message"));
					setData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, R.string.network_connection_is_not_working, Toast.LENGTH_SHORT).show();

			}
		}
	};

	/**
	 * Parses the array into cancerTypeList with Gson and swaps the type spinner's adapter,
	 * replacing the diabetes types installed in getUiControls.
	 */
	private void jsonToAdapter(JSONArray array){
		if (isAdded()) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<String>>() {}.getType();
			cancerTypeList = gson.fromJson(array.toString(), listType);
			String[] cancerTypeArray = new  String[cancerTypeList.size()];
			for(int i=0; i<cancerTypeList.size(); i++) {
				cancerTypeArray[i] = cancerTypeList.get(i);
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_select_one_item,
					cancerTypeList);
			dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
			CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(dataAdapter, R.layout.spinner_select_one_item, context);
			typeSpinner.setAdapter(spinnerAdapter);
			typeSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
		}

	}



	/**
	 * The header shows the cancer-details title for both forms.
	 */
	public void onResume() {
		super.onResume();
		setHeaderName(getString(R.string.cancer_details), getActivity(), true);
	}

	/**
	 * Called by the grid adapter to show or hide the free-text field for another metastasis.
	 */
	@Override
	public void setVisibility(boolean visibility) {
		if (visibility == true) {
			etOtherText.setVisibility(View.VISIBLE);
		} else {
			etOtherText.setVisibility(View.GONE);
		}

	}

}
