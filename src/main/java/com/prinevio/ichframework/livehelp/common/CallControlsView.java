package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentLauncherTraspActivity;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Bottom bar of the call window: call status and duration, and the mute, video, share, key pad,
 * statistics, add-parties, participants and hang-up controls. Presses go to the
 * CallContollsClickListener of the call service.
 */
public class CallControlsView extends LinearLayout implements View.OnClickListener {

    public interface CallContollsClickListener {
        boolean onMicClicked();

        boolean onVideoOnOffClicked();

        void onShareImageClicked();

        void onStopSharingClicked();

        void onDialerClicked();

        void onCallQualityClicked();

        void onCallHangup();
    }

    private CallContollsClickListener listener;
    private View leftMenu;
    private boolean sharing;
    private final TextView status;
    private final Chronometer duration;
    private final Button mic, video, share, dialer, stats, addParties, participants, more, hangup;

    public CallControlsView(Context context) {
        this(context, null);
    }

    public CallControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout info = new LinearLayout(context);
        status = new TextView(context);
        duration = new Chronometer(context);
        duration.setVisibility(GONE);
        info.addView(status);
        info.addView(duration);
        addView(info);
        LinearLayout bar = new LinearLayout(context);
        mic = button(bar, "Mute");
        video = button(bar, "Video off");
        share = button(bar, "Share");
        dialer = button(bar, "Keypad");
        stats = button(bar, "Quality");
        addParties = button(bar, "Add");
        addParties.setVisibility(GONE);
        participants = button(bar, "People");
        participants.setVisibility(GONE);
        more = button(bar, "More");
        more.setVisibility(GONE);
        hangup = button(bar, "End");
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button button(LinearLayout bar, String label) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(this);
        bar.addView(b, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public void setCallContollsClickListener(CallContollsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == more) {
            if (leftMenu != null) {
                leftMenu.setVisibility(leftMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
            return;
        }
        if (v == addParties) {
            Intent intent = new Intent(getContext(), SetupConferenceFragmentLauncherTraspActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return;
        }
        if (v == participants) {
            if (InCallService.getInstance() != null) {
                InCallService.getInstance().toggleConferencePartisOverlay();
            }
            return;
        }
        if (v == hangup) {
            performHangup();
            return;
        }
        if (listener == null) {
            return;
        }
        if (v == mic) {
            mic.setText(listener.onMicClicked() ? "Unmute" : "Mute");
        } else if (v == video) {
            updateVideoIconStatus(!listener.onVideoOnOffClicked());
        } else if (v == share) {
            if (sharing) {
                listener.onStopSharingClicked();
                updateSharingIconDrawable(false);
            } else {
                listener.onShareImageClicked();
            }
        } else if (v == dialer) {
            listener.onDialerClicked();
        } else if (v == stats) {
            listener.onCallQualityClicked();
        }
    }

    /**
     * The phone-only side menu that "More" opens.
     */
    public void setLeftMenuView(View view) {
        leftMenu = view;
        more.setVisibility(view != null ? VISIBLE : GONE);
    }

    public void hideLeftMenuIfThereIs() {
        if (leftMenu != null) {
            leftMenu.setVisibility(GONE);
        }
    }

    public void setCallStatus(String message, LinphoneCall.State state) {
        status.setText(message);
    }

    /**
     * Starts the duration clock from the start of the current call (or from now).
     */
    public void setCallDurationChronometerTimer() {
        LinphoneCall call = LinphoneManager.getCurrentCallIfAny();
        long elapsed = call != null ? call.getDuration() * 1000L : 0;
        duration.setBase(SystemClock.elapsedRealtime() - elapsed);
        duration.setVisibility(VISIBLE);
        duration.start();
    }

    /**
     * Once the call runs, shows the real mute and video states of the Linphone call.
     */
    public void enableAndRefreshInCallActions() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            mic.setText(lc.isMicMuted() ? "Unmute" : "Mute");
            LinphoneCall call = lc.getCurrentCall();
            updateVideoIconStatus(call != null && call.getCurrentParams().getVideoEnabled());
        }
        for (Button b : new Button[]{mic, video, share, dialer, stats}) {
            b.setEnabled(true);
        }
    }

    /**
     * Ends the current Linphone call (or the conference), then tells the listener.
     */
    public void hangupCurrentCall() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            LinphoneCall call = lc.getCurrentCall();
            if (call != null) {
                lc.terminateCall(call);
            } else if (lc.isInConference()) {
                lc.terminateConference();
            } else {
                lc.terminateAllCalls();
            }
        }
    }

    /**
     * Hides the bar and hangs up through the listener.
     */
    public void performHangup() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onCallHangup();
        }
    }

    public void showAddPartiesOption() {
        addParties.setVisibility(VISIBLE);
    }

    public void showToggleParticipantsOverlayButton() {
        participants.setVisibility(VISIBLE);
    }

    public void showStatsIcon(boolean show) {
        stats.setVisibility(show ? VISIBLE : GONE);
    }

    public void showHideVideoButton(boolean show) {
        video.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateVideoIconStatus(boolean videoOn) {
        video.setText(videoOn ? "Video off" : "Video on");
    }

    public void updateSharingIconDrawable(boolean isSharing) {
        sharing = isSharing;
        share.setText(isSharing ? "Stop sharing" : "Share");
    }

    public void enableScreenShareIcon() {
        share.setEnabled(true);
    }

    public void disableScreenShareIcon() {
        share.setEnabled(false);
    }

    /**
     * A support call has no sharing and no added parties.
     */
    public void updateInCallControls(boolean isSupportCall) {
        share.setVisibility(isSupportCall ? GONE : VISIBLE);
        if (isSupportCall) {
            addParties.setVisibility(GONE);
        }
    }
}
