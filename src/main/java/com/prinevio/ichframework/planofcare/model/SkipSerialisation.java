/*
 * Marks fields; runtime retention lets code read the mark by reflection while running.
 */
package com.prinevio.ichframework.planofcare.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SkipSerialisation {

}
