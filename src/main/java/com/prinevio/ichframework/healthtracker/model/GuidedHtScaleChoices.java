/*
 * Holds a min and max pair and the sub-questions for one scale choice. HTQuestion keeps a list of
 * these for Scale questions and reads the sub-questions through getSubQuestionList.
 */
package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class GuidedHtScaleChoices implements Serializable {
    private double min;
    private double max;
    private ArrayList<HTQuestion> subQuestions;

    public double getMin() {
        return min;
    }

    /**
     * The setters take an int, which is widened to the double field, so a fractional bound cannot
     * be set through them.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * This getter is named differently from the field and from setSubQuestions;
     * HTQuestion.initQuestionScore calls it by this name.
     */
    public ArrayList<HTQuestion> getSubQuestionList() {
        return subQuestions;
    }

    public void setSubQuestions(ArrayList<HTQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

}
