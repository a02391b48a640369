/*
 * Plain data holder for a goal in the task-manager view. It keeps the goal's id, label, order,
 * owner, template id, nested tasks and attachments. Dates and links are stored and returned as raw
 * strings with no formatting or type resolution, unlike Task. selectedTaskId records which nested
 * task is picked, and is reachable both directly and through its accessors.
 */
package com.prinevio.ichframework.planofcare.model;

import java.util.ArrayList;

public class TaskManagerGoal
{
	private String _id;
	private String goalLabel;
	private int order;
	private String ownerId;
	/**
	 * Server strings returned unformatted; no "Today" conversion is applied here.
	 */
	private String startDate;
	private String dueDate;
	/**
	 * The getter returns this list itself, so callers changing it change the goal; it is null
	 * until set.
	 */
	private ArrayList<TaskManagerTasks> tasks;
	private ArrayList<Attachment> attachments;
	private String goalTemplateId;
	/**
	 * A single String, not the list-or-String field used by Task.
	 */
	private String links;
	/**
	 * Public as well as having accessors, so writes may bypass the setter.
	 */
	public String selectedTaskId;

	public String getLinks()
	{
		return links;
	}

	public void setLinks(String links)
	{
		this.links = links;
	}

	public String getGoalLabel()
	{
		return goalLabel;
	}

	public void setGoalLabel(String goalLabel)
	{
		this.goalLabel = goalLabel;
	}

	public String get_id()
	{
		return _id;
	}

	public void set_id(String _id)
	{
		this._id = _id;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(String dueDate)
	{
		this.dueDate = dueDate;
	}

	public String getSelectedTaskId()
	{
		return selectedTaskId;
	}

	public void setSelectedTaskId(String selectedTaskId)
	{
		this.selectedTaskId = selectedTaskId;
	}

	public ArrayList<TaskManagerTasks> getTasks()
	{
		return tasks;
	}

	public void setTasks(ArrayList<TaskManagerTasks> tasks)
	{
		this.tasks = tasks;
	}

	public ArrayList<Attachment> getAttachments()
	{
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments)
	{
		this.attachments = attachments;
	}

	public String getOwnerId()
	{
		return ownerId;
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}

	public String getGoalTemplateId()
	{
		return goalTemplateId;
	}

	public void setGoalTemplateId(String goalTemplateId)
	{
		this.goalTemplateId = goalTemplateId;
	}
}
