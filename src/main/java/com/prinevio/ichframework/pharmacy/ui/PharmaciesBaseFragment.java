/*
 * Fetches the pharmacy list from a web route, shows it in a ListView, and lets the user add, open
 * or delete entries. onCreateView wires the controls and then starts a fetch. The fetch callback
 * rebuilds providerList and a new adapter. Add and row clicks go to an OnPharmaciesEventListener
 * when one is set; otherwise they launch AddPharmaciesActivity with request code 1, and a
 * RESULT_OK return refetches and broadcasts. Deletion runs from the adapter callback through a
 * confirm dialog to a delete request, with the row index kept in a field until the reply arrives.
 */
package com.prinevio.ichframework.pharmacy.ui;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddPharmaciesActivity;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.adapter.MedicalProviderAdapter;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PharmaciesBaseFragment extends ProfileBaseFragment implements MedicalContactInterface {
    
    public Context mContext;
    View view;
    ListView listView;
    Button addButton;
    TextView tv_noContacts;
    /**
     * Passed unchanged as the third argument of the MedicalProviderAdapter constructor.
     */
    final int TAG = 2;
    ArrayList<MedicalProvider> providerList;
    MedicalProviderAdapter adapter;
    /**
     * Holds the "message" array of the last parsed response; it stays null until a fetch succeeds,
     * which is what gates row clicks.
     */
    private JSONArray json;
    String pharmacyId = null;
    /**
     * Written by deleteMedicalContact and read by the delete callback to remove the row, so it
     * must stay untouched between the request and its reply.
     */
    int index;

    private AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Rows clicked before any response has been parsed do nothing. Position indexes
            // providerList directly because the adapter was built from that same list.
            if (json != null) {
                if (onPharmaciesEventListener!= null) {
                    onPharmaciesEventListener.detailsClick(providerList.get(position).id);
                }
                else {
                    editPharmacyFragment(providerList.get(position).id);
                }
            }
        }
    };

    private View.OnClickListener addButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onPharmaciesEventListener != null) {
                onPharmaciesEventListener.addButtonClick();
            }
            else
                addPharmacyFragment();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        // Must run before the fetch, since getDataFromWebService reads mContext, which is assigned
        // inside getUiControls.
        getUiControls(view);
        getDataFromWebService();
        return view;
    }

    private void getUiControls(View root) {
        mContext = getActivity();
        listView = (ListView) root.findViewById(R.id.listview);
        addButton = (Button) root.findViewById(R.id.addButton);
        tv_noContacts = (TextView) root.findViewById(R.id.tv_header);
        tv_noContacts.setText(mContext.getString(R.string.no_pharmacies));
        addButton.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);
        setProgressBarLayout(root);
        // Called after the default click listeners are attached; those listeners check
        // onPharmaciesEventListener only at click time, so a listener a subclass sets here still
        // takes over.
        setPharmaciesListener();
    }

    // Hook for subclasses to register their own listener.
    public void setPharmaciesListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit both launch with request code 1, so a successful return from either causes
        // a full refetch plus an update broadcast.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    getDataFromWebService();
                    sendBroadcastToUpdateData();
                }
                break;
            default:
                break;

        }
    }


    private void addPharmacyFragment() {
        Intent secondIntent = new Intent();
        secondIntent.putExtra("tag",getResources().getString(R.string.add_pharmacy));
        secondIntent.setClass(getActivity(), AddPharmaciesActivity.class);
        startActivityForResult(secondIntent, 1);
    }

    private void editPharmacyFragment(String id) {
        Intent secondIntent = new Intent();
        // Under the key pharmacyJson only the id string is sent; the "tag" extra picks the
        // pharmacy_info mode, while the add path sends add_pharmacy.
        secondIntent.putExtra("pharmacyJson", id);
        secondIntent.putExtra("tag", getResources().getString(R.string.pharmacy_info));
        secondIntent.setClass(getActivity(), AddPharmaciesActivity.class);
        startActivityForResult(secondIntent, 1);
    }

    private void getDataFromWebService() {
        // In the doctor app the route is formatted with the selected patient, giving that
        // patient's list; otherwise the fixed route for the signed-in user is used.
        String url = AppSharedPref.isDoctorApp(mContext) ?
                String.format(getString(R.string.ms_pharmacy_v2_route),AppSharedPref.getDoctorPatient(mContext)):
                getString(R.string.mp_pharmacy_v2_route);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext)
                .getData(false, pharmacyCallback, UserPreference.getUserData(mContext).getSessionToken(),mContext,url);
    }

    WebServiceV2.WebServiceCallback pharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The reply can arrive after the fragment has left its activity; the isAdded check
            // skips all UI work in that case. A null response is reported as an unreachable
            // network.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        refreshPharmacies(response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void refreshPharmacies(JSONObject response) {
        try {
            // getJSONArray throws if "message" is missing or is not an array; the catch below then
            // leaves json, providerList and the old adapter as they were.
            json = response.getJSONArray("message");
            providerList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                MedicalProvider mProvider = getMedicalProvider(json.getJSONObject(i));
                providerList.add(mProvider);
            }
            // The adapter is replaced even when the response has no rows, so rows from an earlier
            // fetch do not stay in the list over an empty providerList.
            adapter = new MedicalProviderAdapter(mContext, providerList, TAG,this);
            listView.setAdapter(adapter);
            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
            }
            else {
                tv_noContacts.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public MedicalProvider getMedicalProvider(JSONObject obj) {
        MedicalProvider mProvider = new MedicalProvider();
        try {
            mProvider.id = obj.optString("id");
            mProvider.name = obj.optString("name");
            mProvider.city = obj.optString("city");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mProvider;
    }

    /**
     * Called by the adapter when a row asks to be removed; it only stores the index and asks for
     * confirmation.
     */
    @Override
    public void deleteMedicalContact(String id,int index) {
        this.index = index;
        showPharmacyRemoveDialog(id);
    }

    private void showPharmacyRemoveDialog(String id) {
        this.pharmacyId = id;
        // The negative ("yes") button confirms the removal.
        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {

            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                // The positive button is labelled "no", so it just closes the dialog.
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                deletePharmacyWebService(pharmacyId);
            }
        }).setTitle(getString(R.string.delete))
                .setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?")
                .setPositiveButton(mContext.getString(R.string.no))
                .setNegativeButton(mContext.getString(R.string.yes)).showDialog();
    }

    private void deletePharmacyWebService(String id) {
        // With a null id no request is sent and no progress bar is shown.
        if (id != null) {
            showProgressBar();
            // The condition is negated here compared with the fetch. The user route takes only the
            // id, while the doctor route takes the id and then the patient.
            String url = !AppSharedPref.isDoctorApp(mContext) ?
                    String.format(getResources().getString(R.string.mp_delete_pharmacy_v2_route), id) :
                    String.format(getResources().getString(R.string.ms_delete_pharmacy_v2_route), id,
                            AppSharedPref.getDoctorPatient(mContext));
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity())
                    .deleteData(false, deletePharmacyCallback, sessionToken,getActivity(),url);
        }
    }


    WebServiceV2.WebServiceCallback deletePharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                // Only "success" equal to 1 counts. Any other reply, including null, just hides
                // the progress bar, with no message and no list change.
                if (response != null && response.optInt("success") == 1) {
                    Utils.showCustomToast(getActivity(),getString(R.string.success_tag),response.optString("message"));
                    // The row is removed locally at the stored index instead of refetching. For
                    // example, deleting the third row stores index 2, and providerList.remove(2)
                    // drops it once the server confirms.
                    providerList.remove(index);
                    adapter.notifyDataSetChanged();
                    if (providerList.size() == 0) {
                        tv_noContacts.setVisibility(View.VISIBLE);
                    }
                    // After a delete the broadcast goes out only in the doctor app, whereas a
                    // successful add or edit return broadcasts in both app modes.
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        sendBroadcastToUpdateData();
                    }
                }
            }
        }
    };

    public OnPharmaciesEventListener onPharmaciesEventListener;

    public void setOnPharmaciesEventListener(OnPharmaciesEventListener listener) {
        this.onPharmaciesEventListener = listener;
    }

    private void sendBroadcastToUpdateData(){
        // Receivers registered with LocalBroadcastManager for this action are told to reload; the
        // intent has no extras.
        Intent intent = new Intent("pharmacy-update");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * When a host sets this listener, add and row clicks are handed to it and the fragment starts
     * no activity itself, so onActivityResult will not refetch for those flows.
     */
    public interface OnPharmaciesEventListener {
        public void addButtonClick();
        public void detailsClick(String id);
    }

}
