/*
 * Declares an empty class that has no fields or methods.
 */
package com.prinevio.ichframework.db.dao;

public class WorkerService
{
}
