/*
 * Holds the selections of a plan-of-care filter and turns them into a map from filter keys to
 * value lists. Every map built here has the same five keys, each with a list that may be empty.
 * getDefaultFilter gives the starting filter, getFilter reads the current selections, and
 * getNoOfFilter counts the values getFilter produces.
 */
package com.prinevio.ichframework.planofcare.model;

import com.prinevio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PocFilterModel {

    private AddTaskAssigneeModel releatedPatient;
    /**
     * Both lists hold Priority items; status entries go through the status mapping of Priority.
     */
    private ArrayList<Priority> priority;
    private ArrayList<Priority> status;
    private AddTaskAssigneeModel assignedTo;
    private AddTaskAssigneeModel createdBy;

    public AddTaskAssigneeModel getReleatedPatient() {
        return releatedPatient;
    }

    public void setReleatedPatient(AddTaskAssigneeModel releatedPatient) {
        this.releatedPatient = releatedPatient;
    }

    public ArrayList<Priority> getPriority() {
        return priority;
    }

    public void setPriority(ArrayList<Priority> priority) {
        this.priority = priority;
    }

    public ArrayList<Priority> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<Priority> status) {
        this.status = status;
    }

    public AddTaskAssigneeModel getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(AddTaskAssigneeModel assignedTo) {
        this.assignedTo = assignedTo;
    }

    public AddTaskAssigneeModel getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(AddTaskAssigneeModel createdBy) {
        this.createdBy = createdBy;
    }

    public Map<String,List<String>> getDefaultFilter(){

        // Only status[] gets a value, open; adding it after put still works because the map holds
        // the same list object.
        Map<String, List<String>> filterMap = new HashMap<String, List<String>>();
        List<String> list = new ArrayList<>();
        List<String> priority = new ArrayList<>();
        List<String> assignedTo = new ArrayList<>();
        List<String> createdBy = new ArrayList<>();
        List<String> releatedPatient = new ArrayList<>();

        filterMap.put("priority",priority);
        filterMap.put("status[]",list);
        filterMap.put("createdBy[]",createdBy);
        filterMap.put("assignedTo[]",assignedTo);
        filterMap.put("relatedPatient[]",releatedPatient);
        list.add("open");


        return  filterMap;

    }

    public Map<String,List<String>> getFilter(){

        Map<String, List<String>> filterMap = new HashMap<String, List<String>>();
        List<String> list = new ArrayList<>();
        List<String> priority = new ArrayList<>();
        List<String> assignedTo = new ArrayList<>();
        List<String> createdBy = new ArrayList<>();
        List<String> releatedPatient = new ArrayList<>();

        filterMap.put("priority",priority);
        filterMap.put("status[]",list);
        filterMap.put("createdBy[]",createdBy);
        filterMap.put("assignedTo[]",assignedTo);
        filterMap.put("relatedPatient[]",releatedPatient);

        // A person selection adds its id only when both the selection and its id are non-null.
        if(this.releatedPatient != null && this.releatedPatient.getId()!=null) {
            releatedPatient.add(this.releatedPatient.getId());
        }

        // Selected status items go through getFilterStatusText and are lowercased, so a text
        // Completed becomes complete.
        if(status !=null){
            for(Priority item:status){
                if(item.isSelected()){
                    list.add(item.getFilterStatusText().toLowerCase());
                }
            }
        }

        if(this.priority !=null){
            for(Priority item:this.priority){
                if(item.isSelected()){
                    // Selected priorities are mapped by getFilterPriorityText, e.g. Medium to med.
                    priority.add(item.getFilterPriorityText());
                }
            }
        }

        if(this.assignedTo != null && this.assignedTo.getId()!=null) {
            assignedTo.add(this.assignedTo.getId());
        }

        if(this.createdBy != null && this.createdBy.getId()!=null) {
            createdBy.add(this.createdBy.getId());
        }

        return  filterMap;

    }

    public int getNoOfFilter(){

        int count =0;

        // Adds up the values across all keys, e.g. two statuses, one priority and an assignee give
        // 4; empty lists add nothing.
        for (List<String> v : getFilter().values()) {
            if(v.size()>0) {
                count += v.size();
            }

        }
        return count;
    }

}
