/*
 * Models a goal in the care-plan tree, a child of a problem whose own children are Task objects
 * built lazily from the tasks list. hasChild fills the Base child list on first use, and
 * updateChild and setSelectedTask write the child selection back into tasks. getLevel and
 * getTitleNode reset titleNode to the goal label on every call. The class also holds the view
 * objects for its task list and formats combined problem:goal text from its parent's label.
 */
package com.prinevio.ichframework.planofcare.model;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.newcareplan.adapter.CarePlanTaskListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class Goal extends Base {

    private String problenGoalTitle;
    private String startDate;
    private String dueDate;
    private ArrayList<Task> tasks;
    private ArrayList<Attachment> attachments;
    public String selectedTaskId;
    private String goalLabel;
    /**
     * Holds either a link string or, after setLink, a list of Title values; only the string form
     * is read back.
     */
    private Object links;
    private String goalTemplateId;
    public ArrayList<Title> title;
    private Task task;

    /**
     * View objects for the goal's task list; being transient, default Gson serialization skips
     * them.
     */
    private transient ItemTouchHelper mItemTouchHelper;
    private transient RecyclerView recyclerView;

    private transient CarePlanTaskListAdapter carePlanTaskListAdapter;

    private transient boolean isExpended = true;
    private int order;
    private String completedTask;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String getTitle() {
        // Uses the first Title's text, with a fixed fallback when the list is null or empty.
        if (title != null && title.size() > 0) {
            return title.get(0).getText();
        }
        return "Zeror goal";
    }

    public String getServerStartDate() {
        return startDate;
    }

    public void setServerStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartDateNow() {
        this.startDate = DateUtils.getServerDateWithoutTimeZoneFromNow();
    }


    public String getServerDueDate() {
        return dueDate;
    }

    public void setServerDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    public String getSelectedTaskId() {
        return selectedTaskId;
    }

    public void setSelectedTaskId(String taskId) {
        this.selectedTaskId = taskId;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }


    @Override
    public boolean hasChild() {
        // Builds the task children on first use and sets titleNode to the bare goal label.
        if (tasks != null && getChild() == null) {
            setupChild();
            titleNode = goalLabel;
        }
        return super.hasChild();
    }


    private void setupChild() {
        // Each task gets this goal as parent; a null or empty list leaves the child list
        // untouched.
        if (tasks != null && tasks.size() > 0) {

            ArrayList<Base> childs = new ArrayList<>();
            for (Task task : tasks) {
                task.setParent(this);
                childs.add((Base) task);
            }
            setChild(childs);
        }
    }

    @Override
    public String getTitleNode() {
        // Reading this resets titleNode to the goal label, replacing a problem:goal title written
        // by Diagnosis.problemGoal; a null label comes back as an empty string.
        this.titleNode = this.goalLabel;
        return goalLabel == null ? "" : goalLabel;
    }

    @Override
    public void updateChild() {
        // Each child must be a Task; the rebuilt list replaces tasks so the field reflects removed
        // children.
        if (hasChild()) {
            ArrayList<Base> taskArrayList = getChild();
            ArrayList<Task> task = new ArrayList<>();
            for (Base base : taskArrayList) {
                task.add((Task) base);
            }
            this.tasks = task;
        }
    }

    @Override
    public String getLevel() {
        // Also resets titleNode to the label on each call.
        titleNode = goalLabel;
        return goalLabel;
    }

    public void selectChild(boolean isSelected) {
    }


    public String getProbleAndGoal() {
        // Needs a parent; e.g. Pain and Reduce give Pain:Reduce, a null parent label gives Reduce,
        // and a null goal label gives Pain:.
        String problemTitle = getParent().getLevel();
        String goal = goalLabel;
        StringBuilder combine = new StringBuilder();
        if (problemTitle != null) {
            combine.append(problemTitle);
            combine.append(":");
        }
        if (goal != null) {
            combine.append(goal);
        }
        return combine.toString();

    }

    public SpannableStringBuilder getproblemGoalText() {
        String problemTitle = getParent().getLevel();
        String goal = goalLabel;
        // Bolds only the problem part, characters 0 up to its length; a null goal label is
        // appended as the text null, and a null problem label gives empty text.
        if (problemTitle != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(problemTitle).append(":").append(String.valueOf(goal));
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, problemTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }

        return new SpannableStringBuilder();
    }

    @Override
    public boolean hasAttachment() {
        // True if the attachment list is non-empty or the string link is not blank.
        String link = getLink() == null ? "" : getLink();

        return ((attachments != null && attachments.size() > 0)
                || !link.trim().isEmpty());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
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

    public boolean isExpended() {
        return isExpended;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    public boolean isAttachmentIconShowing(){
        return this.hasAttachment();
    }

    public void notifyTask(){
        // Pushes tasks to the adapter only when both are set.
        if(getCarePlanTaskListAdapter() !=null && getTasks() != null){
            getCarePlanTaskListAdapter().taskListUpdate(getTasks());
        }
    }



    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public String getGoalLabel() {
        return goalLabel;
    }

    public String getLinks() {
        // Returns the link only when it is a String, so a Title list stored by setLink reads as
        // empty.
        return links != null && links instanceof String ? (String) links : "";
    }

    public String getLink(){
        return links != null && links instanceof String ? (String) links : "";
    }

    public void setLinks(Object links) {
        this.links = links;
    }


    public void setLinks(String links) {
        this.links = links;
    }

    public String getGoalTemplateId() {
        return goalTemplateId;
    }

    public void setGoalTemplateId(String goalTemplateId) {
        this.goalTemplateId = goalTemplateId;
    }

    /**
     * Counts tasks whose status equals complete, ignoring case; every task must have a non-null
     * status.
     */
    public int getStatusCompletedCount() {
        int count = 0;
        if (tasks != null) {
            for (Task task : tasks) {
                if (task.getStatus().equalsIgnoreCase("complete"))
                    count++;
            }
        }

        return count;
    }

    public void setTitle(ArrayList<Title> title) {
        this.title = title;
    }

    public void setLink(ArrayList<Title> title) {
        this.links = title;
    }

    @Override
    public void setSelectedTask(String displayId, String displayName) {
        // Rebuilds tasks from the selected children only, passing the display id and name to each;
        // the child list is not changed, and with no children tasks becomes empty.
        ArrayList<Task> tasks = new ArrayList<>();
        if (hasChild()) {
            for (Base task : getChild()) {
                if (task.isSelected()) {
                    tasks.add(((Task) task));
                    ((Task) task).setParamsFoAddTask(displayId, displayName);
                }
            }
        }

        this.tasks = tasks;
    }

    @Override
    public boolean isPatientAddedPlanOfCare() {
        // Takes the flag from the parent chain; without a parent the answer is false.
        if (hasParent()) {
            return getParent().isPatientAddedPlanOfCare();
        }
        return false;
    }

    @Override
    public String getTitleWithCount() {
        // Unlike Diagnosis, no task count is appended to the label.
        return getLevel();
    }

    public int getChildCount(){
        // Counts the tasks list rather than the child list, and the two can differ after
        // setSelectedTask.
        return hasChild() ? getTasks().size() : 0;
    }

    public String getCompletedTask() {
        return completedTask;
    }

    public void setCompletedTask(String completedTask) {
        this.completedTask = completedTask;
    }

    @Override
    public void resetExpandState() {
        // Collapses this goal and every task under it.
        this.isExpanded = false;
        if (hasChild()) {

            for (Base base : getChild()) {
                base.resetExpandState();
            }
        }

    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
