/*
 * Task model for a plan-of-care tree node, extending Base, whose getters turn loosely typed fields
 * into ready-to-use values. The title comes from the first Title, and dates come back as "Today"
 * or a short form through DateUtils. The person fields and links accept several shapes, and
 * getters resolve these to AssignedTo or typed lists. The setParamsFoAddTask overloads fill in
 * creator, assignee, patient, start time and open status before a new task is sent. Tree behaviour
 * (title node, level, patient-added check) uses the inherited titleNode and parent chain.
 */
package com.prinevio.ichframework.planofcare.model;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Task extends Base
{
	/**
	 * Only the first entry is read, by getTitle.
	 */
	private ArrayList<Title> title;
	/**
	 * Object-typed so the same field can carry a full person record or just an id string, as the
	 * paired AssignedTo and String setters show; the same holds for createdBy and relatedPatient.
	 */
	private Object assignedTo;
	private Object createdBy;
	private Object relatedPatient;
	private int order;
	private String taskType;
	private String status;
	private String priority;
	private String startDate;
	/**
	 * Starts as "" rather than null, so a new task's raw due date is empty until a setter replaces
	 * it.
	 */
	private String dueDate = "";
	private String completeDate;
	private ArrayList<Attachment> attachments;
	/**
	 * Holds either a list or a single String; getLinks reads only the list form and getLink only
	 * the String form.
	 */
	private Object links;
	/**
	 * Defaults to "", which getTitleNode and getLevel return when no label was set.
	 */
	private String taskLabel = "";
	private String source;
	private boolean dashboardTile;
	private ArrayList<Comments> comments;
	private boolean showPatientCommentIcon;

	public Task()
	{
		super();
	}

	@Override
	public String getTitle()
	{
		// Returned as is, trailing space included, when the list is null or empty.
		String text = "No task ";
		if (title != null && title.size() > 0)
		{
			text = title.get(0).getText();
		}
		return text;
	}

	public void setTitle(ArrayList<Title> title)
	{
		this.title = title;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public String getTaskType()
	{
		return taskType;
	}

	public void setTaskType(String taskType)
	{
		this.taskType = taskType;
	}

	public boolean isTaskTypePatient()
	{
		boolean taskTypePatient = false;
		// Case-insensitive, so "Patient" and "PATIENT" both match; a null taskType gives false.
		if (taskType != null && taskType.equalsIgnoreCase("patient"))
		{
			taskTypePatient = true;
		}
		return taskTypePatient;
	}

	public boolean isTaskTypePatientWithLabel()
	{
		// Same check as isTaskTypePatient; taskLabel is not consulted.
		boolean taskTypePatient = false;
		if (taskType != null && taskType.equalsIgnoreCase("patient"))
		{
			taskTypePatient = true;
		}
		return taskTypePatient;
	}

	public boolean getDashboardTitle()
	{
		// Same value as isDashboardTile.
		return dashboardTile;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setStatusOpen()
	{
		this.status = "open";
	}

	public String getPriority()
	{
		return priority;
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public String getServerStartDate()
	{
		// Raw stored string, unlike getStartDate, which formats it for display.
		return startDate;
	}

	public String getStartDate()
	{

		// Gives "Today" when DateUtils finds the date is today, otherwise the short form from
		// getShortDate, which yields "" for a null date.
		if (DateUtils.isTodayWithoutTimeZone(startDate))
		{
			return "Today";
		} else
		{
			return getShortDate(startDate);
		}
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	private String getShortDate(String date)
	{
		String shortDate = "";
		if (date != null)
		{
			shortDate = DateUtils.getShortFormatWithoutTimeZone(date);
		}
		return shortDate;
	}

	public void setStartDateNow()
	{
		// Stamps the current time in server format; both setParamsFoAddTask overloads call this.
		this.startDate = DateUtils.getServerDateWithoutTimeZoneFromNow();
	}

	public String getServerDueDate()
	{
		return dueDate;
	}

	public String getDueDateWithOutNull()
	{
		// Raw due date for callers that cannot accept null.
		return dueDate == null ? "" : dueDate;
	}

	public String getDueDate()
	{
		if (DateUtils.isTodayWithoutTimeZone(dueDate))
		{
			return "Today";
		} else
		{
			return getShortDate(dueDate);
		}
	}

	public void setDueDate(String dueDate)
	{
		this.dueDate = dueDate;
	}

	public String getCompleteDate()
	{
		return completeDate;
	}

	public void setCompleteDate(String completeDate)
	{
		this.completeDate = completeDate;
	}

	public ArrayList<Comments> getComments()
	{
		return comments;
	}

	public void setComments(ArrayList<Comments> comments)
	{
		this.comments = comments;
	}

	public ArrayList<Attachment> getAttachments()
	{
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments)
	{
		this.attachments = attachments;
	}

	public ArrayList<Links> getLinks()
	{
		// A fresh empty list is returned when links is null or holds a String.
		ArrayList<Links> list = new ArrayList<>();

		if (links == null)
		{
			return list;
		}
		if (links instanceof ArrayList)
		{
			// Gson reads a JSON array into the Object field as generic maps, so the list is read
			// again as Links.
			Gson gson = new Gson();
			return gson.fromJson(gson.toJsonTree(links), new TypeToken<ArrayList<Links>>()
			{
			}.getType());
		}
		return list;
	}

	public void setLinks(ArrayList<Links> links)
	{
		this.links = links;
	}

	public void setLinks(String links)
	{
		this.links = links;
	}

	public String getLink()
	{
		// Returns the String form of links; the list form yields "".
		String link = "";

		if (links == null)
		{
			return link;
		}
		if (links instanceof String)
		{
			return (String) links;
		}
		return link;
	}

	public AssignedTo getCreatedBy()
	{
		// Resolves the same way as getAssignedTo, but only a LinkedTreeMap is accepted, not any
		// Map, and nothing is logged; an id String yields null.
		AssignedTo result = null;
		if (createdBy != null && createdBy instanceof AssignedTo)
		{
			result = (AssignedTo) createdBy;
		} else if (createdBy != null && createdBy instanceof LinkedTreeMap)
		{
			LinkedTreeMap assignTo = (LinkedTreeMap) createdBy;
			// A map without "fullName" falls through to null. The id prefers "id" over "_id", and
			// is "" when neither exists; for example {"fullName":"A","_id":"x"} gives an
			// AssignedTo with id "x".
			if (assignTo.containsKey("fullName"))
			{
				String fullName = (String) assignTo.get("fullName");
				String patientId = "";
				if (assignTo.containsKey("id"))
				{
					patientId = (String) assignTo.get("id");
				} else if (assignTo.containsKey("_id"))
				{
					patientId = (String) assignTo.get("_id");
				}

				// A new AssignedTo is built on every call, so changes to it do not reach the
				// stored map.
				AssignedTo d = new AssignedTo();
				d.set_id(patientId);
				d.setFullName(fullName);
				return d;
			}
		}
		return result;
	}

	public void setCreatedBy(AssignedTo createdBy)
	{
		this.createdBy = createdBy;
	}

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public AssignedTo getAssignedTo()
	{
		AssignedTo result = null;
		// assignedTo may be an AssignedTo, an id String, or a Map; only the first and
		// last give a non-null result.
		if (assignedTo != null && assignedTo instanceof AssignedTo)
		{
			result = (AssignedTo) assignedTo;
		} else if (assignedTo != null && assignedTo instanceof Map)
		{
			Map assignTo = (Map) assignedTo;
			if (assignTo.containsKey("fullName"))
			{
				String fullName = (String) assignTo.get("fullName");
				String patientId = "";
				if (assignTo.containsKey("id"))
				{
					patientId = (String) assignTo.get("id");
				} else if (assignTo.containsKey("_id"))
				{
					patientId = (String) assignTo.get("_id");
				}

				AssignedTo d = new AssignedTo();
				d.set_id(patientId);
				d.setFullName(fullName);
				LogUtils.LOGD("ASSIGNTO", "patientId " + d.get_id() + " fullname " + d.getFullName());
				return d;
			}
		}
		return result;
	}

	public void setAssignedTo(AssignedTo assignedTo)
	{
		this.assignedTo = assignedTo;
	}

	public void setAssignedTo(String assignedTo)
	{
		this.assignedTo = assignedTo;
	}

	public String getPatientId()
	{
		// The patient id is taken from assignedTo, not relatedPatient, so it is null when
		// assignedTo holds an id String.
		AssignedTo a = getAssignedTo();
		if (a != null)
		{
			LogUtils.LOGD("ASSIGNTO", "patientId " + a.get_id() + " fullname " + a.getFullName());
			return a.get_id();
		}


		LogUtils.LOGD("ASSIGNTO", "patientId null");
		return null;
	}

	public String getAssignedToTitle()
	{
		String result = "";
		// Only the LinkedTreeMap form is read; an AssignedTo instance or a String gives "".
		if (assignedTo != null && assignedTo instanceof LinkedTreeMap)
		{
			LinkedTreeMap assignTo = (LinkedTreeMap) assignedTo;
			if (assignTo.containsKey("fullName"))
			{
				result = (String) assignTo.get("fullName");
			}
		}
		return result;
	}

	public String getAssignedToId()
	{
		String result = "";
		if (assignedTo != null && assignedTo instanceof LinkedTreeMap)
		{
			LinkedTreeMap assignTo = (LinkedTreeMap) assignedTo;
			// Reads only the "id" key, not "_id" as getAssignedTo also does.
			if (assignTo.containsKey("id"))
			{
				result = (String) assignTo.get("id");
			}
		}
		return result;
	}

	public AssignedTo getRelatedPatient()
	{
		// Only an AssignedTo instance is returned; the String and map forms give null.
		if (relatedPatient != null && relatedPatient instanceof AssignedTo)
		{
			return (AssignedTo) relatedPatient;
		}
		return null;
	}

	public void setRelatedPatient(AssignedTo relatedPatient)
	{
		this.relatedPatient = relatedPatient;
	}

	public void setRelatedPatient(String relatedPatient)
	{
		this.relatedPatient = relatedPatient;
	}

	@Override
	public String getTitleNode()
	{
		// Overwrites the inherited titleNode with taskLabel on each call.
		titleNode = taskLabel;
		return titleNode;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public boolean isDashboardTile()
	{
		return dashboardTile;
	}

	public void setDashboardTile(boolean dashboardTile)
	{
		this.dashboardTile = dashboardTile;
	}

	@Override
	public String getLevel()
	{
		// Returns the same label as getTitleNode and also rewrites titleNode.
		titleNode = taskLabel;
		return titleNode;
	}

	public int getAttachmentCount()
	{
		return attachments == null ? 0 : attachments.size();
	}

	public String getTaskLabel()
	{
		return taskLabel;
	}

	public void setTaskLabel(String taskLabel)
	{
		this.taskLabel = taskLabel;
	}

	@Override
	public boolean hasAttachment()
	{
		// True when there is at least one attachment or a non-blank link String; && binds tighter
		// than ||. For example, no attachments and links "  " gives false.
		String link = getLink();
		link = link == null ? "" : link;
		return attachments != null && attachments.size() > 0 || !link.trim().isEmpty();
	}

	/**
	 * taskType must be set first, since isTaskTypePatient picks the assignee: the patient for
	 * patient tasks, otherwise the user. The fields then hold id strings, so getAssignedTo and
	 * getCreatedBy return null until they are replaced.
	 */
	public void setParamsFoAddTask(String userId, String patientId)
	{
		if (isTaskTypePatient())
		{
			setCreatedBy(userId);
			setAssignedTo(patientId);
			setRelatedPatient(patientId);
		} else
		{
			setCreatedBy(userId);
			setAssignedTo(userId);
			setRelatedPatient(patientId);
		}

		setStartDateNow();
		setStatusOpen();
	}

	public void setParamsFoAddTask(String userId, String assignTo,String patientId)
	{
			// Assignee is passed in explicitly, and taskType is forced to "provider" whatever it
			// held before.
			setCreatedBy(userId);
			setAssignedTo(assignTo);
			setRelatedPatient(patientId);
			taskType="provider";
			setStartDateNow();
		    setStatusOpen();


	}

	@Override
	public boolean isPatientAddedPlanOfCare()
	{
		boolean add = false;
		// The answer comes from the grandparent, for example Task to goal to plan; with fewer than
		// two ancestors the result is false.
		if (hasParent())
		{
			Base p = getParent();
			if (p.hasParent())
			{
				return p.getParent().isPatientAddedPlanOfCare();
			}
		}
		return add;
	}

	public boolean isShowPatientCommentIcon()
	{
		return showPatientCommentIcon;
	}

	public void setShowPatientCommentIcon(boolean showPatientCommentIcon)
	{
		this.showPatientCommentIcon = showPatientCommentIcon;
	}
}
