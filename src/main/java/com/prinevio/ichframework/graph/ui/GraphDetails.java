/*
 * Serializable holder of five public strings for one graph entry; the constructor takes graphType
 * and garphSeries before webServiceHandle, unlike the field declaration order.
 */
package com.prinevio.ichframework.graph.ui;

import java.io.Serializable;

public class GraphDetails implements Serializable {


    private static final long serialVersionUID = 1L;

    public String graphDeisplayName, graphKeyValue, webServiceHandle, graphType, garphSeries;

    public GraphDetails(String graphDeisplayName, String graphKeyValue, String graphType, String garphSeries, String webServiceHandle) {
        this.graphDeisplayName = graphDeisplayName;
        this.graphKeyValue = graphKeyValue;
        this.graphType = graphType;
        this.garphSeries = garphSeries;
        this.webServiceHandle = webServiceHandle;

    }
}
