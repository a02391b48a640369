/*
 * Row for ValuesAdapter: a header flag plus text and a timestamp, with header rows showing only
 * the text.
 */
package com.selbevan.vitals.tablet.adapter;

public class Values {
    boolean isHeader=false;
    String value="";
    String timestamp="";

    public Values(boolean isHeader,String value,String time) {
        this.isHeader=isHeader;
        this.value=value;
        this.timestamp=time;

    }

}
