/*
 * Shows a patient's active medications, fetched from the service path passed in the fragment
 * arguments and split into pending, scheduled and as-needed lists. When a response arrives,
 * initActiveMedicationModel parses its "message" object into an ActiveMedication. It then picks
 * one of three segmented tab groups by how many of the three counts are positive, and
 * bindActiveAdapter selects the first non-empty category. Segment buttons carry integer tags 0, 1
 * or 2, which the shared click listener maps to a view type on ActiveScheduledAdapter. Add, edit,
 * pillbox and taken-history screens are started with request code 1, and a RESULT_OK return
 * reloads the data. Deletion goes through a confirmation dialog, and monographs are fetched by
 * dispensable id and shown in a dialog.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.PieChartView;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.MsMissedMedicationCustomPopup;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontRadioButton;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.activities.AddMedicationActivity;
import com.prinevio.ichframework.medicalsummary.activities.PillboxMedicationActivity;
import com.prinevio.ichframework.medicalsummary.activities.PillboxMedicationTabActivity;
import com.prinevio.ichframework.medicalsummary.adapter.ActiveScheduledAdapter;
import com.prinevio.ichframework.medicalsummary.adapter.MissedReasonAdapter;
import com.prinevio.ichframework.medicalsummary.model.ActiveAsNeededMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveMedicationModel;
import com.prinevio.ichframework.medication.TakenReasonActivity;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is implement active medication screen UI.
 *
 */
public class ActiveMedicationFragment extends MedicalSummaryBaseFragment {

    /**
     * Set from getActivity() when the views are built, and used by every later network call,
     * dialog and string lookup, so it must be set before getInActiveInfo runs.
     */
    private Context ctx;
    private LinearLayout activeMedicationLayout;


    /**
     * Made visible when exactly two of the three counts are positive; its two buttons get their
     * tags and labels reassigned to match the pair.
     */
    private SegmentedTab ht_radio_tabs2;
    /**
     * Made visible only when the pending, scheduled and as-needed counts are all positive.
     */
    private SegmentedTab ht_radio_tabs;
    /**
     * Shown only for the scheduled view type and hidden for the pending and as-needed types.
     */
    private ViewGroup legendContainer;


    private View pendingTypeHeader;
    private View scheduledHeader;
    /**
     * Made visible when exactly one count is positive; its single button is retagged to that
     * category.
     */
    private SegmentedTab ht_radio_tabs1;
    private CustomFontRadioButton btnPending;
    private CustomFontRadioButton btnScheduled;
    private CustomFontRadioButton btnAsneeded;
    private CustomFontRadioButton btn_radio2_1;
    private CustomFontRadioButton btn_radio2_2;
    private CustomFontRadioButton btn_radio1;


    //ATTACH ADAPTER
    private MsRecycleView recyclerView;

    //VIEWS
    private TextView txtViewTitleHeader;
    /**
     * Its visibility is set in several places, and the last write comes from the handle*TypeView
     * method chosen in bindActiveAdapter.
     */
    private TextView timeHistory;
    private View emptyView;

    /**
     * Created only in bindActiveAdapter; the handle*TypeView methods call it directly, so they can
     * run only after data has been bound.
     */
    private ActiveScheduledAdapter adapter;

    /**
     * Inflates the layout and wires the controls; the first data request waits until
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_active_medication_view_new, container, false);
        getUiContrls(view);
        return view;
    }

    /**
     * This method is used to initialize all UI controls.
     *
     * @param view
     */
    private void getUiContrls(View view) {
        // ctx is captured here and reused for all later work, including the callbacks that run
        // after the request returns.
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(ctx, view);
        setHeaderText(view, getArguments());

        activeMedicationLayout = view.findViewById(R.id.vitalChildLayout);

        ht_radio_tabs = view.findViewById(R.id.ht_radio_tabs);
        ht_radio_tabs2 = view.findViewById(R.id.ht_radio_tabs2);
        ht_radio_tabs1 = view.findViewById(R.id.ht_radio_tabs1);

        // Two separate checks are used here: Utility.isDoctorApp decides the tab color theme,
        // while AppSharedPref.isDoctorApp below decides whether the add and pillbox icons stay
        // visible.
        if (Utility.isDoctorApp(ctx)) {
            ht_radio_tabs.setColorTheme(R.color.app_color);
            ht_radio_tabs2.setColorTheme(R.color.app_color);
            ht_radio_tabs1.setColorTheme(R.color.app_color);
        }

        ImageView addMedicationImage = view.findViewById(R.id.addMedicationImage);
        ImageView pillBoxImage = view.findViewById(R.id.pillBoxImage);

        if (!AppSharedPref.isDoctorApp(ctx)) {
            addMedicationImage.setVisibility(View.GONE);
            pillBoxImage.setVisibility(View.GONE);
        }

        addMedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddMedicationActivity.class);
                // Request code 1 is shared by every screen this fragment starts, so
                // onActivityResult reloads after any of them returns RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        pillBoxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phones open PillboxMedicationActivity and tablets open
                // PillboxMedicationTabActivity; both get screenType 0 and the same request code.
                if (!Utils.isTablet(getActivity())) {
                    Intent intent = new Intent(getActivity(), PillboxMedicationActivity.class);
                    intent.putExtra("screenType", 0);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(getActivity(), PillboxMedicationTabActivity.class);
                    intent.putExtra("screenType", 0);
                    startActivityForResult(intent, 1);

                }
            }
        });

        scheduledHeader = view.findViewById(R.id.scheduledHeader);
        pendingTypeHeader = view.findViewById(R.id.pendingHeader);

        btnPending = view.findViewById(R.id.btn_pending);
        btnScheduled = view.findViewById(R.id.btn_scheduled);

        btnAsneeded = view.findViewById(R.id.btn_as_needed);

        btn_radio2_1 = view.findViewById(R.id.btn_radio2_1);
        btn_radio2_2 = view.findViewById(R.id.btn_radio2_2);

        btn_radio1 = view.findViewById(R.id.btnRadio1);

        txtViewTitleHeader = pendingTypeHeader.findViewById(R.id.txtviewHeaderStartOn);

        // These fixed tags are the values onSegmentButtonClickListener switches on: 0 is pending,
        // 1 is scheduled, 2 is as-needed.
        btnAsneeded.setTag(2);
        btnScheduled.setTag(1);
        btnPending.setTag(0);


        btnPending.setOnClickListener(onSegmentButtonClickListener);

        btnScheduled.setOnClickListener(onSegmentButtonClickListener);

        btnAsneeded.setOnClickListener(onSegmentButtonClickListener);

        // The two-button and single-button groups share the same listener; their tags are not set
        // here but in initActiveMedicationModel, once the counts are known.
        btn_radio2_1.setOnClickListener(onSegmentButtonClickListener);

        btn_radio2_2.setOnClickListener(onSegmentButtonClickListener);

        btn_radio1.setOnClickListener(onSegmentButtonClickListener);

        recyclerView = view.findViewById(R.id.recycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.list_empty);
        // The custom recycler view is given the empty view here, so it can show the placeholder
        // when the adapter has no rows.
        recyclerView.setEmptyView(emptyView);

        legendContainer = view.findViewById(R.id.legend);

        timeHistory = view.findViewById(R.id.time_history);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return under request code 1 triggers a refresh; a cancelled screen
        // leaves the current list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            if (activeMedicationLayout != null)
                activeMedicationLayout.removeAllViews();

            getInActiveInfo();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load, run after onCreateView has set ctx and all the views the callback will
        // touch.
        getInActiveInfo();
    }

    /**
     * Lets an outside caller force a reload; it does nothing until the views exist, because
     * activeMedicationLayout is null before onCreateView.
     */
    public void updateData() {
        if (activeMedicationLayout != null) {
            activeMedicationLayout.removeAllViews();
            getInActiveInfo();
        }
    }

    /*
    Requests the active medication info from the service given in the arguments.
     */
    private void getInActiveInfo() {
        // Without a "service" argument no request is made and the progress bar is never shown.
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            // Drops the first character of the service value before passing it on; for example, a
            // five-character value is sent as its last four characters.
            service = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, inActiveCallback, service);
        }
    }

    /**
     * Receives the active medication response; a null response or a success value other than 1
     * only hides the progress bar and leaves the views as they were.
     */
    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(org.json.JSONObject response) {
            // Skips all view work once the fragment is no longer attached, since the response can
            // arrive after the user has left the screen.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        // optJSONObject yields null when "message" is missing or is not an object,
                        // which sends initActiveMedicationModel down its empty-view branch.
                        initActiveMedicationModel(response.optJSONObject("message"));
                    }
                }
            }
        }
    };


    private void initActiveMedicationModel(JSONObject jsonArray) {
        // Without a "message" object the pending, scheduled and as-needed buttons and the list are
        // hidden, and only the empty view remains.
        if (jsonArray == null) {
            btnPending.setVisibility(View.GONE);
            btnScheduled.setVisibility(View.GONE);
            btnAsneeded.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // The whole "message" object is converted back to a string and mapped onto
        // ActiveMedication with Gson, so its field names must match that model.
        ActiveMedication activeMedication = new Gson().fromJson(jsonArray.toString(), ActiveMedication.class);

        // The three branches are tried in order: all three counts positive, then any two, then
        // exactly one. When all counts are zero, no tab group is changed, and only the adapter is
        // bound.
        if (activeMedication.getPendingCount() > 0 && activeMedication.getScheduledCount() > 0 && activeMedication.getAsNeededCount() > 0) {
            ht_radio_tabs.setVisibility(View.VISIBLE);
            ht_radio_tabs2.setVisibility(View.GONE);
            ht_radio_tabs1.setVisibility(View.GONE);

            // Within this branch each count is already known to be positive, so these checks leave
            // all three buttons visible.
            if (activeMedication.getPendingCount() == 0) {
                btnPending.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);

            } else {
                btnPending.setVisibility(View.VISIBLE);
                timeHistory.setVisibility(View.GONE);

            }

            if (activeMedication.getScheduledCount() == 0) {
                btnScheduled.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);

            } else {
                btnScheduled.setVisibility(View.VISIBLE);
                timeHistory.setVisibility(View.VISIBLE);


            }
            if (activeMedication.getAsNeededCount() == 0) {
                btnAsneeded.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);
            } else {
                btnAsneeded.setVisibility(View.VISIBLE);
                timeHistory.setVisibility(View.VISIBLE);

            }

        } else if ((activeMedication.getPendingCount() > 0 && activeMedication.getScheduledCount() > 0) || (activeMedication.getScheduledCount() > 0 && activeMedication.getAsNeededCount() > 0) || (activeMedication.getPendingCount() > 0 && activeMedication.getAsNeededCount() > 0)) {
            ht_radio_tabs.setVisibility(View.GONE);
            ht_radio_tabs2.setVisibility(View.VISIBLE);
            ht_radio_tabs1.setVisibility(View.GONE);

            // Example: pending 2, scheduled 4, as-needed 0 gives the two buttons tags 0 and 1,
            // labelled pending and scheduled.
            if (activeMedication.getPendingCount() > 0 && activeMedication.getScheduledCount() > 0) {
                timeHistory.setVisibility(View.GONE);
                btn_radio2_1.setTag(0);
                btn_radio2_2.setTag(1);
                btn_radio2_1.setText(R.string.pending);
                btn_radio2_2.setText(R.string.scheduled);
            }
            if (activeMedication.getScheduledCount() > 0 && activeMedication.getAsNeededCount() > 0) {
                timeHistory.setVisibility(View.GONE);
                btn_radio2_1.setTag(1);
                btn_radio2_2.setTag(2);
                btn_radio2_1.setText(R.string.scheduled);
                btn_radio2_2.setText(R.string.as_needed);
                timeHistory.setVisibility(View.VISIBLE);
            }
            // For the pending and as-needed pair the second button gets tag 2, so tapping it opens
            // the as-needed view.
            if (activeMedication.getPendingCount() > 0 && activeMedication.getAsNeededCount() > 0) {
                btnAsneeded.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);
                btn_radio2_1.setTag(0);
                btn_radio2_2.setTag(2);
                btn_radio2_1.setText(R.string.pending);
                btn_radio2_2.setText(R.string.as_needed);
                timeHistory.setVisibility(View.VISIBLE);
            }
        } else if (activeMedication.getPendingCount() > 0 || activeMedication.getScheduledCount() > 0 || activeMedication.getAsNeededCount() > 0) {
            ht_radio_tabs.setVisibility(View.GONE);
            ht_radio_tabs2.setVisibility(View.GONE);
            ht_radio_tabs1.setVisibility(View.VISIBLE);
            if (activeMedication.getPendingCount() > 0) {
                timeHistory.setVisibility(View.GONE);

                btn_radio1.setTag(0);
                btn_radio1.setText(R.string.pending);
            }
            if (activeMedication.getScheduledCount() > 0) {
                btn_radio1.setTag(1);
                btn_radio1.setText(R.string.scheduled);
                timeHistory.setVisibility(View.VISIBLE);
            }
            if (activeMedication.getAsNeededCount() > 0) {
                btn_radio1.setTag(2);
                btn_radio1.setText(R.string.as_needed);
                timeHistory.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every non-null message, including one whose three counts are all zero.
        bindActiveAdapter(activeMedication);
    }

    /**
     * A new adapter is created for each response, replacing the previous one. The initial category
     * follows a fixed priority: pending, then scheduled, then as-needed. For example, pending 0,
     * scheduled 3 and as-needed 2 opens the scheduled view with view type 1. When all counts are
     * zero, no handle method runs and no button is checked.
     */
    private void bindActiveAdapter(ActiveMedication activeMedication) {
        adapter = new ActiveScheduledAdapter(activeMedication, ctx);
        adapter.setActiveMedicationActionListener(action);
        recyclerView.setAdapter(adapter);
        if (activeMedication.getPendingCount() > 0) {
            handlePendingTypeView();
            btnPending.setChecked(true);
        } else if (activeMedication.getScheduledCount() > 0) {
            handleScheduledTypeView();
            btnScheduled.setChecked(true);
        } else if (activeMedication.getAsNeededCount() > 0) {
            handleAsNeededTypeView();
            btnAsneeded.setChecked(true);
        }

    }

    /**
     * This method used to bind active medication  data with UI components.
     *
     * @param jsonArray
     */
    private void setActiveMedicationData(JSONArray jsonArray) {

        // Clears rows from an earlier call so repeated binding does not stack duplicate entries.
        if (activeMedicationLayout.getChildCount() > 0)
            activeMedicationLayout.removeAllViews();

        Gson gson = new Gson();
        Type type = new TypeToken<List<ActiveMedicationModel>>() {
        }.getType();
        // Parsed as a List through a TypeToken, because generic type information is erased at
        // runtime and Gson needs the element type to build ActiveMedicationModel objects.
        final List<ActiveMedicationModel> list = gson.fromJson(jsonArray.toString(), type);

        final LayoutInflater inflater = LayoutInflater.from(ctx);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final ActiveMedicationModel model = list.get(i);


                View childView = inflater.inflate(R.layout.ms_active_medication_child_view, null);
                final ImageView editImage = (ImageView) childView.findViewById(R.id.edit_medication);
                final ImageView deleteImage = (ImageView) childView.findViewById(R.id.delete_medication);

                // Edit and delete icons are made visible only in the doctor app; otherwise they
                // keep whatever visibility the row layout gives them.
                if (AppSharedPref.isDoctorApp(ctx)) {
                    editImage.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.VISIBLE);
                }

                editImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String medicationId = model.getId();
                        Intent intent = new Intent(getActivity(), AddMedicationActivity.class);
                        intent.putExtra("id", medicationId);
                        // Editing reuses AddMedicationActivity with the medication id as an extra,
                        // and a RESULT_OK return reloads the list.
                        startActivityForResult(intent, 1);

                    }
                });

                deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteMedicationConfirmationDialog(model.getId());
                    }
                });

                PieChartView pieChartView = (PieChartView) childView.findViewById(R.id.activeMedicationReportPieChartView);

                final TextView name = (TextView) childView.findViewById(R.id.name);
                final TextView taken = (TextView) childView.findViewById(R.id.taken);
                final TextView missed = (TextView) childView.findViewById(R.id.missed);
                final TextView unreported = (TextView) childView.findViewById(R.id.unreported);
                final TextView medicationInfo = (TextView) childView.findViewById(R.id.medicationInfo);
                final TextView scheduleInfo = (TextView) childView.findViewById(R.id.scheduleInfo);

                final LinearLayout activeMedicationInfoLayout = (LinearLayout) childView.findViewById(R.id.activeMedicationInfoLayout);
                LinearLayout specialInstructionLayout = (LinearLayout) childView.findViewById(R.id.specialInstructionLayout);
                TextView specialInstructionTv = (TextView) childView.findViewById(R.id.medicationSpecialInstruction);
                LinearLayout graphView = (LinearLayout) childView.findViewById(R.id.graphView);
                ImageView imgInfo = (ImageView) childView.findViewById(R.id.info);

                String specialInstruction = model.getSpecialInstructions();

                // An empty instruction hides the special-instruction block; any other text is
                // shown in it.
                if (specialInstruction.equals("")) {
                    specialInstructionLayout.setVisibility(View.GONE);
                } else {
                    specialInstructionLayout.setVisibility(View.VISIBLE);
                    specialInstructionTv.setText(specialInstruction);
                }

                // Tapping the name toggles the detail block between visible and gone.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                            activeMedicationInfoLayout.setVisibility(View.GONE);
                        } else {
                            activeMedicationInfoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                missed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The missed popup from these rows is built with a null reason list.
                        show(missed, null);
                    }
                });

                // The row index is stored as the tag and read back on click to find this row's
                // model in the list.
                imgInfo.setTag(i);

                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) imgInfo.getTag();
                        ActiveMedicationModel activeMedicationModel = list.get(position);

                        // The dispensable id and name are kept in fields so the monograph callback
                        // can title its dialog with medName when the response arrives.
                        dispensableId = activeMedicationModel.getDispensableId();
                        medName = activeMedicationModel.getName();
                        if (Utils.isOnline(getActivity())) {
                            MedicationWebservices.getInstance(getActivity()).getMonograph(true, UserPreference.getUserData(getActivity()).getSessionToken(), medicationMonograph, dispensableId);
                        } else
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();

                    }
                });
                //Bind values
                if (model.getName() != null) {
                    name.setText(model.getName());
                }
                Integer takenPer = model.getTaken();
                // instanceof is false for a null Integer, so a missing percentage leaves the text
                // from the layout; for example, a value of 70 shows as "70%".
                if (takenPer instanceof Integer) {
                    taken.setText(takenPer + "%");
                }
                Integer missedPer = model.getMissed();
                if (missedPer instanceof Integer) {
                    missed.setText(missedPer + "%");
                }
                Integer unreportedPer = model.getUnreported();
                if (unreportedPer instanceof Integer) {
                    unreported.setText(unreportedPer + "%");
                }

                // The pie values go in the order taken, missed, unreported, and each is paired by
                // index with the green, red and blue colors added below.
                ArrayList<Integer> pieValues = new ArrayList<>();
                pieValues.add(takenPer);
                pieValues.add(missedPer);
                pieValues.add(unreportedPer);

                ArrayList<Integer> pieColor = new ArrayList<>();
                pieColor.add(Utils.getColor(ctx, R.color.graph_green_color));
                pieColor.add(Utils.getColor(ctx, R.color.graph_red_color));
                pieColor.add(Utils.getColor(ctx, R.color.graph_blue_color));

                pieChartView.setData(pieValues, pieColor);

                if (model.getMedicationInfo() != null) {
                    medicationInfo.setText(model.getMedicationInfo());
                }
                if (model.getScheduleInfo() != null) {
                    scheduleInfo.setText(model.getScheduleInfo());
                }

                activeMedicationLayout.addView(childView);
            }
        }
    }


    /**
     * Holds the id chosen for deletion between opening the confirmation dialog and confirming it;
     * it starts as an empty string.
     */
    private String medicationId = "";
    /**
     * Set just before each monograph request and read by medicationMonograph, which uses it as the
     * dialog title.
     */
    private String medName;
    private String dispensableId;


    /**
     * Callback that receives the medication monograph and shows it.
     */
    private final WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        // Handles the monograph reply. On success with real content it opens the full-screen
        // dialog, and for either of the two "no monograph" messages it shows that message as a
        // toast. A null response or a success value other than 1 shows the no_monograph_found
        // toast.
        @Override
        public void onResponseRecieved(org.json.JSONObject response) {
            if (response != null) {
                try {
                    // getInt and getString throw JSONException when a key is missing; that case is
                    // only printed, and no toast is shown.
                    if (response.getInt("success") == 1) {

                        String monograph = response.getString("message");

                        if (monograph.equalsIgnoreCase("No monograph found") || monograph.equalsIgnoreCase("No monograph available")) {
                            Toast.makeText(ctx, monograph, Toast.LENGTH_SHORT).show();
                        } else {
                            showCustomDialogMonograph(medName, monograph);
                        }

                    } else {
                        Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Inflates the monograph layout, puts the medication name above the HTML and shows it in a
     * CustomizeAlertDialog with a close icon.
     */
    private void showCustomDialogMonograph(String name, String monograph) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;

        LayoutInflater linf = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = linf.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);


        ImageView imgCross = (ImageView) view.findViewById(R.id.crossButtonSlider);
        TextView medname = (TextView) view.findViewById(R.id.mednameMono);

        WebView webviewMonograph = (WebView) view.findViewById(R.id.webViewMonograph);

        medname.setText(name);
        // The monograph is treated as HTML text and decoded as UTF-8, with an empty base URL and
        // history URL.
        webviewMonograph.loadDataWithBaseURL("", monograph, "text/html", "UTF-8", "");

        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(ctx, view);
        customizeAlertDialog.setTitle(name);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

    }


    /**
     * On a positive click, deletes the medication whose id was last stored in the medicationId
     * field.
     */
    Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            deleteMedication(medicationId);
        }

        @Override
        public void onNegativeButtonClick() {

        }
    };

    /**
     * A null id opens no dialog. Otherwise the id is stored in the field first, and the positive
     * button reads that field, so the most recent request decides which medication is deleted.
     */
    private void showDeleteMedicationConfirmationDialog(String medicationId) {
        if (medicationId != null) {
            this.medicationId = medicationId;
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    deleteMedication(ActiveMedicationFragment.this.medicationId);
                    customizeAlertDialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                    customizeAlertDialog.dismiss();

                }
            })
                    .setTitle(getString(R.string.delete))
                    .setSubTitle(getActivity().getResources().getString(R.string.ms_delete_medication))
                    .setPositiveButton()
                    .setNegativeButton()
                    .showDialog();

        }
    }


    /**
     * delete Medication API call
     *
     * @param medicationId
     */
    private void deleteMedication(String medicationId) {
        // The delete route is a string resource formatted with the medication id first and the
        // stored doctor-patient value second.
        String deleteUrl = String.format(getString(R.string.mp_medication_delete_frome_doctor_route), medicationId, AppSharedPref.getDoctorPatient(ctx));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()), getActivity(), deleteUrl);
    }

    /**
     * A successful delete reloads the whole list through getInActiveInfo; a failed one changes
     * nothing on screen.
     */
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(org.json.JSONObject response) {
            if (isAdded() && response != null) {
                if (response.optInt("success") == 1) {
                    getInActiveInfo();
                }
            }
        }
    };


    /**
     * Shared by every segment button and relies on each button having an Integer tag; a tag
     * outside 0 to 2 is ignored.
     */
    private final View.OnClickListener onSegmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Integer buttonTag = (Integer) v.getTag();
            if (buttonTag == 0) {
                handlePendingTypeView();
            } else if (buttonTag == 1) {
                handleScheduledTypeView();

            } else if (buttonTag == 2) {
                handleAsNeededTypeView();

            }


        }
    };

    /**
     * Connects row actions from ActiveScheduledAdapter back to this fragment, so edits, deletes,
     * missed reasons, monographs and taken history all use the same dialogs and request code as
     * the rest of the screen.
     */
    private final ActiveScheduledAdapter.IActiveMedicationAction action = new ActiveScheduledAdapter.IActiveMedicationAction() {
        @Override
        public void onEditClick(Intent intent) {
            startActivityForResult(intent, 1);
        }

        @Override
        public void onDeleteClick(String medicationId) {
            showDeleteMedicationConfirmationDialog(medicationId);
        }

        @Override
        public void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> reasonArrayList) {

            show(view, reasonArrayList);
        }

        // Stores the id and name in the fragment fields before the request, because
        // medicationMonograph reads medName when the reply arrives.
        @Override
        public void onInfoClickListener(String dispensableId, String name) {

            ActiveMedicationFragment.this.dispensableId = dispensableId;
            medName = name;
            if (Utils.isOnline(ctx))
                MedicationWebservices.getInstance(ctx).getMonograph(true, UserPreference.getUserData(ctx).getSessionToken(), medicationMonograph, dispensableId);
            else
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTakenHistoryClick(View view, ActiveAsNeededMedication activeAsNeededMedication) {

            // Opens taken history only for a medication whose history list has at least one entry.
            if (activeAsNeededMedication != null && activeAsNeededMedication.getTakenHistory().size() != 0) {
                showTakenHistory(view, activeAsNeededMedication.getTakenHistory());
            }

        }
    };

    /**
     * As-needed view (type 2): shows the pending-style header relabelled with doses1, hides the
     * legend and shows the time history.
     */
    private void handleAsNeededTypeView() {
        scheduledHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        if (txtViewTitleHeader != null)
            txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
        adapter.setViewType(2);
        legendContainer.setVisibility(View.GONE);
        timeHistory.setVisibility(View.VISIBLE);
    }

    /**
     * Scheduled view (type 1): the only view type that shows the scheduled header and the legend.
     */
    private void handleScheduledTypeView() {
        scheduledHeader.setVisibility(View.VISIBLE);
        pendingTypeHeader.setVisibility(View.GONE);
        adapter.setViewType(1);
        legendContainer.setVisibility(View.VISIBLE);
        timeHistory.setVisibility(View.VISIBLE);
    }

    /**
     * Pending view (type 0): the header reads start_on, and both the legend and the time history
     * are hidden.
     */
    private void handlePendingTypeView() {
        if (txtViewTitleHeader != null)
            txtViewTitleHeader.setText(ctx.getString(R.string.start_on));
        scheduledHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        adapter.setViewType(0);
        legendContainer.setVisibility(View.GONE);
        timeHistory.setVisibility(View.GONE);
    }


    /**
     * Opens TakenReasonActivity with type 2, the history list and isDelete set to true; under
     * request code 1, a RESULT_OK return reloads the list.
     */
    private void showTakenHistory(View view, ArrayList<PillboxTakenHistoryModel> takenHistory) {
        Intent intent = new Intent(ctx, TakenReasonActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("reasonHistory", takenHistory);
        intent.putExtra("isDelete", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a popup listing missed reasons through MissedReasonAdapter and shows it as a tooltip
     * anchored to the given view.
     */
    private void show(View v, List<MissedReasonActiveMedModel> list) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.missed_reason_layout_active_new, null);

        RecyclerView reasonRecyclerView = popupView.findViewById(R.id.reasonRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        reasonRecyclerView.setLayoutManager(layoutManager);
       MissedReasonAdapter missedReasonAdapter = new MissedReasonAdapter(list, getActivity());
        reasonRecyclerView.setAdapter(missedReasonAdapter);

        MsMissedMedicationCustomPopup popup = new MsMissedMedicationCustomPopup(ctx, popupView, null);
        popup.showAtLocationToolTip(v);
    }

}
