/*
 * One HTTP header name and value; setHeaders skips null values.
 */
package com.prinevio.ichframework.di;

public class AppHeader {
    public String name = null;
    public String value = null;

    public AppHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
