/*
 * Declares an empty class with no fields or methods.
 */
package com.selbevan.cignaapp;

public class DataBindingInfo {
}
