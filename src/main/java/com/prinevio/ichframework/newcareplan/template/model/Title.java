/*
 * Holds one title entry; getTitle and setTitle read and write the text field.
 */
package com.prinevio.ichframework.newcareplan.template.model;

public class Title {
    private String _id;
    private String text;
    private String language;

    public String getTitle() {
        return text;
    }

    public void setTitle(String title) {
        this.text = title;
    }
}
