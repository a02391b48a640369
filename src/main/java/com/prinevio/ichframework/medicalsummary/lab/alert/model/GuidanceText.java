package com.prinevio.ichframework.medicalsummary.lab.alert.model;

/**
 * A guidance text of an alert.
 */
public class GuidanceText {
}
