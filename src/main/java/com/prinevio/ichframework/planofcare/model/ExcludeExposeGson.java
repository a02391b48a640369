/*
 * Produces the selected subset of a diagnosis tree. excludeField drops unselected diagnoses from a
 * copy of the list and prunes unselected descendants of each kept one. It then has setupModel walk
 * the tree calling updateChild, so each node's typed list matches its pruned children.
 * removeUnselectedTaskFromGoals applies the same selection to the tasks of a list of goals.
 */
package com.prinevio.ichframework.planofcare.model;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ExcludeExposeGson {
    String patientId;
    String docId;

    public List<Diagnosis> excludeField(ArrayList<Diagnosis> list) {
        // Copying lets unselected diagnoses be removed without changing the caller's list; the
        // diagnosis objects themselves are shared.
        List<Diagnosis> selectedDiagnosis = new ArrayList<>(list);
        Iterator<Diagnosis> itr = selectedDiagnosis.iterator();
        while(itr.hasNext()){
            Base diagnosis = itr.next();
            if (diagnosis.isSelected()){
                if (diagnosis.hasChild()){
                    removeUnselected(diagnosis);
                }
            }else {
                itr.remove();
            }
        }
        Type team = new TypeToken<List<Diagnosis>>() {
        }.getType();
        new GsonBuilder()
                .registerTypeAdapter(team, new TemplateSerializer())
                .create();
        //update child implementation
        setupModel(selectedDiagnosis);
        return selectedDiagnosis;
    }

    /**
     * Must run after pruning: updateChild copies each child list back into the node's own typed
     * list, and update recurses below the first level.
     */
    private void setupModel(List<Diagnosis> selectedDiagnosis) {
        for (Diagnosis diagnosis: selectedDiagnosis){
            diagnosis.updateChild();
            if (diagnosis.hasChild()){

                update(diagnosis.getChild());

            }
        }
    }

    private void update(List<Base> goalList){
        for(Base goal:goalList ){
            goal.updateChild();
            if(goal.hasChild()){
                update(goal.getChild());
            }
        }
    }

    /**
     * Depth-first: a selected child is kept and its own children pruned, while an unselected one
     * is removed together with its subtree.
     */
    private void removeUnselected(Base diagnosis) {
        if (diagnosis.hasChild()){
            ListIterator<Base> baseListIterator;
            ArrayList<Base> base = diagnosis.getChild();
            baseListIterator = base.listIterator();

            while (baseListIterator.hasNext()){
                Base base1 = baseListIterator.next();
                if (base1.isSelected()){
                    removeUnselected(base1);
                }else {
                    baseListIterator.remove();
                }
            }
        }
    }

    /**
     * setSelectedTask on each goal keeps only its selected tasks; the copy serves only for
     * iteration, and the list passed in is returned.
     */
    public ArrayList<Base> removeUnselectedTaskFromGoals(ArrayList<Base> list, String displayId, String displayName) {
        ArrayList<Base> tempList = new ArrayList<>(list);
        ListIterator<Base> listIterator = tempList.listIterator();
        while (listIterator.hasNext()) {
            Base goal = listIterator.next();
            goal.setSelectedTask(displayId, displayName);
        }
        return list;
    }
}
