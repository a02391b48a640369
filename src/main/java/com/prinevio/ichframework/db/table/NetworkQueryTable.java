/*
 * Declares an empty class with no members of its own.
 */
package com.prinevio.ichframework.db.table;

public class NetworkQueryTable {
}
