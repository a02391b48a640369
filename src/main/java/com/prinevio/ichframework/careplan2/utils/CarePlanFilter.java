/*
 * Enum of three care plan filter values: all, open and completed.
 */
package com.prinevio.ichframework.careplan2.utils;

public enum CarePlanFilter {
    ALL,
    OPEN,
    COMPLETED
}
