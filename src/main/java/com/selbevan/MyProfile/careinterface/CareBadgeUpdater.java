/*
 * Callback contract through which a caller asks an implementer to refresh its badge.
 */
package com.selbevan.MyProfile.careinterface;

public interface CareBadgeUpdater {
    void updateBadge();
}
