// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): keeps what the app hands it, draws nothing.
package com.github.mikephil.charting.highlight;

/** Names a selected value of a chart; handed to OnChartValueSelectedListener with its entry. */
public class Highlight {
}
