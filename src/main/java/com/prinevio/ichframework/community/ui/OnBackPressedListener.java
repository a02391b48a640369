package com.prinevio.ichframework.community.ui;

/**
 * Implemented by fragments that handle the back key themselves.
 */
public interface OnBackPressedListener {
    void doBack();
}
