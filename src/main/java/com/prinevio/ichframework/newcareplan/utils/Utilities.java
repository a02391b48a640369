/*
 * Turns media playback positions into display and seek values: milliSecondsToTimer renders
 * milliseconds as [h:]m:ss, getProgressPercentage turns a position and a total length into a 0–100
 * value, and progressToTimer maps such a value back to milliseconds. Instances hold no state.
 */
package com.prinevio.ichframework.newcareplan.utils;

public class Utilities {

    public Utilities() {
    }

    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        String hoursString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "1:2:05"; seconds
        // are padded to two digits, but minutes are not.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        //set hours
        hoursString = (hours > 0) ? hours + ":" : "";

        // set time String
        minutesString = minutes + ":";
        secondsString = (seconds < 10) ? "0" + seconds : "" + seconds;
        finalTimerString = hoursString + minutesString + secondsString;
        return finalTimerString;


    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both values are cut down to whole seconds first, so 2,999 of 10,000 ms becomes 2/10,
        // giving 20.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();

    }


    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        long varProgress = progress;
        // This also works at whole-second precision: 50 percent of 125,400 ms uses 125 s, giving
        // 62 s, which is returned as 62,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) varProgress) / 100) * totalDuration);


        // return current duration in milliseconds
        return currentDuration * 1000;

    }
}
