package com.belnovel.mobile;

/**
 * Stands in for the Belnovel licence server, which the SDK's PackageAccess asks whether an
 * application package holds a licence for a feature. That server cannot be reached, so this
 * stand-in grants no licence to anyone.
 */
public class LicenceServer {

    public static boolean grantsLicence(String packageName, String feature) {
        return false;
    }
}
