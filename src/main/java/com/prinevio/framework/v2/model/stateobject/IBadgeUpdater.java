/*
 * Callback with one method, notifyBadgeUpdate, taking no arguments and returning nothing.
 */
package com.prinevio.framework.v2.model.stateobject;

public interface IBadgeUpdater {
    void notifyBadgeUpdate();
}
