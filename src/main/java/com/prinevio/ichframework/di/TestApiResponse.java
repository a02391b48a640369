/*
 * Holds a response payload of type T and a package-private success string.
 */
package com.prinevio.ichframework.di;

public class TestApiResponse<T>
{
	public T message;
	String success;
}
