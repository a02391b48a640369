// Stand-in for Highcharts Android (com.highsoft.highcharts, served by no registry here): a colour
// option, kept as the CSS colour Highcharts would be given.
package com.highsoft.highcharts.common;

public class HIColor {
    private final String color;

    private HIColor(String color) {
        this.color = color;
    }

    /** A colour from hex digits such as "3498db". */
    public static HIColor initWithHexValue(String hex) {
        return new HIColor("#" + hex);
    }

    public static HIColor initWithRGB(int red, int green, int blue) {
        return new HIColor("rgb(" + red + "," + green + "," + blue + ")");
    }

    public Object getData() {
        return color;
    }
}
