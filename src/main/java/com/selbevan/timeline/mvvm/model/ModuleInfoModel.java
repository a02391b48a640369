/*
 * Plain holder pairing a module name with three int values for its icon, plain icon and color,
 * read and written only through getters and setters.
 */
package com.selbevan.timeline.mvvm.model;

public class ModuleInfoModel {

    private String module_name;
    /**
     * These are ints rather than objects, so an unset field reads as 0 instead of null.
     */
    private int module_icon, module_icon_plain, module_color;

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
