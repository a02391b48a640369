/*
 * Shows a read-only heart failure baseline: orthopnea, sleep disturbances, rhythm, functional
 * status, ejection fraction and an optional AICD block. Once the activity is created, it fetches
 * the data from the service path given in the "service" argument and fills the views from the
 * response's message object. In the doctor app an edit icon opens HeartFailureEditActivity with
 * that object. A successful result from that activity triggers a fresh fetch, which redraws the
 * fields.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.HeartFailureEditActivity;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartFailureBaselineFragment extends MedicalSummaryBaseFragment {
    private TextView orthopnea,sleepDisturbance,rhythmOptions,funcationalStatus,heartFailureOptions,
            aicdType,aicdManufacturer;
    /**
     * Holds the last loaded message object. Edit relies on it, so tapping edit before data arrives
     * does nothing.
     */
    private JSONObject json=null;
    private LinearLayout aicdLayout;
    private ImageView editIV;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_heart_failure_baseline_view, container, false);
        getUiContrls(view);
        return view;
    }

    private void getUiContrls(View view) {
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        orthopnea = (TextView)view.findViewById(R.id.orthopneaTv);
        sleepDisturbance = (TextView)view.findViewById(R.id.sleepDisturbancesTv);
        rhythmOptions = (TextView)view.findViewById(R.id.rhythmOptionTv);
        funcationalStatus = (TextView)view.findViewById(R.id.functionalStatus);
        heartFailureOptions = (TextView)view.findViewById(R.id.heartFailureOption);
        aicdType = (TextView)view.findViewById(R.id.aicdType);
        aicdManufacturer = (TextView)view.findViewById(R.id.aicdManufacturer);
        aicdLayout = (LinearLayout)view.findViewById(R.id.aicdLayout);
        editIV = (ImageView)view.findViewById(R.id.iv_heartfailure_edit);
        // The icon is switched on only for the doctor app. Otherwise its visibility stays as the
        // layout sets it.
        if (AppSharedPref.isDoctorApp(getActivity())) {
            editIV.setVisibility(View.VISIBLE);
        }
        editIV.setOnClickListener(editClickLister);
    }

    private final View.OnClickListener editClickLister=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (json == null) {
                return;
            }
            Intent intent=new Intent();
            intent.setClass(getContext(), HeartFailureEditActivity.class);
            intent.putExtra("heartFailure",json.toString());
            // Request code 1 is matched in onActivityResult. Changing it here means changing it
            // there too.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode==1 && resultCode== Activity.RESULT_OK){
            try {
                // Expects the edit activity to return its server response as a JSON string in
                // "result". A JSON parse error is only printed, and the screen is not refreshed.
                JSONObject object=new JSONObject(intent.getStringExtra("result"));
                if (object.optInt(Constants.SUCCESS_KEY)==1){
                    getHeartFailureInfo();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHeartFailureInfo();
    }

    private void getHeartFailureInfo() {
        LogUtils.LOGD("alex",getArguments().getString("service"));
        // Does nothing when "service" is missing, so the screen stays empty. The arguments bundle
        // itself must not be null, because the logging line above reads it.
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            // Drops the first character of the path before the call. For example, "/abc" becomes
            // "abc".
            String servive = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, inActiveCallback, servive);
        }
    }

    private final WebServiceV2.WebServiceCallback inActiveCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject realResponse) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            // Only a response with a success value of 1 is shown. A null or failed response just
            // hides the progress bar and keeps whatever was displayed before.
            if (realResponse != null &&realResponse.optInt(Constants.SUCCESS_KEY)==1){
               setHeartFailureData(realResponse.optJSONObject(Constants.MESSAGE_KEY));
            }
        }
    };

    /**
     * Each field is written only when its key is present. A key missing from a later response
     * therefore leaves the earlier text in place, while the AICD block is hidden.
     */
    private void setHeartFailureData(JSONObject object) {
        if (object!=null){
            json=object;
            if (object.has("orthopnea")){
                setValueByKey(object,"orthopnea",orthopnea);
            }
            if(object.has("sleepDisturbances")){
                setValueByKey(object,"sleepDisturbances",sleepDisturbance);
            }
            if(object.has("rhythmOptions")){
                setValueByKey(object,"rhythmOptions",rhythmOptions);
            }
            if(object.has("functionalStatus")){
                setValueByKey(object,"functionalStatus",funcationalStatus);
            }
            if(object.has("ejectionFraction")){
                setValueByKey(object,"ejectionFraction",heartFailureOptions);
            }
            if (object.has("aicd")){
                aicdLayout.setVisibility(View.VISIBLE);
                // The AICD entry is used differently from the others: its "value" fills the type
                // view and its "unit" fills the manufacturer view.
                JSONObject aicdObject=object.optJSONObject("aicd");
                if (aicdObject.has("value")){
                    aicdType.setText(aicdObject.optString("value"));
                }
                if (aicdObject.has("unit")){
                    aicdManufacturer.setText(aicdObject.optString("unit"));
                }
            } else {
               aicdLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins "value" and "unit" with no separator, and an absent part counts as empty. For example,
     * value "35" with unit "%" shows "35%". A key whose entry is not a JSON object leaves the view
     * untouched.
     */
    private void setValueByKey(JSONObject object,String key,TextView textView){
        JSONObject jsonObject=object.optJSONObject(key);
        if (jsonObject!=null){
            String value="";
            String unit="";
            if (jsonObject.has("value")){
                value=jsonObject.optString("value");
            }
            if (jsonObject.has("unit")){
                unit=jsonObject.optString("unit");
            }
            value=value+unit;
            textView.setText(value);
        }
    }
}
