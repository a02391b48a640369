/*
 * Declares an empty header class with no fields or methods.
 */
package com.selbevan.home.ui.header;

public class ModuleHeader {
}
