package com.prinevio.ichframework.familyhistory.model;

/**
 * Reply of the family history route: the family members in "message".
 */
public class FamilyHistoryResponse {
    private FamilyMemberModel[] message;

    public FamilyMemberModel[] getMessage() { return message; }
}
