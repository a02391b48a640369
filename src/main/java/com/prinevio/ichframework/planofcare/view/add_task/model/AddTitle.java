package com.prinevio.ichframework.planofcare.view.add_task.model;

import com.prinevio.ichframework.planofcare.model.Title;

/**
 * One localized text ({language, text}) of a title or link in an add-task request.
 */
public class AddTitle extends Title {
}
