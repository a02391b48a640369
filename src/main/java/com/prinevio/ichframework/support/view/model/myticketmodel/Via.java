package com.prinevio.ichframework.support.view.model.myticketmodel;

/**
 * How a ticket came in, e.g. channel "mobile".
 */
public class Via {

    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
