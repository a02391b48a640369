/*
 * Lists the user's saved chemotherapy regimens and starts adding new ones. onCreateView fetches
 * the list right away, and cabinetDetailCallback parses the reply with Gson and hands it to
 * bindChemoData, which installs a fresh adapter. On a tablet, the add button opens
 * AddChemoActivity for a result, and a RESULT_OK reply with request code 101 repeats the fetch. On
 * a phone, the add button instead sends "chemoAdd" to the container. setNotificationManager must
 * be called before the user clicks or the list binds, because both use the container.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.adapters.ChemogetRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChemoGetFragment extends BaseFragment {
    RecyclerView chemoRecyclerListView;
    FloatingActionButton fab_add_chemo;
    /**
     * Container that receives the "close" and "chemoAdd" events and is passed to each list
     * adapter; it stays null until setNotificationManager is called.
     */
    MyMedicationFragmentContainerNew notificationManager;
    View view;
    LinearLayout transparentLayout;
    Context mContext;
    TextView txtClose;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mednew_chemoget, container, false);
        mContext = getActivity();

        getUIControl(view);
        // Resets the shared web-service instance and then fetches with the current session token;
        // onActivityResult repeats the same two calls.
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(mContext).getChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), cabinetDetailCallback);
        return view;
    }

    void getUIControl(View view) {
        chemoRecyclerListView = (RecyclerView) view.findViewById(R.id.chemoRecyclerListView);
        fab_add_chemo = (FloatingActionButton) view.findViewById(R.id.fab_add_chemo);
        txtClose = (TextView) view.findViewById(R.id.txtClose);
        // The close button starts hidden, so its listener below runs only if the button is shown
        // later.
        txtClose.setVisibility(View.GONE);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    notificationManager.itemViewClickListener("close");
                }
            }
        });
        fab_add_chemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a tablet the add screen opens with a null model; on a phone the container
                // decides what to show.
                if (Utils.isTablet(getActivity())) {
                    loadAddChemoFragment(null);
                } else {
                    notificationManager.itemViewClickListener("chemoAdd");
                }
            }
        });


        transparentLayout = (LinearLayout) view.findViewById(R.id.transparent);
        // The overlay is hidden on both device types; only on a tablet does it also get a listener
        // that pops the back stack.
        if (Utils.isTablet(mContext)) {
            transparentLayout.setVisibility(View.GONE);
            transparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            transparentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Also callable with an existing model; request code 101 must match the check in
     * onActivityResult, or the list will not reload after a save.
     */
    public void loadAddChemoFragment(ChemoDetailModel chemoModel) {
        Intent intent = new Intent(mContext, AddChemoActivity.class);
        intent.putExtra("model", chemoModel);

        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled screen, leaves the current list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                MedicationWebservices.destroy();
                MedicationWebservices.getInstance(mContext).getChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), cabinetDetailCallback);
            }
        }
    }

    WebServiceV2.WebServiceCallback cabinetDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                if (response.optString("success").equals("1")) {
                    ChemoGetResponse ChemogetResponse =new ChemoGetResponse();
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto ChemoGetResponse, and the list comes out of
                    // its message field.
                    ChemogetResponse =gson.fromJson(response.toString(), ChemoGetResponse.class);
                    bindChemoData(ChemogetResponse.getMessage());
                }
            }
        }
    };

    /**
     * Builds a new adapter and layout manager on every call, so each reload replaces the whole
     * list; the adapter also receives this fragment and the container.
     */
    void bindChemoData(ArrayList<ChemoDetailModel> chemoDetailModelArrayList) {
        ChemogetRecyclerViewAdapter medListViewAdapter = new ChemogetRecyclerViewAdapter(mContext, chemoDetailModelArrayList,this );
        medListViewAdapter.setNotificationManager(notificationManager);
        chemoRecyclerListView.setAdapter(medListViewAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        chemoRecyclerListView.setLayoutManager(layoutManager);
    }

    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notificationManager = notificationManager;
    }
}
