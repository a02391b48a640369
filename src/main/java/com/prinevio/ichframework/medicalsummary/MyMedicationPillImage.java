/*
 * Declares a public class with no fields or methods of its own.
 */
package com.prinevio.ichframework.medicalsummary;

public class MyMedicationPillImage {

}
