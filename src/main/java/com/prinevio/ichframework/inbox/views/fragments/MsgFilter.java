/*
 * Holds inbox filter choices (important-only, unread-only, participant ids, patient id,
 * medical-summary origin) and turns them into a query string. The setters and addParticipant build
 * up the state, and clear resets it. getFilterParam serialises that state together with a page
 * number, while getPageQueryParam builds a paging-only string that ignores any filter state.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import java.util.ArrayList;

public class MsgFilter {
    boolean isImpMsg = false;
    boolean isUnReadMsg ;
    ArrayList<String> participants = null;
    private String patientId;
    private boolean isFromMedicalSummary;

    public MsgFilter() {
        isImpMsg = false;
        isUnReadMsg = false;
        participants = null;
    }

    public boolean isImpMsg() {
        return isImpMsg;
    }

    public void setImpMsg(boolean impMsg) {
        isImpMsg = impMsg;
    }

    public boolean isUnReadMsg() {
        return isUnReadMsg;
    }

    public void setUnReadMsg(boolean unReadMsg) {
        isUnReadMsg = unReadMsg;
    }

    public ArrayList<String> getParticipants() {
        return participants;
    }

    public void setParticipants(ArrayList<String> participants) {
        this.participants = participants;
    }

    /**
     * Unlike the constructor, this also resets patientId and isFromMedicalSummary.
     */
    public void clear() {
        isUnReadMsg = false ;
        isImpMsg = false ;
        participants = null ;
        patientId = null;
        isFromMedicalSummary = false;
    }

    /**
     * Creates the list lazily, so a filter with no participants keeps participants null. Duplicate
     * ids are kept.
     */
    public void addParticipant(String id) {
        if(participants==null)
            participants = new ArrayList<>();
        participants.add(id);
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public boolean isFromMedicalSummary() {
        return isFromMedicalSummary;
    }

    public void setFromMedicalSummary(boolean fromMedicalSummary) {
        isFromMedicalSummary = fromMedicalSummary;
    }

    /**
     * Joins the active parts with "&", using isAvail to know whether a separator is needed, and
     * always ends with items=15. Participants are skipped when isFromMedicalSummary is set, and a
     * page of 0 or less is left out. For example, participants a and b with unread on and page 2
     * give participants[]=a&participants[]=b&status=Unread&page=2&items=15. An empty filter with
     * page 0 gives just items=15.
     */
    public String getFilterParam(int page) {
        StringBuilder builder = new StringBuilder();
        boolean isAvail = false;
        if(participants!=null && !isFromMedicalSummary) {
            int len = participants.size();
            for(int i=0; i<len; i++) {
                if(isAvail)
                    builder.append("&");
                isAvail = true;
                builder.append("participants[]");
                builder.append("=");
                builder.append(participants.get(i));
            }
        }
        if(isUnReadMsg) {
            if(isAvail)
                builder.append("&");
            isAvail = true;
            builder.append("status");
            builder.append("=");
            builder.append("Unread");
        }
        if(isImpMsg) {
            if(isAvail)
                builder.append("&");
            isAvail = true;
            builder.append("attention");
            builder.append("=");
            // Appends the boolean itself, which is always true inside this branch, giving
            // attention=true.
            builder.append(isImpMsg);
        }
        if(page >0) {
            if(isAvail)
                builder.append("&");
            isAvail = true;
            builder.append("page");
            builder.append("=");
            builder.append(page);
        }
        if(isAvail)
            builder.append("&");

        builder.append("items");
        builder.append("=");
        builder.append(15);
        return builder.toString();
    }

    /**
     * Returns the page and the fixed items count only when page is above 0; for example, page 3
     * gives page=3&items=15. Otherwise it returns an empty string.
     */
    public static String getPageQueryParam(int page) {
        StringBuilder builder = new StringBuilder();
        if(page >0) {
            builder.append("page");
            builder.append("=");
            builder.append(page);
            builder.append("&");
            builder.append("items");
            builder.append("=");
            builder.append(15);
        }

        return builder.toString();
    }

}
