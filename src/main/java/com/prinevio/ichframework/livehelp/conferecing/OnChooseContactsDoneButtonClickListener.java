package com.prinevio.ichframework.livehelp.conferecing;

/**
 * Told when the participant picker closes with Done.
 */
public interface OnChooseContactsDoneButtonClickListener {
    void onDoneButtonClicked();
}
