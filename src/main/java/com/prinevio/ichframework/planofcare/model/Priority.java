/*
 * A selectable filter option used for both priority and status choices, with a display text and a
 * numeric identifier. The filter text methods map either the text or the identifier to a fixed
 * value: 0 to 2 for priorities, 3 and 4 for statuses.
 */
package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

public class Priority implements Serializable {

    private String language;
    private String text;
    private boolean isSelected = false;

    private int identifier;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public String getFilterPriorityText(){
        // Text is checked first and must be non-null; an identifier left at its default 0 always
        // yields low, and Medium is matched case-sensitively as a substring.
        if(text.equalsIgnoreCase("low") || identifier==0){
            return "low";
        }
        else if(text.contains("Medium") || identifier==1){
            return "med";
        }
        else if(text.equalsIgnoreCase("High") || identifier==2){
            return "high";
        }
        else{
            return text;
        }
    }

    public String getFilterStatusText(){
        if(text.equalsIgnoreCase("open") || identifier==3){
            return "open";
        }
        else if(text.equalsIgnoreCase("completed") || identifier==4){
            // The text completed maps to the shorter value complete.
            return "complete";
        }
        else{
            return text;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setLowIdentifier(){
        this.identifier = 0;
    }

    public void setMedIdentifier(){
        this.identifier = 1;
    }

    public void setHighIdentifier(){
        this.identifier = 2;
    }

    public void setOpenIdentifier(){
        this.identifier = 3;
    }

    public void setCompleteIdentifier(){
        this.identifier = 4;
    }
}
