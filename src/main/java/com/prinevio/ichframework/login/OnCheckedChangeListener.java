/*
 * Carries a disclaimer switch's checked change from the adapter to its owner.
 */
package com.prinevio.ichframework.login;

import android.widget.CompoundButton;

public interface OnCheckedChangeListener {
   public  void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
}
