package com.prinevio.ichframework.planofcare.view.add_task;

import com.google.gson.annotations.SerializedName;

/**
 * A user found by the assignee / patient search: id, full name, age and picture URL.
 */
public class AddTaskAssigneeModel {
    @SerializedName(value = "id", alternate = "_id")
    private String id;
    private String fullName;
    private String age;
    private String imageURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAge() {
        return age;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * The text an AutoCompleteTextView puts in its field when this suggestion is picked.
     */
    @Override
    public String toString() {
        return fullName;
    }
}
