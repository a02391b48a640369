/*
 * Shows an on-call dial pad. Pressing a key plays the matching DTMF tone locally, sends the digit
 * over the RCConnection when one is set, and appends it to the text line. Touches are handled
 * directly in onTouch rather than through click events, and a pressed background is cleared 100 ms
 * after release. The ToneGenerator is created in init, released on detach from the window, and
 * created again on re-attach.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;

import org.restcomm.android.sdk.RCConnection;

public class KeypadView extends RelativeLayout implements View.OnTouchListener {
	private static final String TAG = "KeypadFragment";

	private ToneGenerator toneGenerator;
	private LayoutInflater mInflater;
	private View controlView;
	/**
	 * Null until setConnection is called. Digits are then only shown and played, not sent.
	 */
	private RCConnection connection;

	ImageButton btnOne;
	ImageButton btnTwo;
	ImageButton btnThree;
	ImageButton btnFour;
	ImageButton btnFive;
	ImageButton btnSix;
	ImageButton btnSeven;
	ImageButton btnEight;
	ImageButton btnNine;
	ImageButton btnZero;
	ImageButton btnHash;
	ImageButton btnStar;
	ImageButton btnCancel;
	TextView textView;
	
	ImageView backgroundView;
	private Context mContext;
	
	public KeypadView(Context context) {
		super(context);
		init(context);
	}
	
	public KeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public KeypadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public KeypadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}


	private void init(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		controlView = mInflater.inflate(R.layout.fragment_keypad, this, true);

		// Tones play on the music stream at volume 100, the top of ToneGenerator's 0 to 100 range.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);

		textView = (TextView) controlView.findViewById(R.id.textView);

		btnOne = (ImageButton) controlView.findViewById(R.id.imageButton_1);
		btnOne.setOnTouchListener(this);

		btnTwo = (ImageButton) controlView.findViewById(R.id.imageButton_2);
		btnTwo.setOnTouchListener(this);

		btnThree = (ImageButton) controlView.findViewById(R.id.imageButton_3);
		btnThree.setOnTouchListener(this);

		btnFour = (ImageButton) controlView.findViewById(R.id.imageButton_4);
		btnFour.setOnTouchListener(this);

		btnFive = (ImageButton) controlView.findViewById(R.id.imageButton_5);
		btnFive.setOnTouchListener(this);

		btnSix = (ImageButton) controlView.findViewById(R.id.imageButton_6);
		btnSix.setOnTouchListener(this);

		btnSeven = (ImageButton) controlView.findViewById(R.id.imageButton_7);
		btnSeven.setOnTouchListener(this);

		btnEight = (ImageButton) controlView.findViewById(R.id.imageButton_8);
		btnEight.setOnTouchListener(this);

		btnNine = (ImageButton) controlView.findViewById(R.id.imageButton_9);
		btnNine.setOnTouchListener(this);

		btnZero = (ImageButton) controlView.findViewById(R.id.imageButton_0);
		btnZero.setOnTouchListener(this);

		btnStar = (ImageButton) controlView.findViewById(R.id.imageButton_star);
		btnStar.setOnTouchListener(this);

		btnHash = (ImageButton) controlView.findViewById(R.id.imageButton_hash);
		btnHash.setOnTouchListener(this);
		
		btnCancel = (ImageButton) controlView.findViewById(R.id.button_cancel);
		btnCancel.setOnTouchListener(this);
	}
	
	public void setConnection(RCConnection connection) {
		this.connection = connection;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the generator after a detach released it, so a view that is attached again can
		// still play tones.
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (toneGenerator != null) {
			// Releases the generator's native resources. Setting the field to null lets
			// onAttachedToWindow know it must build a new one.
			toneGenerator.release();
			toneGenerator = null;
		}
		super.onDetachedFromWindow();
	}

	public void show() {
		// show and hide both clear the digit line, so each opening starts empty.
		textView.setText("");
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		textView.setText("");
		this.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(final View view, MotionEvent motionEvent) {

		// Digits are sent on ACTION_DOWN, so each press sends exactly one digit. Each tone lasts
		// 300 ms; star and hash use TONE_DTMF_S and TONE_DTMF_P.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (view.getId() == R.id.imageButton_1) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 300);
				sendDTMF("1");
			} else if (view.getId() == R.id.imageButton_2) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_2, 300);
				sendDTMF("2");
			} else if (view.getId() == R.id.imageButton_3) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_3, 300);
				sendDTMF("3");
			} else if (view.getId() == R.id.imageButton_4) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_4, 300);
				sendDTMF("4");
			} else if (view.getId() == R.id.imageButton_5) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_5, 300);
				sendDTMF("5");
			} else if (view.getId() == R.id.imageButton_6) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_6, 300);
				sendDTMF("6");
			} else if (view.getId() == R.id.imageButton_7) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_7, 300);
				
				sendDTMF("7");
			} else if (view.getId() == R.id.imageButton_8) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, 300);
				
				sendDTMF("8");
			} else if (view.getId() == R.id.imageButton_9) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_9, 300);
				
				sendDTMF("9");
			} else if (view.getId() == R.id.imageButton_0) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 300);
				
				sendDTMF("0");
			} else if (view.getId() == R.id.imageButton_star) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 300);
				
				sendDTMF("*");
			} else if (view.getId() == R.id.imageButton_hash) {
				toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 300);
				
				sendDTMF("#");
			} else if(view.getId() == R.id.button_cancel) {
				// Cancel only hides the keypad; it does not call hide, so the digit line keeps its
				// text until show is called.
				setVisibility(View.GONE);
			}
			// Every handled button, including cancel, gets the pressed background on touch down.
			view.setBackgroundResource(R.drawable.pressed_digit);
			
			view.invalidate();

			break;

		case MotionEvent.ACTION_CANCEL:
		// ACTION_CANCEL falls through to ACTION_UP so the pressed background is cleared even when
		// the gesture is aborted. ACTION_MOVE and other actions change nothing.
		case MotionEvent.ACTION_UP:
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Resource 0 removes the background, restoring the unpressed look 100 ms after
					// release.
					view.setBackgroundResource(0);
					view.invalidate();
				}
			}, 100);
		}
		// Consuming every event keeps the buttons' own click and pressed-state handling from
		// running.
		return true;
	}

	private void sendDTMF(String digits) {
		if(connection != null) {
			connection.sendDigits(digits);
		}
		// The digit is echoed even when no connection is set.
		textView.setText(textView.getText().toString() + digits);
	}
}
