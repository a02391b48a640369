package com.prinevio.ichframework.planofcare.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A task manager problem with its goals, shown goal by goal in the template list.
 */
public class TmProblem {
    private ArrayList<Goal> goals;

    public List<Goal> getGoals() {
        return goals;
    }
}
