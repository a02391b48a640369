package com.prinevio.ichframework.medicalsummary.model;

/**
 * A medical summary menu entry: the action id and the icon shown for it.
 */
public class MenuItems {
    private int id;
    private int drawableId;

    public MenuItems(int id, int drawableId) {
        this.id = id;
        this.drawableId = drawableId;
    }

    public int getId() {
        return id;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
