/*
 * Models a diagnosis node in a care-plan tree whose children are CarePlan problems, which in turn
 * hold Goal children carrying tasks. setupChild mirrors the problems list into the Base child
 * list, either when the list is set or lazily on a hasChild call, and updateChild copies the child
 * list back after children are removed. When isProblemGoal is set, getChild skips the problem
 * level and returns every goal relabeled as problem:goal. The bindable title appends a cached task
 * count, which decreaseTaskcount lowers before signalling data binding.
 */
package com.prinevio.ichframework.planofcare.model;

import android.util.Log;

import androidx.databinding.Bindable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.Utills.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class Diagnosis extends Base{
    private ArrayList<CarePlan> problems;
    /**
     * Switches getChild to the flattened problem-and-goal view; being transient, default Gson
     * serialization leaves it out.
     */
    public transient boolean isProblemGoal;
    private boolean isMerged;
    /**
     * Label returned by getLevel and getTitle; transient like the flag above.
     */
    public transient String diagnosis;
    private String titleWithCount;
    /**
     * Cached total from tasksCount; 0 means not yet counted, and decreaseTaskcount stores -1 for
     * an emptied count so it is not recounted.
     */
    private int allTaskCount = 0;

    public ArrayList<CarePlan> getProblems() {
        return problems;
    }

    /**
     * Setting the list immediately rebuilds the child list so each problem points back to this
     * diagnosis as parent.
     */
    public void setProblems(ArrayList<CarePlan> problems) {
        this.problems = problems;
        setupChild();
    }

    @Override
    public ArrayList<Base> getChild() {

        // Each merged read rebuilds the flat list and relabels the goals again, while the plain
        // child list stays untouched.
        if (isProblemGoal) {
            isMerged = true;
            return mergeProblemAndGoal();

        } else {
            return super.getChild();
        }
    }

    /**
     * Flattens the goals of all problems into one list, e.g. problem Pain with goals Reduce and
     * Monitor yields two goals titled Pain:Reduce and Pain:Monitor; returns null when there are no
     * problems.
     */
    private ArrayList<Base> mergeProblemAndGoal() {

        if (hasChild()) {
            ArrayList<Base> ProblemList = childs();

            ArrayList<Base> baseArrayList = new ArrayList<>();

            for (Base diagnosis : ProblemList) {
                problemGoal(diagnosis);
                baseArrayList.addAll(diagnosis.getChild());
            }

            return baseArrayList;
        } else {
            return null;
        }
    }

    /**
     * Writes problem:goal into each goal's titleNode plus a fixed subtitle; a problem without
     * goals is left unchanged.
     */
    public void problemGoal(Base diagnosis) {
        String problemTitle = diagnosis.getLevel();

        if (diagnosis.hasChild()) {
            ArrayList<Base> goals = diagnosis.getChild();

            for (int i = 0; i < goals.size(); i++) {
               String goalLevel = goals.get(i).getLevel();

                goals.get(i).titleNode = problemTitle + ":" + goalLevel;
                goals.get(i).subTitle = "Problem & Goal";

                Log.d("PLAN","merge "+ problemTitle + ":" + goalLevel);
            }

        }
    }

    @Override
    public boolean hasChild() {
        // Reads super.getChild so the check sees the raw problem list rather than the merged goal
        // view, building that list if it is still missing.
        if (problems != null && super.getChild() == null) {
            setupChild();
        }
        return super.hasChild();
    }

    private void setupChild() {
        // A null or empty list leaves any existing child list in place.
        if (problems != null && problems.size() > 0) {

            ArrayList<Base> childs = new ArrayList<>();
            for (CarePlan carePlan : problems) {
                carePlan.setParent(this);
                childs.add((Base) carePlan);
            }
            setChild(childs);
        }
    }

    @Override
    public void updateChild() {
        // Each child must be a CarePlan for the cast; the rebuilt list replaces problems so it
        // matches the current children.
        if (hasChild()) {
            ArrayList<Base> arrayList = getChild();
            ArrayList<CarePlan> problem = new ArrayList<>();
            for (Base base : arrayList) {
                problem.add((CarePlan) base);
            }
            this.problems = problem;
        }
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    @Override
    public String getLevel() {
        return diagnosis;
    }

    @Override
    public String getTitle() {

        return getLevel();
    }

    private int getAllTaskCount() {
        // Counts once; later calls return the cached value until decreaseTaskcount changes it.
        if(allTaskCount == 0) {
            allTaskCount = tasksCount();
        }

        return allTaskCount;
    }



    /**
     * Sums tasks two levels down: for each problem, each goal with a non-empty task list adds its
     * child count, e.g. goals with 2 and 3 tasks give 5. Every grandchild is cast to Goal.
     */
    private int tasksCount(){
        int i = 0;
        if(hasChild()){
            for (Base base:getChild()) {
                if(base.hasChild()){
                   for(Base subBase : base.getChild()){
                       if(subBase.hasChild() && ((Goal)subBase).getTasks().size()>0){
                           int size = subBase.getChild().size();
                           i+=size;
                       }
                    }
                }
            }
            return i;
        }

        return i;
    }

    public void decreaseTaskcount(int count){


        this.allTaskCount -=count;
        // Replaces an exact 0 with -1 so getAllTaskCount does not see it as uncounted; e.g. 3
        // minus 3 gives -1 and the title then shows no count.
        if(allTaskCount==0){
            allTaskCount =-1;
        }
        notifyPropertyChanged(BR.titleWithCount);
    }

    public void setTitleWithCount(String titleWithCount){

        this.titleWithCount = titleWithCount;
        notifyPropertyChanged(BR.titleWithCount);
    }

    @Override
    @Bindable
    public String getTitleWithCount() {

        // String.valueOf turns a null label into the text null.
        StringBuilder title = new StringBuilder(String.valueOf(getLevel()));
        LogUtils.LOGD("COUNT", "getTitleWithCount()  getLebel "+this.getLevel());



        if(hasChild()){

            int count = getAllTaskCount();
            // Only positive counts are shown, e.g. Diabetes with 5 tasks becomes Diabetes (5); 0
            // and -1 leave the bare label.
            if(count>0) {

                LogUtils.LOGD("COUNT", "getTitleWithCount()  getAllTaskCount() "+count);
                title.append(" (");
                title.append(count);
                title.append(")");


            }
        }

        // Overwrites any value stored by setTitleWithCount, so each read returns the freshly
        // computed title.
        this.titleWithCount = title.toString();
        LogUtils.LOGD("COUNT", "getTitleWithCount()  Final title "+this.titleWithCount);

        return titleWithCount;
    }


    private String getStrCount(int count){

        if(count ==0){
            return this.getLevel();
        }

        StringBuilder title = new StringBuilder(getLevel());

        if(hasChild()){
                title.append(" (");
                title.append(count);
                title.append(")");
        }

        LogUtils.LOGD("COUNT", "getStrCount()  Final title "+title.toString());

        return title.toString();

    }

    @Override
    public void resetExpandState() {
        // Collapses this node and, recursively, every descendant.
        this.isExpanded = false;
        if(hasChild()){

            for(Base base:getChild()){
                base.resetExpandState();
            }
        }
    }

    public int getDiagnosisOrder() {
        // Takes the order from the first problem, or -1 when there are none.
        return hasChild() && this.problems != null && !this.problems.isEmpty()
                ? this.problems.get(0).getDiagnosisOrder() : -1;
    }
}
