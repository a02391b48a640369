/*
 * Shows an editable list of reminders in a RecyclerView, one row per ReminderModel with a checkbox
 * for the title, a days spinner and a time label. User edits are written straight back into the
 * model list passed to the constructor: checking a row flips its checked flag and enables or
 * disables that row's spinner and time label, and picking a spinner entry stores the entry's index
 * as the model's days. One ReminderListListener, set through setOnReminderClickListener, is told
 * of these edits and of taps on a row's delete icon or time label; for those taps the adapter only
 * reports the row position and changes nothing itself.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomSpinnerAdapter;
import com.prinevio.ichframework.medicalsummary.model.ReminderModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MsReminderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<ReminderModel> reminderList;
    private ReminderListListener listener = null;
    /**
     * Display format: 12-hour clock with an AM/PM marker, produced by setTime from the 24-hour
     * value parsed with time_24_Format.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Format that stored reminder times are expected in; for example "14:05" parses here and is
     * shown as "02:05 PM" in an English locale.
     */
    private final DateFormat time_24_Format = new SimpleDateFormat("HH:mm");

    public MsReminderListAdapter(Context ctx, List<ReminderModel> list) {

        this.reminderList = list;
        this.context = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_reminder_list_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        loadView((ItemHolder) holder, position);
    }

    /**
     * Binds one row from the model at position; a null entry is skipped and nothing on the holder
     * is changed.
     */
    private void loadView(ItemHolder holder, final int position) {
        ReminderModel reminderModel;
        reminderModel = reminderList.get(position);
        if (reminderModel != null) {
            String title = reminderModel.getTitle();
            if (title != null) holder.cbReminder.setText(title);
            int days = reminderModel.getDays();
            String dayTime = reminderModel.getTime();
            // The model's days value is used as the selected spinner index into days_array, not as
            // a count of days.
            bindSpinner(holder.mDays, days, position);

            // A null or empty time shows the select_time prompt instead; timeReminderView is only
            // ever set visible here.
            if (dayTime != null && !dayTime.equalsIgnoreCase("")) {
                holder.timeReminderView.setVisibility(View.VISIBLE);
                setTime(holder.tvReminderSelectedTime, dayTime);
            } else holder.tvReminderSelectedTime.setText(context.getString(R.string.select_time));
            holder.cbReminder.setOnCheckedChangeListener(null);
            holder.cbReminder.setChecked(reminderModel.isChecked());
            // The spinner and time label are enabled only while the reminder is checked, so an
            // unchecked reminder's day and time cannot be edited.
            if (reminderModel.isChecked())
                enableView(holder.mDays, holder.tvReminderSelectedTime);
            else disableView(holder.mDays, holder.tvReminderSelectedTime);
            // The listener is replaced on every bind, so a recycled holder only updates the model
            // of the row it currently shows. The previous row's listener is cleared before
            // setChecked above, so it cannot fire for the new value.
            holder.cbReminder.setOnCheckedChangeListener((compoundButton, b) -> {
                reminderModel.setChecked(b);
                // onDaySelected is also raised for check toggles, so the listener hears about any
                // change to the row, not only day changes.
                if (listener != null) listener.onDaySelected();

                if (b) enableView(holder.mDays, holder.tvReminderSelectedTime);
                else disableView(holder.mDays, holder.tvReminderSelectedTime);
            });


        }

    }

    private void disableView(View... view) {
        for (View v : view) {
            v.setEnabled(false);
        }
    }

    private void enableView(View... views) {
        for (View view : views) {
            view.setEnabled(true);
        }

    }

    @Override
    public int getItemCount() {
        return reminderList.size();
    }


    /**
     * The click listeners are attached once per holder and read getAdapterPosition at click time,
     * so they report the row the holder shows now; that value can be RecyclerView.NO_POSITION (-1)
     * while the row's position is not known.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        final AppCompatSpinner mDays;
        final TextView tvReminderSelectedTime;
        final ImageView ivReminderDelete;
        TextView tvReminder;
        final View timeReminderView;
        final CheckBox cbReminder;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            mDays = itemView.findViewById(R.id.spinner_notification_day_reminder);
            tvReminderSelectedTime = itemView.findViewById(R.id.tv_reminder_selected_time);
            ivReminderDelete = itemView.findViewById(R.id.iv_reminder_delete);
            timeReminderView = itemView.findViewById(R.id.view_time_reminder);
            cbReminder = itemView.findViewById(R.id.cb_reminder);
            ivReminderDelete.setOnClickListener(view -> {
                if (listener != null) listener.onTimeWindowDelete(getAdapterPosition());
            });
            tvReminderSelectedTime.setOnClickListener(view -> {
                if (listener != null) listener.onTimeWindowClick(getAdapterPosition());
            });


        }
    }

    /**
     * Builds a new spinner adapter from days_array on each bind; the selection listener captures
     * the bind-time position instead of asking the holder.
     */
    private void bindSpinner(AppCompatSpinner sMedicalDays, int selectedPos, final int position) {
        List<String> result = Arrays.asList(context.getResources().getStringArray(R.array.days_array));
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(context, android.R.layout.simple_spinner_item, result);
        adapter.setDropDownViewResource(R.layout.setting_spinner_item);
        sMedicalDays.setAdapter(adapter);
        try {
            sMedicalDays.setSelection(selectedPos);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Spinner delivers onItemSelected after layout, so the selection set just above also
        // reaches this listener; the comparison below keeps that from counting as a change.
        sMedicalDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The old value is read before it is overwritten, so the check below compares
                // against what the model held.
                int previousDays = reminderList.get(position).getDays();
                reminderList.get(position).setDays(i);
                // Selections matching the stored value, as made while binding, are not user changes
                if (previousDays != i) {
                    if (listener != null) listener.onDaySelected();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void setOnReminderClickListener(ReminderListListener clickListener) {
        listener = clickListener;
    }

    /**
     * If the text does not parse as HH:mm the exception is printed and the label keeps the text it
     * already had.
     */
    private void setTime(TextView textView, String time) {

        try {
            Date t = time_24_Format.parse(time);
            textView.setText(timeFormat.format(t));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * onTimeWindowDelete and onTimeWindowClick receive the adapter position of the tapped row;
     * onDaySelected carries no position.
     */
    public interface ReminderListListener {
        void onDaySelected();

        void onTimeWindowDelete(int position);

        void onTimeWindowClick(int position);
    }

}
