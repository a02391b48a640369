/*
 * Base node for the plan-of-care tree models: an observable, serializable object holding parent
 * and child links, selection and expand flags, and default title, level and attachment hooks that
 * subclasses override. Every field except _id is transient, so Java serialization and Gson's
 * default rules leave them out. _id is marked SkipSerialisation for Gson setups that use
 * AnnotationExclusionStrategy. setSelected drives selection through the tree: it sets this node,
 * walks up through the ancestors with updateParent, then pushes the value to all descendants with
 * updateAllChild, and each change made on another node fires a BR.selected notification.
 */
package com.prinevio.ichframework.planofcare.model;

import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.prinevio.ichframework.BR;

import java.io.Serializable;
import java.util.ArrayList;

public class Base extends BaseObservable implements Serializable {

    public transient String subTitle;
    public transient String titleNode;
    /**
     * Starts expanded; resetExpandState collapses it.
     */
    public transient boolean isExpanded = true;
    @SkipSerialisation
    private  String _id;
    private  transient Base parent;
    private  transient ArrayList<Base> child;
    private transient boolean isSelected;
    private transient boolean isSelectionDisable;
    private transient String from;

    public boolean isExpanded() {
        return isExpanded;
    }

    public ArrayList<Base> getChild() {
        return child;
    }

    public ArrayList<Base> childs() {
        return child;
    }

    public void setChild(ArrayList<Base> child) {
        this.child = child;
    }

    /**
     * A null list and an empty list both count as having no children.
     */
    public boolean hasChild() {
        return !(child == null || child.size() == 0);
    }

    public boolean hasParent() {
        return parent != null;
    }

    public Base getParent() {
        return parent;
    }

    public void setParent(Base parent) {
        this.parent = parent;
    }

    /**
     * No-op by default; CarePlan overrides it to copy the child list back into its goals.
     */
    public void updateChild() {
    }

    //Propagates the selection state down to every descendant of the node
    public void updateAllChild(Base node, boolean selected) {
        // The guard checks the receiver, not node, and recursive calls keep the original receiver.
        // Descending into a child therefore relies on the n.hasChild() check below.
        if (hasChild()) {

            for (Base n : node.child) {
                // Called on n, so the BR.selected notification fires on that descendant;
                // isSelectionDisable is not checked on the way down.
                n.selectChild(n, selected);
                Log.d("TEMPLATE", "child node " + n.titleNode);
                Log.d("TEMPLATE", "child node selected " + n.isSelected);
                if(n.hasChild()){
                    updateAllChild(n,selected);
                }
            }
        }
    }

    private void selectChild(Base base, boolean selected) {
        base.isSelected = selected;
        notifyPropertyChanged(BR.selected);
    }


    /**
     * Selecting walks up and selects every ancestor, stopping at the first one whose selection is
     * disabled. Deselecting clears each ancestor left with no selected child, up to the first one
     * that still has a selected child.
     */
    public void updateParent(Base parent, boolean selected) {
        if (parent == null) {
            return;
        }

        if (!selected) {
            // if selected false, we need to check if any child is selected
            if (parent.hasAnyChildSelected()) {
                //if any child selected, don't update parent
                Log.d("TEMPLATE", "parent has some selected child " + parent.titleNode);
                return;
            } else {
                Log.d("TEMPLATE", "parent has unselected child " + parent.titleNode);
                // Example with A above B above C: deselecting C clears B when B has no other
                // selected child, and the same check then runs on A.
                parent.selectParent(selected);
                if (parent.hasParent()) {
                    updateParent(parent.parent, selected);
                }
            }
        } else {
            if (!parent.isSelectionDisable()) {
                parent.selectParent(selected);
                Log.d("TEMPLATE", "parent node " + parent.titleNode);
                Log.d("TEMPLATE", "parent node selected " + parent.isSelected);
                Log.d("TEMPLATE", "parent node selectionDisable " + parent.isSelectionDisable());
                Log.d("TEMPLATE", " ");
                if (parent.hasParent()) {
                    updateParent(parent.parent, selected);
                }
            }
        }


    }

    /**
     * Notifies BR.selected but does not spread the change to other nodes on its own.
     */
    private void selectParent(boolean isSelect) {
        this.isSelected = isSelect;
        notifyPropertyChanged(BR.selected);
    }

    /**
     * Bindable generates BR.selected, the id that every selection change in this class notifies.
     */
    @Bindable
    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        // Must be set before updateParent runs, because deselection asks the parent whether any
        // child is still selected, and that check reads this node's flag. This node itself gets no
        // notifyPropertyChanged call here; only its ancestors and descendants do.
        this.isSelected = selected;
        Log.d("TEMPLATE", "current node " + titleNode);
        Log.d("TEMPLATE", "current node selected " + this.isSelected);
        updateParent(parent, selected);
        updateAllChild(this, selected);
    }

    /**
     * Looks only at direct children, not deeper descendants.
     */
    private boolean hasAnyChildSelected() {
        if(hasChild()){
            for (Base child: child){
                if (child.isSelected){
                    return true;
                }
            }
        }
        return false;
    }

    public String getTitleNode() {
        return titleNode;
    }

    public void setTitleNode(String titleNode) {
        this.titleNode = titleNode;
    }

    public
    String get_id() {
        return _id;
    }

    public
    void set_id(String _id) {
        this._id = _id;
    }

    public boolean isSelectionDisable() {
        return isSelectionDisable;
    }

    public void setSelectionDisable(boolean selectionDisable) {
        isSelectionDisable = selectionDisable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The default title, title with count and level are empty strings; CarePlan overrides all
     * three.
     */
    public String getTitle(){
        return "";
    }

    @Bindable
    public String getTitleWithCount() {
        return "";
    }

    public String getLevel(){
        return "";
    }

    /**
     * Overrides can also collapse their descendants, as CarePlan's does.
     */
    protected void resetExpandState(){
        this.isExpanded = false;
    }

    /**
     * No-op hook here, just as hasAttachment and isPatientAddedPlanOfCare return false by default.
     */
    public void setSelectedTask(String tasKId ,String inputValue){

    }
    public boolean hasAttachment(){
        return false;
    }

    public boolean isPatientAddedPlanOfCare(){
        return false;
    }
}
