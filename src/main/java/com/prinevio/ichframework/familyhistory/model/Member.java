/*
 * Plain data holder for one family member's history entry, with public fields defaulting to empty
 * strings or zero, except jsonString, which starts null.
 */
package com.prinevio.ichframework.familyhistory.model;

public class Member {
    public String jsonString;
    public String id = "";
    public String cancerType = "";
    public String familyMember = "";
    public int cancerDiagnoseAge = 0;
    public String stroke = "";
    public String alive = "";
    public String highBloodPressure = "";
    public String diabetes = "";
    public String heartDisease = "";
}
