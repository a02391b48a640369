/*
 * Fetches the country lookup once, caches it in a static map, and reports it through two
 * callbacks: the map with selections cleared, then the list of country names with the stored
 * position of the key "unitedStatesOfAmerica". An empty cache triggers a network request whose
 * reply fills the map and the index before both callbacks fire. A filled cache answers both
 * synchronously. The callback must be set through getCountryLookup before the reply arrives.
 */
package com.prinevio.ichframework.familyhistory.model;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CountryContainer {
	
	private static LinkedHashMap<String, LookupModel>  countryLinkedHashMap = new LinkedHashMap<String, LookupModel>();
	
	private Context context ;

	private CountryCallback countryCallback ;

	/**
	 * Position of the key "unitedStatesOfAmerica" counting from 1; it stays 0 if that key never
	 * appears and keeps its old value across reloads that lack it.
	 */
	private static int indexOfUSA = 0 ;
	
	public interface CountryCallback {

		void countryLinkedMap(LinkedHashMap<String, LookupModel> lookupModel) ;

		void countryList(List<String> countryList, int countryListIndex) ;
	}

	public void getCountryLookup(Context con, CountryCallback callback){
		context = con ;
		countryCallback = callback ;
		if(countryLinkedHashMap.isEmpty()){
			setCountryLinkedHashMap() ;
		}
		else {
			countryCallback.countryLinkedMap(resetLookupModel());
			// The map callback always fires before the list callback.
			countryCallback.countryList(countryList(), indexOfUSA);
		}
	}
	
	private void setCountryLinkedHashMap(){
		MyProfileWebService.destroy() ;
		String token = UserPreference.getUserData(context).getSessionToken() ;
		MyProfileWebService.getInstance(context).getCountryListFromLookUp(false, countryLookupCallback, token, context);
	}
	
	private WebServiceV2.WebServiceCallback countryLookupCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject jsonObject) {

			try {
				JSONObject jsonObj = jsonObject.optJSONObject("message") ;
				countryLinkedHashMap = returnCountryLookupModel(jsonObj) ;

				countryCallback.countryLinkedMap(resetLookupModel());

				countryCallback.countryList(countryList(), indexOfUSA);
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	public LinkedHashMap<String, LookupModel> returnCountryLookupModel(JSONObject jsonObject) {
		LookupModel lookupModel ;
		int index = 0 ;
		LinkedHashMap<String, LookupModel> lmap = new LinkedHashMap<String, LookupModel>();
		for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
			String key = (String) iter.next();
			// The count rises before the try, so an entry that fails still takes a position. For
			// example, keys afghanistan, albania, unitedStatesOfAmerica give an index of 3.
			index++ ;
			try {
				lookupModel = new LookupModel();
				// Values here are plain strings, unlike the nested {"value": ...} objects used for
				// chronic conditions.
				String name = jsonObject.optString(key) ;
				lookupModel.setJsonKey(key);
				lookupModel.setName(name);
				lookupModel.setIsSelected(false);
				if(key.equalsIgnoreCase("unitedStatesOfAmerica")){
					indexOfUSA = index ;
				}
				lmap.put(key, lookupModel);
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return lmap;
	}

	
	public LinkedHashMap<String, LookupModel> resetLookupModel() {
		LinkedHashMap<String, LookupModel> myHashMap = new LinkedHashMap<String, LookupModel>();
		for (Map.Entry<String, LookupModel> entry : countryLinkedHashMap.entrySet()) {
			String key = entry.getKey();
			LookupModel value = entry.getValue();
			value.setIsSelected(false);
			myHashMap.put(key, value);
		}

		return myHashMap;
	}

	/**
	 * Lists names in map order and, like resetLookupModel, clears each cached entry's selected
	 * flag as a side effect.
	 */
	public List<String> countryList(){
		List<String> country = new ArrayList<String>() ;
		for (Map.Entry<String, LookupModel> entry : countryLinkedHashMap.entrySet()) {
			String key = entry.getKey();
			LookupModel value = entry.getValue();
			value.setIsSelected(false);
			country.add(value.getName()) ;
		}
		return country ;
	}
}
