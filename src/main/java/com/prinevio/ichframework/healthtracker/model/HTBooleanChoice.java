/*
 * Wraps the true and false outcomes of a Boolean question, each stored as an HTBooleanValue with
 * text and sub-questions. Both getters create their value on first access, and every text and
 * sub-question accessor goes through those getters. As a result, a caller can read or set
 * getTrueValueText or setFalseSubQuestion without first creating the value objects.
 */
package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class HTBooleanChoice  implements Serializable {
   private HTBooleanValue trueValue;
    private HTBooleanValue falseValue;


    /**
     * Lazy creation writes the new value into the field, so later calls return that same instance.
     * A value passed to setTrueValue replaces it, and setTrueValue(null) makes the next get create
     * a fresh empty one.
     */
    public HTBooleanValue getTrueValue() {
        if(trueValue==null){
            trueValue=new HTBooleanValue();
        }
        return trueValue;
    }

    public void setTrueValue(HTBooleanValue trueValue) {
        this.trueValue = trueValue;
    }

    public HTBooleanValue getFalseValue() {
        if(falseValue==null){
            falseValue=new HTBooleanValue();
        }
        return falseValue;
    }

    public void setFalseValue(HTBooleanValue falseValue) {
        this.falseValue = falseValue;
    }

    /**
     * Delegates through the lazy getter, so it reaches a real HTBooleanValue even when no value
     * was ever set.
     */
    public String getTrueValueText() {
        return getTrueValue().getText();
    }

    public String getFalseValueText() {
        return getFalseValue().getText();
    }

    public ArrayList<HTQuestion> getTrueSubQuestion() {
        return getTrueValue().getSubQuestions();
    }

    public ArrayList<HTQuestion> getFalseSubQuestion() {
        return getFalseValue().getSubQuestions();
    }
    public void setTrueValueText(String trueValueText) {
        getTrueValue().setText(trueValueText);
    }

    public void setTrueSubQuestion(ArrayList<HTQuestion> trueSubQuestion) {
        getTrueValue().setSubQuestions(trueSubQuestion);
    }

    public void setFalseValueText(String falseValueText) {
        getFalseValue().setText(falseValueText);
    }

    public void setFalseSubQuestion(ArrayList<HTQuestion> falseSubQuestion) {
        getFalseValue().setSubQuestions(falseSubQuestion);
    }
}
