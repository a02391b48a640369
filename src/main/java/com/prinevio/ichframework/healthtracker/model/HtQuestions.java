/*
 * Holds one health tracker question group with its child questions, a selected score and a
 * recommended flag, and is Serializable so it can travel in a Bundle. Reading the child list
 * through getQuestionsList also turns on score display for those children when chartScore is set,
 * so the flag must be in place before the list is read. compareTo puts recommended groups ahead of
 * the rest.
 */
package com.prinevio.ichframework.healthtracker.model;

import com.prinevio.ichframework.Utills.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class HtQuestions implements Serializable, Comparable<HtQuestions> {
    
    private String id;
    private String questionTitle;
    private boolean answer;
    private boolean recommended;
    private String queJSONString;
    private ArrayList<HTQuestion> questions;
    private boolean isSelected;
    private String imageUrl;
    private Float selectedScore;
    /**
     * When true, getQuestionsList switches score display on for child questions that don't show it
     * yet.
     */
    private boolean chartScore;

    private Program program;

    
    public String getId() {
        return id;
    }

    
    public void setId(String id) {
        this.id = id;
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

    
    public boolean isRecommended() {
        return recommended;
    }
    
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    
    /**
     * Returns the stored list itself after the chart-score pass. Children that already show a
     * score are skipped, so each one is set up once unless its flag is cleared again. A null or
     * empty list, or chartScore false, is returned untouched.
     */
    public ArrayList<HTQuestion> getQuestionsList() {
        if(questions!=null && questions.size() > 0 && chartScore){
            for(HTQuestion question : questions){

                // Questions that don't show a score yet get the chart score flag and their score set up
                if(!question.isShowScore()){
                    question.setShowScore(chartScore);
                    question.initQuestionScore();
                }
            }
        }

        return questions;
    }

    private void setScoreFlag(HTQuestion question){
        question.setShowScore(chartScore);
    }

    
    public void setQuestionsList(ArrayList<HTQuestion> questions) {
        this.questions = questions;
    }

    
    public String getQueJSONString() {
        return queJSONString;
    }

    
    public void setQueJSONString(String queJSONString) {
        this.queJSONString = queJSONString;
    }

    
    public String getImageUrl() {
        return imageUrl;
    }

    
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    /**
     * Sorts recommended groups first. A recommended group compared with a non-recommended one
     * gives -1, the reverse gives 1, and two with the same flag give 0, so a stable sort such as
     * Collections.sort keeps their order among equals.
     */
    @Override
    public int compareTo(HtQuestions htQuestions) {
        if(htQuestions.isRecommended() == recommended) {
            return 0;
        }else if(recommended){
            return -1;
        }else {
            return 1;
        }
    }

    
    public boolean isSelected() {
        return isSelected;
    }

    
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @SuppressWarnings("unused")
    public Float getSelectedScoreObj() {
        return selectedScore;
    }

    
    /**
     * Unboxes selectedScore, so it expects a score to have been set.
     */
    public float getScore() {
        return selectedScore;
    }

    /**
     * A score of 3.0f becomes the text 3.0 through String.valueOf before Utils.removeTrailingZero
     * formats it.
     */
    @SuppressWarnings("unused")
    public String getDisplayScore() {
        return Utils.removeTrailingZero(String.valueOf(selectedScore));
    }

    @SuppressWarnings("unused")
    public boolean isChartScore() {
        return chartScore;
    }

    @SuppressWarnings("unused")
    public class Program implements Serializable{
        private String id;
        private String name;

        @SuppressWarnings("unused")
        public String getId() {
            return id;
        }

        @SuppressWarnings("unused")
        public String getName() {
            return name;
        }
    }
}
