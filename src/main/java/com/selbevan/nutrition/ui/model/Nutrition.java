package com.selbevan.nutrition.ui.model;

/**
 * One day of nutrition: how much of breakfast, lunch and dinner was eaten and the glasses of fluid
 * drunk.
 */
public class Nutrition {

    private int breakfast;
    private int lunch;
    private int dinner;
    private int fluid;

    public int getBreakfast() {
        return breakfast;
    }

    public void setBreakfast(int breakfast) {
        this.breakfast = breakfast;
    }

    public int getLunch() {
        return lunch;
    }

    public void setLunch(int lunch) {
        this.lunch = lunch;
    }

    public int getDinner() {
        return dinner;
    }

    public void setDinner(int dinner) {
        this.dinner = dinner;
    }

    public int getFluid() {
        return fluid;
    }

    public void setFluid(int fluid) {
        this.fluid = fluid;
    }
}
