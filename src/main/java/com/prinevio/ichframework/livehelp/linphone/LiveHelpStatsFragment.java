/*
 * Shows live quality figures for the first Linphone call: codec, loss rates, jitter, late packets
 * and video resolutions. When the view is created, it looks for an established call and, if one is
 * found, starts a Timer that every 1.5 s posts a Runnable to the fragment's Handler. That Runnable
 * reads the call's audio and video stats under the core's lock and writes them into the TextViews
 * bound by setUpViews. If no established call exists at that moment, no refresher starts and the
 * labels keep their layout text. onDestroyView stops the Timer and drops any queued updates.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;

public class LiveHelpStatsFragment extends Fragment {

    /**
     * Log tag for the messages written while the fragment looks for the call.
     */
    private String LIVE_HELP_STATS = "stats";
    //TextViews for Audio Statistics
    private TextView mAudioCodecUsedTV;
    private TextView mAudioInterArrivalJitterSentTV;
    private TextView mAudioInterArrivalJitterRecievedTV;
    private TextView mAudioCurrentLossRateRecievedTV;
    private TextView mAudioCurrentLossRateSendTV;
    private TextView mAudioLatePacketRateSentTV;
    private TextView mAudioLatePacketRateRecievedTV;
    private TextView mAudioTotalPacketsSentTextView;
    private TextView mAudioTotalPacketsRecievedTextView;
    private TextView mAudioCummulativePacketLossTextView;
    //TextViews for Video Statistics
    private TextView mVideoCodecTV;
    private TextView mVideoInterArrivalJitterSentTV;
    private TextView mVideoInterArrivalJitterRecievedTV;
    private TextView mVideoCurrentLossRateRecievedTV;
    private TextView mVideoCurrentLossRateSentTV;
    private TextView mVideoLatePacketRateSentTV;
    private TextView mVideoLatePacketRateRecievedTV;
    private TextView mVideoResolutionSentTextView;
    private TextView mVideoResolutionRecievedTextView;
    private TextView mVideoTotalPacketsSentTextView;
    private TextView mVideoTotalPacketsRecievedTextView;
    private TextView mVideoCummulativePacketLossTextView;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * A Handler created without a Looper binds to the thread that constructs the fragment, so
     * posted refreshes run there; the TextViews require that thread to be the main thread.
     */
    protected Handler mHandler = new Handler();
    public LiveHelpStatsFragment() {

    }

    public static LiveHelpStatsFragment newInstance(){
        return new LiveHelpStatsFragment();
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.live_help_stats_fragment_layout,container,false);
        // Views must be bound before the refresher starts, because its first tick runs immediately
        // and writes into them.
        setUpViews(rootView);
        updateStatisticsForTheCall();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further ticks; removing callbacks also drops refreshes that were posted
        // but have not yet run, which would otherwise write into the views of the destroyed
        // layout.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void updateStatisticsForTheCall() {
        // Every check must pass for a refresher to start; if any fails (manager absent, no core,
        // no calls, call not yet established), the method returns and does not retry.
        if(LinphoneManager.isInstanciated()){
            if(null!=LinphoneManager.getLc()) {
                LogUtils.LOGI(LIVE_HELP_STATS, "LinPhone is instantiated");
                if (LinphoneManager.getLc().getCallsNb() > 0) {
                    // Only the first call in the core's list is monitored, even when several calls
                    // exist.
                    LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
                    if(LinphoneUtils.isCallEstablished(call)) {
                        LogUtils.LOGI(LIVE_HELP_STATS, "LinPhone call is established and connected!");
                        initCallStatsRefresher(call);
                    }
                }
            }
        }
    }


    private void initCallStatsRefresher(final LinphoneCall call) {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The call reference is captured once, so this check fires only for a null
                // argument, and it cancels the timer on the first tick.
                if (call == null) {
                    mTimer.cancel();
                    return;
                }
                // The Timer runs on its own background thread, so the view work is posted to
                // mHandler instead of being done here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns null once the manager is destroyed; that tick is then skipped
                        // while the timer keeps running.
                        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                        if (lc == null) return;
                        // Locks on the core so that params and stats are read together, while
                        // other code holding the same lock cannot change them.
                        synchronized(lc) {
                            LinphoneCallParams callParams = call.getCurrentParamsCopy();
                            LinphoneCallStats audioStat = call.getAudioStats();
                            LinphoneCallStats videoStat = call.getVideoStats();
                            PayloadType audioPayloadType = null, videoPayLoadType = null;
                            // A section is refreshed only when both its stats and its negotiated
                            // codec are available; otherwise that section's labels keep their
                            // previous text.
                            if(audioStat!=null) {
                                audioPayloadType = callParams.getUsedAudioCodec();
                                if(audioPayloadType!=null){
                                    showAudioStatistics(audioStat, audioPayloadType, call);
                                }
                            }
                            if(videoStat!=null) {
                                videoPayLoadType = callParams.getUsedVideoCodec();
                                if(videoPayLoadType!=null) {
                                    showVideoStatistics(videoStat, videoPayLoadType, call);

                                }
                            }
                        }
                    }
                    private void showVideoStatistics(LinphoneCallStats videoStat, PayloadType videoPayLoadType, LinphoneCall call) {
                        // The codec label is the MIME name followed directly by the rate divided
                        // by 1000, with no separator.
                        mVideoCodecTV.setText(videoPayLoadType.getMime() + videoPayLoadType.getRate() / 1000);
                        mVideoCurrentLossRateRecievedTV.setText(String.valueOf(round(videoStat.getReceiverLossRate(), 2, BigDecimal.ROUND_HALF_UP)));
                        mVideoCurrentLossRateSentTV.setText(String.valueOf(round(videoStat.getSenderLossRate(), 2, BigDecimal.ROUND_HALF_UP )));
                        mVideoInterArrivalJitterRecievedTV.setText(String.valueOf(String.valueOf(round(videoStat.getReceiverInterarrivalJitter(), 2, BigDecimal.ROUND_HALF_UP))));
                        mVideoInterArrivalJitterSentTV.setText(String.valueOf(round(videoStat.getSenderInterarrivalJitter(), 2, BigDecimal.ROUND_HALF_UP)));
                        // This label shows the cumulative count of late packets, rounded, not a
                        // rate; the view for the sent late-packet rate is never written.
                        mVideoLatePacketRateRecievedTV.setText(String.valueOf(round(videoStat.getLatePacketsCumulativeNumber(), 2, BigDecimal.ROUND_HALF_UP)));
                        // A second params copy is taken to read the current sent and received
                        // video sizes.
                        LinphoneCallParams callParams = call.getCurrentParamsCopy();
                        mVideoResolutionSentTextView.setText(callParams.getSentVideoSize().toDisplayableString());
                        mVideoResolutionRecievedTextView.setText(callParams.getReceivedVideoSize().toDisplayableString());
                        // The video totals and cumulative loss are cleared to empty text on every
                        // refresh.
                        mVideoTotalPacketsSentTextView.setText("");
                        mVideoTotalPacketsRecievedTextView.setText("");
                        mVideoCummulativePacketLossTextView.setText("");
                    }
                    private void showAudioStatistics(LinphoneCallStats audioStat, PayloadType audioPayloadType, LinphoneCall call) {
                        mAudioCodecUsedTV.setText(audioPayloadType.getMime() + audioPayloadType.getRate() / 1000);
                        mAudioCurrentLossRateRecievedTV.setText(String.valueOf(round(audioStat.getReceiverLossRate(), 2, BigDecimal.ROUND_HALF_UP)));
                        // The sender loss rate is shown without rounding, unlike the other
                        // figures.
                        mAudioCurrentLossRateSendTV.setText(String.valueOf(audioStat.getSenderLossRate()));
                        mAudioInterArrivalJitterRecievedTV.setText(String.valueOf(round(audioStat.getReceiverInterarrivalJitter(), 2, BigDecimal.ROUND_HALF_UP)));
                        mAudioInterArrivalJitterSentTV.setText(String.valueOf(round(audioStat.getSenderInterarrivalJitter(), 2, BigDecimal.ROUND_HALF_UP)));
                        mAudioLatePacketRateRecievedTV.setText(String.valueOf(round(audioStat.getLatePacketsCumulativeNumber(), 2, BigDecimal.ROUND_HALF_UP)));
                        // The audio totals and cumulative loss are always shown as "0".
                        mAudioTotalPacketsSentTextView.setText("0");
                        mAudioTotalPacketsRecievedTextView.setText("0");
                        mAudioCummulativePacketLossTextView.setText("0");
                    }
                });
            }
        };

        // A delay of 0 makes the first refresh run at once; the fixed rate spaces later runs 1500
        // ms apart and catches up if a run was late.
        mTimer.scheduleAtFixedRate(mTimerTask, 0 , 1500 );
    }

    /**
     * Rounds to the given number of decimal places with a BigDecimal rounding mode; new
     * BigDecimal(double) keeps the exact binary value, so 0.125 rounds half-up to 0.13, but 2.675,
     * stored as 2.67499999…, becomes 2.67.
     */
    public static double round(double value, int places, int roundingMode) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, roundingMode);
        return bd.doubleValue();
    }
    /**
     * Assigns each TextView field that the refresher writes to its view in the inflated layout.
     */
    private void setUpViews(View rootView) {
        mVideoCodecTV = (TextView) rootView.findViewById(R.id.video_codec_textview);
        mVideoInterArrivalJitterSentTV = (TextView) rootView.findViewById(R.id.video_interarrival_jitter_value_sent_textview);
        mVideoInterArrivalJitterRecievedTV = (TextView) rootView.findViewById(R.id.video_interarrival_jitter_value_recieved_textview);
        mVideoCurrentLossRateSentTV = (TextView) rootView.findViewById(R.id.video_current_loss_rate_value_sent_textview);
        mVideoCurrentLossRateRecievedTV = (TextView) rootView.findViewById(R.id.video_current_loss_recieved_textview);
        mVideoLatePacketRateSentTV = (TextView) rootView.findViewById(R.id.video_late_packet_rate_sent_textview);
        mVideoLatePacketRateRecievedTV = (TextView) rootView.findViewById(R.id.video_late_packet_rate_recieved_textview);
        mVideoResolutionSentTextView = (TextView) rootView.findViewById(R.id.video_video_resolution_sent_textview);
        mVideoResolutionRecievedTextView = (TextView) rootView.findViewById(R.id.video_video_resolution_recieved_textview);
        mVideoTotalPacketsSentTextView = (TextView) rootView.findViewById(R.id.video_total_packets_sent_textview);
        mVideoTotalPacketsRecievedTextView = (TextView) rootView.findViewById(R.id.video_total_packets_recieved_textview);
        mVideoCummulativePacketLossTextView = (TextView) rootView.findViewById(R.id.video_cummulative_packet_loss_textview);

        mAudioCodecUsedTV = (TextView) rootView.findViewById(R.id.audio_codec_used_textview);
        mAudioInterArrivalJitterSentTV = (TextView) rootView.findViewById(R.id.audio_interarrival_jitter_sent_textview);
        mAudioInterArrivalJitterRecievedTV = (TextView) rootView.findViewById(R.id.audio_interarrival_jitter_recieved_textview);
        mAudioCurrentLossRateSendTV = (TextView) rootView.findViewById(R.id.audio_current_loss_rate_sent_textview);
        mAudioCurrentLossRateRecievedTV = (TextView) rootView.findViewById(R.id.audio_current_loss_rate_recieved_textview);
        mAudioLatePacketRateSentTV = (TextView) rootView.findViewById(R.id.audio_late_packet_rate_sent_textview);
        mAudioLatePacketRateRecievedTV = (TextView) rootView.findViewById(R.id.audio_late_packet_rate_recieved_textview);
        mAudioTotalPacketsSentTextView = (TextView) rootView.findViewById(R.id.audio_total_packets_sent_textview);
        mAudioTotalPacketsRecievedTextView = (TextView) rootView.findViewById(R.id.audio_total_packets_recieved_textview);
        mAudioCummulativePacketLossTextView = (TextView) rootView.findViewById(R.id.audio_cummulative_packet_loss_textview);

    }
}
