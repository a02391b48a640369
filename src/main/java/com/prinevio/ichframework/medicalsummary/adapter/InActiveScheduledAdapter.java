/*
 * Shows inactive medications in one of two layouts, scheduled or as-needed, with one adapter-wide
 * viewType choosing which list of the InActiveModel is counted, inflated and bound. setViewType
 * switches that mode and refreshes the whole list. getItemViewType returns the same mode for every
 * position, so onCreateViewHolder and onBindViewHolder agree on the holder class. Scheduled rows
 * show name, end date, a pie chart of taken, missed and unreported counts, and schedule text with
 * its dates filled in. As-needed rows show a dose value that, when underlined, opens the taken
 * history. Edit, delete and info taps go to an optional IActiveMedicationAction listener.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.PieChartView;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.activities.AddMedicationActivity;
import com.prinevio.ichframework.medicalsummary.model.ActiveAsNeededMedication;
import com.prinevio.ichframework.medicalsummary.model.ActivePendingMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveScheduledMedication;
import com.prinevio.ichframework.medicalsummary.model.InActiveModel;
import com.prinevio.ichframework.medication.TakenReasonActivity;

import java.util.ArrayList;

public class InActiveScheduledAdapter extends RecyclerView.Adapter {

    /**
     * Mode values shared by getItemViewType, onCreateViewHolder, onBindViewHolder and
     * getItemCount; any other value gives zero rows.
     */
    private static final int SCHEDULED_TYPE = 1;
    private static final int AS_NEEDED_TYPE = 2;
    private final InActiveModel inActiveMedication;
    private final Context ctx;
    /**
     * Starts in the scheduled mode, so a new adapter lists the getScheduled rows until setViewType
     * is called.
     */
    private int viewType = 1;
    /**
     * Optional; every call site checks it for null, so without it edit, delete and info taps do
     * nothing.
     */
    private IActiveMedicationAction listener;

    public InActiveScheduledAdapter(InActiveModel inActiveMedication, Context ctx) {
        this.inActiveMedication = inActiveMedication;
        this.ctx = ctx;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // An unknown viewType falls back to the scheduled layout, so this method always returns a
        // holder.
        RecyclerView.ViewHolder viewPendingHolder;
        if (viewType == SCHEDULED_TYPE) {
            View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_in_active_medication_scheduledview, parent, false);
            viewPendingHolder = new ScheduledViewHolder(v0);
        } else if (viewType == AS_NEEDED_TYPE) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_in_active_medication_as_needed_view, parent, false);
            viewPendingHolder = new AsNeededViewHolder(v1);
        }
        else {
            View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_in_active_medication_scheduledview, parent, false);
            viewPendingHolder = new ScheduledViewHolder(v0);
        }

        return viewPendingHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the adapter field rather than on the holder's own type; the cast matches
        // because getItemViewType returns this same field, so every holder was created for the
        // current mode.
        switch (viewType) {
            case SCHEDULED_TYPE: {
                ScheduledViewHolder scheduledViewHolder = (ScheduledViewHolder) holder; //setting up the view holder variable for the item of the relevant type
                bindScheduledView(scheduledViewHolder, position); //calling the relevant view bindings
            }
            break;
            case AS_NEEDED_TYPE:
                AsNeededViewHolder asNeededViewHolder = (AsNeededViewHolder) holder;
                bindAsNeededView(asNeededViewHolder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    private void bindAsNeededView(AsNeededViewHolder holder, int position) {
        // The position indexes getAsNeeded directly, so getAsNeededCount must not exceed that
        // list's size or get throws.
        final ActiveAsNeededMedication medication = inActiveMedication.getAsNeeded().get(position);

        if (medication.getName() != null) {
            holder.name.setText(medication.getName());
        }

        String doages_StartOn = medication.getDoages();
        if (doages_StartOn != null) {
            SpannableString spannableString= new SpannableString(doages_StartOn);

            spannableString.setSpan(new UnderlineSpan(), 0, doages_StartOn.length(),0);
            // A dose of "0" is shown as plain text, and any other value is shown underlined across
            // its full length to mark it as tappable; for example, "3" appears underlined and "0"
            // does not.
            if (doages_StartOn.equalsIgnoreCase("0")) {
                holder.doages.setText(doages_StartOn);
            } else {
                holder.doages.setText(spannableString);
            }
        }

        holder.doages.setOnClickListener(v -> {
            // With no recorded takes the tap is ignored, so the history screen is never opened
            // empty.
            if (medication.getTakenHistory().size()==0)
            {
                return;
            }
            // ctx must be an Activity, because starting the screen casts it to one.
            Intent intent = new Intent(ctx, TakenReasonActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("reasonHistory",medication.getTakenHistory());
            intent.putExtra("isDelete",true);
            ((Activity)ctx).startActivity(intent);
        });

        // The model is stored on each icon, so the click handlers below read the row's medication
        // back from the tapped view.
        holder.ivEditMedication.setTag(medication);
        holder.ivDeleteMedication.setTag(medication);
        holder.imgInfo.setTag(medication);

        // Edit and delete icons are hidden
        holder.ivEditMedication.setVisibility(View.GONE);
        // These run on every bind after the holder constructor, so the VISIBLE state set there for
        // the doctor app does not last past binding.
        holder.ivDeleteMedication.setVisibility(View.GONE);

        if (medication.getMedicationInfo() != null) {
            holder.medicationInfo.setText(medication.getMedicationInfo());
        }

        if (medication.getScheduleInfo() != null) {
            holder.scheduleInfo.setText(medication.getScheduleInfo());

        }

        holder.ivEditMedication.setOnClickListener(v -> {
            ActiveAsNeededMedication medicationModel = (ActiveAsNeededMedication) v.getTag();
            String medicationID = medicationModel.getId();


            // The edit intent is built here with the medication id in the "id" extra, but it is
            // handed to the listener, which decides whether and how to start it.
            Intent intent = new Intent(ctx, AddMedicationActivity.class);
            intent.putExtra("id", medicationID);


            if (listener != null) {
                listener.onEditClick(intent);
            }
        });

        // Deletion is reported by id only; the adapter's own data is not changed, so any refresh
        // is left to the listener.
        holder.ivDeleteMedication.setOnClickListener(v -> {
            ActiveAsNeededMedication activeAsNeededMedication = (ActiveAsNeededMedication) v.getTag();

            if (listener != null) {
                listener.onDeleteClick(activeAsNeededMedication.getId());
            }

        });

        String specialInstruction = medication.getSpecialInstructions();

        // getSpecialInstructions must not return null, since equals is called on it; an empty
        // string hides the whole instruction section.
        if (specialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
            holder.medicationSpecialInstruction.setText(specialInstruction);
        }

        // Tapping the name toggles the detail section between GONE and VISIBLE; that state is kept
        // on the view, not on the model.
        holder.name.setOnClickListener(v -> {
            if (holder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                holder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                holder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        // Info passes the dispensable id and the name, not the id used by edit and delete.
        holder.imgInfo.setOnClickListener(v -> {
            ActiveAsNeededMedication activeAsNeededMedication = (ActiveAsNeededMedication) v.getTag();
            if (listener != null) {
                listener.onInfoClickListener(activeAsNeededMedication.getDispensableId(), activeAsNeededMedication.getName());
            }
        });

    }


    private void bindScheduledView(ScheduledViewHolder scheduledViewHolder, int position) {

        // Same rule as the as-needed rows: getScheduledCount must not exceed the size of
        // getScheduled.
        final ActiveScheduledMedication medication = inActiveMedication.getScheduled().get(position); //setting active medication from the relevant list to a variable 'medication'

        if (medication.getName() != null) {
            scheduledViewHolder.name.setText(medication.getName());
        }

        // The row's date field shows the end date only; the start date appears only inside the
        // schedule text.
        if (medication.getEndDate() != null) {
            scheduledViewHolder.date.setText(DateUtils.getDateStringFromServerWithoutUTC(medication.getEndDate(), false, true, false));
        }

        Integer taken = medication.getTaken();
        Integer missed = medication.getMissed();
        Integer unreported = medication.getUnreported();

        // COUNT and COLOR are matched by index: taken is green, missed is red, unreported is blue.
        // With taken 4, missed 1 and unreported 0, the chart gets counts [4, 1, 0] and the three
        // colors in that order.
        ArrayList<Integer> COUNT = new ArrayList<>();
        COUNT.add(taken);
        COUNT.add(missed);
        COUNT.add(unreported);

        ArrayList<Integer> COLOR = new ArrayList<>();
        COLOR.add(Utils.getColor(ctx, R.color.graph_green_color));
        COLOR.add(Utils.getColor(ctx, R.color.graph_red_color));
        COLOR.add(Utils.getColor(ctx, R.color.graph_blue_color));

        // The chart is only given data when at least one count is non-zero; an all-zero row hides
        // the chart. A null count throws while unboxing.
        if (!(medication.getTaken() == 0 && medication.getMissed() == 0 && medication.getUnreported() == 0)) {
            scheduledViewHolder.piChartView.setVisibility(View.VISIBLE);
            scheduledViewHolder.piChartView.setData(COUNT, COLOR);
        } else {
            scheduledViewHolder.piChartView.setVisibility(View.INVISIBLE);
        }

        scheduledViewHolder.imgInfo.setTag(medication);

        scheduledViewHolder.ivEditMedication.setTag(medication);
        scheduledViewHolder.ivDeleteMedication.setTag(medication);

        // Edit and delete icons are hidden
        scheduledViewHolder.ivEditMedication.setVisibility(View.GONE);
        scheduledViewHolder.ivDeleteMedication.setVisibility(View.GONE);

        // Edit and delete are forwarded as in the as-needed rows, with ActiveScheduledMedication
        // read from the tag.
        scheduledViewHolder.ivEditMedication.setOnClickListener(v -> {
            ActiveScheduledMedication medicationModel = (ActiveScheduledMedication) v.getTag();
            String medicationID = medicationModel.getId();


            Intent intent = new Intent(ctx, AddMedicationActivity.class);
            intent.putExtra("id", medicationID);

            if (listener != null) {
                listener.onEditClick(intent);
            }
        });

        scheduledViewHolder.ivDeleteMedication.setOnClickListener(v -> {
            ActiveScheduledMedication activeScheduledMedication = (ActiveScheduledMedication) v.getTag();

            if (listener != null) {
                listener.onDeleteClick(activeScheduledMedication.getId());
            }

        });

        if (medication.getMedicationInfo() != null) {
            scheduledViewHolder.medicationInfo.setText(medication.getMedicationInfo());
        }

        // Dates are formatted only when schedule info exists, and every "[startDate]" and
        // "[endDate]" placeholder is replaced. For example, "From [startDate] to [endDate]" gets
        // both formatted dates. Both formatted strings must be non-null, because String.replace
        // rejects a null replacement.
        if (medication.getScheduleInfo() != null) {
            String startDate = medication.getStartDate();
            String endDate = medication.getEndDate();

            String formattedStartDate = DateUtils.getDateStringFromServerWithoutUTC(startDate, false, true, false);
            String formattedEndDate = DateUtils.getDateStringFromServerWithoutUTC(endDate, false, true, false);

            String scheduleinfo = medication.getScheduleInfo().replace("[startDate]", formattedStartDate).replace("[endDate]", formattedEndDate);

            scheduledViewHolder.scheduleInfo.setText(scheduleinfo);

        }

        // The null rule and the hide-on-empty behaviour match the as-needed rows.
        String specialInstruction = medication.getSpecialInstructions();

        if (specialInstruction.equals("")) {
            scheduledViewHolder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            scheduledViewHolder.specialInstructionLayout.setVisibility(View.VISIBLE);
            scheduledViewHolder.medicationSpecialInstruction.setText(specialInstruction);
        }

        scheduledViewHolder.name.setOnClickListener(v -> {
            if (scheduledViewHolder.activeMedicationInfoLayout.getVisibility() == View.VISIBLE) {
                scheduledViewHolder.activeMedicationInfoLayout.setVisibility(View.GONE);
            } else {
                scheduledViewHolder.activeMedicationInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        scheduledViewHolder.imgInfo.setOnClickListener(v -> {
            ActiveScheduledMedication activeScheduledMedication = (ActiveScheduledMedication) v.getTag();
            if (listener != null) {
                listener.onInfoClickListener(activeScheduledMedication.getDispensableId(), activeScheduledMedication.getName());
            }
        });
    }

    private void bindPendiingView(PendingViewHolder pendingViewHolder, int position) {
        final ActivePendingMedication medication = inActiveMedication.getPending().get(position);
        if (medication.getName() != null) {
            pendingViewHolder.name.setText(medication.getName());
        }

        String startOn = medication.getStartOn();
        if (startOn != null) {
            pendingViewHolder.startOn.setText(startOn);
        }
    }

    @Override
    public int getItemCount() {

        // The row count follows the mode; for example, after setViewType(AS_NEEDED_TYPE) it is
        // getAsNeededCount().
        if (viewType == SCHEDULED_TYPE) {
            return inActiveMedication.getScheduledCount();
        } else if (viewType == AS_NEEDED_TYPE) {
            return inActiveMedication.getAsNeededCount();
        }
        else {
            return 0;
        }
    }

    /**
     * The argument is a mode value (SCHEDULED_TYPE or AS_NEEDED_TYPE), not a position. A full
     * data-set refresh is needed because the count, the layout and the bind path all change at
     * once.
     */
    public void setViewType(int position) {
        viewType = position;
        notifyDataSetChanged();//refresh the data of recyclerview
    }

    public  void setActiveMedicationActionListener(IActiveMedicationAction listener) {
        this.listener = listener;
    }

    /**
     * An inner class rather than a static one, so the constructor can read the adapter's ctx for
     * the doctor-app check.
     */
    class AsNeededViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView doages;
        private final ImageView ivEditMedication;
        private final ImageView ivDeleteMedication;
        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;
        final LinearLayout graphViewLayout;
        final ImageView imgInfo;

        AsNeededViewHolder(@NonNull View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            doages = (TextView) itemView.findViewById(R.id.doages_starton);
            ivEditMedication = (ImageView) itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = (ImageView) itemView.findViewById(R.id.delete_medication);

            // In the doctor app the icons start visible, but bindAsNeededView sets them to GONE on
            // every bind.
            if (AppSharedPref.isDoctorApp(ctx)) {
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }

            medicationInfo = (TextView) itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = (TextView) itemView.findViewById(R.id.scheduleInfo);

            activeMedicationInfoLayout = (LinearLayout) itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = (LinearLayout) itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = (TextView) itemView.findViewById(R.id.medicationSpecialInstruction);

            graphViewLayout = (LinearLayout) itemView.findViewById(R.id.graphView);
            imgInfo = (ImageView) itemView.findViewById(R.id.info);

        }
    }

    /**
     * Holder for the scheduled layout. The taken, missed and unreported text views and
     * graphViewLayout are looked up, but the counts are shown only through the pie chart.
     */
    class ScheduledViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final TextView taken;
        final TextView missed;
        final PieChartView piChartView;
        final TextView unreported;
        private final ImageView ivEditMedication;
        private final ImageView ivDeleteMedication;
        final TextView medicationInfo;
        final TextView scheduleInfo;
        final LinearLayout activeMedicationInfoLayout;
        final LinearLayout specialInstructionLayout;
        final TextView medicationSpecialInstruction;
        final LinearLayout graphViewLayout;
        final ImageView imgInfo;

        ScheduledViewHolder(@NonNull View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            taken = (TextView) itemView.findViewById(R.id.taken);
            missed = (TextView) itemView.findViewById(R.id.missed);
            unreported = (TextView) itemView.findViewById(R.id.unreported);
            date = (TextView) itemView.findViewById(R.id.date);
            // No cast is written here because findViewById's generic return type is inferred as
            // PieChartView.
            piChartView = itemView.findViewById(R.id.activeMedicationReportPieChartView);
            ivEditMedication = (ImageView) itemView.findViewById(R.id.edit_medication);
            ivDeleteMedication = (ImageView) itemView.findViewById(R.id.delete_medication);

            if (AppSharedPref.isDoctorApp(ctx)) {
                ivEditMedication.setVisibility(View.VISIBLE);
                ivDeleteMedication.setVisibility(View.VISIBLE);
            }

            medicationInfo = (TextView) itemView.findViewById(R.id.medicationInfo);
            scheduleInfo = (TextView) itemView.findViewById(R.id.scheduleInfo);

            activeMedicationInfoLayout = (LinearLayout) itemView.findViewById(R.id.activeMedicationInfoLayout);
            specialInstructionLayout = (LinearLayout) itemView.findViewById(R.id.specialInstructionLayout);
            medicationSpecialInstruction = (TextView) itemView.findViewById(R.id.medicationSpecialInstruction);

            graphViewLayout = (LinearLayout) itemView.findViewById(R.id.graphView);
            imgInfo = (ImageView) itemView.findViewById(R.id.info);

        }
    }

    class PendingViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView startOn;

        public PendingViewHolder(@NonNull View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            startOn = (TextView) itemView.findViewById(R.id.doages_starton);
        }

    }

    /**
     * onEditClick receives a ready AddMedicationActivity intent carrying the id extra,
     * onDeleteClick receives the medication id, and onInfoClickListener receives the dispensable
     * id and the name.
     */
    public interface IActiveMedicationAction {

        void onEditClick(Intent intent);

        void onDeleteClick(String medicationID);

        void onMissedClickListener(View v, ArrayList<MissedReasonActiveMedModel> list);

        void onInfoClickListener(String dispensableId, String medicationName);
    }
}
