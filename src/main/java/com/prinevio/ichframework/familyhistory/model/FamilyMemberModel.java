package com.prinevio.ichframework.familyhistory.model;

import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One family member of the family history list: name, alive flag, the names of the member's
 * chronic conditions and the cancer details.
 */
public class FamilyMemberModel implements Serializable {
    private String id;
    private String familyMember;
    private boolean alive;
    private List<String> chronicConditions;
    private CancerInfo cancerInfo;

    public String getId() { return id; }

    public String getFamilyMember() { return familyMember; }

    public boolean isAlive() { return alive; }

    public List<String> getChronicConditions() { return chronicConditions; }

    public CancerInfo getCancerInfo() { return cancerInfo; }
}
