/*
 * Holds one chart's data and display settings: a map from series name to its GraphValue points,
 * plus title, type labels, axis labels, tooltip prefix and suffix, ranges and grouping. The title
 * picks the series to read. getCollectionsList looks it up by exact key, while
 * getGraphCollectionList matches the key ignoring case and returns the values as floats. The class
 * is Serializable, so its fields must stay serializable for the object to be passed whole.
 */
package com.prinevio.ichframework.graph.ui.model;

import com.prinevio.ichframework.Utills.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  GraphCollections  implements Serializable {
    /**
     * Set by callers to mark a graph opened from a summary; in this class only its accessors touch
     * it.
     */
    private boolean isGraphLoadedFromSummary;
    /**
     * Defaults to "Lab". GraphTableDataFormatter compares it, ignoring case, with "vital",
     * "nutrition" and "healthtracker" to choose how rows are built.
     */
    private String collectionType = "Lab";
    private String collectionSubType = "";
    private String tooltipSuffix = "";

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(final String collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionSubType() {
        return collectionSubType;
    }

    public void setCollectionSubType(final String collectionSubType) {
        this.collectionSubType = collectionSubType;
    }

    public String getTooltipSuffix() {
        return tooltipSuffix;
    }

    public void setTooltipSuffix(final String tooltipSuffix) {
        this.tooltipSuffix = tooltipSuffix;
    }

    public boolean isCollectionChart() {
        return collectionChart;
    }

    public void setCollectionChart(boolean collectionChart) {
        this.collectionChart = collectionChart;
    }

    /**
     * When true, health-tracker table rows show a severity label derived from the numeric value
     * instead of the point's table tooltip.
     */
    private boolean collectionChart = false;
    /**
     * Maps each series name to its points. The formatter treats more than one entry as blood
     * pressure or meal data. The setter accepts null, and both list getters then return an empty
     * list.
     */
    private Map<String,List<GraphValue>> collections = new HashMap<>();
    private String graphApiHandles = "";
    private String title;
    private String type;
    /**
     * Ranges default to 0.0 rather than null, so unboxing them does not throw unless a caller
     * passes null to a setter.
     */
    private Double highRange = 0.0;
    private Double lowRange = 0.0;
    private Double referenceRangeLow = 0.0;
    private Double referenceRangeHigh = 0.0;
    private String xLabel = "x";
    private String yLabel = "y";
    private String tooltipPrefix  = "pre";
    private String groupBy = "";


    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public Map<String, List<GraphValue>> getCollections() {
        return collections;
    }

    public void setCollections(final Map<String, List<GraphValue>> collections) {
        this.collections = collections;
    }

    /**
     * type starts as lowercase "lab" while collectionType starts as "Lab"; they are separate
     * fields.
     */
    public GraphCollections() {
        title = "title";
        type = "lab";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * getyLabel/setyLabel and getYLabel/setYLabel both use the same yLabel field, as do the two
     * xLabel pairs, so either spelling works.
     */
    public String getyLabel() {
        return yLabel;
    }

    public void setyLabel(String yLabel) {
        this.yLabel = yLabel;
    }

    public String getxLabel() {
        return xLabel;
    }

    public void setxLabel(String xLabel) {
        this.xLabel = xLabel;
    }

    public String getTooltipPrefix() {
        return tooltipPrefix;
    }

    public void setTooltipPrefix(String tooltipPrefix) {
        this.tooltipPrefix = tooltipPrefix;
    }

    public String getYLabel() {
        return yLabel;
    }

    public void setYLabel(final String yLabel) {
        this.yLabel = yLabel;
    }

    public Double getHighRange() {
        return highRange;
    }

    public void setHighRange(final Double highRange) {
        this.highRange = highRange;
    }

    public Double getLowRange() {
        return lowRange;
    }

    public void setLowRange(final Double lowRange) {
        this.lowRange = lowRange;
    }

    public String getXLabel() {
        return xLabel;
    }

    public void setXLabel(final String xLabel) {
        this.xLabel = xLabel;
    }
    public String getGraphApiHandles() {
        return graphApiHandles;
    }

    public Double getReferenceRangeLow() {
        return referenceRangeLow;
    }

    public void setReferenceRangeLow(Double referenceRangeLow) {
        this.referenceRangeLow = referenceRangeLow;
    }

    public Double getReferenceRangeHigh() {
        return referenceRangeHigh;
    }

    public void setReferenceRangeHigh(Double referenceRangeHigh) {
        this.referenceRangeHigh = referenceRangeHigh;
    }

    public void setGraphApiHandles(final String graphApiHandles) {
        this.graphApiHandles = graphApiHandles;
    }

    /**
     * Returns the series whose key equals the title exactly, case included, or a new empty list
     * when there is none. A found list is the map's own list, so changing it changes this object.
     */
    public List<GraphValue> getCollectionsList(){
        if(collections == null){
            return new ArrayList<>();
        } else if(collections.containsKey(title)){
           return collections.get(title);
        } else {
            return new ArrayList<>();
        }

    }


    /**
     * Copies the first series whose key equals the title ignoring case, narrowing each value from
     * double to float. For title "Weight", key "weight" and values 70.5 and 71.0, it returns
     * [70.5, 71.0]. It returns an empty list when nothing matches.
     */
    public List<Float> getGraphCollectionList(){
        if(collections == null){
            return new ArrayList<>();
        }
        List<Float> mDataList = new ArrayList<>();
        for (String key : collections.keySet()) {
            if(title.equalsIgnoreCase(key)) {
                List<GraphValue> graphValueList = collections.get(key);
                for (int index = 0; index < graphValueList.size(); index++) {
                    mDataList.add((float) graphValueList.get(index).getValue());
                }
                break;
            }
        }
        LogUtils.LOGD("GRAPH_LABS", "name " + title + " size " + mDataList.size() + " data " + mDataList);
       return mDataList;
    }

    public boolean isGraphLoadedFromSummary() {
        return isGraphLoadedFromSummary;
    }

    public void setGraphLoadedFromSummary(boolean graphLoadedFromSummary) {
        isGraphLoadedFromSummary = graphLoadedFromSummary;
    }
}
