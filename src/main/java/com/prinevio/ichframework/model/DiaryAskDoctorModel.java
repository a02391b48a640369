package com.prinevio.ichframework.model;

/**
 * A question the patient asked the doctor, with its answer.
 */
public class DiaryAskDoctorModel {
    private String id;
    private String question;
    private String answer;
    private String date;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public DiaryAskDoctorModel(String id, String question, String answer, String date) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.date = date;
    }
}
