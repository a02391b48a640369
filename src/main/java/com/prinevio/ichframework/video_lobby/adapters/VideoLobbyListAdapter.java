/*
 * Binds lobby entries to appointment cards, each with a time, patient name, status line, call and
 * cancel buttons, and a running check-in clock. onBindViewHolder first resets a possibly recycled
 * card with enableCard, fills it from the entry, and then lets a cancelled appointment override
 * everything through disableCard. Each holder keeps at most one CountDownTimer: binding cancels
 * the old one before starting another, detaching cancels it, and attaching rebuilds it from the
 * check-in time. Button taps go to the IVideoLobbyCallback, which may be null.
 */
package com.prinevio.ichframework.video_lobby.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.video_lobby.IVideoLobbyCallback;
import com.prinevio.ichframework.video_lobby.models.Entries;
import com.prinevio.ichframework.video_lobby.models.LobbyActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoLobbyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Appended after the patient label text, giving "<label>:" before the name.
     */
    final private String COLON = ":";
    private List<Entries> entries;

    private IVideoLobbyCallback callback;
    /**
     * Total run of each check-in clock, in hours; once it ends, onFinish does nothing and the
     * displayed time stops changing.
     */
    private Long END_TIME = 24l;

    public VideoLobbyListAdapter(List<Entries> entries, IVideoLobbyCallback callback) {
        this.entries = entries;
        this.callback = callback;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_lobby_list_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Context context = itemViewHolder.itemView.getContext();
        Entries entries = this.entries.get(i);
        if (entries != null) {

            // Cards are recycled, so dimming, unclickable buttons and cancel colours left by an
            // earlier cancelled entry must be undone before this entry is applied.
            enableCard(itemViewHolder, context);

            String startTime = entries.getStart();
            itemViewHolder.time.setText(startTime != null ? DateUtils.getTimeStringFromServerFormat(startTime) : "");
            itemViewHolder.patientLabel.setText("");
            itemViewHolder.patientLabel.setText(context.getString(R.string.str_patient_name));
            itemViewHolder.patientLabel.append(COLON);
            itemViewHolder.patientName.setText(entries.getPatientName());
            itemViewHolder.startCall.setText(entries.getPATStatusButtonText(context));

            setActionButtonBackground(itemViewHolder.startCall, context, entries);

            itemViewHolder.checkedInStatus.setVisibility(entries.isPatientCheckedIn() ? View.VISIBLE : View.GONE);
            itemViewHolder.checkedInStatus.setText(entries.getPatStatusMessage(context));

            // Stops a timer left from this holder's previous entry, which would otherwise keep
            // writing its elapsed time into this card.
            cancelTimer(itemViewHolder.timer);

            if (entries.isPatientCheckedIn()) {
                itemViewHolder.timeLeft.setVisibility(View.VISIBLE);
                itemViewHolder.timer = setCheckedInTime(itemViewHolder.timeLeft, entries.getActivities(), itemViewHolder.timer);
            } else
                itemViewHolder.timeLeft.setVisibility(View.GONE);

            // A ready patient starts the call and a not-ready patient gets a check-in request; any
            // other state, or a null callback, makes the tap do nothing.
            itemViewHolder.startCall.setOnClickListener(view -> {
                if (callback != null)
                    if (entries.isPatientReady())
                        callback.onStartCallListener(entries);
                    else if (entries.isPatNotReady()) {
                        callback.onMdRequestCheckInListener(entries);
                    }
            });

            // Set after enableCard and the click listener so the entry's rule decides whether the
            // call button responds.
            itemViewHolder.startCall.setClickable(entries.isMDCallActionButtonEnable());

            itemViewHolder.cancel.setOnClickListener(view -> {
                if (callback != null)
                    callback.onCancelListener(entries);
            });
            // Runs last so a cancelled appointment overrides the visibility, text and clickability
            // set above.
            if (entries.isAppointmentCancel()) {
                disableCard(itemViewHolder, context);
            }
        }
    }

    // Shows the time elapsed since the first check-in, updated every second
    private CountDownTimer setCheckedInTime(TextView view, List<LobbyActivity> activities, CountDownTimer timer) {
        // Only the first activity whose type is "checkIn" is used; if its time is null the search
        // stops and null is returned, leaving the holder without a timer.
        if (activities != null && activities.size() > 0) {
            for (LobbyActivity activity : activities) {
                if (activity.getType().equals("checkIn")) {
                    String checkedInTime = activity.getTime();
                    if (checkedInTime != null) {
                        Date date = DateUtils.getDateFromServerFormat(checkedInTime);
                        // Held in a one-element array so the anonymous timer can keep adding to
                        // it.
                        long[] remainingMillis = {0};
                        Date nowDate = Calendar.getInstance().getTime();

                        // Elapsed time since check-in in milliseconds; a check-in 90 seconds ago
                        // starts the count at 90000.
                        remainingMillis[0] = nowDate.getTime() - date.getTime();

                        CountDownTimer timerLocal = new CountDownTimer(TimeUnit.HOURS.toMillis(END_TIME), 1000) {

                            public void onTick(long millisUntilFinished) {
                                // The clock advances by a fixed second per tick instead of
                                // rereading the system time.
                                remainingMillis[0] += 1000;
                                // Breaks the elapsed count into hours, minutes and seconds, e.g.
                                // 3725000 ms shows as 01:02:05; Locale.US keeps the digits ASCII.
                                String remainingTime = String.format(Locale.US, "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(remainingMillis[0]) % 60,
                                        TimeUnit.MILLISECONDS.toMinutes(remainingMillis[0]) % 60,
                                        TimeUnit.MILLISECONDS.toSeconds(remainingMillis[0]) % 60);
                                view.setText(remainingTime);
                            }

                            public void onFinish() {
                            }
                        }.start();
                        return timerLocal;
                    }
                    break;
                }
            }
        }
        return null;
    }

    /**
     * A ready patient gets white text on the rounded app-colour background at full strength;
     * otherwise the button uses the status colour with no background.
     */
    private void setActionButtonBackground(TextView startCall, Context context, Entries entries) {
        boolean isPatientReady = entries.isPatientReady();
        if (isPatientReady) {
            startCall.setTextColor(Utils.getColor(context, R.color.white));
            startCall.setBackground(Utils.getDrawables(R.drawable.app_color_rounded_bg, context));
            setButtonState(true, startCall);
        } else {
            startCall.setTextColor(Utils.getColor(context, R.color.color_checked_status));
            startCall.setBackground(null);
            // Dimmed only while a check-in request is pending and the entry is not in the
            // not-ready state; all other not-ready states stay at full strength.
            if ((entries.isPatientRequestedForCheckIn() && !entries.isPatNotReady()))
                setButtonState(false, startCall);
            else
                setButtonState(true, startCall);
        }
    }

    /**
     * Only changes alpha, 1 or 0.3; clickability is set separately by the callers.
     */
    private void setButtonState(boolean isEnabled, TextView textView) {
        if (isEnabled)
            textView.setAlpha(1f);
        else
            textView.setAlpha(.3f);
    }

    /**
     * Dims the card, makes both buttons unclickable and turns the status line into a visible
     * cancelled notice in white on the cancel colour.
     */
    private void disableCard(ItemViewHolder itemViewHolder, Context context) {
        setButtonState(false, itemViewHolder.time);
        setButtonState(false, itemViewHolder.startCall);
        setButtonState(false, itemViewHolder.cancel);
        setButtonState(false, itemViewHolder.patientLabel);
        setButtonState(false, itemViewHolder.patientName);
        itemViewHolder.startCall.setClickable(false);
        itemViewHolder.cancel.setClickable(false);
        itemViewHolder.checkedInStatus.setText(R.string.string_appointment_canceled);
        itemViewHolder.checkedInStatus.setTextColor(Utils.getColor(context, R.color.white));
        itemViewHolder.checkedInStatus.setBackgroundColor(Utils.getColor(context, R.color.color_lobby_cancel));
        itemViewHolder.checkedInStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the status text colours and background captured when the holder was built;
     * newDrawable gives this card its own drawable built from the shared constant state.
     */
    private void enableCard(ItemViewHolder itemViewHolder, Context context) {
        itemViewHolder.checkedInStatus.setTextColor(itemViewHolder.statusTextColors);
        itemViewHolder.checkedInStatus.setBackground(itemViewHolder.statusBackground != null ? itemViewHolder.statusBackground.newDrawable() : null);
        itemViewHolder.startCall.setClickable(true);
        itemViewHolder.cancel.setAlpha(1f);
        itemViewHolder.cancel.setClickable(true);
        setButtonState(true, itemViewHolder.time);
        setButtonState(true, itemViewHolder.startCall);
        setButtonState(true, itemViewHolder.cancel);
        setButtonState(true, itemViewHolder.patientLabel);
        setButtonState(true, itemViewHolder.patientName);
    }

    private void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public int getItemCount() {
        return entries.size();
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the ticking timer when the card leaves the screen; onViewAttachedToWindow starts a
        // new one when it returns.
        ItemViewHolder holder2 = (ItemViewHolder) holder;
        if (holder2 != null && holder2.timer != null)
            holder2.timer.cancel();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ItemViewHolder holder2 = (ItemViewHolder) holder;
        // NO_POSITION means the holder no longer maps to a row in the current data, so no timer is
        // started.
        int position = holder2.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return;
        Entries entry = entries.get(position);
        if (entry != null && entry.isPatientCheckedIn()) {
            // Rebuilding from the stored check-in time means time spent off screen is counted when
            // the clock resumes.
            cancelTimer(holder2.timer);
            holder2.timer = setCheckedInTime(holder2.timeLeft, entry.getActivities(), holder2.timer);
        }
    }


    /**
     * Captures the status line's layout-defined text colours and background at creation, before
     * any binding changes them, so enableCard can put them back.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView patientName;
        TextView cancel;
        TextView startCall;
        TextView patientLabel;
        /**
         * This card's running check-in clock, or null when none was started.
         */
        CountDownTimer timer;
        TextView checkedInStatus;
        TextView timeLeft;
        ColorStateList statusTextColors;
        Drawable.ConstantState statusBackground;


        public ItemViewHolder(View v) {
            super(v);
            time = v.findViewById(R.id.time);
            checkedInStatus = v.findViewById(R.id.checkedInStatus);
            statusTextColors = checkedInStatus.getTextColors();
            Drawable statusBg = checkedInStatus.getBackground();
            statusBackground = statusBg != null ? statusBg.getConstantState() : null;
            patientName = v.findViewById(R.id.patientName);
            timeLeft = v.findViewById(R.id.timeLeft);
            cancel = v.findViewById(R.id.cancel);
            startCall = v.findViewById(R.id.startCall);
            patientLabel = v.findViewById(R.id.patientLabel);
        }
    }
}
