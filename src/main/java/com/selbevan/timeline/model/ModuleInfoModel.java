/*
 * Describes how a timeline module is displayed: a name plus three int values, one for a colour,
 * one for an icon and one for a plain icon variant. It is a getter and setter bean whose ints stay
 * 0 until they are set.
 */
package com.selbevan.timeline.model;

public class ModuleInfoModel {
    private String module_name;
    private int module_color;
    private int module_icon;
    private int module_icon_plain;


    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getModule_color() {
        return module_color;
    }

    public void setModule_color(int module_color) {
        this.module_color = module_color;
    }

    public int getModule_icon() {
        return module_icon;
    }

    public void setModule_icon(int module_icon) {
        this.module_icon = module_icon;
    }

    public int getModule_icon_plain() {
        return module_icon_plain;
    }

    public void setModule_icon_plain(int module_icon_plain) {
        this.module_icon_plain = module_icon_plain;
    }
}
