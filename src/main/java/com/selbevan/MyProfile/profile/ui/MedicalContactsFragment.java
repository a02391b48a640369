/*
 * Lists the user's medical contacts fetched from the server and lets the user open, add or delete
 * one. The "message" array of the GET reply is kept as it is and also turned into MedicalProvider
 * objects in the same order, so one list position indexes both. A tap sends the raw JSON of that
 * row to the detail screen, and a delete removes the same index from both. On tablets the detail
 * and add screens replace the parent's child container; on phones the choice goes to the
 * MedicalProviderInterface listener. Deletion goes through a confirmation dialog and a DELETE
 * request, and on success the row is removed in place without refetching.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.adapter.MedicalProviderAdapter;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalProvider;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalContactsFragment extends ProfileBaseFragment
        implements MedicalContactInterface {
    private Context mContext;
    /**
     * Set through setMedicalProviderListener and used only on phones, so it must be set before any
     * tap or add there.
     */
    private MedicalProviderInterface listener;
    /**
     * Built in the same order as json, so the two stay parallel by position for taps and deletes.
     */
    private List<MedicalProvider> providerList;
    private MedicalProviderAdapter adapter;
    private TextView tv_noContacts;
    private ListView listView;
    /**
     * Raw contacts from the last fetch whose "message" array parsed; null until then.
     */
    private JSONArray json;
    /**
     * Row position stored when a delete is requested; deleteMemberCallback removes that row.
     */
    private int index;

    private final AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // The row's JSON object is passed as a string under "contactJson", the key
            // MedicalContactsDetailFragment reads. The position lines up with json because the
            // adapter is built from providerList in the same order.
            bundle.putString("contactJson", json.opt(position).toString());
            if (Utils.isTablet(mContext)) {
                openMedicalContactsDetailsFragment(bundle);
            } else {
                listener.loadMyMedicalContactsDetailsFragment(bundle);
            }
        }
    };

    private final View.OnClickListener addButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTablet(mContext)) {
                openAddMedicalContactsFragment();
            } else {
                listener.addMedicalContact();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment,
                container, false);
        getUiControls(view);
        // The fetch starts with each new view, so returning to this screen reloads the list.
        getDataFromWebService();
        return view;
    }

    private void getUiControls(View view) {
        mContext = getActivity();
        listView = view.findViewById(R.id.listview);
        Button addButton = view.findViewById(R.id.addButton);
        tv_noContacts = view.findViewById(R.id.tv_header);
        tv_noContacts.setText(mContext.getString(R.string.no_medical_contact));
        addButton.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);
        setProgressBarLayout(view);
    }

    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;
    }

    private void getDataFromWebService() {
        String url = getString(R.string.mp_careprovider_v2_route);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext)
                .getData(false, providerCallback,
                        UserPreference.getUserData(mContext).getSessionToken(),
                        mContext, url);
    }

    /**
     * A callback to handle web service responses
     */
    private final WebServiceV2.WebServiceCallback providerCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            // Only acts while the fragment is attached. A null reply shows a network toast; a
            // parse error is logged and leaves the list as it was.
            if (isAdded()) {
                hideProgressBar();
                if (json != null) {
                    try {
                        refreshMedicalContact(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().
                            getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Replaces both json and providerList from the reply. With no entries, only the no-contacts
     * text is shown. A missing "message" array throws a JSONException, which is logged.
     */
    private void refreshMedicalContact(JSONObject json) {
        try {
            LogUtils.LOGD("Provider json", json.toString());
            this.json = json.getJSONArray("message");
            providerList = new ArrayList<>();
            for (int i = 0; i < this.json.length(); i++) {
                MedicalProvider provider = getMedicalProvider(this.json.getJSONObject(i));
                providerList.add(provider);
            }
            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
                // A new adapter is made for each fetch, and this fragment is passed as the
                // MedicalContactInterface whose deleteMedicalContact is implemented below.
                adapter = new MedicalProviderAdapter(mContext, providerList, 1, this);
                listView.setAdapter(adapter);
            } else {
                tv_noContacts.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString gives an empty string for a missing key. For example, firstName "Ann" and lastName
     * "Lee" give fullName "Ann Lee", while a missing first name gives " Lee". addressId takes the
     * same "id" value as id.
     */
    private MedicalProvider getMedicalProvider(JSONObject object) {
        MedicalProvider medicalProvider = new MedicalProvider();
        String practice = "";
        try {
            medicalProvider.salutation = object.optString("salutation");
            medicalProvider.lastName = object.optString("lastName");
            medicalProvider.id = object.optString("id");
            medicalProvider.factualId = object.optString("factualId");
            medicalProvider.fullName = object.optString("firstName") + " "
                    + object.optString("lastName");
            JSONArray array = object.optJSONArray("mainPractice");
            // If mainPractice is absent, the array is null and the practice stays empty. For
            // example, ["A","B"] becomes "A,B".
            for (int n = 0; array != null && n < array.length(); n++) {
                if (n == 0) {
                    practice = array.optString(n);
                } else {
                    practice = practice + "," + array.optString(n);
                }
            }
            medicalProvider.mainPractice = practice;
            medicalProvider.firstName = object.optString("firstName");
            medicalProvider.phone = object.optString("phone");
            medicalProvider.addressId = object.optString("id");
            medicalProvider.address1 = object.optString("address1");
            medicalProvider.address2 = object.optString("address2");
            medicalProvider.country = object.optString("country");
            medicalProvider.city = object.optString("city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return medicalProvider;
    }


    @Override
    public void deleteMedicalContact(final String id, int index) {
        showMedicalContactDialog(id);
        this.index = index;
    }

    private void showMedicalContactDialog(final String id) {
        // The buttons are reversed from their usual meaning: the positive button is labelled No
        // and only dismisses, while the negative one, labelled Yes, sends the delete.
        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {
                deleteMedicalContactWebService(id);
                alertDialog.dismiss();
            }
        }).setTitle(getString(com.prinevio.ichframework.R.string.delete))
                .setSubTitle(mContext.getResources().getString(com.prinevio.ichframework.R.string.are_you_sure_you_want_to_remove) + " ?")
                .setPositiveButton(mContext.getString(R.string.no))
                .setNegativeButton(mContext.getString(R.string.yes))
                .showDialog();
    }

    private void deleteMedicalContactWebService(String id) {
        // The route resource is formatted with the contact id and sent as a DELETE with the stored
        // session token.
        String url = String.format(getResources().getString(R.string.mp_medical_contact_delete_v2_route), id);
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).
                deleteData(false, deleteMemberCallback, sessionToken, getActivity(), url);
    }


    private final WebServiceV2.WebServiceCallback deleteMemberCallback = new
            WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject jsonObject) {
                    if (isAdded()) {
                        hideProgressBar();
                        // Only a reply with success == 1 shows the server's message as a toast and
                        // removes the row. Otherwise only the progress bar is hidden and the list
                        // stays as it was.
                        if (jsonObject != null && jsonObject.optInt("success") == 1) {
                            Utils.showCustomToast(getActivity(),
                                    getString(R.string.success_tag),
                                    jsonObject.optString("message"));
                            // Removes by the index stored when the delete was requested, from
                            // both the list and the cached JSON array.
                            providerList.remove(index);
                            json.remove(index);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };

    /**
     * Used on tablets only. It replaces the parent's child container, so a parent fragment must
     * exist or requireNonNull throws.
     */
    private void openMedicalContactsDetailsFragment(Bundle contactJson) {
        MedicalContactsDetailFragment fragment = new MedicalContactsDetailFragment();
        fragment.setArguments(contactJson);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                fragment, R.id.fl_my_profile_child_container);
    }

    private void openAddMedicalContactsFragment() {
        AddMedicalContactFragment fragment = new AddMedicalContactFragment();
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                fragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header and, on tablets, the parent's title are reset each time the list becomes
        // visible again.
        setHeaderName(getString(R.string.my_medical_contacts), mContext);
        changeTitle(getString(R.string.my_medical_contacts));
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a CareTeamChildViewFragment, or the cast fails; on phones
        // nothing happens.
        if (Utils.isTablet(mContext)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment()))
                    .changeTitle(title);
        }
    }
}
