/*
 * Requests disease data either by language or by a string map, each with an int code.
 */
package com.prinevio.ichframework.medicalsummary.edit.listener;

import java.util.Map;

public interface LanguageInterface {
    void getDiseaseString(String language, int backCode);
    void getDiseaseJSONArray(Map<String, String> roleMap, int backCode);
}
