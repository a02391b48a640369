/*
 * Single-method callback that hands a boolean visibility value to its implementer.
 */
package com.prinevio.ichframework.medicalsummary.edit.listener;

public interface OtherVisiblityListener {
    void setVisibility(boolean value);

}
