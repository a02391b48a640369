/*
 * One callback, showHeader, that takes no arguments and returns nothing.
 */
package com.selbevan.vitals.vitalInterface;

public interface ShowHeader {
    void showHeader();
}
