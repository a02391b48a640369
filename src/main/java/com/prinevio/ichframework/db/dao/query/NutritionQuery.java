/*
 * Declares a public class that has no fields or methods.
 */
package com.prinevio.ichframework.db.dao.query;

public class NutritionQuery {
}
