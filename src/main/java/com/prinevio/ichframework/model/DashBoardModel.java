/*
 * Declares a model class with no fields or methods.
 */
package com.prinevio.ichframework.model;

public class DashBoardModel {
}
