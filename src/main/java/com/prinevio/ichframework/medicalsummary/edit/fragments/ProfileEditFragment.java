/*
 * Edits a patient's profile in a form: it fills the fields from the Message passed in its
 * arguments, keeps weight, height and BMI in step while the user types, and sends the edited
 * values back with a PUT. The display unit is read from shared preferences in getUiControls. Under
 * "standard" the form shows pounds and feet plus inches, converted from the kilograms and
 * centimetres the Message carries; otherwise it shows kilograms, and the feet field holds
 * centimetres. Typed weight and height are cached in double fields, and saveChanges converts the
 * cached values back to kilograms and centimetres. Care-coordination (CCM) eligibility and its
 * chosen month and year come from a spinner and from an options dialog that reports back through
 * selectedDate.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prinevio.ichframework.medicalsummary.fragment.CcmComplexHistoryDialogFragment;
import com.prinevio.ichframework.medicalsummary.fragment.CcmComplexOptionsDialogFragment;
import com.prinevio.ichframework.medicalsummary.model.CcmComplex;
import com.prinevio.ichframework.medicalsummary.model.Message;
import com.prinevio.ichframework.medicalsummary.msinterface.CcmComplexListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CcmComplexListener so the CCM options dialog can hand the picked month and year back
 * through selectedDate.
 */
public class ProfileEditFragment extends ProfileInformationBaseFragment
							implements LanguageInterface,CcmComplexListener{
	private EditText firstNameEt,lastNameEt,screen_nameEt,mrnEt;
	private Spinner tobaccoSpinner,carePlanSpinner;
	private TextView patientIdTv;
	private  Spinner martialStatusSpinner,genderSpinner,ccmEligibleSpinner;
	/**
	 * In metric mode feetEt holds the height in centimetres and inchEt is hidden, so the two
	 * height fields mean different things depending on unitMeasurement.
	 */
	private EditText dobEt,ageEt,feetEt,inchEt,
		weightStandardEt,weightMetricEt,
		bmiCalculationEt,insuranceNameEt,planNameEt,groupNumberEt,polcityNumberEt;
	TextView standardWeightUnit,standardFeetUnit,standardInchUnit;
	private TextView complexCCMTv;
	
	/**
	 * Holds yes at index 0 and no at index 1; it backs the eligibility spinner and is the list
	 * setSpinner searches when a value is restored.
	 */
	List<String> ccmList;
	ImageView complexCCMCalendar;
	ImageView complexCCMHistory;
	private Button saveChangesBtn;
	CcmComplex mCCMComplexModel;
	/**
	 * Sent to the server as ccmEligible. The spinner, the dialog callback and setFragmentData all
	 * change it.
	 */
	boolean isCCMEligible=false;
	
	/**
	 * Cached full-precision values. Text watchers update them only while their field has focus, so
	 * text set by code (for example a rounded weight) does not overwrite the value saveChanges
	 * will send.
	 */
	double weightInKg,actualFloatingWeightValue,displaySingleFloatingWeightValue,heightInCM,actualFloatingheightValue,actualFloatingFeetValue,actualFloatingInchValue;
	
	/**
	 * Month and year of the chosen CCM period. They start empty, are filled from the Message or
	 * the dialog, and are sent under ccmComplex.selectedMonth.
	 */
	String ccmYear="";
	String unitMeasurement,ccmMonth="";
	/**
	 * Set to "Kg" just before setStandardUnitValues so that method converts the cached weight to
	 * pounds once. It then becomes "lbs", so a second call skips the conversion.
	 */
	private String weightUnit="";
	private String standardCMUnitStr="cm";
	private String standardFeetUnitStr="ft";
	/**
	 * Used as the upper limit for the inch field, not for feet.
	 */
	private static final int FEET_MAX_VALUE = 11;
	/**
	 * Upper limit for the pound field; the weight watcher removes the last typed character when it
	 * is exceeded.
	 */
	private static final double WEIGHT_STANDRD_MAX_VALUE = 2204.4;
	private static final double WEIGHT_METRIC_MAX_VALUE = 999.9;
	/**
	 * Centimetre limit for the height field in metric mode; it fits the three-character length
	 * filter that getRoundHeightValue sets.
	 */
	private static final int HEIGHT_MAX_VALUE = 303;
	
	

	public ProfileEditFragment() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * The Message is stored as a Serializable under "message" and read back in setFragmentData.
	 */
	public static ProfileEditFragment newInstance( Message message) {
		ProfileEditFragment f = new ProfileEditFragment();
		Bundle args = new Bundle();
		args.putSerializable("message",	message);
		f.setArguments(args);
		return f;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ms_profile_edit_fragment,
				container, false);
		// Finds and wires every view before the fragment returns its root view, so the later
		// filling steps can assume all fields are set.
		getUiControls(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading starts only here, after onCreateView has built and wired the views.
		getPersonalInformationData();
	}

	private void getUiControls(View v) {
		// ctx is assigned here and used by every later method, so nothing that uses ctx may run
		// before onCreateView.
		ctx = getActivity();
		setProgressBarLayout(v);
		hideKeyboard(v, getActivity());
		// Decides which weight field and which height layout the rest of the fragment uses.
		// setStandardUnitValues may later overwrite it with "standard".
		unitMeasurement =  AppSharedPref.getUnitMeasurement(ctx);		
		firstNameEt=(EditText) v.findViewById(R.id.firstNameEt);
		lastNameEt=(EditText) v.findViewById(R.id.lastNameEt);
		screen_nameEt=(EditText) v.findViewById(R.id.screen_nameEt);

		mrnEt=(EditText) v.findViewById(R.id.mrnEt);
		patientIdTv=(TextView) v.findViewById(R.id.patientIdTv);
		martialStatusSpinner=(Spinner) v.findViewById(R.id.martialStatus);
		genderSpinner=(Spinner) v.findViewById(R.id.gender);
		dobEt = (EditText) v.findViewById(R.id.dob);
		dobEt.setOnClickListener(dobClickListener);
		ageEt =  (EditText) v.findViewById(R.id.age);
		// A null key listener stops typing in the age field; it is filled only from the Message.
		ageEt.setKeyListener(null);
		feetEt=(EditText) v.findViewById(R.id.feet_et);
		inchEt=(EditText) v.findViewById(R.id.inch_et);
		weightStandardEt=(EditText) v.findViewById(R.id.weight_standard_et);
		weightMetricEt=(EditText) v.findViewById(R.id.weight_metric_et);
		// Both weight fields share one filter that allows at most five digits before the point and
		// one after it.
		weightStandardEt.setFilters(new InputFilter[] { decimalInputFilter }); 
		weightMetricEt.setFilters(new InputFilter[] { decimalInputFilter }); 
		bmiCalculationEt=(EditText) v.findViewById(R.id.bmi);
		
		
		standardWeightUnit = (TextView) v
				.findViewById(R.id.standardWeightUnit);
		standardInchUnit = (TextView) v.findViewById(R.id.standardInchUnit);
		standardFeetUnit = (TextView) v.findViewById(R.id.standardFeetUnit);

		
		insuranceNameEt=(EditText) v.findViewById(R.id.insuranceName);
		planNameEt=(EditText) v.findViewById(R.id.planName);
		groupNumberEt=(EditText) v.findViewById(R.id.groupNumber);
		polcityNumberEt=(EditText) v.findViewById(R.id.policyNumber);
		tobaccoSpinner=(Spinner) v.findViewById(R.id.tobaccoUse);
		carePlanSpinner=(Spinner) v.findViewById(R.id.careLevel);
		ethnicityTextView=(TextView) v.findViewById(R.id.ethnicityTextView);
		ethnicityTextView.setOnClickListener(ethnictyClickListener);
		
		raceTextView=(TextView) v.findViewById(R.id.raceTextView);
		raceTextView.setOnClickListener(raceClickListener);
		
		languagesTextView=(TextView) v.findViewById(R.id.languageTextView);
		
		saveChangesBtn=(Button) v.findViewById(R.id.saveChanges);
		ccmEligibleSpinner=(Spinner) v.findViewById(R.id.ccmEligibleSpinner);
		complexCCMTv=(TextView) v.findViewById(R.id.complexCCM);
		
		
		saveChangesBtn.setOnClickListener(saveClickListener);
		languagesTextView.setOnClickListener(languageClickListener);
		
		// Care levels come from a fixed resource array; setFragmentData searches the same array
		// when it restores the saved level.
		ArrayList<String> arraylist = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.care_level_array)));

        // Creating adapter for spinner
		ArrayAdapter<String> carePlanAdapter = new ArrayAdapter<String>(ctx,
				R.layout.spinner_select_one_item, arraylist);
		carePlanAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		carePlanSpinner.setAdapter(new CustomSpinnerAdapter(carePlanAdapter,
				R.layout.spinner_select_one_item, ctx));
		carePlanSpinner.setPrompt(ctx.getResources().getString(R.string.select_one));
		
		
		complexCCMCalendar=(ImageView) v.findViewById(R.id.complexccmCalendar);
		complexCCMCalendar.setOnClickListener(complexCCMCalendarClickListener);
		
		complexCCMHistory=(ImageView) v.findViewById(R.id.complexccmHistory);
		
		
		ccmList=new ArrayList<String>();
		ccmList.add(getResources().getString(R.string.yes));
		ccmList.add(getResources().getString(R.string.no));
		
		
		ArrayAdapter<String> ccmListAdapter = new ArrayAdapter<String>(ctx,
				R.layout.spinner_select_one_item, ccmList);
		ccmListAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
		ccmEligibleSpinner.setAdapter(new CustomSpinnerAdapter(ccmListAdapter,
				R.layout.spinner_select_one_item, ctx));
		ccmEligibleSpinner.setPrompt(ctx.getResources().getString(
				R.string.select_one));
		// The listener changes eligibility and the calendar icon each time the selection changes,
		// including when setSpinner selects an item.
		ccmEligibleSpinner.setOnItemSelectedListener(ccmSelectedListener);
		
		weightStandardEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Runs before the new text is final. A value over 2204.4 loses its last character;
				// for example "2204.5" becomes "2204.", which parseWeightText reads as 0.
				if ((weightStandardEt.getText().length() > 0)
							&& (parseWeightText(weightStandardEt.getText()
									.toString()) > WEIGHT_STANDRD_MAX_VALUE)) {

						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.value_cant_be_more_than)
										+ " " + WEIGHT_STANDRD_MAX_VALUE,
								Toast.LENGTH_SHORT).show();
						// setText fires this watcher again on the shortened text, which then goes
						// through the in-range branch.
						int leng = weightStandardEt.getText().length() - 1;
						weightStandardEt.setText(weightStandardEt
								.getText().toString().substring(0, leng));
						weightStandardEt.setSelection(weightStandardEt
								.getText().length());
					}
					else{
						// The focus check keeps the cache when code sets this field, for example
						// setStandardUnitValues writing a rounded pound value.
						if (weightStandardEt.isFocused()) {
							if (weightStandardEt
									.getText().toString().length() > 0) {
								actualFloatingWeightValue = parseWeightText(weightStandardEt
												.getText().toString());
							} else {
								actualFloatingWeightValue = 0;
							}
						}
		
					}

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {
				// Recomputes BMI after every change, including the shortened text written by the
				// over-limit branch.
				BMITextChangeFuntion();

			}
		});
		weightMetricEt
				.addTextChangedListener(new TextWatcher() {

					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
						

						// Same flow as the pound watcher, with a limit of 999.9 kg.
						if ((weightMetricEt.getText().length() > 0)
								&& (parseWeightText(weightMetricEt.getText()
										.toString()) > WEIGHT_METRIC_MAX_VALUE)) {

							Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(
											R.string.value_cant_be_more_than)
											+ " " + WEIGHT_METRIC_MAX_VALUE,
									Toast.LENGTH_SHORT).show();
							int leng = weightMetricEt.getText().length() - 1;
							weightMetricEt.setText(weightMetricEt
									.getText().toString().substring(0, leng));
							weightMetricEt.setSelection(weightMetricEt
									.getText().length());
						}else{
							if (weightMetricEt.isFocused()) {
								if (weightMetricEt
										.getText().toString().length() > 0) {
									actualFloatingWeightValue = parseWeightText(weightMetricEt
													.getText().toString());
								} else {
									actualFloatingWeightValue = 0;
								}
							}
						}

					}

					public void beforeTextChanged(CharSequence arg0,
							int arg1, int arg2, int arg3) {

					}

					public void afterTextChanged(Editable arg0) {
						BMITextChangeFuntion();

					}
				});

		feetEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {
				// In standard mode the typed value is kept as feet; otherwise it is kept as
				// centimetres in the height cache. Both are updated only while the user has focus.
				if (feetEt.isFocused()) {
					if (feetEt.getText().toString()
							.length() > 0) {

						if ("standard".equalsIgnoreCase(unitMeasurement)) {
							actualFloatingFeetValue = Double
									.parseDouble(feetEt.getText()
											.toString());
						} else {
							actualFloatingheightValue = Double
									.parseDouble(feetEt.getText()
											.toString());
						}

					} else {
						// Clearing the field resets the feet cache and the height cache.
						actualFloatingFeetValue = 0;
						actualFloatingheightValue = 0;
					}
				}
				
				// Over the limit, only the first character is kept when the text is two or more
				// characters long. For example "12" feet becomes "1", and "304" cm becomes "3".
				// The fresh setText fires this watcher again.
				if ("standard".equalsIgnoreCase(unitMeasurement)) {
					if ((feetEt.getText().length() > 0)
							&& (Double.parseDouble(feetEt.getText()
									.toString()) > 9)) {

						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.value_cant_be_more_than)
										+ " 9",
								Toast.LENGTH_SHORT).show();

						// In standard mode a one-character length filter is set once a height
						// exists, so in practice only "9"-style single digits pass the limit
						// check.
						if ((feetEt.getText().toString()
								.length() >= 2)) {

							feetEt.setText(feetEt.getText()
									.toString()
									.substring(0, 1));

						}
						feetEt.setSelection(feetEt.getText()
								.length());
					} else
						BMITextChangeFuntion();
				} else {

					if ((feetEt.getText().length() > 0)
							&& (Double.parseDouble(feetEt.getText()
									.toString()) > HEIGHT_MAX_VALUE)) {

						Toast.makeText(
								getActivity(),
								getActivity()
										.getResources()
										.getString(
												R.string.value_cant_be_more_than)
										+ " " + HEIGHT_MAX_VALUE,
								Toast.LENGTH_SHORT).show();

						if ((feetEt.getText().toString()
								.length() >= 2)) {

							feetEt.setText(feetEt.getText()
									.toString()
									.substring(0, 1));

						}
						feetEt.setSelection(feetEt.getText()
								.length());
					} else
						BMITextChangeFuntion();
				}
			}
		});
		

		inchEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {
				
				// Keeps the fractional inch value while the user types. Text set by code (a
				// rounded inch value) does not replace the unrounded value from
				// setStandardUnitValues.
				if (inchEt.isFocused()) {
					if (inchEt.getText().toString().length() > 0) {
						actualFloatingInchValue = Double
								.parseDouble(inchEt.getText()
										.toString());
					} else {
						actualFloatingInchValue = 0;
					}

				}

				int inchValue = 0;

				if (inchEt.getText().length() > 0) {
					// Integer.parseInt is used here while the cache uses Double.parseDouble. A
					// non-integer value throws, and the watcher does not catch the exception.
					inchValue = Integer.parseInt(inchEt
							.getText().toString());
				}

				if ((inchEt.getText().length() > 0)
						&& (inchValue > FEET_MAX_VALUE)) {

					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.value_cant_be_more_than)
									+ " " + FEET_MAX_VALUE,
							Toast.LENGTH_SHORT).show();
					// For example "12" becomes "1", and a three-character value keeps its first
					// two characters. Either way the text is shortened until it is 11 or less.
					if ((inchEt.getText().toString()
							.length() > 2))
						inchEt.setText(inchEt.getText()
								.toString()
								.substring(0, 2));
					else
						inchEt.setText(inchEt.getText().toString()
								.substring(0, 1));

					inchEt.setSelection(inchEt.getText()
							.length());
				} else
					BMITextChangeFuntion();

			}
		});
		
	}

	/**
	 * Standard mode takes the weight from the cache, not from the field text, so the unrounded
	 * pounds from setStandardUnitValues are used. Metric mode parses the visible text for both
	 * weight and centimetres. Any parse failure, such as a lone "." in the metric weight, is
	 * caught and leaves the BMI field unchanged.
	 */
	private void BMITextChangeFuntion() {
		try {

			if (unitMeasurement.equalsIgnoreCase("standard")) {

				// BMI is recomputed only when a weight is present; with an empty weight field the
				// old BMI text remains.
				if (weightStandardEt.getText().length() > 0) {
					double heightInInches;
					
					if(feetEt.getText().length() > 0)
					{
						// Height in inches is feet times 12 plus the cached inches. For example 5
						// ft and a cached 7.5 in give 67.5, even though the inch field shows "8".
						heightInInches = Double.parseDouble(feetEt
								.getText().toString()) * 12;
					}
					else
					{
						heightInInches=0;
					}

					heightInInches += (inchEt.getText().toString()
							.length() > 0) ? actualFloatingInchValue : 0;

					
					bmiCalculationEt.setText(""+Utils.calculateBMI(heightInInches,actualFloatingWeightValue,"standard"));

				}
			} else {
				if (weightMetricEt.getText().toString().length() > 0) {
					Double weightInKg = Double.parseDouble(weightMetricEt
							.getText().toString());

					double heightInCm = feetEt.getText().toString().length() > 0 ? (Double
							.parseDouble(feetEt.getText().toString()))
							: 0;
					
					bmiCalculationEt.setText(""+Utils.calculateBMI(heightInCm,weightInKg,"metric"));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills every field from the argument Message. The lookup adapters are set first so that
	 * setSpinner can find the stored values in them. A BMI sent by the server replaces any BMI
	 * computed here.
	 */
	public void setFragmentData() {
		hideProgressBar();
		// Gender and marital-status adapters must exist before those spinners are set below.
		setProfileLookup();
		if(getArguments().getSerializable("message")!=null){
			
		Message mModel = (Message) getArguments().getSerializable("message");
		if(mModel != null){
			
			if(mModel.getFirstName()!=null)
				firstNameEt.setText(mModel.getFirstName());
			if(mModel.getLastName()!=null)
				lastNameEt.setText(mModel.getLastName());
			if(mModel.getNickName()!=null)
				screen_nameEt.setText(mModel.getNickName());
			if(mModel.getMrn()!=null)
				mrnEt.setText(mModel.getMrn());
			if(mModel.getPatientId()!=null)
				patientIdTv.setText(mModel.getPatientId());
			
			if (mModel.getMaritalStatus() != null
					&& profileLookupModel.getMaritalStatus() != null)
				setSpinner(
						martialStatusSpinner,
						new ArrayList<String>(profileLookupModel
								.getMaritalStatus().values()), mModel
								.getMaritalStatus());
			if (mModel.getGender() != null && profileLookupModel.getGender() != null)
				setSpinner(
						genderSpinner,
						new ArrayList<String>(profileLookupModel
								.getGender().values()), mModel
								.getGender());
			if(mModel.getCareLevel()!=null){
				// A care level of one character or fewer is shown as the "no issue" entry instead
				// of being searched for in the array.
				if(mModel.getCareLevel().length()>1)
					setSpinner(carePlanSpinner, ctx.getResources().getStringArray(R.array.care_level_array), mModel.getCareLevel());
				else
					setSpinner(carePlanSpinner, ctx.getResources().getStringArray(R.array.care_level_array), ctx.getString(R.string.no_issue));	
			}
			if (mModel.getTobacco() != null && tobaccoList != null)
				setSpinner(tobaccoSpinner, tobaccoList, mModel.getTobacco());
			
			if(mModel.getAge()!=null)
				ageEt.setText(mModel.getAge());
			
			
			// Setting the spinner also fires ccmSelectedListener, which may change isCCMEligible
			// again according to the selected position.
			if(mModel.isCcmEligible()){
				isCCMEligible=true;
				setSpinner(ccmEligibleSpinner,ccmList, ctx.getResources().getString(R.string.yes));
			}else
				setSpinner(ccmEligibleSpinner,ccmList, ctx.getResources().getString(R.string.no));
			
			if(mModel.getCcmComplex()!=null){
				 mCCMComplexModel=mModel.getCcmComplex();
				
				if(mModel.getCcmComplex().getDisplay()!=null){
					complexCCMTv.setText(mModel.getCcmComplex().getDisplay());
					
				}
				
				if(mCCMComplexModel.getSelectedMonth()!=null){
					ccmMonth=mCCMComplexModel.getSelectedMonth().getMonth();
					ccmYear=mCCMComplexModel.getSelectedMonth().getYear();
				}
				// The history icon is enabled and made clickable only when the CCM model has
				// history entries; otherwise it keeps its layout state and has no click listener.
				if(mCCMComplexModel.getHistory().size()>0){

					complexCCMHistory.setImageResource(R.drawable.icon_history_inable);
					complexCCMHistory.setOnClickListener(complexCCMHistoryClickListener);
				}
				
			}	
			
			// Each selected map is reset before loading, so a Message without languages, race or
			// ethnicity leaves an empty map rather than an earlier value.
			selectedLangauageMap=new HashMap<String, String>();
			if(mModel.getPreferredLanguages()!=null){
				selectedLangauageMap=mModel.getPreferredLanguages();
				languageList = new ArrayList<String>(mModel.getPreferredLanguages().values());

				try {
					String lang = showListAsSperatedCommaString(new ArrayList<String>(mModel.getPreferredLanguages().values() ));
					languagesTextView.setText(lang);
					}catch (Exception e) {
							e.printStackTrace();
						}

			}
					
			
			selectedRaceMap=new HashMap<String, String>();
			if(mModel.getRace()!=null){
				selectedRaceMap=mModel.getRace();
				
				try {
					String race = showListAsSperatedCommaString(new ArrayList<String>(
							mModel.getRace().values()));
					raceTextView.setText(race);
			} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			selectedEthnicityMap=new HashMap<String, String>();
			if(mModel.getEthnicity()!=null){
				selectedEthnicityMap=mModel.getEthnicity();
				
				try {
					String ethnicity = showListAsSperatedCommaString(new ArrayList<String>(mModel.getEthnicity().values()));
					ethnicityTextView
							.setText(ethnicity);
			} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			
			
			if(mModel.getDob()!=null)
			{
				String dobStr=mModel.getDob();
				
				// A date that is empty or the literal text "null" clears the field; any other
				// value is converted from year-month-day form to the medium display form.
				if(dobStr.length()>0 && !dobStr.equalsIgnoreCase("null"))
					dobEt.setText(DateUtils.getYYYY_MM_DDToMediumFormat(dobStr));
				else
					dobEt.setText("");
			}
			if(mModel.getHeight()!=null)
			{
				// Height arrives in centimetres and also seeds the height cache that saveChanges
				// sends in metric mode.
				heightInCM=Double.parseDouble(mModel.getHeight());
				actualFloatingheightValue=heightInCM;
				
			}
			if(mModel.getWeight()==null)
			{
				// A missing weight is stored as "0", so the branch below always runs and the unit
				// layout is always set up.
				mModel.setWeight("0");
			}
			if(mModel.getWeight()!=null)
			{
				weightInKg=Double.parseDouble(mModel.getWeight());
				actualFloatingWeightValue=weightInKg;
				
				
				
				// Setting weightUnit to "Kg" first is what makes setStandardUnitValues convert the
				// cached kilograms to pounds.
				if (unitMeasurement.equalsIgnoreCase("standard")) {
					
					weightUnit = "Kg";
					setStandardUnitValues(weightInKg,actualFloatingheightValue);
				}else{
					
					// Metric mode shows the weight with a single decimal but keeps the full value
					// in the cache.
					displaySingleFloatingWeightValue = Utils.convertToSingleFraction(actualFloatingWeightValue);
					weightMetricEt.setVisibility(View.VISIBLE);
					weightStandardEt.setVisibility(View.GONE);
					weightMetricEt.setText(""
							+ displaySingleFloatingWeightValue);
					

					// The height is shown with its fraction dropped; a height of zero or less
					// leaves the field empty.
					if (actualFloatingheightValue > 0) {
						getRoundHeightValue(actualFloatingheightValue);
					} else
						feetEt.setText("");

					weightUnit = "Kg";
					standardWeightUnit.setText("Kg");
					inchEt.setVisibility(View.GONE);
					standardInchUnit.setVisibility(View.GONE);
					standardFeetUnit.setText(standardCMUnitStr);

					// BMI is computed here only when both height and weight are positive; a BMI
					// from the Message, if present, then replaces it.
					if (heightInCM> 0 && actualFloatingWeightValue > 0) {
						bmiCalculationEt.setText(""+Utils.calculateBMI(heightInCM,actualFloatingWeightValue,"metric"));
					}

				
				}
			}		
			if(mModel.getBmi()!=null)
				bmiCalculationEt.setText(mModel.getBmi());
			if(mModel.getInsuranceInfo()!=null){
				
				if(mModel.getInsuranceInfo().getProvider()!=null)
					insuranceNameEt.setText(mModel.getInsuranceInfo().getProvider());
				
				if(mModel.getInsuranceInfo().getPlanName()!=null)
					planNameEt.setText(mModel.getInsuranceInfo().getPlanName());
				if(mModel.getInsuranceInfo().getGroupNumber()!=null)
					groupNumberEt.setText(mModel.getInsuranceInfo().getGroupNumber());
				if(mModel.getInsuranceInfo().getPolicyNumber()!=null)
					polcityNumberEt.setText(mModel.getInsuranceInfo().getPolicyNumber());
				
			}
			
			
		}
		}
		
	}
	/**
	 * Builds the gender and marital-status adapters from the lookup model's value lists and the
	 * tobacco adapter from tobaccoList. A null source leaves its spinner without a new adapter.
	 */
	private void setProfileLookup() {
		
		if(profileLookupModel != null){
			
			ArrayList<String> arraylist = new ArrayList<String>(
					profileLookupModel.getGender().values());
			ArrayAdapter<String> gendersAdapter = new ArrayAdapter<String>(ctx,
					R.layout.spinner_select_one_item, arraylist);
			gendersAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);
			genderSpinner.setAdapter(new CustomSpinnerAdapter(
					gendersAdapter, R.layout.spinner_select_one_item,
					ctx));
			genderSpinner.setPrompt(ctx.getResources().getString(
					R.string.select_one));
	
			
			ArrayList<String> maritalList = new ArrayList<String>(profileLookupModel
					.getMaritalStatus().values());
	 
			ArrayAdapter<String> maritalStatusAdapter = new ArrayAdapter<String>(
					ctx, R.layout.spinner_select_one_item, maritalList);
			maritalStatusAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);
			martialStatusSpinner.setAdapter(new CustomSpinnerAdapter(
					maritalStatusAdapter,
					R.layout.spinner_select_one_item, ctx));
			martialStatusSpinner.setPrompt(ctx.getResources().getString(
					R.string.select_one));
		}
		
		if(tobaccoList != null){
			ArrayAdapter<String> tobaccoAdapter = new ArrayAdapter<String>(ctx,
					R.layout.spinner_select_one_item, tobaccoList);
			tobaccoAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);
			tobaccoSpinner.setAdapter(new CustomSpinnerAdapter(
					tobaccoAdapter, R.layout.spinner_select_one_item,
					ctx));
			tobaccoSpinner.setPrompt(ctx.getResources().getString(
					R.string.select_one));
		}
	}
	
	/**
	 * Switches the form to pounds and feet plus inches, converting the given centimetres and the
	 * cached kilograms. It ends by setting unitMeasurement to "standard".
	 */
	public void setStandardUnitValues(double weightKg,double CmUnit)
	{
		
		double standardTotalInches;
		
		weightMetricEt.setVisibility(View.GONE);
		weightStandardEt.setVisibility(View.VISIBLE);
		
		

		if (CmUnit > 0) {
			feetEt
			.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			// The converter's result is split on a comma: the first part is read as feet and the
			// second as inches.
			String[] spilit = (Utils.convertCentimeterToHeight(CmUnit))
					.split(",");

			feetEt.setText(spilit[0].trim());
			actualFloatingFeetValue = Double.parseDouble(spilit[0].trim());
			actualFloatingInchValue = Double.parseDouble(spilit[1].trim());
			
			// The field shows rounded inches while the cache keeps the fraction. For example 7.5
			// shows as "8" but stays 7.5 for BMI and for saving.
			inchEt.setText("" + (Math.round(actualFloatingInchValue)));
			
			// Total inches use the unrounded parts; for example "5" and "7.5" give 67.5.
			standardTotalInches =	(Double.parseDouble(spilit[0]) * 12 + Double.parseDouble(spilit[1]));

		} else {
			feetEt.setText("");
			inchEt.setText("");
			standardTotalInches =0;
		}
		if (weightUnit.equalsIgnoreCase("Kg")) {
			if (actualFloatingWeightValue > 0) {
				// The cache is replaced with pounds, so every later reading of
				// actualFloatingWeightValue in standard mode is in pounds until saveChanges
				// converts it back.
				double standardWeightValue = Utils.convertToLb(actualFloatingWeightValue);
				actualFloatingWeightValue = standardWeightValue;

				displaySingleFloatingWeightValue = Utils
						.convertToSingleFraction(standardWeightValue);
				weightStandardEt.setText(""
						+ displaySingleFloatingWeightValue);
				bmiCalculationEt.setText("" +Utils.calculateBMI(standardTotalInches,standardWeightValue,"standard"));
			}
		}

		// Marking the unit as pounds stops a repeat call from converting the weight a second time.
		weightUnit = "lbs";
		standardWeightUnit.setText("lbs");
		inchEt.setVisibility(View.VISIBLE);
		unitMeasurement = "standard";
		standardInchUnit.setVisibility(View.VISIBLE);
		standardFeetUnit.setText(standardFeetUnitStr);
		
	}
	AdapterView.OnItemSelectedListener ccmSelectedListener = new AdapterView.OnItemSelectedListener() {
		
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        	// Position 1 turns eligibility on and enables the calendar; any other position turns
        	// it off.
        	if(pos ==1){
       	    	
         		enableCCMEligible();
        		
        		}else{
        		
        		disableCCMEligible();
        		}
        	
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          
        }
    };
    
    private void enableCCMEligible(){
		isCCMEligible = true;
		complexCCMCalendar.setImageResource(R.drawable.icon_calendar_inable);
		
	}
	
	private void disableCCMEligible(){
		isCCMEligible = false;
		complexCCMCalendar.setImageResource(R.drawable.icon_calendar_disable);
	}
private View.OnClickListener complexCCMCalendarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// The options dialog opens only when a CCM model with select options exists and
        	// eligibility is on.
        	if(mCCMComplexModel != null && mCCMComplexModel.getSelectOptions() != null && isCCMEligible)
            	showCCMOptionsPopup(mCCMComplexModel);
        }
 };
 
 
 /**
  * The dialog gets this fragment as its listener, and the current month and year so it can show
  * the present choice.
  */
 private void showCCMOptionsPopup(CcmComplex mCcmComplex) {
		 
			// Shown as a child of this fragment, so the dialog hands its choice to the fragment
			// that holds it, also after a recreation.
			FragmentManager fm = getChildFragmentManager();
		    CcmComplexOptionsDialogFragment mCCMDialog = CcmComplexOptionsDialogFragment.newInstance(mCcmComplex,this,ccmMonth,ccmYear);
		    mCCMDialog.show(fm, "Dialog");
}
 
 private void showCCMHistoryPopup(CcmComplex mCcmComplexHistory) {
	 
		// The history dialog is hosted by the activity's fragment manager, which requires ctx to
		// be a FragmentActivity.
		FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
	    
	    CcmComplexHistoryDialogFragment mCCMDialog = CcmComplexHistoryDialogFragment.newInstance(mCcmComplexHistory);
		    mCCMDialog.show(fm, "Dialog");
		
	}
private View.OnClickListener complexCCMHistoryClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
    	showCCMHistoryPopup(mCCMComplexModel);
    }
};
	
	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveChanges();

		}

	};
	private View.OnClickListener dobClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setCalendarDate(dobEt, ctx);

		}
	};
	
	/**
	 * Builds the PUT body from the fields. Weight and height are converted back to kilograms and
	 * centimetres from the cached values, and the care level, the lists and the CCM period are
	 * added. The call is then sent with the session token.
	 */
	private void saveChanges(){
		HashMap<String, Object> profileSaveMap = new HashMap<String, Object>();
		
		profileSaveMap.put("firstName",firstNameEt.getText().toString());
		profileSaveMap.put("lastName",lastNameEt.getText().toString());
		profileSaveMap.put("nickName",screen_nameEt.getText().toString());
		profileSaveMap.put("mrn",mrnEt.getText().toString());
		profileSaveMap.put("patientId",patientIdTv.getText().toString());
		
		profileSaveMap.put("maritalStatus",martialStatusSpinner.getSelectedItem());
		profileSaveMap.put("gender", genderSpinner.getSelectedItem());
		// An empty date of birth is sent as an empty string; otherwise the medium display form is
		// converted to the server format.
		if((dobEt.getText()!=null) && (dobEt.getText().length()>0))
		profileSaveMap.put("dob",DateUtils.convertMediumFormatToServerFormat(dobEt.getText().toString()));
		else
			profileSaveMap.put("dob","");
		
		if(unitMeasurement.equals("standard")){
		if (weightStandardEt.getText().toString().length() > 0) 			
			profileSaveMap.put("weight", Utils.convertToKg(actualFloatingWeightValue));
		else
			profileSaveMap.put("weight", "");
		
		}else{
			
			if (weightMetricEt.getText().toString().length() > 0) 	
				profileSaveMap.put("weight", actualFloatingWeightValue);
			else
				profileSaveMap.put("weight", "");
		} 
		
		if (unitMeasurement.equals("standard"))
			profileSaveMap.put("height", Utils.convertFeetandInchesToCentimeter(feetEt.getText().toString(),""+ actualFloatingInchValue));
		else
			profileSaveMap.put("height", actualFloatingheightValue+ "");
		
		profileSaveMap.put("tobacco", tobaccoSpinner.getSelectedItem());
		
		LogUtils.LOGD("devtag", carePlanSpinner.getSelectedItemPosition());
		
		// Position 1 of the care-level spinner is sent as an empty string; any other position
		// sends the selected item.
		if(carePlanSpinner.getSelectedItemPosition()!=1)
			profileSaveMap.put("careLevel", carePlanSpinner.getSelectedItem());
		else
			profileSaveMap.put("careLevel", "");
			
		
		profileSaveMap.put("languages",languageList);
		profileSaveMap.put("ethnicity",ethnicityList);
		profileSaveMap.put("race",raceList);
		
		profileSaveMap.put("ccmEligible",isCCMEligible);
		
				// The CCM period goes into a nested JSON object that is serialised to a string
				// before it is put in the map.
				JSONObject ccmObject=new JSONObject();
				
				JSONObject ccmTimingObject=new JSONObject();
					try {
						 
						
						ccmTimingObject.put("month", ccmMonth);
						ccmTimingObject.put("year", ccmYear);
						
						ccmObject.put("selectedMonth", ccmTimingObject);
						ccmObject.put("display", "");
						
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				profileSaveMap.put("ccmComplex",ccmObject.toString());
		
		
			try {
			
				ccmObject.put("provider",insuranceNameEt.getText().toString());
				ccmObject.put("planName", planNameEt.getText().toString());
				ccmObject.put("groupNumber", groupNumberEt.getText().toString());
				ccmObject.put("policyNumber", polcityNumberEt.getText().toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
				profileSaveMap.put("insuranceInfo", ccmObject.toString());
		
		

		String sessionToken = UserPreference.getUserData(ctx)
				.getSessionToken();

		String url = String.format(getResources().getString(R.string.ms_personal_profile_edit_route),
				AppSharedPref.getDoctorPatient(ctx));
		
		// The shared web-service instance is destroyed and obtained again before each save; the
		// progress bar stays up until saveCallback hides it.
		MyProfileWebService.destroy();
		showProgressBar();
		MyProfileWebService.getInstance(ctx).putData(false, saveCallback, sessionToken, ctx, url, profileSaveMap);

		}

	WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject responseObj) {

			try {

				// The isAdded check skips all handling once the fragment is detached, so
				// getActivity is not used while it may be null.
				if (isAdded()) {
					hideProgressBar();
					// Only success equal to 1 returns RESULT_OK with the raw response and closes
					// the activity; any other value just hides the progress bar and keeps the form
					// open.
					if (responseObj.getInt("success") == 1) {
						
						Intent mIntent = new Intent();
				        mIntent.putExtra("result", responseObj.toString());
				        getActivity().setResult(Activity.RESULT_OK, mIntent);
						
						Utils.showCustomToast(ctx,ctx.getResources().getString(R.string.mp_dialog_title),
								ctx.getResources().getString(R.string.record_saved));
						getActivity().finish();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Called by the options dialog. A month and year set the label as "month,year" and turn
	 * eligibility on. A null in either clears the period and sets the spinner back to no.
	 */
	@Override
	public void selectedDate(String month, String year)
	{
		if(month!=null && year!=null){
		complexCCMTv.setText(month+","+year);
		isCCMEligible=true;
		ccmYear=year;
		ccmMonth=month;
		
		}else{
			complexCCMTv.setText("");
			isCCMEligible=false;
			ccmYear="";
			ccmMonth="";
			setSpinner(ccmEligibleSpinner,ccmList, ctx.getResources().getString(R.string.no));

		}	
	}
	
	/**
	 * The three-character limit fits centimetre values up to 303. The cast drops the fraction, so
	 * 170.9 is shown as "170" while the cache keeps 170.9.
	 */
	private void getRoundHeightValue(double floatingHeight) {
		feetEt
		.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		
		int roundHeight = (int) floatingHeight;
		feetEt.setText(
				"" + roundHeight);
	}

	/**
	 * Parses weight field text. A lone "." allowed by the input filter is read as 0.
	 */
	private double parseWeightText(String text) {
		return ".".equals(text) ? 0 : Double.parseDouble(text);
	}
	/**
	 * Checks the text that would result from each edit against the pattern. For example "12345"
	 * plus "6" gives "123456", which has six digits before the point and is rejected. "12.3" plus
	 * "4" is rejected the same way.
	 */
	InputFilter decimalInputFilter = new InputFilter() {
		
		final int maxDigitsBeforeDecimalPoint=5;
		final int maxDigitsAfterDecimalPoint=1;

		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		    	
		        // The candidate text is the current text with the replaced range swapped for the
		        // incoming characters.
		        StringBuilder builder = new StringBuilder(dest);
		        builder.replace(dstart, dend, source.subSequence(start, end).toString());
		        // The pattern also matches an empty string and a lone ".", so clearing the field
		        // is always allowed. It also means the text can be "." when the watchers parse
		        // it.
		        if (!builder.toString().matches(
		        		"(([0-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"

		                )) 
		        { 
		            // A rejected deletion returns the removed characters, so they stay in place.
		            if(source.length()==0)
		                return dest.subSequence(dstart, dend);
		            return "";
		        }
		        // Returning null accepts the edit unchanged.
		        return null;
		    }
		};
	
}
