/*
 * Fetches the user's incoming medications and shows them in a list. onCreateView wires the views
 * and then asks MedicationWebservices for the data. incomingDetailCallback parses a successful
 * reply with Gson, and bindCabinetData installs an adapter that shares the container set through
 * setNotifyManager. On a tablet, a tappable overlay and a close button both pop the back stack; on
 * a phone, the container is told "close" as soon as the views are set up. Because of that phone
 * call, setNotifyManager has to run before onCreateView.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.IncomingRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.IncomingMedModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class IncomingFragment extends BaseFragment {

    RecyclerView cabinetListView;
    LinearLayout cabinetTransparentLayout;
    View view;
    Context mContext;
    CustomFontTextView txtClose;
    ImageView imgIncomingMed;
    /**
     * Container passed to the list adapter and, on phones, sent "close" during getUIControl; it
     * stays null until setNotifyManager is called.
     */
    MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mednew_incoming_med_fragment, container, false);
        mContext = getActivity();


        getUIControl(view);
        // Uses the current shared instance and the stored session token; the reply arrives in
        // incomingDetailCallback.
        MedicationWebservices.getInstance(mContext).getIncomingMedDetial(true, UserPreference.getUserData(getActivity()).getSessionToken(), incomingDetailCallback);

        return view;
    }

    void getUIControl(View view) {
        cabinetTransparentLayout = (LinearLayout) view.findViewById(R.id.cabinetTransparent);
        cabinetListView = (RecyclerView) view.findViewById(R.id.cabinetListView);
        txtClose = (CustomFontTextView) view.findViewById(R.id.txtClose);
        // The close listener is attached on every device, but only the tablet branch makes the
        // button visible here.
        setOnBtnCloseListener(txtClose);

        if (Utils.isTablet(mContext)) {
            cabinetTransparentLayout.setVisibility(View.VISIBLE);
            txtClose.setVisibility(View.VISIBLE);
            cabinetTransparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            cabinetTransparentLayout.setVisibility(View.GONE);
            // Runs during view creation, so the container must already be set, or this call throws
            // a NullPointerException.
            myMedicationFragmentContainerNew.itemViewClickListener("close");

        }
    }

    void setOnBtnCloseListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the close button and the tablet overlay leave the screen by popping the
                // activity's fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    WebServiceV2.WebServiceCallback incomingDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                // Only a "success" value of "1" is handled; any other reply leaves the list
                // unbound.
                if (response.optString("success").equals("1")) {
                    Gson gson = new Gson();
                    IncomingMedResponse incomingMedResponse = gson.fromJson(response.toString(), IncomingMedResponse.class);
                    bindCabinetData(incomingMedResponse.getMessage());
                }
            }
        }
    };

    void bindCabinetData(ArrayList<IncomingMedModel> incomingMedModelArrayList) {
        // A reply without a message list is skipped, which leaves any adapter already set in
        // place.
        if (incomingMedModelArrayList != null) {
            IncomingRecyclerViewAdapter incomingRecyclerViewAdapter = new IncomingRecyclerViewAdapter(mContext, incomingMedModelArrayList);
            incomingRecyclerViewAdapter.setNotifyManager(myMedicationFragmentContainerNew);
            cabinetListView.setAdapter(incomingRecyclerViewAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            cabinetListView.setLayoutManager(layoutManager);
        }
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew myMedicationFragmentContainerNew) {
        this.myMedicationFragmentContainerNew = myMedicationFragmentContainerNew;
    }
}
