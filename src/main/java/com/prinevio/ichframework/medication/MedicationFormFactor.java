/*
 * Maps a medication's form name to the drawable resource id of its icon. Names are compared
 * case-insensitively in a fixed order, and the first match wins.
 */
package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.R;

public class MedicationFormFactor {
    /**
     * formFactor must be non-null, since equalsIgnoreCase is called on it. secondaryForm may be
     * null and is consulted only in the drop branch. Because that branch comes before capsule,
     * ("capsule", "solution") yields the drop image. An unknown name such as "tablet" falls
     * through to the pill image.
     */
    public static int setImageRes(String formFactor, String secondaryForm) {
        if (formFactor.equalsIgnoreCase("ointment")) {
            return R.drawable.ointmentnorm;
        } else if (formFactor.equalsIgnoreCase("liquid") || formFactor.equalsIgnoreCase("solution") || secondaryForm != null && secondaryForm.equalsIgnoreCase("solution")) {
            return R.drawable.dropnorm;
        } else if (formFactor.equalsIgnoreCase("capsule")) {
            return R.drawable.capsulenorm;
        } else if (formFactor.equalsIgnoreCase("inhaler")) {
            return R.drawable.inhalernorm;
        } else if (formFactor.equalsIgnoreCase("syringe")) {
            return R.drawable.syringenorm;
        } else if (formFactor.equalsIgnoreCase("other")) {
            return R.drawable.other_new;
        } else if (formFactor.equalsIgnoreCase("pill")) {
            return R.drawable.pillnorm;
        } else if (formFactor.equalsIgnoreCase("lotion")) {
            return R.drawable.lotionnorm;
        } else if (formFactor.equalsIgnoreCase("spaces")) {
            // "spaces" maps to the first pill box frame rather than to a form icon.
            return R.drawable.pill_box_frame0;
        } else if (formFactor.equalsIgnoreCase("patch")) {
            return R.drawable.patchnorm;
        } else if (formFactor.equalsIgnoreCase("dropper")) {
            return R.drawable.droppernorm;
        } else if (formFactor.equalsIgnoreCase("suppository")) {
            return R.drawable.suppositorynorm;
        } else if (formFactor.equalsIgnoreCase("powder")) {
            return R.drawable.powdernorm;
        }else if (formFactor.equalsIgnoreCase("Intravenous")) {
            return R.drawable.bb_trans;
        }else if (formFactor.equalsIgnoreCase("Pen Injector")) {
            return R.drawable.injector_trans;
        }
        return R.drawable.pillnorm;
    }

}
