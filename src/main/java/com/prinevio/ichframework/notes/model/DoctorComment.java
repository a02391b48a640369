/*
 * Data holder for a note that answers another item. It extends HtNotes with strings naming what it
 * responds to (object, id and title), plus a list of title and text pairs. Each field is a plain
 * getter and setter pair with no checks, so any of them may be null.
 */
package com.prinevio.ichframework.notes.model;

import java.util.ArrayList;

public class DoctorComment extends HtNotes {
    private String inResponseToObject;
    private String inResponseToId;
    private String responseToTitle;
    /**
     * Null until set. The getter returns this field itself, so a caller that changes the returned
     * list changes this note's list.
     */
    private ArrayList<ResponseToObject> responseToObjectList;

    public String getInResponseToObject() {
        return inResponseToObject;
    }

    public void setInResponseToObject(String inResponseToObject) {
        this.inResponseToObject = inResponseToObject;
    }

    public String getInResponseToId() {
        return inResponseToId;
    }

    public void setInResponseToId(String inResponseToId) {
        this.inResponseToId = inResponseToId;
    }

    public String getResponseToTitle() {
        return responseToTitle;
    }

    public void setResponseToTitle(String responseToTitle) {
        this.responseToTitle = responseToTitle;
    }

    public ArrayList<ResponseToObject> getResponseToObjectList() {
        return responseToObjectList;
    }

    public void setResponseToObjectList(ArrayList<ResponseToObject> responseToObjectList) {
        this.responseToObjectList = responseToObjectList;
    }

    /**
     * Static nested, so it can be created without a DoctorComment instance. Each one holds a
     * single title and its text.
     */
    public static class ResponseToObject {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
