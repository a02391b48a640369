package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.interfaces.AddressAware;
import com.prinevio.ichframework.restcomm.RestcommUtils;

/**
 * UI 'Call' button.
 */
public class CallButton extends ImageView implements View.OnClickListener, AddressAware {
	private AddressText mAddress;
	private Context mContext;
	/**
	 * Static, so the last registered owner is shared by every CallButton instance.
	 */
	public static CallbackOwnerActivity mCallbackOwnerActivity;
	

	private boolean isVideo = false;
	
	public CallButton(Context context, AttributeSet attrs){
        super(context, attrs);
        setOnClickListener(this);
        this.mContext = context;
        
    }
	
	public static void setCallbackToOwnerActivity(CallbackOwnerActivity callbackOwnerActivity){
		mCallbackOwnerActivity = callbackOwnerActivity;
	}
	
	/**
	 * See {@link AddressAware} for documentation
	 */
	@Override
	public void setAddressWidget(AddressText address) {
		mAddress = address;
	}

	/**
	 * Let external components activate this button, although the click listener should most likely not be overridden
	 * @param externalClickListener	The click listener external components would like to use
	 */
	public void setExternalClickListener(OnClickListener externalClickListener)
	{
		setOnClickListener(externalClickListener);
	}
	
	/**
	 * Disconnect a previous external click listener and re-establish this call button internal click listener
	 */
	public void resetClickListener()
	{
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// mAddress must have been set through setAddressWidget before a click, otherwise this
		// throws.
		String numberToCall = mAddress.getText().toString();
		// isVideo defaults to false, so calls are audio unless setIsVideoCall(true) was called
		// first.
		RestcommUtils.makeCall(numberToCall,  mAddress.getDisplayedName(), isVideo, mContext);
	}

	/**
	 * The address text is inserted into the localized warning via its format placeholder.
	 */
	protected void onWrongDestinationAddress() {
		// Toast advertising about wrong destination address has been pressed
		Toast.makeText(getContext(), String.format(getResources().getString(R.string.warning_wrong_destination_address), mAddress.getText().toString()), Toast.LENGTH_LONG).show();
	}
	
	public void setIsVideoCall(boolean videoEnabled){
		isVideo = videoEnabled;
	}
}
