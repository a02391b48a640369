/*
 * Declares no methods, so any class can implement it as a plain marker type.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

public interface ModuleListener {
}
