/*
 * Plain holder for a name, a numeric id and a mode string.
 */
package com.selbevan.vitals.model;

public class Devices {

    public String name;
    public int id;
    public String mode;
}
