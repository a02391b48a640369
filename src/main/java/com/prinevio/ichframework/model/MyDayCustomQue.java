package com.prinevio.ichframework.model;

import java.util.ArrayList;

/**
 * A custom question of the health tracker day, with the patient's answer.
 */
public class MyDayCustomQue {
    private String id;
    private String question;
    private String answer;
    private String accountId;
    private String questionType;
    private boolean active;
    private int constraintsMax;
    private int constraintsMin;
    private ArrayList<String> pickList;
    private ArrayList<String> diseaseList;
    private ArrayList<String> facilityIdList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setConstraintsMax(int constraintsMax) {
        this.constraintsMax = constraintsMax;
    }

    public void setConstraintsMin(int constraintsMin) {
        this.constraintsMin = constraintsMin;
    }

    public void setPickList(ArrayList<String> pickList) {
        this.pickList = pickList;
    }

    public void setDiseaseList(ArrayList<String> diseaseList) {
        this.diseaseList = diseaseList;
    }

    public void setFacilityIdList(ArrayList<String> facilityIdList) {
        this.facilityIdList = facilityIdList;
    }
}
