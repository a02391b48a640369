// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): an options
// object that keeps what the app sets (read back through getParams()); nothing renders it.
package com.highsoft.highcharts.core;

import java.util.HashMap;

/** Base of the option classes: the options set so far, by their Highcharts (JSON) names. */
public class HIFoundation {
    private final HashMap<String, Object> params = new HashMap<>();

    public HashMap<String, Object> getParams() {
        return params;
    }

    protected void set(String name, Object value) {
        params.put(name, value);
    }

    @SuppressWarnings("unchecked")
    protected <T> T get(String name) {
        return (T) params.get(name);
    }
}
