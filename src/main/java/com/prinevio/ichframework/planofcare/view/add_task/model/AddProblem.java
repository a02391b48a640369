package com.prinevio.ichframework.planofcare.view.add_task.model;

import com.prinevio.ichframework.planofcare.model.Title;

/**
 * One localized problem text ({language, text}) of a care plan in an add-task request.
 */
public class AddProblem extends Title {
}
