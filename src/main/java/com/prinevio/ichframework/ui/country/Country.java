/*
 * Declares an empty Country type with no fields or methods.
 */
package com.prinevio.ichframework.ui.country;

public class Country {
}
