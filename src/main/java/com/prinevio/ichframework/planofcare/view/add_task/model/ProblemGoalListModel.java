package com.prinevio.ichframework.planofcare.view.add_task.model;

/**
 * A problem or goal offered in the add-task pickers: its id, title and order (for a goal, its
 * number of tasks).
 */
public class ProblemGoalListModel {
    private final String id;
    private final String problem;
    private final int no_of_order;

    public ProblemGoalListModel(String id, String problem, int no_of_order) {
        this.id = id;
        this.problem = problem;
        this.no_of_order = no_of_order;
    }

    public String getId() {
        return id;
    }

    public String getProblem() {
        return problem;
    }

    public int getNo_of_order() {
        return no_of_order;
    }
}
