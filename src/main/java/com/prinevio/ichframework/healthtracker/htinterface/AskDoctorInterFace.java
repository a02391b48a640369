/*
 * Callback contract for editing a question's answer model or deleting a question by its ID.
 */
package com.prinevio.ichframework.healthtracker.htinterface;

import com.prinevio.ichframework.model.DiaryAskDoctorModel;

public interface AskDoctorInterFace {

    public void editAnswer(DiaryAskDoctorModel model);
    public void deleteQuestion(String questionID);
}
