/*
 * Holds one text with its language and exposes no accessors.
 */
package com.prinevio.ichframework.planofcare.model;

public class Links {
    private String text;
    private String language;
}
