/*
 * Holds up to ten optional deactivation reason strings and flattens them into one list. getReason
 * walks the fields in a fixed order and skips nulls, so the result contains only the reasons that
 * were actually set.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.util.ArrayList;
import java.util.List;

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
     * Builds a new list on each call, in declaration order from deceased to unableToUse. With only
     * duplicate and na set it returns [duplicate, na]. With none set it returns an empty list,
     * never null. Empty strings count as set and are kept.
     */
    public List<String> getReason(){
        List<String> reasons = new ArrayList<>();

        if (deceased != null){
            reasons.add(deceased);
        }

        if (duplicate != null){
            reasons.add(duplicate);
        }

        if (goalsAchieved != null){
            reasons.add(goalsAchieved);
        }

        if (lostContact != null){
            reasons.add(lostContact);
        }

        if (na != null){
            reasons.add(na);
        }

        if (noLongerEligible != null){
            reasons.add(noLongerEligible);
        }

        if (requestedClosure != null){
            reasons.add(requestedClosure);
        }

        if (telephonicOnly != null){
            reasons.add(telephonicOnly);
        }

        if (unableToContact != null){
            reasons.add(unableToContact);
        }

        if (unableToUse != null){
            reasons.add(unableToUse);
        }

        return reasons;

    }
}
