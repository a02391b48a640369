// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): keeps what the app hands it, draws nothing.
package com.github.mikephil.charting.utils;

/** The chart's drawing area; nothing is drawn here, so it holds nothing. */
public class ViewPortHandler {
}
