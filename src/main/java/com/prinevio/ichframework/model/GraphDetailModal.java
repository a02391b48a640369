/*
 * Describes one graph screen: its type, header and axis titles, y-axis bounds, baseline, category
 * and collection settings, plus the series to plot. Series come in two forms, a list of GraphModel
 * entries and a map from string keys to lists of GraphData. The getters and setters hand out and
 * replace these live objects, not copies. The class implements Serializable for Java
 * serialization.
 */
package com.prinevio.ichframework.model;

import com.prinevio.ichframework.graph.ui.GraphData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GraphDetailModal implements Serializable {

    private String graphType;
    private String graphHeaderTitle;

    private String xaxisTitle;
    private String yaxisTitle;

    /**
     * Both bounds start at -88888888, which is a multiple of 8 and so is held exactly as a float;
     * the stored value equals (float) -88888888 until a setter replaces it.
     */
    private float yMax = (float) -88888888;
    private float yMin = (float) -88888888;

    /**
     * These two start as empty strings rather than null, while the type, title and
     * collectionsArray strings start null.
     */
    private String graphApiHandles = "";
    private String graphCategory = "";

    private boolean isCollectionChart;

    private String collectionsArray;
    /**
     * A boxed Integer, so it stays null when no baseline is set, and unboxing it into an int would
     * then throw NullPointerException.
     */
    private Integer baseline;
    ArrayList<GraphModel> graphLists = new ArrayList<>();
    /**
     * A LinkedHashMap keeps keys in insertion order, so iterating it returns the series in the
     * order they were put in.
     */
    LinkedHashMap<String, ArrayList<GraphData>> allGraphDataList = new LinkedHashMap<>();

    public String getCollectionsArray() {
        return collectionsArray;
    }

    public void setCollectionsArray(String collectionsArray) {
        this.collectionsArray = collectionsArray;
    }

    public String getGraphType() {
        return graphType;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public ArrayList<GraphModel> getGraphLists() {
        return graphLists;
    }

    public LinkedHashMap<String, ArrayList<GraphData>> getAllGraphDataList() {
        return allGraphDataList;
    }

    public void setAllGraphDataList(LinkedHashMap<String, ArrayList<GraphData>> allGraphDataList) {
        this.allGraphDataList = allGraphDataList;
    }

    public void setGraphLists(ArrayList<GraphModel> graphLists) {
        this.graphLists = graphLists;
    }

    public String getGraphHeaderTitle() {
        return graphHeaderTitle;
    }

    public void setGraphHeaderTitle(String graphHeaderTitle) {
        this.graphHeaderTitle = graphHeaderTitle;
    }

    public String getXaxisTitle() {
        return xaxisTitle;
    }

    public void setXaxisTitle(String xaxisTitle) {
        this.xaxisTitle = xaxisTitle;
    }

    public String getYaxisTitle() {
        return yaxisTitle;
    }

    public void setYaxisTitle(String yaxisTitle) {
        this.yaxisTitle = yaxisTitle;
    }

    public float getyMax() {
        return yMax;
    }

    public void setyMax(float yMax) {
        this.yMax = yMax;
    }

    public float getyMin() {
        return yMin;
    }

    public void setyMin(float yMin) {
        this.yMin = yMin;
    }

    public String getGraphApiHandles() {
        return graphApiHandles;
    }

    public void setGraphApiHandles(String graphApiHandles) {
        this.graphApiHandles = graphApiHandles;
    }

    public Integer getBaseline() {
        return baseline;
    }

    public void setBaseline(Integer baseline) {
        this.baseline = baseline;
    }

    public String getGraphCategory() {
        return graphCategory;
    }

    public void setGraphCategory(String graphCategory) {
        this.graphCategory = graphCategory;
    }

    public boolean isCollectionChart() {
        return isCollectionChart;
    }

    public void setCollectionChart(boolean collectionChart) {
        isCollectionChart = collectionChart;
    }
}
