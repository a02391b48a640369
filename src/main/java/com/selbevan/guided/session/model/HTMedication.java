package com.selbevan.guided.session.model;

/**
 * One medication dose of a guided session's medication step, read by Gson from the step's array
 * (same keys as a pillbox dose).
 */
public class HTMedication {
    private String name;
    private String time;
    private String popupText;
    private String status;
    private String form;
    private String formKey;
    private String route;
    private String color1;
    private String color2;

    public String getName() { return name; }

    public String getTime() { return time; }

    public String getPopupText() { return popupText; }

    public String getStatus() { return status; }

    public String getForm() { return form; }

    public String getFormKey() { return formKey; }

    public String getRoute() { return route; }

    public String getColor1() { return color1; }

    public String getColor2() { return color2; }
}
