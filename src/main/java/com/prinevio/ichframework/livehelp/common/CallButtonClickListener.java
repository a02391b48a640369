/*
 * Callback for a call-button click, passing whether video was requested.
 */
package com.prinevio.ichframework.livehelp.common;

public interface CallButtonClickListener {

	void onCallButtonClickListener(boolean mIsVideoCall);
}
