package com.belnovel.mobile;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

/**
 * Licence check of the SDK: a feature may be used only once the Belnovel licence server has
 * granted this application's package a licence for it. A grant is kept for the process; a refusal
 * is asked again next time.
 */
public class PackageAccess {

    public enum Feature {
        BLE,
        OCR
    }

    private static final Set<Feature> granted = EnumSet.noneOf(Feature.class);

    public static synchronized boolean hasAccess(Feature feature) {
        if (granted.contains(feature)) return true;
        Context context = BelnovelMobile.getApplicationContext();
        if (context != null && LicenceServer.grantsLicence(context.getPackageName(), feature.name())) {
            granted.add(feature);
            return true;
        }
        return false;
    }

    public static void throwAccessException(Feature feature) {
        throw new SecurityException("This application has no Belnovel licence for " + feature);
    }
}
