/*
 * Fetches the chronic-condition lookup once, caches it in a static map, and delivers it to the
 * caller's callback with every selection flag cleared. The first call with an empty cache starts a
 * network request, and the reply fills the cache before the callback is invoked. Later calls
 * answer from the cache synchronously, before getChronicCondtionLookup returns. The callback and
 * context are per instance, so they must be set by getChronicCondtionLookup before any reply
 * arrives.
 */
package com.prinevio.ichframework.familyhistory.model;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChronicConditionContainer {

	/**
	 * Static, so the cache is shared by all instances; an empty map means "not loaded", and an
	 * empty server reply causes a refetch on every call.
	 */
	private static LinkedHashMap<String, LookupModel>  chronicLinkedHashMap = new LinkedHashMap<String, LookupModel>();

	private Context context ;

	private ChronicConditionsCallback chronicConditionsCallback ;

	public void getChronicCondtionLookup(Context con, ChronicConditionsCallback callback){
		context = con ;
		chronicConditionsCallback = callback ;
		if(chronicLinkedHashMap.isEmpty()){
			setChronicLinkedHashMap() ;
		}
		else {
			chronicConditionsCallback.chronicConditions(resetLookupModel());
		}
	}

	private void setChronicLinkedHashMap(){
		MyProfileWebService.destroy() ;
		String token = UserPreference.getUserData(context).getSessionToken() ;
		MyProfileWebService.getInstance(context).getChronicListFromLookUp(false, chronicLookupCallback, token, context);
	}

	private WebServiceV2.WebServiceCallback chronicLookupCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject jsonObject) {

			try {
				JSONObject jsonObj = jsonObject.optJSONObject("message") ;
				// The cache is replaced as a whole. If the reply has no "message" object, parsing
				// throws; the exception is printed and the callback is not called.
				chronicLinkedHashMap = returnLanguageLookupModel(jsonObj) ;
				chronicConditionsCallback.chronicConditions(resetLookupModel());
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Each key becomes a LookupModel whose name is the nested "value" string. For example,
	 * {"asthma":{"value":"Asthma"}} gives key asthma with name Asthma. A key whose value is not an
	 * object throws inside the try and is skipped.
	 */
	public LinkedHashMap<String, LookupModel> returnLanguageLookupModel(JSONObject jsonObject) {
		LookupModel lookupModel ;
		LinkedHashMap<String, LookupModel> lmap = new LinkedHashMap<String, LookupModel>();
		for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
			String key = (String) iter.next();

			try {
				lookupModel = new LookupModel();
				JSONObject jsonMessage = jsonObject.optJSONObject(key) ;
				String name = jsonMessage.optString("value");
				lookupModel.setJsonKey(key);
				lookupModel.setName(name);
				lookupModel.setIsSelected(false);
				lmap.put(key, lookupModel);
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return lmap;
	}


	/**
	 * The returned map is new, but it holds the same LookupModel objects as the cache, so clearing
	 * flags here also clears them for earlier callers.
	 */
	public LinkedHashMap<String, LookupModel> resetLookupModel() {
		LinkedHashMap<String, LookupModel> myHashMap = new LinkedHashMap<String, LookupModel>();
		for (Map.Entry<String, LookupModel> entry : chronicLinkedHashMap.entrySet()) {
			String key = entry.getKey();
			LookupModel value = entry.getValue();
			value.setIsSelected(false);
			myHashMap.put(key, value);
		}

		return myHashMap;
	}

	public interface ChronicConditionsCallback{
		void chronicConditions(LinkedHashMap<String, LookupModel> lookupModel);
	}
}
