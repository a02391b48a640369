package com.prinevio.framework.v2.model;

/**
 * One treatment plan summary row as TreatmentplanGetAllDataParser fills it.
 */
public class TPSummaryViewItemModel {
    private String type;
    private String description;
    private String title;
    private String info1;
    private String info2;
    private String active;
    private String inactive;
    private String name;

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public void setName(String name) {
        this.name = name;
    }
}
