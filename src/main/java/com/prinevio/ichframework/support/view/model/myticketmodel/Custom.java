/*
 * Empty type with no fields or methods, so any instance carries no data.
 */
package com.prinevio.ichframework.support.view.model.myticketmodel;

public class Custom {

}
