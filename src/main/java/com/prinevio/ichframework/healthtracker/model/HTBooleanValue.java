package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One side (yes or no) of a boolean question: its label and the follow-up questions shown when
 * it is picked.
 */
@SuppressWarnings("unused")
public class HTBooleanValue implements Serializable {
    private String text;
    private ArrayList<HTQuestion> subQuestions;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Created empty on first access, as the choice's value objects are, so size checks are safe.
     */
    public ArrayList<HTQuestion> getSubQuestions() {
        if (subQuestions == null) {
            subQuestions = new ArrayList<>();
        }
        return subQuestions;
    }

    public void setSubQuestions(ArrayList<HTQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }
}
