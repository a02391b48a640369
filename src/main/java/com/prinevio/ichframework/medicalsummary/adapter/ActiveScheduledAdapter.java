/*
 * Shows one of three lists of active medications held by a single ActiveMedication (pending,
 * scheduled or as-needed) in a RecyclerView, always one whole list at a time and never mixed. The
 * adapter-wide viewType field decides the row count, the type reported for every row, the layout
 * inflated and which bind method fills it. setViewType changes that field and forces a full
 * rebind. Each bind method tags the row's buttons with the row's model, so the click lambdas read
 * the item back from the view tag. They forward edit, delete, info, missed and taken-history
 * actions to the registered IActiveMedicationAction listener, and do nothing while none is set.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.PieChartView;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.activities.AddMedicationActivity;
import com.prinevio.ichframework.medicalsummary.model.ActiveAsNeededMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveMedication;
import com.prinevio.ichframework.medicalsummary.model.ActivePendingMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveScheduledMedication;

import java.util.ArrayList;

/**
 * Extends the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and must cast it
 * to the holder class that matches viewType.
 */
public class ActiveScheduledAdapter extends Adapter {
    /**
     * Values of viewType; each one selects a list of activeMedication, its count getter, its row
     * layout and its holder class.
     */
    public static final int PENDING_TYPE = 0;
    public static final int SCHEDULED_TYPE = 1;
    public static final int AS_NEEDED_TYPE = 2;

    private final ActiveMedication activeMedication;
    /**
     * Starts at PENDING_TYPE, so the adapter shows the pending list until setViewType is called;
     * every row shares this one value.
     */
    private int viewType = PENDING_TYPE;
    /**
     * Null until setActiveMedicationActionListener is called; every click handler checks it and
     * drops the click while it is null.
     */
    private IActiveMedicationAction listener;
    /**
     * Used to build the edit Intent, to resolve chart colours and for the doctor-app check in each
     * holder constructor.
     */
    private final Context ctx;

    /**
     * Keeps the given ActiveMedication by reference and reads its lists and counts at count and
     * bind time, so the adapter holds no copy of the rows.
     */
    public ActiveScheduledAdapter(ActiveMedication activeMedication, Context context) {
        this.activeMedication = activeMedication;
        this.ctx = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case ActiveScheduledAdapter.SCHEDULED_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_scheduledview, parent, false);
                return new ScheduledViewHolder(v);
            // The default label shares this branch, so any value other than 1 or 2 builds a
            // pending holder.
            case PENDING_TYPE:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_as_needed_iew, parent, false);
                return new PendingViewHolder(v);
            case ActiveScheduledAdapter.AS_NEEDED_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_active_medication_as_needed_iew, parent, false);
                return new AsNeededViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (viewType) {
            case ActiveScheduledAdapter.SCHEDULED_TYPE:
                ScheduledViewHolder scheduledHolder = (ScheduledViewHolder) holder;
                bindScheduledView(scheduledHolder, position);
                break;
            case PENDING_TYPE:
                PendingViewHolder pendingViewHolder = (PendingViewHolder) holder;
                bindPendiingView(pendingViewHolder, position);
                break;
            case ActiveScheduledAdapter.AS_NEEDED_TYPE:
                AsNeededViewHolder asNeededViewHolder = (AsNeededViewHolder) holder;
                bindAsNeededView(asNeededViewHolder, position);
                break;
        }
    }

    /**
     * Every position reports the same type, which is why a list never mixes the three kinds of
     * row.
     */
    public int getItemViewType(int position) {
        return viewType;
    }

    private void bindAsNeededView(AsNeededViewHolder holder, int position) {
        // Position indexes the as-needed list, whose length getItemCount takes from
        // getAsNeededCount.
        ActiveAsNeededMedication asNeededMedication = activeMedication.getAsNeeded().get(position);
        if (asNeededMedication.getName() != null) {
            holder.name.setText(asNeededMedication.getName());
        }
        // The doages text is underlined to mark it as tappable, except when it equals "0", which
        // is shown plain; for example "2" gets an UnderlineSpan over its whole length. The click
        // listener below is set in both cases.
        String doages = asNeededMedication.getDoages();
        String strPickUp = asNeededMedication.getName();
        if (doages != null) {
            SpannableString ssPickUp = new SpannableString(doages);
            ssPickUp.setSpan(new UnderlineSpan(), 0, doages.length(), 0);
            if (doages.equalsIgnoreCase("0")) {
                holder.doages.setText(doages);
            } else {
                holder.doages.setText(ssPickUp);
            }
        }
        // Sets the name a second time with no null check, so a null name clears the text that a
        // recycled row left behind.
        holder.name.setText(strPickUp);
        // Tags are replaced on every bind, so a recycled row's listeners act on its current item
        // and not on the one it showed before.
        holder.doages.setTag(asNeededMedication);
        holder.doages.setOnClickListener(view -> {
                    ActiveAsNeededMedication asNeededMedication1 = (ActiveAsNeededMedication) view.getTag();
                    if (listener != null) {
                        listener.onTakenHistoryClick(view, asNeededMedication1);
                    }
                }
        );
        holder.ivEditMedication.setTag(asNeededMedication);
        holder.ivDeleteMedication.setTag(asNeededMedication);
        holder.imgInfo.setTag(asNeededMedication);
        if (asNeededMedication.getMedicationInfo() != null)
            holder.medicationInfo.setText(asNeededMedication.getMedicationInfo());
        // The schedule text is a template in which [startDate] and [endDate] are replaced by the
        // formatted start and end dates; when it is null the view is left as it is.
        if (asNeededMedication.getScheduleInfo() != null) {
            String startDate = asNeededMedication.getStartDate();
            String endDate = asNeededMedication.getEndDate();
            String strStartDate = DateUtils.getDateStringFromServerWithoutUTC(startDate, false, true, false);
            String strEndDate = DateUtils.getDateStringFromServerWithoutUTC(endDate, false, true, false);
            String scheduledFormat = asNeededMedication.getScheduleInfo().replace("[startDate]", strStartDate).replace("[endDate]", strEndDate);
            holder.scheduleInfo.setText(scheduledFormat);
        }
        // Edit builds an Intent for AddMedicationActivity with the medication id under "id" and
        // hands it to the listener, which decides how to start it.
        holder.ivEditMedication.setOnClickListener(v -> {
            ActiveAsNeededMedication model = (ActiveAsNeededMedication) v.getTag();
            String strMedicationId = model.getId();
            Intent editIntent = new Intent(ctx, AddMedicationActivity.class);
            editIntent.putExtra("id", strMedicationId);
            if (listener != null) {
                listener.onEditClick(editIntent);
            }
        });

        // Delete passes only the id; the adapter itself does not remove the row or notify.
        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActiveAsNeededMedication model = (ActiveAsNeededMedication) v.getTag();
            if (listener != null) {
                listener.onDeleteClick(model.getId());
            }
        });

        // An empty instruction hides the whole section with GONE, and any other text shows it.
        String strSpecialInstruction = asNeededMedication.getSpecialInstructions();
        if (strSpecialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(strSpecialInstruction);
        }

        // Tapping the name toggles the details section between VISIBLE and GONE; that state is
        // kept only in the view, not in the model.
        holder.name.setOnClickListener(view -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });
        // Info sends the dispensable id and the name rather than the medication id that edit and
        // delete use.
        holder.imgInfo.setOnClickListener(v -> {
            ActiveAsNeededMedication model = (ActiveAsNeededMedication) v.getTag();
            if (listener != null) {
                listener.onInfoClickListener(model.getDispensableId(), model.getName());
            }
        });
    }

    /**
     * Fills a scheduled row: the taken, missed and unreported values as text and as a pie chart,
     * plus the same info, schedule, instruction and button handling as the other rows.
     */
    private void bindScheduledView(ScheduledViewHolder holder, int position) {
        ActiveScheduledMedication medication = activeMedication.getScheduled().get(position);
        if (medication.getName() != null) {
            holder.name.setText(medication.getName());
        }
        Integer taken = medication.getTaken();
        // Values are printed with a percent sign appended and no scaling; for example taken 75
        // shows "75%".
        holder.taken.setText(taken + "%");
        Integer missed = medication.getMissed();
        // Missed gets an underline unless the text is "0%", marking that a tap can list reasons;
        // for example 10 becomes an underlined "10%".
        String strMissed = missed + "%";
        if (strMissed != null) {
            SpannableString ssMissed = new SpannableString(strMissed);
            ssMissed.setSpan(new UnderlineSpan(), 0, strMissed.length(), 0);
            if (strMissed.equalsIgnoreCase("0%")) {
                holder.missed.setText(strMissed);
            } else {
                holder.missed.setText(ssMissed);
            }
        }
        Integer unreported = medication.getUnreported();
        holder.unreported.setText(unreported + "%");

        if (medication.getMedicationInfo() != null)
            holder.medicationInfo.setText(medication.getMedicationInfo());
        // Same template replacement as in the as-needed row.
        if (medication.getScheduleInfo() != null) {
            String startDate = medication.getStartDate();
            String endDate = medication.getEndDate();
            String strStartDate = DateUtils.getDateStringFromServerWithoutUTC(startDate, false, true, false);
            String strEndDate = DateUtils.getDateStringFromServerWithoutUTC(endDate, false, true, false);
            String scheduledFormat = medication.getScheduleInfo().replace("[startDate]", strStartDate).replace("[endDate]", strEndDate);
            holder.scheduleInfo.setText(scheduledFormat);
        }

        // Chart values and colours pair up by index: taken is green, missed is red and unreported
        // is blue.
        ArrayList<Integer> graphData = new ArrayList<>();
        graphData.add(taken);
        graphData.add(missed);
        graphData.add(unreported);

        ArrayList<Integer> graphColors = new ArrayList<>();
        graphColors.add(Utils.getColor(ctx, R.color.graph_green_color));
        graphColors.add(Utils.getColor(ctx, R.color.graph_red_color));
        graphColors.add(Utils.getColor(ctx, R.color.graph_blue_color));

        // The chart gets data only when at least one value is non-zero. Otherwise it is hidden,
        // so a recycled holder whose new item is all zeros shows no chart.
        if (medication.getTaken() != 0 || medication.getMissed() != 0 || medication.getUnreported() != 0) {
            holder.piChartView.setVisibility(View.VISIBLE);
            holder.piChartView.setData(graphData, graphColors);
        } else {
            holder.piChartView.setVisibility(View.INVISIBLE);
        }

        // The missed view also carries the model, so its click handler can read the missed
        // reasons.
        holder.ivEditMedication.setTag(medication);
        holder.ivDeleteMedication.setTag(medication);
        holder.missed.setTag(medication);
        holder.imgInfo.setTag(medication);
        holder.ivEditMedication.setOnClickListener(v -> {
            ActiveScheduledMedication model1 = (ActiveScheduledMedication) v.getTag();
            String strMedicationId = model1.getId();
            Intent editIntent = new Intent(ctx, AddMedicationActivity.class);
            editIntent.putExtra("id", strMedicationId);
            if (listener != null) {
                listener.onEditClick(editIntent);
            }
        });

        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActiveScheduledMedication model12 = (ActiveScheduledMedication) v.getTag();
            if (listener != null) {
                listener.onDeleteClick(model12.getId());
            }
        });

        String strSpecialInstruction = medication.getSpecialInstructions();
        if (strSpecialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(strSpecialInstruction);
        }

        holder.name.setOnClickListener(view -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        // A missed tap reaches the listener only when the model has at least one missed reason;
        // the missed TextView itself is passed along with the reasons.
        holder.missed.setOnClickListener(v -> {
            ActiveScheduledMedication model13 = (ActiveScheduledMedication) v.getTag();
            ArrayList<MissedReasonActiveMedModel> missedReason = model13.getMissedReason();
            if (listener != null) {
                if (missedReason.size() > 0) {
                    listener.onMissedClickListener(holder.missed, missedReason);
                }
            }
        });

        holder.imgInfo.setOnClickListener(v -> {
            ActiveScheduledMedication model14 = (ActiveScheduledMedication) v.getTag();
            if (listener != null) {
                listener.onInfoClickListener(model14.getDispensableId(), model14.getName());
            }
        });
    }

    /**
     * Fills a pending row. Its second text shows the formatted start date instead of a dosage, and
     * it has no chart and no taken-history click.
     */
    private void bindPendiingView(PendingViewHolder holder, int position) {
        ActivePendingMedication pendingMedication = activeMedication.getPending().get(position);
        if (pendingMedication.getName() != null) {
            holder.name.setText(pendingMedication.getName());
        }
        String startOn = pendingMedication.getStartDate();
        // A null start date leaves the start-on text unchanged.
        if (startOn != null) {
            startOn = DateUtils.getDateStringFromServerWithoutUTC(startOn, false, true, false);
            holder.startOn.setText(startOn);
        }

        holder.ivEditMedication.setTag(pendingMedication);
        holder.ivDeleteMedication.setTag(pendingMedication);
        holder.imgInfo.setTag(pendingMedication);
        if (pendingMedication.getMedicationInfo() != null)
            holder.medicationInfo.setText(pendingMedication.getMedicationInfo());
        if (pendingMedication.getScheduleInfo() != null) {
            String startDate = pendingMedication.getStartDate();
            String endDate = pendingMedication.getEndDate();
            String strStartDate = DateUtils.getDateStringFromServerWithoutUTC(startDate, false, true, false);
            String strEndDate = DateUtils.getDateStringFromServerWithoutUTC(endDate, false, true, false);
            String scheduledFormat = pendingMedication.getScheduleInfo().replace("[startDate]", strStartDate).replace("[endDate]", strEndDate);
            holder.scheduleInfo.setText(scheduledFormat);
        }

        holder.ivEditMedication.setOnClickListener(v -> {
            ActivePendingMedication activePendingMedication = (ActivePendingMedication) v.getTag();
            String strMedicationId = activePendingMedication.getId();
            Intent editIntent = new Intent(ctx, AddMedicationActivity.class);
            editIntent.putExtra("id", strMedicationId);
            if (listener != null) {
                listener.onEditClick(editIntent);
            }
        });

        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActivePendingMedication activePendingMedication = (ActivePendingMedication) v.getTag();
            if (listener != null) {
                listener.onDeleteClick(activePendingMedication.getId());
            }
        });

        String strSpecialInstruction = pendingMedication.getSpecialInstructions();
        if (strSpecialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(strSpecialInstruction);
        }

        holder.name.setOnClickListener(view -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        holder.imgInfo.setOnClickListener(v -> {
            ActivePendingMedication model = (ActivePendingMedication) v.getTag();
            if (listener != null) {
                listener.onInfoClickListener(model.getDispensableId(), model.getName());
            }
        });
    }

    /**
     * Counts come from the ActiveMedication count getters, not from the list sizes, and the bind
     * methods index the lists with positions below these counts. An unknown viewType gives no
     * rows.
     */
    public int getItemCount() {
        switch (viewType) {
            case PENDING_TYPE:
                return activeMedication.getPendingCount();
            case SCHEDULED_TYPE:
                return activeMedication.getScheduledCount();
            case AS_NEEDED_TYPE:
                return activeMedication.getAsNeededCount();
            default:
                return 0;
        }
    }

    /**
     * Changing the type changes every row at once, so the whole data set is marked changed and the
     * RecyclerView asks for holders of the new type.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setActiveMedicationActionListener(IActiveMedicationAction listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions. The adapter only gathers ids, models and intents and leaves
     * navigation, deletion and dialogs to the implementer.
     */
    public interface IActiveMedicationAction {
        void onTakenHistoryClick(View view, ActiveAsNeededMedication medication);

        void onEditClick(@NonNull Intent intent);

        void onDeleteClick(@NonNull String medicationId);

        void onInfoClickListener(String dispensableId, String medicationName);

        void onMissedClickListener(View imageView, ArrayList<MissedReasonActiveMedModel> missedModelArrayList);
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's ctx.
     */
    class PendingViewHolder extends ViewHolder {
        final TextView name;
        final TextView startOn;
        final ImageView ivEditMedication;
        final ImageView ivDeleteMedication;

        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;
        final ImageView imgInfo;

        PendingViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            // Bound to the same view id that the as-needed holder uses for its doages text,
            // because both inflate the same layout.
            startOn = itemView.findViewById(R.id.doages_starton);
            ivEditMedication = itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = itemView.findViewById(R.id.delete_medication);
            // Edit and delete are made visible only in the doctor app; otherwise they keep the
            // layout's own visibility. This runs once per holder, when it is created.
            if (AppSharedPref.isDoctorApp(ctx)){
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }

            medicationInfo = itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = itemView.findViewById(R.id.scheduleInfo);
            activeMedicationInfoLayout = itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = itemView.findViewById(R.id.medicationSpecialInstruction);
            imgInfo = itemView.findViewById(R.id.info);
        }
    }

    /**
     * Uses the same view ids as PendingViewHolder, but its doages_starton view carries the dosage
     * and the taken-history click.
     */
    class AsNeededViewHolder extends ViewHolder {
        final TextView name;
        final TextView doages;
        final ImageView ivEditMedication;
        final ImageView ivDeleteMedication;

        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;
        final ImageView imgInfo;

        AsNeededViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            doages = itemView.findViewById(R.id.doages_starton);
            ivEditMedication = itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = itemView.findViewById(R.id.delete_medication);
            if (AppSharedPref.isDoctorApp(ctx)){
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }

            medicationInfo = itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = itemView.findViewById(R.id.scheduleInfo);
            activeMedicationInfoLayout = itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = itemView.findViewById(R.id.medicationSpecialInstruction);
            imgInfo = itemView.findViewById(R.id.info);
        }
    }

    /**
     * Adds the taken, missed and unreported texts and the pie chart from the scheduled layout,
     * which the other two holders lack.
     */
    class ScheduledViewHolder extends ViewHolder {
        final TextView name;
        final TextView taken;
        final TextView missed;
        final TextView unreported;
        final PieChartView piChartView;

        private final ImageView ivEditMedication;
        private final ImageView ivDeleteMedication;

        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;
        final ImageView imgInfo;

        ScheduledViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            taken = itemView.findViewById(R.id.taken);
            missed = itemView.findViewById(R.id.missed);
            unreported = itemView.findViewById(R.id.unreported);
            piChartView = itemView.findViewById(R.id.activeMedicationReportPieChartView);
            ivEditMedication = itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = itemView.findViewById(R.id.delete_medication);
            if (AppSharedPref.isDoctorApp(ctx)){
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }

            medicationInfo = itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = itemView.findViewById(R.id.scheduleInfo);
            activeMedicationInfoLayout = itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = itemView.findViewById(R.id.medicationSpecialInstruction);
            imgInfo = itemView.findViewById(R.id.info);
        }
    }
}
