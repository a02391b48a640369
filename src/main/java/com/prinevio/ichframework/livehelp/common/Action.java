/*
 * Holds two public string constants used as single- and multiple-pick action names.
 */
package com.prinevio.ichframework.livehelp.common;

public class Action {
public static final String ACTION_PICK = "luminous.ACTION_PICK";
public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
}
