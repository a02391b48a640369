/*
 * A call button whose layout and call kind come from XML attributes. buttonOrientation 0 selects
 * the horizontal layout and any other value the vertical one. buttonType 0 makes an audio call and
 * any other value a video call. A click places the call through RestcommUtils.makeCall, using the
 * AddressText given to setAddressWidget, and only when the user's "video" module is enabled.
 * Callers can replace the click handler with setExternalClickListener and restore the built-in one
 * with resetClickListener.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.interfaces.AddressAware;
import com.prinevio.ichframework.restcomm.RestcommUtils;

public class CustomCallButton extends LinearLayout implements View.OnClickListener, AddressAware {

	private AddressText mAddress;
	private boolean isVideo = false;
	private int type = 0;
	private Context mContext;
	
	/**
	 * Static, so one callback is shared by every button and outlives any single view.
	 */
	public static CallbackOwnerActivity mCallbackOwnerActivity;

	public CustomCallButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOnClickListener(this);
		
		// The styled attributes are resolved through the theme. recycle() runs in finally, so the
		// TypedArray is released even if a read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomCallButton, 0, 0);

		int buttonType;
		try {
			buttonType = a.getInteger(R.styleable.CustomCallButton_buttonOrientation, 0);
			type = a.getInteger(R.styleable.CustomCallButton_buttonType, 0);
		} finally {
			a.recycle();
		}

		if (buttonType == 0) {
			// create buttton layout
			LayoutInflater.from(context).inflate(
					R.layout.custom_call_button_horizontal, this);

		} else {
			// create buttton layout
			LayoutInflater.from(context).inflate(
					R.layout.custom_call_button_vertical, this);
		}

		TextView txt = (TextView) findViewById(R.id.text);
		ImageView icon = (ImageView) findViewById(R.id.icon);

		// For audio, the icon depends on the orientation. For video, the same icon is used for
		// both orientations, and isVideo becomes true.
		if(type == 0) {
			txt.setText(R.string.live_help_call);
			
			if (buttonType == 0) {
				icon.setImageResource(R.drawable.ms_icon_call_phone);
			} 
			else {
				icon.setImageResource(R.drawable.live_help_acall_default);
			}
			
			isVideo = false;
		}
		else {
			txt.setText(R.string.live_help_video_call);
			icon.setImageResource(R.drawable.live_help_video_call_default);
			isVideo = true;
		}
		
		this.mContext = context;
	}
	
	public static void setCallbackToOwnerActivity(CallbackOwnerActivity callbackOwnerActivity)
	{
		mCallbackOwnerActivity = callbackOwnerActivity;
	}

	@Override
	public void setAddressWidget(AddressText address) {
		this.mAddress = address;
	}
	
	public void setExternalClickListener(View.OnClickListener onClickListener)
	{
		setOnClickListener(onClickListener);
	}
	
	public void resetClickListener()
	{
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!UserPreference.getUserData(mContext).isModuleEnabled("video"))
			return;
		RestcommUtils.makeCall(mAddress.getText().toString(), mAddress.getDisplayedName() ,isVideo, mContext);
	}

	/**
	 * Triggered when a wrong destination address has been entered
	 */
	protected void onWrongDestinationAddress() {
		Toast.makeText(
				getContext(),
				String.format(
						getResources().getString(
								R.string.warning_wrong_destination_address),
						mAddress.getText().toString()),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * This changes the kind of call placed on click but leaves the label and icon chosen in the
	 * constructor unchanged.
	 */
	public void setIsVideoCall(boolean video) {
		isVideo = video;
	}
	
	/**
	 * This only greys out the text and icon. The click listener stays attached, so a click still
	 * goes through onClick.
	 */
	public void disableIcon()
	{
		TextView txt = (TextView) findViewById(R.id.text);
		txt.setTextColor(Color.GRAY);

		ImageView icon = (ImageView) findViewById(R.id.icon);
		if(type == 0) {
			icon.setImageResource(R.drawable.ms_icon_call_phone_gray);
		}
		else {
			icon.setImageResource(R.drawable.ms_icon_call_video_gray);
		}
	}
}
