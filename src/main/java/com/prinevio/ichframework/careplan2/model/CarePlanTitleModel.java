/*
 * Holds an id, text and language as private strings with no accessors.
 */
package com.prinevio.ichframework.careplan2.model;

public class CarePlanTitleModel {
  private String _id;
  private String text;
  private String language;
}
