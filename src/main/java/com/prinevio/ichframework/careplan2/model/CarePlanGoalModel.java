/*
 * Serializable goal in a care plan, holding its texts, attachments, comments, creator and list of
 * CarePlanTaskModel tasks. Counts, filters and the attachment icon are all derived on demand by
 * scanning the task list, comparing status strings without regard to case. Its transient fields
 * tie the goal to the task adapter, touch helper and RecyclerView that show it. notifyTask and
 * deleteAllTasks act only while that adapter is attached.
 */
package com.prinevio.ichframework.careplan2.model;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.careplan2.adapter.CarePlanTaskListAdapter;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.utils.CarePlanFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarePlanGoalModel implements Serializable {
    /**
     * String fields start as empty text, so their getters return null only after a setter stores
     * null.
     */
    private String _id = "";
    private String dueDate = "";
    private String description = "";
    private String created = "";
    private String problem = "";
    private ArrayList<TemplateAttachment> attachments;
    private int numProviderComments;
    private CarePlanCreatedBy createdBy;
    private int order;
    /**
     * These three UI references are transient, so they are not written out with the goal and are
     * null after deserialization until set again.
     */
    private transient ItemTouchHelper mItemTouchHelper;
    private transient CarePlanTaskListAdapter carePlanTaskListAdapter;
    private transient RecyclerView recyclerView;
    private ArrayList<CarePlanCommentModel> comments;
    private List<CarePlanTaskModel> tasks;
    /**
     * Expanded flag for the goal's row; getFilteredTasks resets it to false.
     */
    private boolean isExpended;
    private String title = "";

    public List<CarePlanTaskModel> getTasks() {
        return tasks;
    }

    public void setTasks(List<CarePlanTaskModel> tasks) {
        this.tasks = tasks;
    }

    /**
     * Treats a null attachment list as zero attachments.
     */
    public int getAttachmentCount() {
        if (this.attachments == null) {
            return 0;
        }
        return attachments.size();
    }

    /**
     * Returns the URL of the first attachment only, or null when there is none.
     */
    public String getAttachmentUrl() {
        if (this.attachments != null && this.attachments.size() > 0) {
            return this.attachments.get(0).getUrl();
        } else {
            return null;
        }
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
     * Counts tasks whose status equals the argument ignoring case and returns the count as text;
     * tasks with statuses "OPEN", "open" and "DONE" give "2" for "Open". No tasks gives "0".
     */
    public String getStatusCount(String status) {
        int count = 0;
        if (tasks != null && tasks.size() > 0) {
            for (CarePlanTaskModel carePlanTaskModel : tasks) {
                if (carePlanTaskModel.getStatus() != null) {
                    if (carePlanTaskModel.getStatus().equalsIgnoreCase(status)) {
                        count++;
                    }
                }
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
     * Joins first and last name with a space only when both are non-null; otherwise returns empty
     * text.
     */
    public String getCreatedBy() {
        if (createdBy != null) {
            if (createdBy.getFirstName() != null && createdBy.getLastName() != null) {
                return createdBy.getFirstName() + " " + createdBy.getLastName();
            }
        }
        return "";
    }

    /**
     * Gives empty text instead of null when there is no creator or creator id.
     */
    public String getCreatedById() {
        if (createdBy != null) {
            if (createdBy.getId() != null) {
                return createdBy.getId();
            }
        }
        return "";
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
     * Pushes the current task list into the attached adapter; does nothing while no adapter is
     * attached or tasks are null.
     */
    public void notifyTask() {
        if (getCarePlanTaskListAdapter() != null && getTasks() != null) {
            getCarePlanTaskListAdapter().taskListUpdate(getTasks());
        }
    }

    /**
     * Clears the adapter's rows only; the goal's own task list is left as it is.
     */
    public void deleteAllTasks() {
        if (getCarePlanTaskListAdapter() != null && getTasks() != null) {
            getCarePlanTaskListAdapter().removeAllTasks();
        }
    }

    public ArrayList<CarePlanCommentModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CarePlanCommentModel> comments) {
        this.comments = comments;
    }

    /**
     * True when the goal itself or at least one of its tasks has an attachment.
     */
    public boolean isAttachmentIconShowing() {
        if (attachments != null && attachments.size() > 0) {
            return true;
        }
        if (tasks != null && tasks.size() > 0) {
            for (CarePlanTaskModel carePlanTaskModel : tasks) {
                if (carePlanTaskModel.getAttachments() != null && carePlanTaskModel.getAttachments().size() > 0) {
                    return true;
                }
            }
        }
        return false;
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
     * A goal with no tasks always passes the filter. COMPLETED means no task is OPEN; any other
     * filter needs one task with a matching status. A task with a null status never matches here.
     */
    public boolean hasFilterDataAvailableInTasks(String filter) {
        // filter is compared with equalsIgnoreCase, so it must not be null once there are tasks.
        if (tasks == null || tasks.size() == 0) {
            return true;
        } else if (tasks.size() > 0) {
            if (filter.equalsIgnoreCase(CarePlanFilter.COMPLETED.name())) {
                return isAllTasksAreCompleted();
            } else {
                for (CarePlanTaskModel carePlanTaskModel : tasks) {
                    if (carePlanTaskModel.getStatus() != null && carePlanTaskModel.getStatus().equalsIgnoreCase(filter)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Called only with a non-empty task list; iterating a null list would throw. Returns true when
     * no task has status OPEN ignoring case; a task with a null status counts as not open. An
     * empty list yields false.
     */
    public boolean isAllTasksAreCompleted() {
        boolean isStatusAvailable = false;
        for (CarePlanTaskModel carePlanTaskModel : tasks) {
            if (CarePlanFilter.OPEN.name().equalsIgnoreCase(carePlanTaskModel.getStatus())) {
                return false;
            }
            isStatusAvailable = true;
        }
        return isStatusAvailable;
    }

    /**
     * Unlike hasFilterDataAvailableInTasks, COMPLETED gets no special case here and is matched
     * literally. Returns null when there are no tasks, or a new list, possibly empty, of matching
     * tasks. It also collapses the goal's row.
     */
    public List<CarePlanTaskModel> getFilteredTasks(String filter){
        isExpended = false;
        ArrayList<CarePlanTaskModel> taskModels = null;
        if (tasks != null && tasks.size() > 0){
            taskModels = new ArrayList<>();
            for (CarePlanTaskModel carePlanTaskModel : tasks) {
                if (carePlanTaskModel.getStatus() != null && carePlanTaskModel.getStatus().equalsIgnoreCase(filter)) {
                    taskModels.add(carePlanTaskModel);
                }
            }
        }
        return taskModels;
    }
}
