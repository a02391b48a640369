package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One number range (inclusive) with the follow-up questions shown for an answer inside it.
 */
@SuppressWarnings("unused")
public class GuidedHtNumberChoices implements Serializable {
    private double min;
    private double max;
    private ArrayList<HTQuestion> subQuestions;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
