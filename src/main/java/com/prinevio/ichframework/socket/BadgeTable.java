package com.prinevio.ichframework.socket;

/**
 * Empty class with no fields or methods.
 */
public class BadgeTable {
}
