/*
 * Gson exclusion strategy that drops every field annotated with SkipSerialisation and never skips
 * a whole class; it applies once registered on a GsonBuilder.
 */
package com.prinevio.ichframework.planofcare.model;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(SkipSerialisation.class) != null;
    }
}
