/*
 * Plan-of-care node for one problem, whose goals become its children in the Base tree. The child
 * list is built lazily the first time hasChild finds goals but no children, and each Goal is
 * linked back to this plan as its parent. After the children are edited, updateChild copies them
 * back into goals. Display text comes from the problem field, which may be a String or a list
 * whose first element is a Title. getLevel, getTitle and getTitleWithCount all return that text
 * and refresh titleNode as a side effect.
 */
package com.prinevio.ichframework.planofcare.model;

import java.util.ArrayList;

public class CarePlan extends Base {

    private Goal selectedGoal;
     /**
      * Has a getter but no setter here.
      */
     int diagnosisOrder;
    private String accountId;
    /**
     * Declared as Object because getProblemTitle accepts either a String or a list.
     */
    private Object problem;
    private String created;
    private String modified;
    private ArrayList<String> diagnosis;
    private ArrayList<Goal> goals;
    private int order;
    private boolean taskManager;
    private boolean patientAddedPlanOfCare;
    private  String problemLabel;
    private int __v;
    /**
     * Transient, so Java serialization leaves it out, and Gson skips it by default.
     */
    private transient String id;
    private String templateId;
    private Goal goal;

    public ArrayList<String> getDiagnosis() {
        return diagnosis;
    }

    public String getDiagnosisTitle() {
        return diagnosis != null  && diagnosis.size() > 0  ? diagnosis.get(0) : "";
    }

    /**
     * Appends rather than replaces: calling it twice leaves two entries, and getDiagnosisTitle
     * still returns the first.
     */
    public void setDiagnosisTitle(String title) {
         if(diagnosis == null){
             diagnosis = new ArrayList<>();
         }
        diagnosis.add(title);
    }

    public void setDiagnosis(ArrayList<String> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public boolean isTaskManager() {
        return taskManager;
    }

    public void setTaskManager(boolean taskManager) {
        this.taskManager = taskManager;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getProblemTitle() {
        if( problem instanceof String){
            return problem.toString();
        }
        // Only the first list element is read, and only when it is a Title, whose text is also
        // cached in problemLabel. For example, a list starting with a Title whose text is Pain
        // returns Pain. Any other type, including null, gives an empty string.
        if ( problem instanceof  ArrayList){
            ArrayList<Object> objectList = (ArrayList<Object>) problem;
            if (objectList.size() > 0){
                Object object = objectList.get(0);
                if (object instanceof Title){
                    problemLabel = ((Title) object).getText();
                    return problemLabel;
                }else{
                    return "";
                }

            }
            else{
                return "";
            }


        }
        return "";
    }

    public ArrayList<Goal> getGoals() {
        return goals;
    }

    public void setGoals(ArrayList<Goal> goals) {
        this.goals = goals;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int get_v() {
        return __v;
    }

    public void set_v(int __v) {
        this.__v = __v;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    @Override
    public boolean hasChild() {
        //if first time set, if goals has data, get child node
        if(goals != null && getChild() == null){
            setupChild();
            titleNode = problemLabel;
        }
        return super.hasChild();
    }

    private void setupChild() {



            // With empty goals no child list is set, so this setup is attempted again on each
            // later hasChild call.
            if (goals != null && goals.size() > 0) {
                ArrayList<Base> baseChild = new ArrayList<>();
                for (Goal childNode : goals) {
                    baseChild.add((Base) childNode);
                    // The parent link lets a selection change on a goal walk up to this plan.
                    childNode.setParent(this);
                }
                setChild(baseChild);

            }


    }

    @Override
    public String getTitleNode() {
        // Returns the cached problemLabel, not a fresh parse, so a plan whose problem is a plain
        // String gives null here.
        titleNode = problemLabel;
        return problemLabel;
    }

    @Override
    public void updateChild() {
        //if child has any update(delete, insert, selected), we need to call this method
        if(hasChild()){
            // Each child is cast back to Goal, so a child that is not a Goal throws
            // ClassCastException.
            ArrayList<Base> child  = getChild();
            ArrayList<Goal> goals = new ArrayList<>();

            for(Base c: child){
                goals.add((Goal) c);
            }

            this.goals = goals;
        }
    }

    @Override
    public String getLevel() {
        titleNode =  getProblemTitle();
        return titleNode;
    }

    /**
     * parent is transient in Base, so deserialized children carry no link back; this restores the
     * link for direct children only.
     */
    public void setParentTochild(){
        if(hasChild()){
            for(Base child : getChild()){
                child.setParent(this);
            }
        }
    }

    @Override
    public boolean isPatientAddedPlanOfCare(){
        return patientAddedPlanOfCare;
    }

    public void setPatientAddedPlanOfCare(boolean patientAddedPlanOfCare){
        this.patientAddedPlanOfCare = patientAddedPlanOfCare;

    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Goal getSelectedGoal() {
        return selectedGoal;
    }

    public void setSelectedGoal(Goal selectedGoal) {
        this.selectedGoal = selectedGoal;
    }

    public int getDiagnosisOrder() {
        return diagnosisOrder;
    }


    @Override
    public String getTitle() {
       return getLevel();
    }

    @Override
    public String getTitleWithCount() {
        return getLevel();
    }

    public int getChildCount() {

        // hasChild runs first so that the lazy child setup happens; null or empty goals give 0.
        return hasChild() ? getGoals().size() : 0;
    }
    @Override
    public void resetExpandState() {
        // Collapses this plan and, recursively, every child; the method is public here though
        // protected in Base.
        this.isExpanded = false;
        if (hasChild()){
            for (Base base: getChild()){
                base.resetExpandState();
            }
        }
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    @Override
    public boolean hasAttachment() {
        return false;
    }
}
