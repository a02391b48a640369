package com.prinevio.ichframework.planofcare.view.add_task;

import java.util.List;

/**
 * Reply of the assignee search: the users found are under "message".
 */
public class AutoSerachAssigneeResponse {
    private List<AddTaskAssigneeModel> message;

    public List<AddTaskAssigneeModel> getMessage() {
        return message;
    }
}
