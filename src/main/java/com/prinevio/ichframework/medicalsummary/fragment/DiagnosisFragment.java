/*
 * Shows a patient's diagnosis summary: the diagnosis text, primary disease, chronic conditions,
 * other concerns, a list of EMR problem codes and a list of surgical procedures. onActivityCreated
 * calls getDiagnosisInfo, which shows the progress bar and requests the record named by the
 * "service" argument. contactCallback hides the bar and passes a successful message object to
 * setDiagnosisData. setDiagnosisData parses it into the diagnosis field, fills the text views and
 * rebuilds both row lists, clearing old rows first so that a reload does not duplicate them. In
 * the doctor app an edit icon opens DiagnosisEditActivity with request code 1; a RESULT_OK for
 * that code reloads the data and refreshes the header fragment.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.activities.EMRCodeActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.DiagnosisEditActivity;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.medicalsummary.model.EMRProblem;
import com.prinevio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class DiagnosisFragment extends MedicalSummaryBaseFragment {

    /**
     * Activity context set in getUiControls; used for inflation, for the formatting helper and for
     * starting the EMR code activity.
     */
    private Context ctx;
    private LinearLayout emrProblemContainer;
    private TextView diagnosisTv;
    private TextView primaryDiseaseTv;
    private TextView concernsTv;
    private TextView chronicConditionsTv;
    private LinearLayout surgicalProcedureLayout;
    /**
     * Outer surgical section, made visible when procedures exist and hidden when the list is
     * empty.
     */
    private LinearLayout surgicalMainContainer;
    private LinearLayout emrMainContainer;
    /**
     * Last parsed diagnosis; the edit listener does nothing while it is null.
     */
    private Diagnosis diagnosis = null;

    public DiagnosisFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.ms_diagnosis_view, container, false);
        getUiControls(baseView);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDiagnosisInfo();

    }

    private void getUiControls(View baseView) {
        ctx = getActivity();
        setProgressBarLayout(baseView);
        setCardViewBackground(this.getActivity(), baseView);
        setHeaderText(baseView, getArguments());
        ImageView editImageView = (ImageView) baseView.findViewById(R.id.iv_diagnosis_edit);
        surgicalProcedureLayout = (LinearLayout) baseView.findViewById(R.id.surgicalChildLayout);
        LinearLayout concernsContainer = (LinearLayout) baseView.findViewById(R.id.concernsContainer);
        surgicalMainContainer = (LinearLayout) baseView.findViewById(R.id.encountersMainContainer);
        primaryDiseaseTv = (TextView) baseView.findViewById(R.id.primaryDiseaseTv);
        emrProblemContainer = (LinearLayout) baseView.findViewById(R.id.emrProblemChildLayout);
        emrMainContainer = (LinearLayout) baseView.findViewById(R.id.emrMainContainer);
        diagnosisTv = (TextView) baseView.findViewById(R.id.diagnosisTv);
        concernsTv = (TextView) baseView.findViewById(R.id.concernsTv);
        chronicConditionsTv = (TextView) baseView.findViewById(R.id.chroicConditionsTv);

        // The edit icon and the concerns section are shown only in the doctor app. The concerns
        // text is still filled in otherwise, but this code does not make it visible.
        if (AppSharedPref.isDoctorApp(ctx)) {
            editImageView.setVisibility(View.VISIBLE);
            editImageView.setOnClickListener(diagnosisEditClickListener);
            concernsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one diagnosisEditClickListener uses; other codes and results are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // reload diagnosis info after editing is done
            getDiagnosisInfo();
            // refresh header status bar
            MedicalSummaryHeaderFragment headerFragment = (MedicalSummaryHeaderFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (headerFragment != null) {
                headerFragment.refresh();
            }

        }
    }

    /**
     * This method will execute the diagnosis information API
     */
    private void getDiagnosisInfo() {
        // Throws if the arguments bundle is missing, while a missing "service" value means no
        // request and no progress bar. The first character of the value is dropped before the
        // call, so "xabc" is sent as "abc".
        if (Objects.requireNonNull(this.getArguments()).getString("service") != null) {
            showProgressBar();
            String serviceName = this.getArguments().getString("service");
            MedicalSummaryWebServices.getInstance(this.getActivity())
                    .getPersonalProfileInfo(this.getActivity(), false, contactCallback, Objects.requireNonNull(serviceName).substring(1, serviceName.length()));
        }
    }


    /**
     * server response of diagnosis information call back listener
     */
    private final WebServiceV2.WebServiceCallback contactCallback = jsonObject -> {
        // Responses that arrive after the fragment is detached are dropped without touching any
        // view.
        if (isAdded()) {
            hideProgressBar();
            if (jsonObject != null) {
                // Needs a success flag of 1 and an object under the message key; anything else
                // only hides the progress bar.
                if (jsonObject.optInt("success") == 1 && jsonObject.optJSONObject(Constants.MESSAGE_KEY) != null) {
                    setDiagnosisData(jsonObject.optJSONObject(Constants.MESSAGE_KEY));
                }
            }
        }
    };

    /**
     * Set diagnosis info to views
     *
     * @param diagnosisInfo
     */
    private void setDiagnosisData(final JSONObject diagnosisInfo) {
        Gson diagnosisDataGson = new Gson();
        // Gson fills Diagnosis from the message object, and absent fields stay null. Each section
        // below is updated only when its field is present and otherwise keeps its previous
        // content.
        diagnosis = diagnosisDataGson.fromJson(diagnosisInfo.toString(), Diagnosis.class);

        if (diagnosis != null) {
            if (diagnosis.getDiagnosis() != null) {
                setHtmlFormattedString(ctx, diagnosisTv, getString(R.string.ms_diagnosis),
                        diagnosis.getDiagnosis(), null);
            }
            if (diagnosis.getPrimaryDisease() != null) {
                PrimaryDiseaseModel primaryDiseaseModel = diagnosis.getPrimaryDisease();
                // Only the model's value is shown, with no label.
                primaryDiseaseTv.setText(primaryDiseaseModel.getValue());
            }
            if (diagnosis.getChronicConditions() != null) {
                // The values of the chronic conditions map, in the map's iteration order, are
                // joined by the base class helper and shown under the chronic label. The keys are
                // not shown.
                String chronicConditions = showListAsSperatedCommaString(new ArrayList<String>(diagnosis.getChronicConditions().values()));
                setHtmlFormattedString(ctx, chronicConditionsTv, getString(R.string.ms_chronic),
                        chronicConditions, null);
            }
            if (diagnosis.getOtherConcerns() != null) {
                setHtmlFormattedString(ctx, concernsTv, getString(R.string.ms_concerns),
                        diagnosis.getOtherConcerns(), null);
            }
            if (diagnosis.getEmrProblemList() != null) {
                // Clearing first makes a reload replace the rows instead of adding to them. A null
                // list skips this block, so the old rows stay.
                if (emrProblemContainer.getChildCount() > 0) {
                    emrProblemContainer.removeAllViews();
                }
                LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                if (diagnosis.getEmrProblemList().size() > 0) {
                    emrMainContainer.setVisibility(View.VISIBLE);
                    List<EMRProblem> emrProblemList = diagnosis.getEmrProblemList();
                    for (int i = 0; i < emrProblemList.size(); i++) {
                        View child = layoutInflater.inflate(R.layout.ms_emrproblem_child_view, null);
                        TextView problem = child.findViewById(R.id.problemName);
                        TextView codeSystem = child.findViewById(R.id.codeSystemName);
                        TextView emrCode = child.findViewById(R.id.codeName);
                        if (emrProblemList.get(i).getDescription() != null) {
                            problem.setText(emrProblemList.get(i).getDescription());
                        }

                        if (emrProblemList.get(i).getCodeSystem() != null) {
                            codeSystem.setText(emrProblemList.get(i).getCodeSystem());
                        }

                        if (emrProblemList.get(i).getCode() != null) {
                            // The whole code is underlined to mark it as tappable.
                            SpannableString spannableString = new SpannableString(emrProblemList.get(i).getCode());
                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                            emrCode.setText(spannableString);
                        }

                        // A final copy of the loop index lets the click listener read the entry it
                        // was created for.
                        final int index = i;

                        emrCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap opens EMRCodeActivity with the entry's code URL under
                                // "weburl" and its description under "title". For an entry without
                                // a code, the tap does nothing even though its row is shown.
                                if (emrProblemList.get(index).getCode() != null) {
                                    String codeURL = emrProblemList.get(index).getCodeURL();
                                    Intent intent = new Intent(ctx, EMRCodeActivity.class);
                                    intent.putExtra("weburl", codeURL);
                                    intent.putExtra("title", emrProblemList.get(index).getDescription());
                                    ctx.startActivity(intent);
                                }

                            }
                        });

                        emrProblemContainer.addView(child);
                    }
                } else {
                    // An empty list hides the EMR section; a later non-empty reload shows it again.
                    emrMainContainer.setVisibility(View.GONE);
                }
            }
            if (diagnosis.getSurgicalProcedures() != null) {
                // Cleared first for the same reason as the EMR list.
                if (surgicalProcedureLayout.getChildCount() > 0) {
                    surgicalProcedureLayout.removeAllViews();
                }
                View child = null;
                LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                if (diagnosis.getSurgicalProcedures().size() > 0) {
                    surgicalMainContainer.setVisibility(View.VISIBLE);
                    List<SurgicalProcedure> surgicalProcedures = diagnosis.getSurgicalProcedures();
                    for (int i = 0; i < surgicalProcedures.size(); i++) {
                        child = layoutInflater.inflate(R.layout.ms_surgical_child_view, null);
                        TextView procedure = child.findViewById(R.id.procedure);
                        TextView doctor = child.findViewById(R.id.doctor);
                        TextView facility = child.findViewById(R.id.facility);
                        TextView procedureDate = child.findViewById(R.id.procedureDate);
                        TextView notes = child.findViewById(R.id.notes);

                        if (surgicalProcedures.get(i).getProcedure() != null) {
                            procedure.setText(surgicalProcedures.get(i).getProcedure());
                        }

                        if (surgicalProcedures.get(i).getDoctor() != null) {
                            doctor.setText(surgicalProcedures.get(i).getDoctor());
                        }
                        if (surgicalProcedures.get(i).getFacility() != null) {
                            facility.setText(surgicalProcedures.get(i).getFacility());
                        }

                        if (surgicalProcedures.get(i).getDate() != null) {
                            // Procedure dates go through DateUtils.getMediumFormatWithoutTimeZone
                            // before display; a null date leaves the field as inflated.
                            procedureDate.setText(DateUtils.getMediumFormatWithoutTimeZone(surgicalProcedures.get(i).getDate()));
                        }

                        if (surgicalProcedures.get(i).getNote() != null) {
                            // Notes get the notes label through the same HTML helper used for the
                            // other labelled fields.
                            setHtmlFormattedString(ctx, notes, getResources().getString(R.string.ms_notes),
                                    surgicalProcedures.get(i).getNote(), null);
                        }
                        surgicalProcedureLayout.addView(child);
                    }
                } else {
                    // An empty procedure list hides the surgical section, which a later non-empty
                    // reload shows again, as with the EMR section.
                    surgicalMainContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * diagnosis Edit listener
     */
    private final View.OnClickListener diagnosisEditClickListener = new View.OnClickListener() {
        // Does nothing until a diagnosis has been parsed. Otherwise it sends the model under
        // "DIAGNOSIS" with request code 1, and a RESULT_OK for that code reloads this screen.
        @Override
        public void onClick(View view) {
            if (diagnosis != null) {
                Intent intent = new Intent();
                intent.setClass(Objects.requireNonNull(getActivity()), DiagnosisEditActivity.class);
                intent.putExtra("DIAGNOSIS", diagnosis);
                startActivityForResult(intent, 1);
            }
        }
    };
}
