package com.selbevan.safepassdashboard.history;

/**
 * Gson model of one SafePass history entry: the server date of the screening and its status.
 */
public class SafePassHistoryModel {

    private String date;
    private int safePassStatus;

    public SafePassHistoryModel(String date, int safePassStatus) {
        this.date = date;
        this.safePassStatus = safePassStatus;
    }

    public String getDate() {
        return date;
    }

    public int getSafePassStatus() {
        return safePassStatus;
    }
}
