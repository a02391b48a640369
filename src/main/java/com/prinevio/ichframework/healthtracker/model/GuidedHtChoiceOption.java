package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option of a pick-list question: its text or image, its score and the follow-up questions
 * shown when it is picked.
 */
@SuppressWarnings("unused")
public class GuidedHtChoiceOption implements Serializable {
    private String text;
    private String imageURL;
    private float scoreValue;
    private float scoreWeight;
    private boolean selected;
    private ArrayList<HTQuestion> subQuestions;

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public float getScoreValue() {
        return scoreValue;
    }

    public float getScoreWeight() {
        return scoreWeight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
