/*
 * Pairs a body-part string with the sub-questions for that choice. HTQuestion keeps a list of
 * these for Body questions, and initQuestionScore walks each entry's sub-questions.
 */
package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class GuidedHtBodyChoices implements Serializable {
    private  String bodyPart;
    private ArrayList<HTQuestion> subQuestions;

    public String getBodyPart() {
        return bodyPart;
    }

    public void setBodyPart(String bodyPart) {
        this.bodyPart = bodyPart;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(ArrayList<HTQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }
}
