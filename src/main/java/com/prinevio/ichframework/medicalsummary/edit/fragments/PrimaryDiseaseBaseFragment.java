package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: choosing the primary disease. The chosen lookup entry is saved to primaryDiseaseRoute;
 * after that the additional conditions, less the new primary disease, are saved to
 * secondaryDiseaseRoute, and the subclass gets that reply in secondaryDiseaseCallback.
 */
public abstract class PrimaryDiseaseBaseFragment extends ProfileBaseFragment {

    protected Context ctx;
    /** The lookup entries shown in the grid; the selected one is the primary disease. */
    protected ArrayList<LookupModel> chronicModel;
    /** The names of the patient's additional conditions. */
    protected ArrayList additonalChronicModelList;
    /** The additional conditions saved with the primary disease. */
    protected ArrayList<LookupModel> mList = new ArrayList<>();
    protected String primaryDiseaseKey = "";
    protected String primaryDiseaseName = "";
    protected String primaryDiseaseRoute;
    protected String secondaryDiseaseRoute;

    /**
     * Called with the reply of the additional conditions update that ends a save.
     */
    public abstract void secondaryDiseaseCallback(JSONObject result);

    /**
     * Takes the selected entry as primary disease, e.g. {"primaryDisease": "cancer"}.
     */
    public JSONObject getUpdatedChronicJson() {
        JSONObject json = new JSONObject();
        for (LookupModel model : chronicModel) {
            if (model.isSelected()) {
                primaryDiseaseKey = model.getJsonKey();
                primaryDiseaseName = model.getName();
            }
        }
        try {
            json.put("primaryDisease", primaryDiseaseKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void saveChanges(JSONObject primaryDiseaseJson) {
        showProgressBar();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).putData(false, primaryCallback,
                UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), primaryDiseaseRoute, (Object) primaryDiseaseJson);
    }

    private final WebServiceV2.WebServiceCallback primaryCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (!isAdded()) {
                return;
            }
            if (result == null || result.optInt("success") != 1 || additonalChronicModelList == null) {
                hideProgressBar();
                if (result != null) {
                    secondaryDiseaseCallback(result);
                }
                return;
            }
            // The new primary disease is no longer an additional condition.
            mList = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            for (LookupModel model : chronicModel) {
                if (additonalChronicModelList.contains(model.getName()) && !model.getJsonKey().equalsIgnoreCase(primaryDiseaseKey)) {
                    mList.add(model);
                    names.add(model.getName());
                }
            }
            HashMap<String, Object> secondaryJson = new HashMap<>();
            secondaryJson.put("secondaryDisease", names);
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity()).putData(false, secondaryCallback,
                    UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), secondaryDiseaseRoute, secondaryJson);
        }
    };

    private final WebServiceV2.WebServiceCallback secondaryCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null) {
                    secondaryDiseaseCallback(result);
                }
            }
        }
    };

    /**
     * Grid of the lookup entries where exactly one can be checked.
     */
    public static class ChronicConditionsAdapter extends BaseAdapter {
        private final ArrayList<LookupModel> list;
        private final LayoutInflater inflater;

        public ChronicConditionsAdapter(Context context, ArrayList<LookupModel> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mp_list_item, parent, false);
            }
            final LookupModel model = list.get(position);
            CheckBox checkBox = convertView.findViewById(R.id.checkBox);
            convertView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            checkBox.setText(model.getName());
            checkBox.setChecked(model.isSelected());
            checkBox.setOnClickListener(v -> {
                for (LookupModel item : list) {
                    item.setIsSelected(item == model);
                }
                notifyDataSetChanged();
            });
            return convertView;
        }
    }
}
