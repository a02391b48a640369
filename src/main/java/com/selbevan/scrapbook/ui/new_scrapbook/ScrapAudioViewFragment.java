/*
 * Plays one audio item through a MediaPlayer that is built on the first tap of the play button;
 * the item comes from the "msg" argument that newInstance stores. While a player exists, a Handler
 * loop redraws the elapsed time and the seek bar percentage every 100 ms. The play button toggles
 * isPlaying and pauses or starts the player, and the sound button toggles mute. Lifecycle
 * callbacks pause, resume and finally release the player. isPlaying, isMute and mMediaPlayer are
 * shared by the click listeners, the player callbacks and the lifecycle methods.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.newcareplan.utils.Utilities;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;

public class ScrapAudioViewFragment extends Fragment {
	View rootView;
	MediaModel mediaModel;
	LinearLayout audioViewLayout;
	SeekBar seek_bar;
	Context mContext;
	ImageView btnAudio, audioSound;
	private MediaPlayer mMediaPlayer;
	boolean isPlaying;
	ProgressBar progressBar = null;
	boolean isMute;
	/**
	 * Each run calls seekUpdation, which reposts this runnable, so the loop continues until
	 * removeCallbacks in destroyMedia.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			seekUpdation();
		}
	};
	Handler seekHandler = new Handler();
	TextView audioText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.scrap_audio_view_slide, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mediaModel = (MediaModel) getArguments().get("msg");
		mContext = getActivity();
		initLayout(rootView);
	}

	public static ScrapAudioViewFragment newInstance(MediaModel mediaModel) {
		ScrapAudioViewFragment f = new ScrapAudioViewFragment();
		Bundle args = new Bundle();
		args.putSerializable("msg", mediaModel);
		f.setArguments(args);
		return f;
	}

	void initLayout(View rootView) {
		audioViewLayout = (LinearLayout) rootView.findViewById(R.id.audioViewLayout);
		seek_bar = (SeekBar) rootView.findViewById(R.id.seek_bar);
		btnAudio = (ImageView) rootView.findViewById(R.id.btnAudio);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		audioText = (TextView) rootView.findViewById(R.id.audioText);
		audioSound = (ImageView) rootView.findViewById(R.id.soundImage);
		progressBar.setVisibility(View.GONE);
		audioSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mute changes the volume only when a player exists; otherwise the flag is applied
				// when playAudio builds one.
				if(isMute){
					isMute = false;
					audioSound.setImageResource(R.drawable.scrapbook_new_icon_audio_sound);
					if (mMediaPlayer != null) {
						mMediaPlayer.setVolume(1.0f, 1.0f);
					}
				}else{
					isMute = true;
					audioSound.setImageResource(R.drawable.scrapbook_new_icon_audio_mute);
					if (mMediaPlayer != null) {
						mMediaPlayer.setVolume(0.0f, 0.0f);
					}
				}
			}
		});
		audioPlayListener(btnAudio);
	}

	public void audioPlayListener(final View audioContainer) {
		audioContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mediaType = mediaModel.getType();
				String url = mediaModel.getURL();
				// Accepts types such as "audio" or "audio/mpeg"; any other type only gets a toast.
				if (mediaType.equalsIgnoreCase("audio") || mediaType.startsWith("audio")) {
					try {
						// On the first tap there is no player yet, so this only flips the flag and
						// icon; the block below then builds the player, which starts itself once
						// prepared.
						if (isPlaying) {
							isPlaying = false;
							btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
							if (mMediaPlayer != null) {
								mMediaPlayer.pause();
							} else {
								mMediaPlayer.release();
								seekHandler.removeCallbacks(run);
							}
						} else {
							isPlaying = true;
							btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_pause);
							if (mMediaPlayer != null) {
								mMediaPlayer.start();
							}
						}
					} catch (Exception e) {
						Log.e("Audio Play Start", e.toString());
					}

					try {
						// A player is built only when none exists, that is, on the first tap or
						// after destroyMedia.
						if (mMediaPlayer == null) {
							playAudio(url);
						}
					} catch (Exception e) {
						Log.e("Exception in Audio", e.toString());
					}
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.not_audio_type_media), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void seekUpdation() {
		if(mMediaPlayer != null){
			long totalDuration = mMediaPlayer.getDuration();
			long currentDuration = mMediaPlayer.getCurrentPosition();
			// Progress is a percentage because onPrepared sets the bar maximum to 100.
			int progress = (new Utilities()).getProgressPercentage(currentDuration, totalDuration);

			// Example: 3,725,000 ms gives 3725 s, so sec 5, min 62, minOfHour 2 and hr 1, shown as
			// "01:02:05"; 75,000 ms gives "01:15".
			int secondsToCalculate = (int) currentDuration / 1000;
			int sec = secondsToCalculate % 60;
			int min = secondsToCalculate / 60;
			int minOfHour = min % 60;
			int hr = min / 60 % 60;

			String secondsText = sec + "";
			String minutesText = minOfHour + "";
			String hourText = hr + "";
			// Pads single digits to two characters, so 5 becomes "05".
			if (sec == 0 || sec == 1 || sec == 2 || sec == 3 || sec == 4 || sec == 5 || sec == 6 || sec == 7 || sec == 8 || sec == 9) {
				secondsText = "0" + sec;
			}
			if (minOfHour == 0 || minOfHour == 1 || minOfHour == 2 || minOfHour == 3 || minOfHour == 4 || minOfHour == 5 || minOfHour == 6 || minOfHour == 7 || minOfHour == 8 || minOfHour == 9) {
				minutesText = "0" + minOfHour;
			}
			if (hr == 0 || hr == 1 || hr == 2 || hr == 3 || hr == 4 || hr == 5 || hr == 6 || hr == 7 || hr == 8 || hr == 9) {
				hourText = "0" + hr;
			}
			String timeText = "";
			if (hr < 1) {
				timeText = minutesText + ":" + secondsText;
			} else {
				timeText = hourText + ":" + minutesText + ":" + secondsText;
			}

			audioText.setText(timeText);
			seek_bar.setProgress(progress);
		}
		// Reposts even without a player, so the loop keeps running until its callbacks are
		// removed.
		seekHandler.postDelayed(run, 100);
	}

	public void playAudio(String url) throws Exception {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Keeps a mute chosen before the player existed.
		if (isMute) {
			mMediaPlayer.setVolume(0.0f, 0.0f);
		}
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener after an error,
				// which resets the bar and the play button.
				return false;
			}
		});
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				seek_bar.setProgress(0);
				seek_bar.setMax(100);

				// Starts the 100 ms update loop together with playback.
				seekUpdation();
				mMediaPlayer.start();
			}
		});
		mMediaPlayer.setDataSource(url);
		mMediaPlayer.prepareAsync();

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				seek_bar.setProgress(0);
				seek_bar.setMax(100);
				// Resetting isPlaying lets the next tap call start on the completed player, which
				// plays again from the beginning.
				showMediaItems();
			}
		});

	}

	public void showMediaItems() {
		String mediaType = mediaModel.getType();
		if (mediaType.equalsIgnoreCase("audio") || mediaType.startsWith("audio")) {
			progressBar.setVisibility(View.GONE);
			audioViewLayout.setVisibility(View.VISIBLE);
			audioText.setVisibility(View.VISIBLE);
			isPlaying =  false;
			btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_play);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("Audio onResume", mediaModel.getName());
		try {
			// Resumes only if playback was on when paused, since onPause leaves isPlaying
			// unchanged.
			if(mMediaPlayer != null && isPlaying) {
				mMediaPlayer.start();
				seekHandler.postDelayed(run, 100);
				if (btnAudio != null) {
					btnAudio.setBackgroundResource(R.drawable.scrapbook_new_icon_audio_pause);
				}
			}
		} catch (Exception e) {
			Log.e("Exception in audio",e.toString());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("Audio onPause", mediaModel.getName());
		try {
			if(mMediaPlayer != null) {
				mMediaPlayer.pause();

			}
		}
		catch(Exception e){
			Log.e("Exception pause",e.toString());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyMedia();
	}
	/**
	 * Releases the player, stops the update loop and clears the reference, so a later tap builds a
	 * new player.
	 */
	public void destroyMedia(){
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			seekHandler.removeCallbacks(run);
			mMediaPlayer = null;
			isPlaying = false;
		}
	}
}
