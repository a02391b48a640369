/*
 * Shows live audio and video statistics for the first established Linphone call inside an inflated
 * layout. Construction inflates the layout, binds the text views and, if an established call
 * exists, starts a Timer that fires every 1500 ms. Each tick posts work to a Handler, and that
 * work reads the call's current parameters and stats while holding the core's lock, then fills the
 * audio and video rows. The Timer keeps running until stopCallStatsRefresher cancels it or a new
 * refresh replaces it.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphoneUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;

public class StatsView extends RelativeLayout {

	private String LIVE_HELP_STATS = "stats";

	private Context mContext;
	private LayoutInflater mInflater;
	private View mView;

	// Video Stats
	private TextView mVideoCodecTV,mVideoInterArrivalJitterSentTV,mVideoInterArrivalJitterRecievedTV;
	private TextView mVideoCurrentLossRateSentTV,mVideoCurrentLossRateRecievedTV,mVideoLatePacketRateSentTV;
	private TextView mVideoLatePacketRateRecievedTV,mVideoResolutionSentTextView,mVideoResolutionRecievedTextView;
	private TextView mVideoTotalPacketsSentTextView,mVideoTotalPacketsRecievedTextView,mVideoCummulativePacketLossTextView;
	// Audio Stats
	private TextView mAudioCodecUsedTV,mAudioInterArrivalJitterSentTV,mAudioInterArrivalJitterRecievedTV;
	private TextView mAudioCurrentLossRateSendTV,mAudioCurrentLossRateRecievedTV,mAudioLatePacketRateSentTV,
	mAudioLatePacketRateRecievedTV,mAudioTotalPacketsSentTextView,mAudioTotalPacketsRecievedTextView,mAudioCummulativePacketLossTextView;

	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
	 * view; the timer ticks rely on this to move label updates off the Timer thread.
	 */
	protected Handler mHandler = new Handler();

	public StatsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflater must be set before init, because init uses it at once to inflate the
		// layout.
		mInflater = LayoutInflater.from(context);

		init(context);
	}

	public StatsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);

		init(context);
	}

	public StatsView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);

		init(context);
	}

	public void init(Context context){
		mContext = context;
		// With attachToRoot true the layout's children are added to this view and the returned
		// root is this view itself, so setUpViews searches this view's own tree.
		mView = mInflater.inflate(R.layout.live_help_stats_fragment_layout, this, true);

		setUpViews(mView);

		// Starts refreshing only if an established call exists right now; if not, nothing is
		// scheduled and updateStatisticsForTheCall must be called again later.
		updateStatisticsForTheCall();
	}

	private void setUpViews(View root) {
		// Video Stats
		mVideoCodecTV = (TextView) root.findViewById(R.id.video_codec_textview);
		mVideoInterArrivalJitterSentTV = (TextView) root.findViewById(R.id.video_interarrival_jitter_value_sent_textview);
		mVideoInterArrivalJitterRecievedTV = (TextView) root.findViewById(R.id.video_interarrival_jitter_value_recieved_textview);
		mVideoCurrentLossRateSentTV = (TextView) root.findViewById(R.id.video_current_loss_rate_value_sent_textview);
		mVideoCurrentLossRateRecievedTV = (TextView) root.findViewById(R.id.video_current_loss_recieved_textview);
		mVideoLatePacketRateSentTV = (TextView) root.findViewById(R.id.video_late_packet_rate_sent_textview);
		mVideoLatePacketRateRecievedTV = (TextView) root.findViewById(R.id.video_late_packet_rate_recieved_textview);
		mVideoResolutionSentTextView = (TextView) root.findViewById(R.id.video_video_resolution_sent_textview);
		mVideoResolutionRecievedTextView = (TextView) root.findViewById(R.id.video_video_resolution_recieved_textview);
		mVideoTotalPacketsSentTextView = (TextView) root.findViewById(R.id.video_total_packets_sent_textview);
		mVideoTotalPacketsRecievedTextView = (TextView) root.findViewById(R.id.video_total_packets_recieved_textview);
		mVideoCummulativePacketLossTextView = (TextView) root.findViewById(R.id.video_cummulative_packet_loss_textview);

		// Audio Stats
		mAudioCodecUsedTV = (TextView) root.findViewById(R.id.audio_codec_used_textview);
		mAudioInterArrivalJitterSentTV = (TextView) root.findViewById(R.id.audio_interarrival_jitter_sent_textview);
		mAudioInterArrivalJitterRecievedTV = (TextView) root.findViewById(R.id.audio_interarrival_jitter_recieved_textview);
		mAudioCurrentLossRateSendTV = (TextView) root.findViewById(R.id.audio_current_loss_rate_sent_textview);
		mAudioCurrentLossRateRecievedTV = (TextView) root.findViewById(R.id.audio_current_loss_rate_recieved_textview);
		mAudioLatePacketRateSentTV = (TextView) root.findViewById(R.id.audio_late_packet_rate_sent_textview);
		mAudioLatePacketRateRecievedTV = (TextView) root.findViewById(R.id.audio_late_packet_rate_recieved_textview);
		mAudioTotalPacketsSentTextView = (TextView) root.findViewById(R.id.audio_total_packets_sent_textview);
		mAudioTotalPacketsRecievedTextView = (TextView) root.findViewById(R.id.audio_total_packets_recieved_textview);
		mAudioCummulativePacketLossTextView = (TextView) root.findViewById(R.id.audio_cummulative_packet_loss_textview);
	}

	/**
	 * Use this to launch the update of call statistics for a new call.
	 */
	public void updateStatisticsForTheCall() {
		// The manager must exist and have a core before calls are queried; if any check fails, an
		// already running refresher is left untouched.
		if(LinphoneManager.isInstanciated() && LinphoneManager.getLc() != null) {
			if (LinphoneManager.getLc().getCallsNb() > 0) {
				// Only the first call in the core's list is monitored, even when several calls are
				// open.
				LinphoneCall lCall = LinphoneManager.getLc().getCalls()[0];
				boolean mCallConnected = LinphoneUtils.isCallEstablished(lCall);
				if(mCallConnected)
					initCallStatsRefresher(lCall);
			}
		}
	}

	/**
	 * Cancelling a Timer discards its scheduled tasks, and a cancelled Timer cannot take new ones,
	 * which is why initCallStatsRefresher builds a fresh Timer each time.
	 */
	public void stopCallStatsRefresher(){
		if(mTimer != null)
			mTimer.cancel();
	}

	private void initCallStatsRefresher(final LinphoneCall call) {
		// Stops any earlier refresher first so two timers do not update the same labels.
		stopCallStatsRefresher();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The call is captured when the task is created, so the same call object is polled
				// on every tick.
				if (call == null) {
					mTimer.cancel();
					return;
				}
				// Handler should be launched from the UI Thread
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the Handler's thread; if the core is gone by the time this runs,
						// this update is skipped but the timer keeps ticking.
						LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
						if (lc == null) return;
						// Locking the core keeps these reads from interleaving with other code
						// that synchronizes on the same core object.
						synchronized (lc) {
							LinphoneCallParams param = call.getCurrentParamsCopy();
							LinphoneCallStats audioStats = call.getAudioStats();
							LinphoneCallStats videoStats = call.getVideoStats();
							PayloadType audioCodec;
							PayloadType videoCodec;
							// Each section is filled only when both its stats and its negotiated
							// codec are present; when either is missing, that section's labels
							// keep their previous text.
							if (audioStats != null) {
								audioCodec = param.getUsedAudioCodec();
								if(audioCodec != null)
									showAudioStatistics(audioStats, audioCodec,call);
							}
							if(videoStats != null){
								videoCodec = param.getUsedVideoCodec();
								if(videoCodec != null)
									showVideoStatistics(videoStats,videoCodec,call);
							}
						}
					}
				});
			}
		};
		// Delay 0 runs the first tick at once; fixed-rate scheduling then aims for one tick every
		// 1500 ms, catching up if ticks fall behind.
		mTimer.scheduleAtFixedRate(mTimerTask, 0, 1500);
	}

	private void showVideoStatistics(LinphoneCallStats stats,PayloadType videoCodec, LinphoneCall call) {

		// The clock rate is divided by 1000 and appended straight after the MIME name with no
		// separator.
		mVideoCodecTV.setText(videoCodec.getMime() + (videoCodec.getRate() / 1000));
		// Loss rates and jitter are rounded to two places half-up through round.
		mVideoCurrentLossRateRecievedTV.setText(String.valueOf(round(stats.getReceiverLossRate(), 2, BigDecimal.ROUND_HALF_UP)));
		mVideoCurrentLossRateSentTV.setText(String.valueOf(round(stats.getSenderLossRate(), 2, BigDecimal.ROUND_HALF_UP)));
		mVideoInterArrivalJitterRecievedTV.setText((String.valueOf(String.valueOf(round(stats.getReceiverInterarrivalJitter(), 2, BigDecimal.ROUND_HALF_UP)))));
		mVideoInterArrivalJitterSentTV.setText(String.valueOf(round(stats.getSenderInterarrivalJitter(), 2, BigDecimal.ROUND_HALF_UP)));
		// This label shows the cumulative count of late packets, rounded the same way as the
		// rates.
		mVideoLatePacketRateRecievedTV.setText(String.valueOf(round(stats.getLatePacketsCumulativeNumber(), 2, BigDecimal.ROUND_HALF_UP)));

		// A fresh parameter copy is read here for the sent and received video sizes, separate from
		// the copy the tick used to pick the codec.
		LinphoneCallParams currentCallParams = call.getCurrentParamsCopy();
		mVideoResolutionSentTextView.setText(currentCallParams.getSentVideoSize().toDisplayableString());
		mVideoResolutionRecievedTextView.setText(currentCallParams.getReceivedVideoSize().toDisplayableString());


		// The packet total and cumulative loss labels are set to empty text on each update.
		mVideoTotalPacketsSentTextView.setText("");
		mVideoTotalPacketsRecievedTextView.setText("");
		mVideoCummulativePacketLossTextView.setText("");
	}

	private void showAudioStatistics(LinphoneCallStats stats, PayloadType audioCodec, LinphoneCall call) {
		// Formatted the same way as the video codec label.
		mAudioCodecUsedTV.setText(audioCodec.getMime() + (audioCodec.getRate() / 1000));
		mAudioCurrentLossRateRecievedTV.setText(String.valueOf(round(stats.getReceiverLossRate(), 2, BigDecimal.ROUND_HALF_UP)));
		// Unlike the other rate labels, the sender loss rate is shown as the raw double text
		// without rounding.
		mAudioCurrentLossRateSendTV.setText(String.valueOf(stats.getSenderLossRate()));
		mAudioInterArrivalJitterRecievedTV.setText(String.valueOf(round(stats.getReceiverInterarrivalJitter(), 2,BigDecimal.ROUND_HALF_UP)));
		mAudioInterArrivalJitterSentTV.setText(String.valueOf(round(stats.getSenderInterarrivalJitter(), 2,BigDecimal.ROUND_HALF_UP)));
		mAudioLatePacketRateRecievedTV.setText(String.valueOf(round(stats.getLatePacketsCumulativeNumber(), 2, BigDecimal.ROUND_HALF_UP)));

		// Audio packet totals and cumulative loss are shown as 0 on every update.
		mAudioTotalPacketsSentTextView.setText("0");
		mAudioTotalPacketsRecievedTextView.setText("0");
		mAudioCummulativePacketLossTextView.setText("0");
	}

	/**
	 * Converts the exact binary value of the double to BigDecimal before rounding, so 0.125
	 * becomes 0.13 with HALF_UP, while 2.675, stored slightly below that, becomes 2.67; the result
	 * goes back to double, so 1.0 prints as 1.0, not 1.00.
	 */
	public static double round(double value, int places, int roundingMode) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, roundingMode);
		return bd.doubleValue();
	}
}
