/*
 * Holds one graph series: a title, a date string, an optional GraphData, and an insertion-ordered
 * map from string keys to GraphPointItem points. GraphPointItem is a nested public value holder
 * for a single point's date, value, unit, tooltips and title.
 */
package com.prinevio.ichframework.model;

import com.prinevio.ichframework.graph.ui.GraphData;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class GraphModel implements Serializable {

    private String graphTitle;
    private String date = "";
    private GraphData graphData;
    LinkedHashMap<String, GraphPointItem> graphPointListMap = new LinkedHashMap<>();

    public GraphData getGraphData() {
        return graphData;
    }

    public void setGraphData(GraphData graphData) {
        this.graphData = graphData;
    }

    public String getGraphTitle() {
        return graphTitle;
    }

    public void setGraphTitle(String graphTitle) {
        this.graphTitle = graphTitle;
    }

    public LinkedHashMap<String, GraphPointItem> getGraphPointListMap() {
        return graphPointListMap;
    }

    public void setGraphPointListMap(LinkedHashMap<String, GraphPointItem> graphPointListMap) {
        this.graphPointListMap = graphPointListMap;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public static class GraphPointItem implements Serializable {
        public String date = "";
        public Double graphValue = 0.0;
        public String graphToolTip = "";
        public String tableViewTooltip = "";
        public String graphTitle;
        public String unitValue;

        public GraphPointItem() {
        }

        /**
         * The arguments come in the order date, value, unit, graph tooltip, table tooltip, which
         * differs from the field order, and graphTitle is left null. The no-argument form keeps
         * empty strings for the date and tooltips and 0.0 for the value, with unit and title null.
         */
        public GraphPointItem(String date, Double graphValue, String unitValue, String graphToolTip, String tableViewTooltip) {
            this.date = date;
            this.graphValue = graphValue;
            this.graphToolTip = graphToolTip;
            this.unitValue = unitValue;
            this.tableViewTooltip = tableViewTooltip;
        }
    }


}
