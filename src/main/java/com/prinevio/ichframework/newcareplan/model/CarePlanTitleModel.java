/*
 * Holds three private strings, text, language and _id, without accessors.
 */
package com.prinevio.ichframework.newcareplan.model;

public class CarePlanTitleModel {

    private String text;
    private String language;
    private String _id;
}
