package com.prinevio.ichframework.careplan2.template.adapter;

import com.prinevio.ichframework.careplan2.callback.IUpdateAllList;
import com.prinevio.ichframework.careplan2.template.model.TemplateGoal;
import com.prinevio.ichframework.careplan2.template.model.TemplateProblem;
import com.prinevio.ichframework.careplan2.template.model.TemplateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Template check list of AddTemplateProblemFragment. With a goal id the tasks of each goal are
 * listed to be picked for that goal; without one, goals are picked with all their tasks.
 */
public class Adapter extends TemplateTreeAdapter {

    public Adapter(ArrayList<TemplateProblem> problems, IUpdateAllList listener, String goalId) {
        super(problems, goalId != null && goalId.trim().length() != 0);
    }

    @Override
    protected String getTitle(Object node) {
        if (node instanceof TemplateProblem) return ((TemplateProblem) node).getTemplateTitle();
        if (node instanceof TemplateGoal) return ((TemplateGoal) node).getTitleLabel();
        return ((TemplateTask) node).getTitleLabel();
    }

    @Override
    protected int getState(Object node) {
        if (node instanceof TemplateProblem) return ((TemplateProblem) node).getState();
        if (node instanceof TemplateGoal) return ((TemplateGoal) node).getState();
        return ((TemplateTask) node).getState();
    }

    @Override
    protected void setState(Object node, int state) {
        if (node instanceof TemplateProblem) ((TemplateProblem) node).setState(state);
        else if (node instanceof TemplateGoal) ((TemplateGoal) node).setState(state);
        else ((TemplateTask) node).setState(state);
    }

    @Override
    protected boolean isExpanded(Object node) {
        if (node instanceof TemplateProblem) return ((TemplateProblem) node).isExpanded();
        return node instanceof TemplateGoal && ((TemplateGoal) node).isExpanded();
    }

    @Override
    protected void setExpanded(Object node, boolean expanded) {
        if (node instanceof TemplateProblem) ((TemplateProblem) node).setExpanded(expanded);
        else if (node instanceof TemplateGoal) ((TemplateGoal) node).setExpanded(expanded);
    }

    @Override
    protected List<?> getChildren(Object node) {
        if (node instanceof TemplateProblem) return ((TemplateProblem) node).getGoals();
        if (node instanceof TemplateGoal) return ((TemplateGoal) node).getTasks();
        return null;
    }
}
