/*
 * Lists inactive medications for a look-back period chosen in a spinner. Selecting a period maps
 * the spinner position to a day count, adds it to the service route, and requests the data; the
 * callback parses an InActiveModel and binds a new InActiveScheduledAdapter. Depending on which of
 * the pending, scheduled and as-needed counts are positive, either a two-button segmented tab or a
 * single-button tab is shown, and the scheduled and as-needed buttons switch the adapter's view
 * type, headers and legend. The info action fetches a drug monograph and shows its HTML in a
 * full-screen dialog. The adapter field is assigned only inside initInActiveMedicationModel, after
 * a successful response with a parsable message.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontRadioButton;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.adapter.InActiveScheduledAdapter;
import com.prinevio.ichframework.medicalsummary.model.InActiveModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class InActiveMedicationFragment extends MedicalSummaryBaseFragment {
    private Context ctx;
    private Spinner timeSpinner;
    private InActiveScheduledAdapter adapter;
    private ViewGroup legendContainer;
    private View scheduleTypeHeader, pendingTypeHeader;
    private TextView txtViewTitleHeader;
    private CustomFontRadioButton btnRadio1;
    private String medName;
    private SegmentedTab segmentedTab;
    private SegmentedTab segmentedTab1;
    private View emptyView;
    private CustomFontRadioButton buttonScheduled;
    private CustomFontRadioButton buttonAsNeeded;
    private MsRecycleView recyclerView;
    /**
     * The base route, derived once from the "service" argument; getRoute adds the days parameter
     * to a copy, so this field never builds up repeated days parameters.
     */
    private String route;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_inactive_medication_view_new, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(ctx, view);
        setHeaderText(view, getArguments());

        pendingTypeHeader = view.findViewById(R.id.pendingHeader);
        scheduleTypeHeader = view.findViewById(R.id.inactiveScheduleHeader);

        TextView startDate = view.findViewById(R.id.time_history);
        // INVISIBLE rather than GONE, so the start-date column still takes up its space and the
        // header stays aligned.
        startDate.setVisibility(View.INVISIBLE);

        buttonScheduled = view.findViewById(R.id.btn_scheduled);
        buttonAsNeeded = view.findViewById(R.id.btn_as_needed);
        btnRadio1 = view.findViewById(R.id.btn_radio1);
        segmentedTab = view.findViewById(R.id.ht_radio_tabs);
        segmentedTab1 = view.findViewById(R.id.ht_radio_tabs1);

        if (Utility.isDoctorApp(ctx)) {
            segmentedTab.setColorTheme(R.color.app_color);
            segmentedTab1.setColorTheme(R.color.app_color);
        }
        txtViewTitleHeader = pendingTypeHeader.findViewById(R.id.txtviewHeaderStartOn);

        // The shared segment listener branches on these tags. btnRadio1 receives its own tag
        // later, in initInActiveMedicationModel, depending on which count is present.
        buttonAsNeeded.setTag(2);
        buttonScheduled.setTag(1);

        buttonScheduled.setOnClickListener(onSegmentButtonClickListener);
        buttonAsNeeded.setOnClickListener(onSegmentButtonClickListener);

        recyclerView = view.findViewById(R.id.recycleview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ctx);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        emptyView = view.findViewById(R.id.list_empty);
        recyclerView.setEmptyView(emptyView);

        legendContainer = view.findViewById(R.id.legend);
        timeSpinner = view.findViewById(R.id.time_spinner);

        // Setting the adapter and the initial selection here is what leads to the first data
        // request; no lifecycle method fetches data directly.
        setTimeSpinnerAdapter();
    }

    private void getInActiveInfo(int days) {
        // Without a "service" argument no request is sent and the progress bar stays hidden.
        if (Objects.requireNonNull(getArguments()).getString("service") != null) {
            showProgressBar();
            // The route is derived only on the first call; later period changes reuse the cached
            // base with the first character already removed.
            if (route == null) {
                String str = getArguments().getString("service");
                route = Objects.requireNonNull(str).substring(1, str.length());
            }
            // Appending to the parameter changes only the local copy, so base "meds" with 90 days
            // gives "meds?days=90" in the patient app and "meds&days=90" in the doctor app.
            String daysRoute = getRoute(route, days);
            MedicalSummaryWebServices.getInstance(ctx)
                    .getPersonalProfileInfo(ctx, false, inActiveCallback, daysRoute);
        }
    }

    private String getRoute(String route, int days) {
        // The doctor app joins days with "&", so its base route is used as if a query string is
        // already present; the patient app starts the query with "?".
        if (AppSharedPref.isDoctorApp(ctx))
            route += "&" + "days" + "=" + days;
        else
            route += "?" + "days" + "=" + days;
        return route;
    }

    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The guard skips UI work once the fragment is detached. A null or failed response
            // hides the list, buttons and headers through showEmptyView.
            if (isAdded()) {
                hideProgressBar();
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    initInActiveMedicationModel(response.optJSONObject(Constants.MESSAGE_KEY));
                } else
                    showEmptyView();
            }
        }
    };

    /**
     * The edit action starts the intent supplied by the adapter with request code 1; the delete
     * and missed-dose callbacks do nothing here.
     */
    private final InActiveScheduledAdapter.IActiveMedicationAction action = new InActiveScheduledAdapter.IActiveMedicationAction() {
        @Override
        public void onEditClick(Intent intent) {
            startActivityForResult(intent, 1);
        }

        @Override
        public void onDeleteClick(String mAlertsId) {

        }

        @Override
        public void onInfoClickListener(String mMedicineSchemaId, String mMedicineSchemaName) {
            // Stores the name for the monograph callback to use as the dialog title; if two info
            // taps overlap, the name from the later tap is used.
            medName = mMedicineSchemaName;
            // When offline, a network toast is shown and no request is sent.
            if (Utils.isOnline(ctx)) {
                MedicationWebservices.getInstance(ctx).
                        getMonograph(true, UserPreference.getUserData(ctx).getSessionToken(), medicationMonograph, mMedicineSchemaId);
            } else
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onMissedClickListener(View rootView, ArrayList<MissedReasonActiveMedModel> mMissedReasonList) {

        }

    };

    private final WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // A null response or a non-success code shows the generic not-found toast; a JSON
            // parse error is only logged.
            if (response != null) {
                try {
                    if (response.getInt("success") == 1) {
                        String data = response.getString("message");
                        // These two messages, matched without regard to case, are treated as "no
                        // monograph" and shown as a toast; any other message is taken as HTML
                        // content.
                        if (data.equalsIgnoreCase("No monograph found") || data.equalsIgnoreCase("No monograph available"))
                            Toast.makeText(ctx, data, Toast.LENGTH_SHORT).show();
                        else {
                            showCustomDialogMonograph(medName, data);
                        }

                    } else
                        Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showCustomDialogMonograph(String title, String message) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View mView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        TextView mName = mView.findViewById(R.id.mednameMono);
        WebView mMonografWebView = mView.findViewById(R.id.webViewMonograph);

        mName.setText(title);
        // An empty base URL, the text/html type and UTF-8 encoding make the WebView render the
        // message string directly as an HTML page.
        mMonografWebView.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");

        // The dialog hosts the inflated view and also shows the medication name as its title, with
        // a close icon.
        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(ctx, mView);
        customizeAlertDialog.setTitle(title);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();
    }

    /**
     * Hides both segment buttons, both headers and the list; the segmented tab containers keep
     * whatever visibility they had.
     */
    private void showEmptyView() {
        buttonScheduled.setVisibility(View.GONE);
        buttonAsNeeded.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A missing message or a model Gson cannot build falls back to the empty view, and the adapter
     * from any previous period stays set on the list.
     */
    private void initInActiveMedicationModel(JSONObject response) {
        if (response == null) {
            showEmptyView();
            return;
        }
        InActiveModel inActiveModel = new Gson().fromJson(response.toString(), InActiveModel.class);
        if (inActiveModel == null) {
            showEmptyView();
            return;
        }
        // Each response builds a new adapter, which bindActiveAdapter then attaches to the list,
        // replacing the previous period's data.
        adapter = new InActiveScheduledAdapter(inActiveModel, ctx);
        // True when at least two of the three counts are positive. For example, pending 0,
        // scheduled 3 and as-needed 2 shows the two-button tab with Scheduled checked.
        if ((inActiveModel.getPendingCount() > 0 && inActiveModel.getScheduledCount() > 0)
                || (inActiveModel.getScheduledCount() > 0 && inActiveModel.getAsNeededCount() > 0)
                || (inActiveModel.getPendingCount() > 0 && inActiveModel.getAsNeededCount() > 0)) {

            segmentedTab.setVisibility(View.VISIBLE);
            segmentedTab1.setVisibility(View.GONE);

            // A pending count has no button of its own: with pending 2, scheduled 0 and as-needed
            // 1, only the as-needed button shows and it is checked.
            if (inActiveModel.getScheduledCount() == 0) {
                buttonScheduled.setVisibility(View.GONE);
                scheduleTypeHeader.setVisibility(View.GONE);
                legendContainer.setVisibility(View.GONE);
            } else {
                buttonScheduled.setVisibility(View.VISIBLE);
                scheduleTypeHeader.setVisibility(View.VISIBLE);
                buttonScheduled.setChecked(true);
                legendContainer.setVisibility(View.VISIBLE);
            }

            if (inActiveModel.getAsNeededCount() == 0) {
                buttonAsNeeded.setVisibility(View.GONE);
                pendingTypeHeader.setVisibility(View.GONE);

            } else {
                buttonAsNeeded.setVisibility(View.VISIBLE);
                // As-needed is checked by default only when there is no scheduled button to take
                // that place.
                if (inActiveModel.getScheduledCount() == 0) {
                    pendingTypeHeader.setVisibility(View.VISIBLE);
                    buttonAsNeeded.setChecked(true);
                }
            }

        } else if ((inActiveModel.getPendingCount() > 0
                || inActiveModel.getScheduledCount() > 0
                || inActiveModel.getAsNeededCount() > 0)) {

            // Reached when exactly one count is positive. If it is the pending count, neither
            // block below runs, so btnRadio1 keeps its layout text and the adapter keeps its
            // default view type.
            segmentedTab1.setVisibility(View.VISIBLE);
            segmentedTab.setVisibility(View.GONE);

            if (inActiveModel.getScheduledCount() > 0) {
                scheduleTypeHeader.setVisibility(View.VISIBLE);
                btnRadio1.setChecked(true);
                legendContainer.setVisibility(View.VISIBLE);
                btnRadio1.setText(R.string.scheduled);
                btnRadio1.setTag(1);
                adapter.setViewType(1);
            }

            // The single button is relabelled with the as-needed text and tag 2, and the pending
            // header's title is changed to the doses text.
            if (inActiveModel.getAsNeededCount() > 0) {
                pendingTypeHeader.setVisibility(View.VISIBLE);
                if (txtViewTitleHeader != null) {
                    txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
                }
                btnRadio1.setChecked(true);
                btnRadio1.setText(R.string.as_needed);
                btnRadio1.setTag(2);
                adapter.setViewType(2);
            }
        }
        // Runs for every parsed model, including one where all counts are zero; in that case this
        // method makes neither tab visible.
        bindActiveAdapter();
    }

    private void bindActiveAdapter() {
        adapter.setActiveMedicationActionListener(action);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the pending header titled with the doses text, hides the scheduled header and the
     * legend, and sets view type 2 on the adapter.
     */
    private void handleAsNeededTypeView() {
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        if (txtViewTitleHeader != null) {
            txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
        }
        adapter.setViewType(2);
        legendContainer.setVisibility(View.GONE);
    }

    private void handleScheduledTypeView() {
        pendingTypeHeader.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.VISIBLE);
        // Resets the shared title view to the end-date text and sets view type 1, the reverse of
        // handleAsNeededTypeView.
        txtViewTitleHeader.setText(ctx.getString(R.string.mdcn_endDate));
        adapter.setViewType(1);
        legendContainer.setVisibility(View.VISIBLE);
    }

    // Tag 1 = scheduled, tag 2 = as needed
    private final View.OnClickListener onSegmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag is cast to int; a tag other than 1 or 2 leaves the view unchanged.
            int tag = (int) v.getTag();
            if (tag == 1) {
                handleScheduledTypeView();
            } else if (tag == 2) {
                handleAsNeededTypeView();
            }
        }
    };

    @Override
    public void setSpinner(Spinner spinner, String list[], String keyString) {
        try {
            if (keyString.trim().length() > 1) {
                int selectPos = 0;
                for (int i = 0; i < list.length; i++) {
                    if (list[i].equalsIgnoreCase(keyString)) {
                        selectPos = i;
                        break;
                    }
                }
                spinner.setSelection(selectPos + 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTimeSpinnerAdapter() {
        String[] numbers = ctx.getResources().getStringArray(R.array.inactive_medication_time_array);
        // The array is copied into an ArrayList before it is passed to the ArrayAdapter.
        List<String> stringList = new ArrayList<>(Arrays.asList(numbers));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, stringList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The plain adapter is wrapped in CustomSpinnerAdapter, and the spinner uses the wrapper.
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(arrayAdapter, R.layout.spinner_select_one_item, ctx);
        timeSpinner.setAdapter(customSpinnerAdapter);
        timeSpinner.setOnItemSelectedListener(OnSelectedItem);
        timeSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // getDaysFromAdapter maps position 1 to 30 days; when the spinner reports this selection,
        // onItemSelected sends the request for that period.
        timeSpinner.setSelection(1);
    }

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id) {
            // Each period selection sends a new request, and the response rebuilds the adapter and
            // the tab layout.
            int days = getDaysFromAdapter(position);
            getInActiveInfo(days);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Maps positions to days by number and never reads the array text: 1→30, 2→60, 3→90, 4→180,
     * 5→360. Position 0 and any other value fall back to 30, so the order of the string array must
     * match this mapping.
     */
    private int getDaysFromAdapter(int position) {

        if (position == 1) {
            return 30;
        } else if (position == 2) {
            return 60;
        } else if (position == 3) {
            return 90;
        } else if (position == 4) {
            return 180;
        } else if (position == 5) {
            return 360;
        } else {
            return 30;
        }
    }
}
