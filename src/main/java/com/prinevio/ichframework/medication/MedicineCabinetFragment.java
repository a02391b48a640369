/*
 * Shows the user's medicine cabinet as a list split into pending, scheduled and as-needed tabs.
 * onCreateView inflates the layout, wires the controls and requests the cabinet data.
 * cabinetDetailCallback parses the reply into cabinetResponse, binds the scheduled list to a new
 * adapter and decides whether the pending tab is offered. Tab changes and removals then reuse that
 * adapter: they copy the chosen category into the shared cabinetDetailModelsList and pass
 * selectedTab so the adapter knows which category it shows. MyMedicationFragmentContainerNew, set
 * through setNotifyManager, receives the incoming, close and pillbox callbacks.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.CabinetRecyclerViewAdapter;
import com.prinevio.ichframework.medication.medicationInterface.MedicationListUpdateListener;
import com.prinevio.ichframework.medication.model.CabinetDataModel;
import com.prinevio.ichframework.medication.model.CabinetDetailModel;
import com.prinevio.ichframework.healthtracker.view.SegmentedTab;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

public class MedicineCabinetFragment extends BaseFragment implements MedicationListUpdateListener {
    /**
     * These tab codes are kept in selectedTab and handed to the adapter; this class only compares
     * them.
     */
    public static final int PENDING = 100;
    public static final int SCHEDULED = 101;
    public static final int AS_NEEDED = 102;

    RecyclerView cabinetListView;
    LinearLayout cabinetTransparentLayout;
    CabinetRecyclerViewAdapter tabletAdapter;
    View view;
    TextView txtInfo;
    CustomFontTextView txtClose;

    LinearLayout ll_graph_legend_container;

    private SegmentedTab tabs;
    /**
     * Starts as SCHEDULED in getUIControl. It decides which list updateMedicationList edits and
     * which empty-state text is shown.
     */
    private int selectedTab;

    Context mContext;
    CabinetResponse cabinetResponse;
    ArrayList<CabinetDetailModel> cabinetDetailModelsList;
    private RadioButton rbPending;
    /**
     * False when the server returns an empty pending list. rbPending is then relabelled and acts
     * as the scheduled tab.
     */
    private boolean isPendingTabVisible;
    ImageView imgIncomingMed;
    MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;

    WebServiceV2.WebServiceCallback cabinetDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            try {
                // A null reply, or one whose success key is not 1, is ignored and leaves the tabs
                // hidden. A missing key throws JSONException, which is only printed.
                if (json != null && json.getInt(Constants.SUCCESS_KEY) == 1) {
                    RadioButton rb_scheduled = tabs.findViewById(R.id.btn_scheduled);
                    Gson gson = new Gson();
                    cabinetResponse = gson.fromJson(json.toString(), CabinetResponse.class);
                    ll_graph_legend_container.setVisibility(View.VISIBLE);
                    // A fresh list is made here, so updateList later changes this copy rather than
                    // the response's own lists.
                    cabinetDetailModelsList = new ArrayList<>();
                    if (cabinetResponse.getMessage().getScheduled() != null) {
                        cabinetDetailModelsList.addAll(cabinetResponse.getMessage().getScheduled());
                        cabinetListView.setVisibility(View.VISIBLE);
                        checkIfNoDataAvailable(cabinetDetailModelsList);
                        // Binding happens before the tab logic below because checking rbPending
                        // can fire the tab group's listener. That listener calls updateList, which
                        // needs tabletAdapter to be set already.
                        bindCabinetData(cabinetDetailModelsList);
                    } else {
                        // With no scheduled list, the info text is shown with whatever wording it
                        // already holds. An empty adapter is still bound so that later tab
                        // switches have one to update.
                        txtInfo.setVisibility(View.VISIBLE);
                        cabinetListView.setVisibility(View.GONE);
                        bindCabinetData(cabinetDetailModelsList);
                    }

                    // Only a pending list that is present but empty collapses the tabs. In that
                    // case the scheduled button is hidden and rbPending is relabelled "scheduled"
                    // and checked. A null pending list keeps all three tabs, with rbPending
                    // labelled "pending".
                    if ((cabinetResponse.getMessage().getPending() != null)
                            && (cabinetResponse.getMessage().getPending()).size() < 1) {
                        rb_scheduled.setVisibility(View.GONE);
                        rbPending.setText(mContext.getString(R.string.scheduled));
                        rbPending.setChecked(true);
                        isPendingTabVisible = false;
                    } else {
                        rbPending.setText(mContext.getString(R.string.pending));
                        rb_scheduled.setVisibility(View.VISIBLE);
                        isPendingTabVisible = true;
                    }
                    tabs.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mednew_cabinet_fragment, container, false);
        mContext = getActivity();
        getUIControl(view);
        MedicationWebservices.destroy();
        // The cabinet request carries the session token from the stored user data, and its reply
        // is handled by cabinetDetailCallback.
        MedicationWebservices.getInstance(mContext)
                .getCabinetDetial(true, UserPreference.getUserData(getActivity()).getSessionToken(), cabinetDetailCallback);
        return view;
    }

    void getUIControl(View view) {
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        cabinetTransparentLayout = (LinearLayout) view.findViewById(R.id.cabinetTransparent);
        cabinetListView = (RecyclerView) view.findViewById(R.id.cabinetListView);
        cabinetListView.addItemDecoration(new DividerItemDecoration(mContext));
        ll_graph_legend_container = (LinearLayout) view.findViewById(R.id.ll_graph_legend_container);
        txtClose = (CustomFontTextView) view.findViewById(R.id.txtClose);
        tabs = (SegmentedTab) view.findViewById(R.id.ht_radio_tabs);
        rbPending = view.findViewById(R.id.btn_pending);
        // Scheduled is the default because it is the list the callback binds first.
        selectedTab = SCHEDULED;
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Until a successful reply has set cabinetResponse there is nothing to show, so
                // tab changes are ignored.
                if (cabinetResponse == null || cabinetResponse.getMessage() == null) {
                    return;
                }
                CabinetDataModel model = cabinetResponse.getMessage();

                if (checkedId == R.id.btn_pending) {
                    // When the pending tab is collapsed, rbPending stands for scheduled, so the
                    // scheduled list is shown along with its legend.
                    if (isPendingTabVisible) {
                        selectedTab = PENDING;
                        ll_graph_legend_container.setVisibility(View.GONE);
                        updateList(model.getPending());
                    } else {
                        selectedTab = SCHEDULED;
                        ll_graph_legend_container.setVisibility(View.VISIBLE);
                        updateList(model.getScheduled());
                    }
                } else if (checkedId == R.id.btn_as_needed) {
                    selectedTab = AS_NEEDED;
                    // The graph legend is shown only for the scheduled list.
                    ll_graph_legend_container.setVisibility(View.GONE);
                    updateList(model.getAsNeeded());
                } else if (checkedId == R.id.btn_scheduled) {
                    selectedTab = SCHEDULED;
                    ll_graph_legend_container.setVisibility(View.VISIBLE);
                    updateList(model.getScheduled());
                }
            }
        });
        setOnBtnCloseListener(txtClose);
        imgIncomingMed=(ImageView) view.findViewById(R.id.imgIncomingMed);
        imgIncomingMed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myMedicationFragmentContainerNew!=null)
                    myMedicationFragmentContainerNew.itemViewClickListener("incoming");
            }
        });

        // On tablets, the close text is shown and pops this fragment. On phones, both controls are
        // hidden and the container is told "close" straight away during view creation.
        // setNotifyManager must therefore run before the view is created, or that call is skipped.
        if (Utils.isTablet(mContext)) {
            cabinetTransparentLayout.setVisibility(View.GONE);
            txtClose.setVisibility(View.VISIBLE);

            cabinetTransparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });

        } else {
            cabinetTransparentLayout.setVisibility(View.GONE);
            txtClose.setVisibility(View.GONE);
            if(myMedicationFragmentContainerNew!=null)
                myMedicationFragmentContainerNew.itemViewClickListener("close");

        }
    }

    void setOnBtnCloseListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * A new adapter is built over the given list instance. Later clear and addAll calls on that
     * same list in updateList therefore show up through notifyDataSetChanged.
     */
    void bindCabinetData(ArrayList<CabinetDetailModel> cabinetDetailModelsList) {
        tabletAdapter = new CabinetRecyclerViewAdapter(mContext, cabinetDetailModelsList, MedicineCabinetFragment.this);
        tabletAdapter.setNotifyManager(myMedicationFragmentContainerNew);

        cabinetListView.setAdapter(tabletAdapter);
        cabinetListView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Requires bindCabinetData to have run, since tabletAdapter and cabinetDetailModelsList are
     * used directly; a null list is shown as empty.
     */
    private void updateList(ArrayList<CabinetDetailModel> list) {
        cabinetDetailModelsList.clear();
        if (list != null) {
            cabinetDetailModelsList.addAll(list);
        }
        checkIfNoDataAvailable(cabinetDetailModelsList);
        // The adapter receives the current tab before it redraws, so rows are drawn for the right
        // category.
        tabletAdapter.setSeletedTab(selectedTab);
        tabletAdapter.notifyDataSetChanged();
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew notifyManager){
        myMedicationFragmentContainerNew=notifyManager;
    }


    /**
     * A non-empty list is shown as is. An empty one is replaced by a message with the pill box
     * name inserted and coloured in the theme colour. For PENDING no case matches, so the message
     * keeps its previous text. Tapping the message switches the container to its pillbox tab on
     * phones, or finishes the host activity on tablets.
     */
    private void checkIfNoDataAvailable(ArrayList<CabinetDetailModel> list) {
        if (list.size() > 0) {
            txtInfo.setVisibility(View.GONE);
            cabinetListView.setVisibility(View.VISIBLE);
        } else {
            switch (selectedTab) {
                case SCHEDULED:
                    String text = String.format(mContext.getString(R.string.no_sceduled_available), mContext.getString(R.string.mdcn_pillBox));
                    txtInfo.setText(text);
                    setColor(txtInfo, text, mContext.getString(R.string.mdcn_pillBox), getResources().getColor(R.color.color_medications_theme));

                    break;

                case AS_NEEDED:
                    String text1 = String.format(mContext.getString(R.string.no_as_needed_available), mContext.getString(R.string.mdcn_pillBox));
                    txtInfo.setText(text1);
                    setColor(txtInfo, text1, mContext.getString(R.string.mdcn_pillBox), getResources().getColor(R.color.color_medications_theme));
                    break;
            }

            txtInfo.setVisibility(View.VISIBLE);
            cabinetListView.setVisibility(View.GONE);

            txtInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isTablet(mContext)) {
                        myMedicationFragmentContainerNew.setPillboxTab();
                    } else
                        getActivity().finish();

                }
            });


        }
    }

    private void setColor(TextView view, String fulltext, String subtext, int color) {
        // The text is set as SPANNABLE so that getText can be cast to Spannable. Only the first
        // occurrence of subtext is coloured. For example, "No meds in Pill Box" with "Pill Box"
        // gets indexOf 11 and length 8, so characters 11 to 19 are coloured. Exclusive bounds stop
        // text typed at either edge from taking the colour.
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        int i = fulltext.indexOf(subtext);
        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void updateMedicationList(String ids) {
        ArrayList<CabinetDetailModel> records = null;
        switch (selectedTab) {
            case PENDING:
                records = cabinetResponse.getMessage().getPending();
                records = removeMedication(records, ids);
                cabinetResponse.getMessage().setPending(records);
                break;
            case SCHEDULED:
                records = cabinetResponse.getMessage().getScheduled();
                records = removeMedication(records, ids);
                cabinetResponse.getMessage().setScheduled(records);
                break;
            case AS_NEEDED:
                records = cabinetResponse.getMessage().getAsNeeded();
                records = removeMedication(records, ids);
                cabinetResponse.getMessage().setAsNeeded(records);
                break;
        }
        updateList(records);

        tabletAdapter.notifyDataSetChanged();
    }

    /**
     * Matching records are removed from the list passed in, which is also returned. Any exception
     * is logged, and the list is returned as it stands.
     */
    private ArrayList<CabinetDetailModel> removeMedication(ArrayList<CabinetDetailModel> records, String id) {
        try {
            for (CabinetDetailModel cabinetDetailModel : records) {
                if (cabinetDetailModel.getId().equals(id)) {
                    records.remove(cabinetDetailModel);
                }
            }
        }catch (Exception e){
            Log.e("Error medication cabiante",e.toString());
        }
        return records;
    }
}
