package com.prinevio.ichframework.medication.model;

/**
 * One incoming (prescribed, not yet accepted) medication; every field is kept as the string
 * received.
 */
public class IncomingMedModel {
    private String id;
    private String name;
    private String source;
    private String strength;
    private String start;
    private String end;
    private String frequency;
    private String form;
    private String formKey;
    private String route;
    private String color1;
    private String color2;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getSource() { return source; }

    public String getStrength() { return strength; }

    public String getStart() { return start; }

    public String getEnd() { return end; }

    public String getFrequency() { return frequency; }

    public String getForm() { return form; }

    public String getFormKey() { return formKey; }

    public String getRoute() { return route; }

    public String getColor1() { return color1; }

    public String getColor2() { return color2; }
}
