/*
 * Declares a single-method callback that receives a phone value as a String.
 */
package com.prinevio.ichframework.ui.country;

public interface OnPhoneChangedListener {
    void onPhoneChanged(String phone);
}
