package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * One localized text of a problem, goal or task title, as {language, text}.
 */
public class Title implements Serializable {
    private String language;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
