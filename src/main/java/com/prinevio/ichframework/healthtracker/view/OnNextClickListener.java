/*
 * Callback invoked when the next button is clicked, handing over the current HtQuestions.
 */
package com.prinevio.ichframework.healthtracker.view;

import com.prinevio.ichframework.healthtracker.model.HtQuestions;

/**
 * Next Button onClick notification
 *
 */
public interface OnNextClickListener {
    void  onNextClick(HtQuestions questions);
}
