package com.prinevio.ichframework.planofcare.model;

/**
 * One task of a TaskManagerGoal; the goal only keeps the list.
 */
public class TaskManagerTasks {
}
