/*
 * Empty public class, with no fields or methods and no state.
 */
package com.selbevan.guided.session;

public class HtCollection {
}
