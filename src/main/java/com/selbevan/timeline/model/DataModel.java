/*
 * A Serializable timeline event holding a timestamp, module, icon, id, status, raw content, a Keys
 * object and nested medication and nutrition event lists. Being Serializable lets lists of events
 * travel through Intent extras, as TimelineMedicationFragment reads them. getContent turns the raw
 * content into display text. If the keys carry a start date, it substitutes the formatted dates
 * into placeholders. Otherwise it builds a vital reading with its value converted to the user's
 * units.
 */
package com.selbevan.timeline.model;

import android.content.Context;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.selbevan.patientapp.R;

import java.io.Serializable;
import java.util.ArrayList;

public class DataModel implements Serializable
{
	/**
	 * Set true by the constructor, so every new event starts with its arrow down.
	 */
	private boolean isArrowDown;
	private String timeStamp;
	private Keys keys;
	private String module;
	private String icon;
	private String id;
	private String content;
	private String status;
	private ArrayList<DataModel>medicationEvents;
	private ArrayList<DataModel>nutritionEvents;

	public DataModel() {
		isArrowDown = true;
	}

	public boolean isArrowDown() {
		return isArrowDown;
	}

	public void setArrowDown(boolean arrowDown) {
		isArrowDown = arrowDown;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Keys getKeys() {
		return keys;
	}


	public void setKeys(Keys keys) {
		this.keys = keys;
	}

	public String getModule () {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Overwrites the content field with its result, so placeholders are replaced only on the first
	 * call. When a start date exists, module must be non-null. For example, "From :startDate to
	 * :endDate" with no end date becomes "From <date> to ".
	 */
	public String getContent(Context mActivity) {
		Keys keys = getKeys();
		if(keys != null){
			String startDate = keys.getStartDate();
			if(startDate != null) {

				// Non-all-day calendar events show date and time, and all-day ones show only the
				// date. Every other module always shows only the medium date.
				if (getModule().equalsIgnoreCase("calendar")) {

					String formattedStartDate;
					if (keys.isAllDay()) {
						formattedStartDate = DateUtils.getMediumDateFormat(startDate);
					} else {
						formattedStartDate = DateUtils.getDateTimeInMediumFormat(startDate);
					}

					String endDate = keys.getEndDate();
					String formattedEndDate = "";
					if(endDate != null){
						if (keys.isAllDay()) {
							formattedEndDate = DateUtils.getMediumDateFormat(endDate);
						} else {
							formattedEndDate = DateUtils.getDateTimeInMediumFormat(endDate);
						}
					}
					content = content.replace(":startDate", formattedStartDate);
					content = content.replace(":endDate", formattedEndDate);
				}
				else{
					String formattedStartDate = DateUtils.getMediumDateFormat(startDate);

					String endDate = keys.getEndDate();
					String formattedEndDate = "";
					if(endDate != null){
						formattedEndDate = DateUtils.getMediumDateFormat(endDate);
					}
					content = content.replace(":startDate", formattedStartDate);
					content = content.replace(":endDate", formattedEndDate);
				}
			}
			else{
				String vital = keys.getVital();
				String vitalValue = keys.getVitalValue();
				String vitalUnit = keys.getVitalUnit();
				String vitalKey = keys.getVitalKey();

				String unitMeasurement = AppSharedPref.getUnitMeasurement(mActivity);
				String unitString = "";
				// Maps vitalKey to a base unit: SkinTemperature or Temperature gives C, Weight
				// gives Kg and BloodSugar gives mg/dL. Any other key leaves unitString empty.
				if(vitalKey!=null && (vitalKey.equalsIgnoreCase("SkinTemperature") || vitalKey.equalsIgnoreCase("Temperature"))){
					unitString = "C";
				}else if(vitalKey!=null && vitalKey.equalsIgnoreCase("Weight")){
					unitString = "Kg";
				}else if (vitalKey!=null && vitalKey.equalsIgnoreCase("BloodSugar")){
					unitString = "mg/dL";
				}

				// Under the "standard" setting, weight is converted from kg to pounds and shown
				// with the standard unit string. Otherwise it is only rounded through
				// convertToSingleFraction and keeps the unit from keys. vitalValue must parse as a
				// double.
				if(unitString.equalsIgnoreCase("Kg")){
						if (unitMeasurement.equalsIgnoreCase("standard")){

							vitalValue = Utils.convertToSingleFraction(Double.parseDouble("" + Utils.convertKgtoLB(Double.parseDouble(vitalValue))))+"";
							vitalUnit = mActivity.getResources().getString(R.string.vital_weight_standard_unit);
						}else{
							vitalValue = Utils.convertToSingleFraction(Double.parseDouble(vitalValue))+"";
						}

					content = vital + " - "+ vitalValue+ " "+vitalUnit;
				}else if(unitString.contains("C")) {

						if(unitMeasurement.equalsIgnoreCase("standard")){
							vitalValue = Utils.convertCelicusToFahrenheit(Double.parseDouble(vitalValue))+"";
							vitalUnit = mActivity.getResources().getString(R.string.vital_temp_statndard_unit);
						}else{
							vitalValue = Utils.convertToSingleFraction(Double.parseDouble(vitalValue))+"";
							vitalUnit = mActivity.getResources().getString(R.string.vital_temp_matric_unit);
						}


					content = vital + " - "+ vitalValue+ " "+vitalUnit;
				} else if(unitString.equalsIgnoreCase("mg/dL")){

						// A glucose unit of mg/dL keeps the stored value. Any other unit converts
						// the value to mmol/L and relabels it.
						if (UserPreference.getUserData(mActivity).getGlucoseUnit().equalsIgnoreCase("mg/dL")){
							vitalValue = Utils.convertToSingleFraction(Double.parseDouble(vitalValue))+"";
						}else{
							vitalValue = Utils.convertMiliGramToMiliMoles(Double.parseDouble(vitalValue))+"";
							vitalUnit = "mmol/L";
						}

					content = vital + " - "+ vitalValue+ " "+vitalUnit;
				}
				else if(vital != null || vitalValue != null || vitalUnit != null || vitalKey != null){
					content = vital + " - "+ vitalValue+ " "+vitalUnit;
				}

			}
		}
		// With null keys, this returns the stored content unchanged.
		return content;
	}


    public void setContent(String content) {
        this.content = content;
    }

	@Override
	public String toString()
	{
		return "ClassPojo [timeStamp = "+timeStamp+", keys = "+keys+", module = "+module+", icon = "+icon+", id = "+id+", content = "+content+"]";
	}

	public ArrayList<DataModel> getMedicationEvents() {
		return medicationEvents;
	}

	public void setMedicationEvents(ArrayList<DataModel> medicationEvents) {
		this.medicationEvents = medicationEvents;
	}

	public ArrayList<DataModel> getNutritionEvents() {
		return nutritionEvents;
	}

	public void setNutritionEvents(ArrayList<DataModel> nutritionEvents) {
		this.nutritionEvents = nutritionEvents;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
