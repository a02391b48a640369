/*
 * Declares no members of its own; it only wraps the empty nested interface CHFSideMenuIndex.
 */
package com.prinevio.framework.v2.model.stateobject;

public class BadgeCountHolder {
    public interface CHFSideMenuIndex {
    }
}
