/*
 * Carries one timeline response: a total day count and a maximum date, both as strings, plus the
 * DataModel event list. Unlike DataModel, it is not Serializable.
 */
package com.selbevan.timeline.model;

import java.util.ArrayList;

public class Message
{
	private String totalDays;

	private String maxDate;

	private ArrayList<DataModel> events;

	public String getTotalDays ()
	{
		return totalDays;
	}

	public void setTotalDays (String totalDays)
	{
		this.totalDays = totalDays;
	}

	public String getMaxDate ()
	{
		return maxDate;
	}

	public void setMaxDate (String maxDate)
	{
		this.maxDate = maxDate;
	}

	public ArrayList<DataModel> getEvents ()
	{
		return events;
	}

	public void setEvents (ArrayList<DataModel> events)
	{
		this.events = events;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [totalDays = "+totalDays+", maxDate = "+maxDate+", events = "+events+"]";
	}
}
