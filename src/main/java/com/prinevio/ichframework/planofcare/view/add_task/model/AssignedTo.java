package com.prinevio.ichframework.planofcare.view.add_task.model;

/**
 * A person (creator, assignee or related patient) in a task request, sent as {id, fullName}.
 */
public class AssignedTo {
    private String id;
    private String fullName;

    public void setId(String id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
