/*
 * Wraps a single public data string with no accessors.
 */
package com.prinevio.ichframework.model;

public class CalenderEvent {
    public String data;
}
