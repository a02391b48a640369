/*
 * One callback that hands its implementer a boolean for setOtherVisibility.
 */
package com.prinevio.ichframework.familyhistory.callback;

public interface OnOtherVisibilityChangeListener {
    public void setOtherVisibility(boolean isVisible);
}
