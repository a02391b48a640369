/*
 * Holds a shorter alert record than Alerts: severity, alert text, string-bounded threshold ranges
 * and expressions, with no guidance or media fields. Expressions are a list of strings here rather
 * than an array, and every field stays null until set.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert.model;

import java.util.ArrayList;

public class Message
{
    private String severity;

    private ArrayList<Thresholds> thresholds;

    private String alert;

    private ArrayList<String> expressions;

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public ArrayList<Thresholds> getThresholds() {
        return thresholds;
    }

    public void setThresholds(ArrayList<Thresholds> thresholds) {
        this.thresholds = thresholds;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public ArrayList<String> getExpressions() {
        return expressions;
    }

    public void setExpressions(ArrayList<String> expressions) {
        this.expressions = expressions;
    }

    /**
     * Prints all four fields on one line, with lists shown through their own toString.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [severity = "+severity+", thresholds = "+thresholds+", alert = "+alert+", expressions = "+expressions+"]";
    }
}
