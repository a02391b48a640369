/*
 * Lists the user's hospitals fetched from the server and lets the user open, add or delete one.
 * onCreateView inflates the list, wires the add button and row clicks, then requests the hospital
 * route. hospitalCallback feeds refreshHospitals, which builds providerList and the adapter. A
 * delete goes from the adapter to deleteMedicalContact, then a confirmation dialog, the delete
 * route and deletePharmacyCallback, which removes the row at the stored index. On tablets the add
 * and detail screens replace the parent fragment's child container; on phones they go through the
 * MedicalProviderInterface listener.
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>Hospital Fragment</h1>
 * <p>
 *     This fragment is used to show the Hospital List Information.
 * </p>
 */
public class HospitalFragment extends ProfileBaseFragment implements MedicalContactInterface {

    /**
     * Activity captured in getUiControls; used for strings, toasts, the tablet check and the
     * session lookup once the view is built.
     */
    private Context mContext;
    /**
     * Phone-only navigation target; on a phone it must be set through setMedicalProviderListener
     * before the add button or a row is tapped.
     */
    private MedicalProviderInterface listener;
    private ListView listView;
    private TextView tv_noContacts;
    /**
     * Position of the row awaiting deletion, written by deleteMedicalContact and read by
     * deletePharmacyCallback; only one pending position is kept at a time.
     */
    private int index;

    /**
     * Rows in server order; a row's position in the ListView is its index here, which the click
     * and delete handlers rely on.
     */
    private ArrayList<MedicalProvider> providerList;
    private MedicalProviderAdapter adapter;
    /**
     * Raw "message" array from the last response; the row click handler treats null as nothing
     * loaded yet.
     */
    private JSONArray json;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        // Controls must be bound before the request starts, because the callback writes to
        // listView and tv_noContacts.
        getUiControls(view);
        getDataFromWebService();
        return view;
    }

    /**
     * Get the UI control.
     *
     * @param view - root view.
     */
    private void getUiControls(View view) {
        mContext = getActivity();
        listView = (ListView) view.findViewById(R.id.listview);
        Button addButton = (Button) view.findViewById(R.id.addButton);
        addButton.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);
        tv_noContacts = (TextView) view.findViewById(R.id.tv_header);
        // The empty-state text is set up front; refreshHospitals only toggles its visibility.
        tv_noContacts.setText(mContext.getString(R.string.no_hospital));
        setProgressBarLayout(view);
    }

    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;
    }

    /**
     * get data from server.
     */
    private void getDataFromWebService() {
        String url = getString(R.string.mp_hospital_v2_route);
        // destroy() is called before every getInstance() in this file, for both the fetch and the
        // delete.
        MyProfileWebService.destroy();

        // Hidden again in hospitalCallback once a response arrives while the fragment is attached.
        showProgressBar();
        MyProfileWebService.getInstance(mContext).getData(false, hospitalCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, url);
    }

    /**
     * Display the Hospital List information.
     *
     * @param response - JSon object.
     */
    private void refreshHospitals(JSONObject response) {
        try {
            LogUtils.LOGD("Provider json", response.toString());
            // Throws if "message" is missing or not an array; the catch below then leaves the list
            // and empty text as they were.
            json = response.getJSONArray("message");
            providerList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                MedicalProvider medicalProvider = getMedicalProvider(json.getJSONObject(i));
                providerList.add(medicalProvider);
            }
            // For example, an empty array gives size 0, so the no-hospital text is shown and no
            // adapter is set.
            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
                // This fragment is passed as the MedicalContactInterface so the adapter can reach
                // deleteMedicalContact.
                adapter = new MedicalProviderAdapter(mContext, providerList, 3, this);
                listView.setAdapter(adapter);
            } else {
                tv_noContacts.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the four fields a row needs; optString yields an empty string for any missing key, so
     * a partial entry still produces a row.
     */
    private MedicalProvider getMedicalProvider(JSONObject json) {
        MedicalProvider provider = new MedicalProvider();
        try {
            provider.id = json.optString("id");
            provider.name = json.optString("name");
            provider.city = json.optString("city");
            provider.phone = json.optString("phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }

    /**
     * Add Button Click Listener.
     */
    private final View.OnClickListener addButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tablets open the add screen inside the parent fragment; phones hand the same "add
            // hospital" tag to the listener.
            if (Utils.isTablet(mContext)) {
                addPharmacyHospitalFragment(getResources().getString(R.string.add_hospital));

            } else {
                listener.addPharmacyHospital(getResources().getString(R.string.add_hospital));
            }
        }
    };

    /**
     * List item Click Listener.
     */
    private final AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Ignores taps that arrive before any response has been parsed.
            if (json != null) {
                Bundle bundle = new Bundle();
                // The "pharmacyJson" key carries only the provider's id string, sent along with
                // the hospital-info tag.
                bundle.putString("pharmacyJson", providerList.get(position).id);
                bundle.putString("tag", getResources().getString(R.string.hospital_info));
                if (Utils.isTablet(mContext)) {
                    openPharmacyHospitalDetailsFragment(bundle);

                } else
                    listener.loadMyPharmacyDetailFragment(bundle);
            }
        }
    };

    private final WebServiceV2.WebServiceCallback hospitalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Skips all view work once the fragment is detached, when its views and resources are
            // no longer reachable.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        refreshHospitals(response);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A null response is reported as an unreachable network with a short toast.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void deleteMedicalContact(String id, int index) {
        // Remembered for deletePharmacyCallback, which removes this position once the server
        // confirms.
        this.index = index;
        showPharmacyRemoveDialog(id);
    }

    /**
     * Shows a confirmation dialog; confirming starts the delete call.
     */
    private void showPharmacyRemoveDialog(final String id) {
        // The positive button is labelled "no" and only dismisses; the negative button, labelled
        // "yes", starts the delete request.
        CustomizeAlertDialog removeDialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                deletePharmacyWebService(id);
                customizeAlertDialog.dismiss();
            }
        });
        removeDialog.
                setTitle(getString(com.prinevio.ichframework.R.string.delete)).
                setSubTitle(Objects.requireNonNull(getActivity()).
                        getResources().getString(com.prinevio.ichframework.R.string.are_you_sure_you_want_to_remove) + " ?").
                setPositiveButton(mContext.getString(R.string.no)).
                setNegativeButton(mContext.getString(R.string.yes)).
                showDialog();
    }

    private void deletePharmacyWebService(String deleteId) {
        if (deleteId != null) {
            // String.format fills the delete route's placeholder with the provider id.
            String delete = String.format(getResources().
                    getString(R.string.mp_delete_hospital_v2_route), deleteId);

            String session = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity()).deleteData(true, deletePharmacyCallback, session, getActivity(), delete);
        }
    }

    private final WebServiceV2.WebServiceCallback deletePharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            // optInt gives 0 when "success" is missing, so only an explicit 1 changes the list.
            // For example, with three rows, deleting index 1 leaves two; deleting the last
            // remaining row brings the size to 0 and shows the empty text.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                Utils.showCustomToast(getActivity(),
                        getString(R.string.success_tag), response.optString("message"));
                providerList.remove(index);
                adapter.notifyDataSetChanged();
                if (providerList.size() == 0) {
                    tv_noContacts.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {

        PharmacyHospitalDetailsFragment fragment = new PharmacyHospitalDetailsFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // Needs a parent fragment holding fl_my_profile_child_container; the detail screen
        // replaces whatever is shown there.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    private void addPharmacyHospitalFragment(String tag) {

        AddPharmacyHospitalFragment fragment = new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag",tag);
        fragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header and title are reset on every resume.
        setHeaderName(getString(R.string.my_hospitals), mContext);
        changeTitle(getString(R.string.my_hospitals));
    }

    private void changeTitle(String title) {
        // Only on tablets is the parent cast to CareTeamChildViewFragment, so there the parent
        // must be of that type.
        if (Utils.isTablet(mContext)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }
}
