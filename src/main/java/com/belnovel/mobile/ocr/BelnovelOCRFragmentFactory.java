/*
 * Picks the fragment subclass from the platform API level. Lollipop and later get the newer camera
 * variant, with a separate focus-challenged variant for a fixed list of device models from one
 * manufacturer, and older releases get the old camera variant.
 */
package com.belnovel.mobile.ocr;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

class BelnovelOCRFragmentFactory
{
    private static final String SAMSUNG_MANUFACTURER_SNIP = "Samsung";

    /**
     * Filled lazily on first use and never changed afterwards.
     */
    private static List<String> mModelsForS5 = null;
    private static void populateS5Models()
    {
        if(mModelsForS5 == null)
        {
            mModelsForS5 = new ArrayList<>();
            mModelsForS5.add("SM-G900");
            mModelsForS5.add("SM-9008");
            mModelsForS5.add("SCL23");
            mModelsForS5.add("SC-04F");
        }
    }

    private static boolean isSamsungGalaxyS5()
    {
        // The manufacturer match ignores case, but the model check is a case-sensitive substring
        // test, so a model string with a trailing variant suffix still matches.
        boolean isSamsung = Build.MANUFACTURER.toLowerCase().contains(SAMSUNG_MANUFACTURER_SNIP
                .toLowerCase());
        if (isSamsung)
        {
            populateS5Models();
            for (int i = 0; i < mModelsForS5.size(); i++)
            {
                if (Build.MODEL.contains(mModelsForS5.get(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates a new BelnovelOCRFragment for this version of Android, using the correct camera API for the operating system.
     * @return a new BelnovelOCRFragment subclass appropriate for the current operating system
     */
    public static BelnovelOCRFragment getInstance()
    {
        // The API level is checked first, so the device model list is only consulted on Lollipop
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (isSamsungGalaxyS5())
            {
                return new BelnovelOCRFragmentNewCameraFocusChallenged();
            }
            return new BelnovelOCRFragmentNewCamera();
        }
        else
        {
            return new BelnovelOCRFragmentOldCamera();
        }
    }
}
