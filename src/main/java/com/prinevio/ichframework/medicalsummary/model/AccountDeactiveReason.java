package com.prinevio.ichframework.medicalsummary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the closure reasons for a deactivated account. Each field is a reason text, and null means
 * that reason does not apply.
 */
public class AccountDeactiveReason {

    private String deceased;
    private String duplicate;
    private String goalsAchieved;
    private String lostContact;
    private String na;
    private String noLongerEligible;
    private String requestedClosure;
    private String telephonicOnly;
    private String unableToContact;
    private String unableToUse;

    /**
     * Builds a new list on each call and skips null fields, so the result is never null. It is
     * empty when no reason is set.
     */
    public List<String> getReason(){
        List<String> temp = new ArrayList<>();

        if (deceased != null){
            temp.add(deceased);
        }

        if (duplicate != null){
            temp.add(duplicate);
        }

        if (goalsAchieved != null){
            temp.add(goalsAchieved);
        }

        if (lostContact != null){
            temp.add(lostContact);
        }

        if (na != null){
            temp.add(na);
        }

        if (noLongerEligible != null){
            temp.add(noLongerEligible);
        }

        if (requestedClosure != null){
            temp.add(requestedClosure);
        }

        if (telephonicOnly != null){
            temp.add(telephonicOnly);
        }

        if (unableToContact != null){
            temp.add(unableToContact);
        }

        if (unableToUse != null){
            temp.add(unableToUse);
        }

        return temp;

    }
}
