/*
 * Holds one care plan goal with its tasks, comments, attachments and author, plus screen objects
 * (a task list adapter, an ItemTouchHelper and a RecyclerView) kept in transient fields so Java
 * serialization skips them. Derived values are computed from the tasks and attachments lists on
 * each call and never cached: counts, the first attachment URL, the author name, and whether the
 * goal matches a status filter. Filtering goes through hasFilterDataAvailableInTasks, which defers
 * to isAllTasksAreCompleted for the COMPLETED filter, and through getFilteredTasks, which also
 * collapses the goal by clearing its expanded flag.
 */
package com.prinevio.ichframework.newcareplan.model;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.newcareplan.adapter.CarePlanTaskListAdapter;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;
import com.prinevio.ichframework.careplan2.model.CarePlanCreatedBy;
import com.prinevio.ichframework.careplan2.model.CarePlanTaskModel;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarePlanGoalModel implements Serializable {

    /**
     * String fields start empty, so their getters return an empty string rather than null unless
     * null is stored into them.
     */
    private String _id="";
    private String dueDate="";
    private String description="";
    private String created="";
    private String problem="";
    /**
     * Tasks, comments and attachments start null; the derived methods guard against null tasks,
     * except isAllTasksAreCompleted, which needs a non-null list.
     */
    private List<CarePlanTaskModel> tasks;
    private boolean isExpended;
    private int order;
    private ArrayList<CarePlanCommentModel> comments;
    private ArrayList<TemplateAttachment> attachments;
    private CarePlanCreatedBy createdBy;
    private int numProviderComments;
    private String title="";

    /**
     * Transient, so Java serialization does not write these, and a deserialized copy has them null
     * until they are set again.
     */
    private transient CarePlanTaskListAdapter carePlanTaskListAdapter;
    private transient ItemTouchHelper mItemTouchHelper;
    private transient RecyclerView recyclerView;

    public List<CarePlanTaskModel> getTasks() {
        return tasks;
    }

    public void setTasks(List<CarePlanTaskModel> tasks) {
        this.tasks = tasks;
    }

    /**
     * Zero when attachments were never set.
     */
    public int getAttachmentCount() {
        int count = 0;
        if (attachments != null)
            count = attachments.size();
        return count;
    }

    /**
     * Only the first attachment's URL is returned; the result is null when there are no
     * attachments.
     */
    public String getAttachmentUrl() {
        String url = null;
        if (attachments != null && attachments.size() > 0)
            url = attachments.get(0).getUrl();
        return url;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<TemplateAttachment> getAttachments() {
        return attachments;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Counts tasks whose status equals the label ignoring case, skipping null statuses, and
     * returns the count as text; e.g. statuses Completed, open and COMPLETED with the label
     * completed give "2", and null or empty tasks give "0".
     */
    public String getStatusCount(String completedLable) {
        int count = 0;
        if (tasks != null && tasks.size() > 0) {
            for (CarePlanTaskModel carePlanTaskModel:tasks) {
                if (carePlanTaskModel.getStatus() != null && carePlanTaskModel.getStatus().equalsIgnoreCase(completedLable))
                count++;
            }
        }
        return String.valueOf(count);
    }

    public String getCreated() {
        return created;
    }


    public void setCreated(String created) {
        this.created = created;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAttachments(ArrayList<TemplateAttachment> attachments) {
        this.attachments = attachments;
    }

    public int getNumProviderComments() {
        return numProviderComments;
    }

    public void setNumProviderComments(int numProviderComments) {
        this.numProviderComments = numProviderComments;
    }

    /**
     * Joins first and last name with one space; if the author or either name is missing, it
     * returns an empty string rather than a partial name.
     */
    public String getCreatedBy() {
        String str = "";
        if (createdBy != null && createdBy.getFirstName() != null && createdBy.getLastName() != null)
            str = createdBy.getFirstName() + " " + createdBy.getLastName();
        return str;
    }

    /**
     * Empty string when there is no author or no author id.
     */
    public String getCreatedById() {
        String str = "";
        if (createdBy != null && createdBy.getId() != null)
            str = createdBy.getId();
        return str;
    }

    public void setCreatedBy(CarePlanCreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public CarePlanTaskListAdapter getCarePlanTaskListAdapter() {
        return carePlanTaskListAdapter;
    }

    public void setCarePlanTaskListAdapter(CarePlanTaskListAdapter carePlanTaskListAdapter) {
        this.carePlanTaskListAdapter = carePlanTaskListAdapter;
    }

    public ItemTouchHelper getmItemTouchHelper() {
        return mItemTouchHelper;
    }

    public void setmItemTouchHelper(ItemTouchHelper mItemTouchHelper) {
        this.mItemTouchHelper = mItemTouchHelper;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Does nothing unless both the adapter and the tasks are set; the removal itself is left to
     * the adapter.
     */
    public void deleteAllTasks() {
        if (getCarePlanTaskListAdapter() != null && getTasks() != null)
            getCarePlanTaskListAdapter().removeAllTasks();
    }

    public ArrayList<CarePlanCommentModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CarePlanCommentModel> comments) {
        this.comments = comments;
    }

    /**
     * True if the goal itself has an attachment, otherwise if any task has one; the task scan
     * stops at the first hit.
     */
    public boolean isAttachmentIconShowing() {
        boolean isAttachmentIconShowing = false;
        if (attachments != null && attachments.size() > 0)
            isAttachmentIconShowing = true;
        if (!isAttachmentIconShowing) {
            if (tasks != null && tasks.size() > 0) {
                for (CarePlanTaskModel model : tasks) {
                    if (model.getAttachments() != null && model.getAttachments().size() > 0) {
                        isAttachmentIconShowing = true;
                        break;
                    }
                }
            }
        }

        return isAttachmentIconShowing;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isExpended() {
        return isExpended;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    /**
     * Decides whether the goal passes a status filter. A goal with no tasks passes every filter.
     * The COMPLETED filter, matched by the enum constant's name ignoring case, needs all tasks
     * completed; any other status needs at least one task with that status. The status and each
     * task's status must be non-null.
     */
    public boolean hasFilterDataAvailableInTasks(String status) {
        boolean hasFilterDataAvailableInTasks = false;

        if (tasks == null || tasks.size() == 0) {
            return true;
        }
        if (tasks.size() > 0) {
            if (status.equalsIgnoreCase(CarePlanFilter.COMPLETED.name())) {
               return isAllTasksAreCompleted();
            }
            for (CarePlanTaskModel carePlanTaskModel : tasks) {
                if (carePlanTaskModel.getStatus().equalsIgnoreCase(status)) {
                    hasFilterDataAvailableInTasks = true;
                    break;
                }
            }
        }

        return hasFilterDataAvailableInTasks;
    }





    /**
     * Tasks must be non-null here. Any status other than OPEN counts as done: statuses COMPLETED
     * and completed give true, while COMPLETED and open give false.
     */
    public boolean isAllTasksAreCompleted() {
        // An empty task list does not count as completed
        boolean hasFilterDataAvailableInTasks = !tasks.isEmpty();
            for (CarePlanTaskModel carePlanTaskModel : tasks) {
                if (carePlanTaskModel.getStatus().equalsIgnoreCase(CarePlanFilter.OPEN.name())) {
                    hasFilterDataAvailableInTasks = false;
                    break;
                }
            }
        return hasFilterDataAvailableInTasks;
    }

    /**
     * Side effect: collapses the goal by clearing isExpended. Returns null for null or empty
     * tasks, otherwise a new list, possibly empty, of the tasks whose status equals the option
     * ignoring case, in their original order; tasks itself is left unchanged.
     */
    public List<CarePlanTaskModel> getFilteredTasks(String filterOption) {
        isExpended = false;
        List<CarePlanTaskModel> filteredTasks = null;
        if (tasks != null && tasks.size() > 0) {
            filteredTasks = new ArrayList<>();
            for (CarePlanTaskModel carePlanTaskModel : tasks) {
                if (carePlanTaskModel.getStatus().equalsIgnoreCase(filterOption))
                    filteredTasks.add(carePlanTaskModel);
            }
        }
        return filteredTasks;
    }


}
