package com.prinevio.ichframework.livehelp.conferecing;

/**
 * Told when the participants of the running conference change.
 */
public interface INotifyListener {
    void updateOnNotify();
}
