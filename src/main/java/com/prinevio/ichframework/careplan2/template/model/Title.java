/*
 * Holds one localized text entry; getTitle and setTitle work on the text field.
 */
package com.prinevio.ichframework.careplan2.template.model;

public class Title {

    private String language;
    private String text;
    private String _id;

    public String getTitle(){
        return text;
    }
    public void setTitle(String title){
        this.text=title;
    }

}
