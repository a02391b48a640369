/*
 * Question step that holds an ordered list of HTQuestion items and a cursor into that list for
 * moving forward and back. The cursor, the answer flag and the date are transient, so Gson leaves
 * them out when the step is serialized, as HTHelper.postPatientData does.
 */
package com.selbevan.guided.session.model;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;

import java.util.ArrayList;

public class HTStep extends Step {

    /**
     * Can move outside the list's range; getCurrentQuestion then returns null.
     */
    transient private int currentQuestionCounter = 0;
    private HtQuestions.Program program;

    private String questionTitle;
    private transient boolean answer;
    private String imageUrl;

    private ArrayList<HTQuestion> questions;

    private transient String date;

    public HTStep(String stepId, boolean stepCompleted) {
        super(stepId, stepCompleted);
    }


    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<HTQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<HTQuestion> questions) {
        this.questions = questions;
    }


    /**
     * Advances only when the current question's type is Boolean (ignoring case) and it has no
     * boolean choices. In every other case the cursor stays put and the same question is returned.
     */
    public HTQuestion getNextQuestion() {
        HTQuestion q = getCurrentQuestion();
        if (q.getType().equalsIgnoreCase("Boolean")) {
            if (q.getBooleanChoices() == null) {
                currentQuestionCounter += 1;
                return getCurrentQuestion();
            } else {
                if (q.isAnswer()) {

                }
            }

        }
        return getCurrentQuestion();
    }

    public HTQuestion getPreviousQuestion() {
        currentQuestionCounter -= 1;
        return getCurrentQuestion();
    }

    /**
     * Checks the cursor's bounds, so a null list, or a cursor below 0 or past the end, gives null
     * instead of throwing.
     */
    public HTQuestion getCurrentQuestion() {
        if (questions != null && questions.size() > currentQuestionCounter && currentQuestionCounter >= 0) {
            return questions.get(currentQuestionCounter);
        } else return null;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
