/*
 * Shows a patient's active medications inside a medical-summary card. It loads them from a web
 * service and renders them either as a segmented RecyclerView or as hand-inflated rows with
 * adherence pie charts. Every load goes through getInActiveInfo, whose callback sends an object
 * message to the adapter and an array message to the row builder. Info taps store the medication
 * name and dispensable id in fields before requesting a monograph, and the monograph callback
 * reads that name back as the dialog title. Deletes pass through a confirmation dialog that stores
 * the id in medicationId first.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.PieChartView;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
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
 * Extends the shared medical-summary card fragment, whose progress-bar, card-background and header
 * helpers are set up in getUiContrls before any load starts.
 */
public class ActiveMedicationFragment_new extends MedicalSummaryBaseFragment {
    /**
     * Container for the hand-built rows; being non-null also marks that the view exists, which
     * updateData and onActivityResult check before reloading.
     */
    private LinearLayout activeMedicationLayout;
    private Context ctx;
    /**
     * Id awaiting delete confirmation, written by showDeleteMedicationConfirmationDialog and read
     * when the user confirms.
     */
    private String medicationId = "";
    /**
     * Name of the medication whose monograph was last requested; the monograph callback uses it as
     * the dialog title.
     */
    private String medName;
    /**
     * Dispensable id sent with the last monograph request, set just before the request by both
     * info-click paths.
     */
    private String dispensableId;
    private RecyclerView recyclerView;
    /**
     * Created on each object-shaped response; the segment handlers call setViewType on it, so they
     * rely on a load having already bound it.
     */
    private ActiveScheduledAdapter adapter;
    /**
     * Segment buttons tagged 0, 1 and 2 in getUiContrls; the tag decides which list mode the
     * adapter shows.
     */
    private CustomFontRadioButton btnPending, btnScheduled, btnAsneeded;
    private TextView txtViewTitleHeader;
    /**
     * Only one of these two headers is visible at a time: scheduled mode shows scheduledHeader,
     * while pending and as-needed modes share pendingTypeHeader with different title text.
     */
    private View scheduledHeader, pendingTypeHeader;

    /**
     * Handles the medication-list response; the same message key may hold either a JSON object or
     * an array, and the matching branch below renders it.
     */
    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Skips all work once the fragment is detached, since the views and context would no
            // longer be usable.
            if (isAdded()) {
                hideProgressBar();
                    // A missing response or any success value other than 1 leaves the current
                    // content as it is.
                    if (response == null ||
                            response.optInt(Constants.SUCCESS_KEY) !=1) return;
                    // optJSONObject returns null when the message is an array, so
                    // initActiveMedicationModel then returns at once and only the array branch
                    // renders.
                    JSONObject jsonObject = response.optJSONObject(Constants.MESSAGE_KEY);
                    initActiveMedicationModel(jsonObject);

                    // optJSONArray returns null when the message is an object, so for object
                    // responses only the adapter path above runs.
                    JSONArray arrayUpcomingMedication = response.optJSONArray(Constants.MESSAGE_KEY);
                    if (arrayUpcomingMedication != null)
                        setActiveMedicationData(arrayUpcomingMedication);
            }
        }

    };

    /**
     * Receives the monograph request started by either info-click path and either opens the
     * full-screen dialog or shows a toast.
     */
    private final WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {
                    // getInt and getString throw JSONException when the key is missing or of the
                    // wrong type; the catch below then prints the trace and shows nothing to the
                    // user.
                    int success = response.getInt(Constants.SUCCESS_KEY);
                    if (success == 1) {
                        String monoGraphHtml = response.getString(Constants.MESSAGE_KEY);
                        // The message is the monograph HTML and opens in the full-screen dialog,
                        // except for the two "no monograph" messages, which are shown as a toast.
                        if (!monoGraphHtml.equalsIgnoreCase("No monograph found") && !monoGraphHtml.equalsIgnoreCase("No monograph available")) {
                            showCustomDialogMonograph(medName, monoGraphHtml);
                        } else {
                            // Shows the service's own "no monograph" text exactly as it came back.
                            Toast.makeText(ctx, monoGraphHtml, Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(ctx,
                                R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(ctx, R.string.no_monograph_found,
                        Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Dialog button listener that deletes the medication held in medicationId on confirm and does
     * nothing on cancel.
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
     * After a successful delete, reloads the list; the reload's own callback clears and rebuilds
     * the rows.
     */
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The reload only runs while the fragment is attached and the service returned success
            // 1.
            if(isAdded())
            if(response != null &&
                    response.optInt(Constants.SUCCESS_KEY) == 1){
                    getInActiveInfo();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_active_medication_view_new, container,
                false);
        getUiContrls(view);
        return view;
    }

    private void getUiContrls(View view) {

        // ctx must be set before the base-class helpers and every later inflation, toast and
        // service call, all of which read it.
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(ctx, view);
        setHeaderText(view, getArguments());
        // Hand-built rows for array responses are added to and cleared from this layout.
        activeMedicationLayout = (LinearLayout) view.findViewById(R.id.vitalChildLayout);

        ImageView addMedicationImage = (ImageView) view
                .findViewById(R.id.addMedicationImage);
        ImageView pillBoxImage = (ImageView) view.findViewById(R.id.pillBoxImage);
        /**
         * add and pillbox actions are only shown in the doctor app
         */
        if (!AppSharedPref.isDoctorApp(ctx)) {
            addMedicationImage.setVisibility(View.GONE);
            pillBoxImage.setVisibility(View.GONE);
        }

        // Request code 1 is shared by add, pillbox and edit, so any of them returning RESULT_OK
        // triggers the reload in onActivityResult.
        addMedicationImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddMedicationActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        pillBoxImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Phones open the single pillbox activity and tablets the tab variant; both
                // receive screenType 0 and the same request code.
                if (!Utils.isTablet(getActivity())) {
                    Intent intent = new Intent(getActivity(),
                            PillboxMedicationActivity.class);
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
        txtViewTitleHeader = pendingTypeHeader.findViewById(R.id.txtviewHeaderStartOn);

        // Tags match the modes in onSegmentButtonClickListener: 0 pending, 1 scheduled, 2 as
        // needed.
        btnAsneeded.setTag(2);
        btnScheduled.setTag(1);
        btnPending.setTag(0);
        btnPending.setOnClickListener(onSegmentButtonClickListener);
        btnScheduled.setOnClickListener(onSegmentButtonClickListener);
        btnAsneeded.setOnClickListener(onSegmentButtonClickListener);

        // The RecyclerView is given a vertical LinearLayoutManager here; its adapter is attached
        // later in bindActiveAdapter once data arrives.
        recyclerView =  view.findViewById(R.id.recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads; a cancelled add or edit leaves the list
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (activeMedicationLayout != null) {
                activeMedicationLayout.removeAllViews();
                getInActiveInfo();
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load happens here, after onCreateView has built the views the callback writes
        // into.
        super.onActivityCreated(savedInstanceState);
        getInActiveInfo();
    }

    /**
     * Public refresh hook; it does nothing until the view has been created, because
     * activeMedicationLayout is still null before that.
     */
    public void updateData() {
        if (activeMedicationLayout != null) {
            activeMedicationLayout.removeAllViews();
            getInActiveInfo();
        }
    }

    /**
     * Starts a medication load only when the fragment arguments carry a "service" value; without
     * it no progress bar appears and nothing is requested.
     */
    private void getInActiveInfo() {

        if (getArguments().getString("service") != null) {
            showProgressBar();
            String keyVal = getArguments().getString("service");
            // Drops the first character of the argument before passing it on, so "xmeds" becomes
            // "meds".
            keyVal = keyVal.substring(1, keyVal.length());
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false,
                    inActiveCallback, keyVal);
        }
    }

    /**
     * Parses the object-shaped message into an ActiveMedication and makes visible each segment
     * button whose count is non-zero.
     */
    private void initActiveMedicationModel(JSONObject jsonObject) {
        if (jsonObject == null) return;
        ActiveMedication medicationModel = new Gson().fromJson(jsonObject.toString(), ActiveMedication.class);
        // This method only ever makes buttons visible, so a button shown by an earlier load stays
        // visible even if its count later drops to zero.
        if(medicationModel.getPendingCount() != 0)
            btnPending.setVisibility(View.VISIBLE);
        if(medicationModel.getScheduledCount() != 0)
            btnScheduled.setVisibility(View.VISIBLE);
        if(medicationModel.getAsNeededCount() != 0)
            btnAsneeded.setVisibility(View.VISIBLE);
        bindActiveAdapter(medicationModel);
    }

    /**
     * A new adapter is built on every object response, replacing the previous one and resetting
     * any segment mode chosen on it.
     */
    private void bindActiveAdapter(ActiveMedication medication) {
        adapter = new ActiveScheduledAdapter(medication, ctx);
        // The adapter reports edit, delete, missed and info taps through the action listener
        // defined below.
        adapter.setActiveMedicationActionListener(action);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds one inflated row per medication in the array-shaped message, each with a pie chart of
     * taken, missed and unreported percentages.
     */
    private void setActiveMedicationData(JSONArray response) {
        // Clears old rows first so that a reload replaces the list instead of appending to it.
        if (activeMedicationLayout.getChildCount() > 0)
            activeMedicationLayout.removeAllViews();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ActiveMedicationModel>>() {
        }.getType();
        List<ActiveMedicationModel> list = gson.fromJson(response.toString(), listType);
        LayoutInflater inflater = LayoutInflater.from(ctx);

        // A null or empty parsed list leaves the container empty after the clear above.
        if (null != list && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                ActiveMedicationModel upcomingMedicationModel = list
                        .get(i);
                // Final copy so the click listeners below can capture this row's model.
                final ActiveMedicationModel dataBeans = upcomingMedicationModel;
                View childLayout = inflater.inflate(
                        R.layout.ms_active_medication_child_view, null);

                /**
                 * Edit and delete actions for this medication
                 */

                ImageView imgEditMedication = (ImageView) childLayout
                        .findViewById(R.id.edit_medication);
                ImageView imgDeleteMedication = (ImageView) childLayout
                        .findViewById(R.id.delete_medication);
                /**
                 * edit and delete are only shown in the doctor app
                 */
                if (AppSharedPref.isDoctorApp(ctx)) {
                    imgEditMedication.setVisibility(View.VISIBLE);
                    imgDeleteMedication.setVisibility(View.VISIBLE);
                }
                imgEditMedication.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Editing reuses AddMedicationActivity with the medication id extra and
                        // request code 1, so a saved edit reloads the list.
                        String id = dataBeans.getId();
                        Intent intent = new Intent(getActivity(), AddMedicationActivity.class);
                        intent.putExtra("id", id);
                        startActivityForResult(intent, 1);
                    }
                });
                imgDeleteMedication.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // The confirmation dialog stores this row's id before any delete is
                            // sent.
                            showDeleteMedicationConfirmationDialog(dataBeans.getId());
                    }
                });
                PieChartView report = childLayout
                        .findViewById(R.id.activeMedicationReportPieChartView);

                TextView name = (TextView) childLayout.findViewById(R.id.name);
                TextView taken = (TextView) childLayout.findViewById(R.id.taken);
                TextView missed = (TextView) childLayout.findViewById(R.id.missed);
                TextView unreported = (TextView) childLayout
                        .findViewById(R.id.unreported);
                TextView medicationInfo = (TextView) childLayout
                        .findViewById(R.id.medicationInfo);
                TextView scheduleInfo = (TextView) childLayout
                        .findViewById(R.id.scheduleInfo);
                final LinearLayout activeMedicationInfoLayout = (LinearLayout) childLayout
                        .findViewById(R.id.activeMedicationInfoLayout);
                LinearLayout specialInstructionLayout = (LinearLayout) childLayout
                        .findViewById(R.id.specialInstructionLayout);
                TextView specialInstruction = (TextView) childLayout
                        .findViewById(R.id.medicationSpecialInstruction);
                LinearLayout graph = (LinearLayout) childLayout
                        .findViewById(R.id.graphView);
                final ImageView imgInfo = (ImageView) childLayout
                        .findViewById(R.id.info);

                String medSpecialInstruction = dataBeans
                        .getSpecialInstructions();

                // An empty special instruction hides its section; any other text is shown.
                if (medSpecialInstruction.equals("")) {
                    specialInstructionLayout.setVisibility(View.GONE);
                } else {
                    specialInstructionLayout.setVisibility(View.VISIBLE);
                    specialInstruction.setText(medSpecialInstruction);
                }

                // Tapping the name toggles this row's detail section between shown and hidden.
                name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                            activeMedicationInfoLayout.setVisibility(View.GONE);
                        } else {
                            activeMedicationInfoLayout
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                });

                missed.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the missed-reason popup anchored at the missed label, with no
                        // reason list passed.
                        show(missed, null);
                    }
                });

                // The row index is kept as a tag so the click handler can fetch this row's model
                // from the list.
                imgInfo.setTag(i);
                imgInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Reads the index back from the tag; for the third row the tag is 2 and
                        // list.get(2) supplies its name and dispensable id.
                        int index = (Integer) imgInfo.getTag();
                        ActiveMedicationModel medicationModel = list
                                .get(index);
                        // Both fields are set before the request because the monograph callback
                        // reads medName for the dialog title.
                        dispensableId = medicationModel.getDispensableId();
                        medName = medicationModel.getName();
                        if (Utils.isOnline(getActivity())) {
                            /**
                             * get medication monograph
                             *
                             */
                            MedicationWebservices.getInstance(getActivity()).getMonograph(true,
                                    UserPreference.getUserData(getActivity()).getSessionToken(), medicationMonograph,
                                    dispensableId);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.error_network_unreachable),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Null text fields are skipped, so the view keeps its layout default.
                if (dataBeans.getName() != null) {
                    name.setText(dataBeans.getName());
                }
                Integer taken_Value = dataBeans.getTaken();
                // instanceof is false for null, so a missing percentage leaves its label
                // untouched; for example, taken 70 shows "70%".
                if (taken_Value instanceof Integer) {
                    taken.setText(taken_Value + "%");
                }
                Integer missedValue = dataBeans.getMissed();
                if (missedValue instanceof Integer) {
                    missed.setText(missedValue + "%");
                }
                Integer unreportedValue = dataBeans.getUnreported();
                if (unreportedValue instanceof Integer) {
                    unreported.setText(unreportedValue + "%");
                }

                // Pie values are added in the order taken, missed, unreported; with 70, 20 and 10
                // the chart receives [70, 20, 10].
                ArrayList<Integer> cnt = new ArrayList<>();
                cnt.add(taken_Value);
                cnt.add(missedValue);
                cnt.add(unreportedValue);

                // Colors follow the same order as the values, so taken is green, missed red and
                // unreported blue.
                ArrayList<Integer> colors = new ArrayList<>();
                colors.add(Utils.getColor(ctx, R.color.graph_green_color));
                colors.add(Utils.getColor(ctx, R.color.graph_red_color));
                colors.add(Utils.getColor(ctx, R.color.graph_blue_color));

                report.setData(cnt, colors);

                if (dataBeans.getMedicationInfo() != null) {
                    medicationInfo.setText(dataBeans.getMedicationInfo());
                }
                if (dataBeans.getScheduleInfo() != null) {
                    scheduleInfo.setText(dataBeans.getScheduleInfo());
                }
                // Each row is appended in list order, so the screen order matches the response
                // array.
                activeMedicationLayout.addView(childLayout);
            }
        }
    }

    /**
     * show pop up for Monograph
     *
     * @param medicationName name shown as the dialog title
     * @param medicationMonograph monograph HTML loaded into the web view
     */
    private void showCustomDialogMonograph(String medicationName,
                                           String medicationMonograph) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // get a reference to the system service LayoutInflater
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the defined custom view from xml
        View mainView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        ImageView cancelSliderMenu = (ImageView) mainView
                .findViewById(R.id.crossButtonSlider);
        // This local view is the dialog title and is separate from the medName field passed in as
        // medicationName.
        TextView medName = (TextView) mainView.findViewById(R.id.mednameMono);
        WebView webView = (WebView) mainView.findViewById(R.id.webViewMonograph);
        medName.setText(medicationName);
        String html = medicationMonograph;
        // Loads the HTML string directly as UTF-8 text/html with empty base and history URLs.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        // The dialog uses a slide animation style and no title bar, with the custom view as its
        // whole content.
        final Dialog dialogLocation = new Dialog(ctx,
                R.style.DialogSlideAnim);
        dialogLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLocation.setContentView(mainView);
        // Copies the current window attributes first, then overrides only width and height, so the
        // dialog spans the screen width and wraps its content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogLocation.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogLocation.getWindow().setAttributes(layoutParams);
        dialogLocation.setCancelable(true);
        // A transparent window background lets the inflated layout supply the dialog's visible
        // background.
        dialogLocation.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogLocation.show();

        // The cross button dismisses the dialog; setCancelable(true) also lets the back key
        // dismiss it.
        cancelSliderMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogLocation.dismiss();
            }
        });
    }

    /**
     * Asks the user to confirm a delete before it is sent; a null id returns without showing the
     * dialog.
     */
    private void showDeleteMedicationConfirmationDialog(String id) {
        if (null == id) return;
        // The id is stored in a field, and the dialog's confirm handler reads that field when the
        // user confirms.
        medicationId = id;
        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                deleteMedication(medicationId);
                alertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        // The builder calls set the title, message and both buttons, and showDialog displays the
        // result.
        customizeAlertDialog.setTitle(getString(R.string.delete)).setSubTitle(getActivity().getResources()
                .getString(R.string.ms_delete_medication)).setPositiveButton().setNegativeButton().showDialog();
    }

    /**
     * delete medication
     *
     * @param id = medication ID
     */
    private void deleteMedication(String id) {

        // The delete route template is filled with the medication id first and the current
        // doctor-patient value second.
        String url = String.format(getString(R.string.mp_medication_delete_frome_doctor_route), id,
                AppSharedPref.getDoctorPatient(ctx));
        // The shared profile service instance is destroyed before getInstance is called with the
        // current activity for this request.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).deleteData(true, deleteCallback,
                UserPreference.getSessionToken(getActivity()), getActivity(), url);
    }

    /**
     * Inflates the missed-reason layout, fills its list with the given reasons and shows it as a
     * tooltip popup at the anchor view.
     */
    private void show(View anchorView, List<MissedReasonActiveMedModel> missedReasonModelList) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the defined custom view from xml
        View mainView = inflater.inflate(R.layout.missed_reason_layout_active, null);
        RecyclerView list = mainView.findViewById(R.id.reasonRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        MissedReasonAdapter missedReasonAdapter = new MissedReasonAdapter(missedReasonModelList, getActivity());
        list.setAdapter(missedReasonAdapter);
        CustomPopup customPopup = new CustomPopup(ctx, mainView, null);
        customPopup.showAtLocationToolTip(anchorView);
    }

    /**
     * Receives the adapter's row actions and sends them to the same edit, delete, popup and
     * monograph paths used by the hand-built rows.
     */
    private final ActiveScheduledAdapter.IActiveMedicationAction action =
            new ActiveScheduledAdapter.IActiveMedicationAction() {
        @Override
        public void onEditClick( Intent intent) {
            // The adapter supplies the intent; request code 1 means a RESULT_OK return reloads the
            // list.
            startActivityForResult(intent, 1);
        }

        @Override
        public void onDeleteClick(String id) {
            showDeleteMedicationConfirmationDialog(id);
        }

        @Override
        public void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> list) {
            show(view, list);
        }

        @Override
        public void onInfoClickListener(String dispensableId, String title) {
            // The outer field is qualified because the parameter of the same name would otherwise
            // hide it.
            ActiveMedicationFragment_new.this.dispensableId = dispensableId;
            medName = title;
            if (Utils.isOnline(ctx)) {
                /**
                 * get medication monograph
                 *
                 */
                MedicationWebservices.getInstance(ctx).getMonograph(true,
                        UserPreference.getUserData(ctx).getSessionToken(), medicationMonograph,
                        ActiveMedicationFragment_new.this.dispensableId);
            } else {
                Toast.makeText(
                        ctx,
                        ctx.getResources()
                                .getString(R.string.error_network_unreachable),
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onTakenHistoryClick(View view, ActiveAsNeededMedication dataBeans) {

        }
    };

    /**
     * Switches the adapter mode and header according to the tapped segment button's tag; a tag
     * other than 0, 1 or 2 does nothing.
     */
    private final View.OnClickListener onSegmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int mode = (int) v.getTag();
            if (mode == 0){
                handlePendingTypeView();
            }else if(mode == 1){
                handleScheduledTypeView();
            }else if(mode == 2){
                handleAsNeededTypeView();
            }
        }
    };

    /**
     * As-needed mode shares the pending header but retitles it with the doses text before
     * switching the adapter to type 2.
     */
    private void handleAsNeededTypeView() {
        scheduledHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        if(txtViewTitleHeader != null)
            txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
        adapter.setViewType(2);
    }

    /**
     * Scheduled mode shows its own header and hides the pending one, switching the adapter to type
     * 1.
     */
    private void handleScheduledTypeView() {
        scheduledHeader.setVisibility(View.VISIBLE);
        pendingTypeHeader.setVisibility(View.GONE);
        adapter.setViewType(1);
    }

    /**
     * Pending mode retitles the shared header with the start-on text and switches the adapter to
     * type 0.
     */
    private void handlePendingTypeView() {
        if(txtViewTitleHeader != null)
            txtViewTitleHeader.setText(ctx.getString(R.string.start_on));
        scheduledHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        adapter.setViewType(0);
    }
}
