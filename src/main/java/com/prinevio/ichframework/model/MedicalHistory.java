/*
 * Holds a single public, mutable string named data.
 */
package com.prinevio.ichframework.model;

public class MedicalHistory {


    public String data;
}
