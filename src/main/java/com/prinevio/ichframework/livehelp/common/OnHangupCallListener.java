/*
 * Single-method callback for code that must learn a call was hung up.
 */
package com.prinevio.ichframework.livehelp.common;

public interface OnHangupCallListener {

    void onHangupCall();

}
