/*
 * Builds Highcharts y-axis plot bands: a single shaded range with a fixed fill color, either
 * installed straight onto an axis or returned for the caller to attach. Each call makes a new band
 * and list, so bands are never shared between axes.
 */
package com.prinevio.ichframework.medicalsummary.utils;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HILabel;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;

import java.util.ArrayList;
import java.util.Arrays;

public class GraphUtils {

    private static ArrayList<HIPlotBands> getPlotBand(double fromValue,
                                                      double toValue){

        HIPlotBands band = new HIPlotBands();
        band.setFrom(fromValue);
        band.setTo(toValue);
        band.setColor(HIColor.initWithHexValue("E7F2FF"));

        HILabel label = new HILabel();
        band.setLabel(label);
        band.getLabel().setText("");

        return new ArrayList<>(Arrays.asList(new HIPlotBands[]{band}));
    }

    public static void setPlotBandYAxis(HIYAxis yAxis, double fromValue,
                                        double toValue){
        // A null axis is ignored rather than raising an error.
        if (yAxis == null){
            return;
        }
        // Replaces any existing bands on the axis; for example, 60 and 100 shade the y range from
        // 60 to 100.
        yAxis.setPlotBands(getPlotBand(fromValue,toValue));
    }

    public static ArrayList<HIPlotBands> setPlotBandYAxis(double fromValue,
                                        double toValue){
        return getPlotBand(fromValue,toValue);
    }
}
