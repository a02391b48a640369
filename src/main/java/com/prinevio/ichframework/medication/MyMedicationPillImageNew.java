/*
 * Maps a medication's form, route and drug type to three drawable resource ids, a main image plus
 * top and bottom layers, and stores them in static fields for the caller to read afterwards. An
 * intravenous route decides the images before the form is looked at. Otherwise the form is
 * compared, ignoring case, first against localized string resources and then against fixed English
 * words, and the first match wins. A form that matches nothing takes the single id from
 * MedicationFormFactor for all three layers.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;

import com.prinevio.ichframework.R;

public class MyMedicationPillImageNew {
    /**
     * These hold the result of the most recent setImage call and are shared by every caller. Each
     * call overwrites all three, so they are only meaningful when read straight after that call.
     */
    public static int mainImageId;
    public static int topImageId;
    public static int bottomImageId;

    /**
     * Precondition: medicationForm must be non-null unless the route is intravenous, since every
     * later branch calls equalsIgnoreCase on it. Route and drugType may be null, and appContext is
     * only used to read string resources.
     */
    public static void setImage(String medicationForm, String route, String drugType, Context appContext) {

        // This is computed before any branch runs but is used only by the final fallback. For
        // example, a form that matches none of the names below gets this id for main, top and
        // bottom.
        int resId = MedicationFormFactor.setImageRes(medicationForm, drugType);
        // Route takes priority over form: a "Capsule" form with an intravenous route still gets
        // the intravenous images, and the early return skips the whole form chain.
        if (route != null && route.equalsIgnoreCase(appContext.getResources().getString(R.string.intravenous))) {
            mainImageId = R.drawable.bb_trans;
            topImageId = R.drawable.bb_hard;
            bottomImageId = R.drawable.bb_hard;
            return;
        } else if (route != null && route.equalsIgnoreCase("Intravenous")) {
            mainImageId = R.drawable.bb_trans;
            topImageId = R.drawable.bb_hard;
            bottomImageId = R.drawable.bb_hard;
            return;
        }


        // Localized checks come first, and each branch sets all three ids, so no value from an
        // earlier call survives a match.
        if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Capsule))) {
            mainImageId = R.drawable.capsulenorm;
            topImageId = R.drawable.capsuletop;
            // Capsule is the only form whose top and bottom layers use different drawables; every
            // other branch gives top and bottom the same one.
            bottomImageId = R.drawable.capsulebottom;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Syringe))) {
            mainImageId = R.drawable.syringetrans;
            topImageId = R.drawable.syringetop;
            bottomImageId = R.drawable.syringetop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.intravenous))) {
            mainImageId = R.drawable.bb_trans;
            topImageId = R.drawable.bb_hard;
            bottomImageId = R.drawable.bb_hard;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Dropper))) {
            mainImageId = R.drawable.droppertrans;
            topImageId = R.drawable.dropperfluid;
            bottomImageId = R.drawable.dropperfluid;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Inhaler))) {
            mainImageId = R.drawable.inhalertrans;
            topImageId = R.drawable.inhalerbody;
            bottomImageId = R.drawable.inhalerbody;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Powder))) {
            mainImageId = R.drawable.powdertrans;
            topImageId = R.drawable.powdertop;
            bottomImageId = R.drawable.powdertop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Pill))
                || medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Tablet))) {
            // Two form names share this one image set.
            mainImageId = R.drawable.pilltrans;
            topImageId = R.drawable.pilltop;
            bottomImageId = R.drawable.pilltop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Patch))) {
            mainImageId = R.drawable.patchtrans;
            topImageId = R.drawable.patchtop;
            bottomImageId = R.drawable.patchtop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Ointment))) {
            mainImageId = R.drawable.ointmenttrans;
            topImageId = R.drawable.ointmenttop;
            bottomImageId = R.drawable.ointmenttop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Lotion))) {
            mainImageId = R.drawable.lotiontrans;
            topImageId = R.drawable.lotiontop;
            bottomImageId = R.drawable.lotiontop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Liquid))
                || medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Solution))
                || (drugType != null && drugType.equalsIgnoreCase(appContext.getResources().getString(R.string.Solution)))) {
            // drugType only matters here and in the matching English branch, and only once every
            // form check above has failed. A Capsule form with a Solution drug type still gets the
            // capsule images, while an otherwise unmatched form with that drug type gets the drop
            // images.
            mainImageId = R.drawable.droptrans;
            topImageId = R.drawable.droptop;
            bottomImageId = R.drawable.droptop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Suppository))) {
            mainImageId = R.drawable.suppositorytrans;
            topImageId = R.drawable.suppositorytop;
            bottomImageId = R.drawable.suppositorytop;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.spaces))) {
            // A form equal to the spaces resource text gets pill_box_frame0 for all three layers.
            mainImageId = R.drawable.pill_box_frame0;
            topImageId = R.drawable.pill_box_frame0;
            bottomImageId = R.drawable.pill_box_frame0;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.Other))) {
            mainImageId = R.drawable.other_new_trans;
            topImageId = R.drawable.other_new_hard;
            bottomImageId = R.drawable.other_new_hard;
        } else if (medicationForm.equalsIgnoreCase(appContext.getResources().getString(R.string.PenInjector))) {
            mainImageId = R.drawable.injector_trans;
            topImageId = R.drawable.injector_hard;
            bottomImageId = R.drawable.injector_hard;
        } else if (medicationForm.equalsIgnoreCase("capsule")) {
            // English fallbacks mirroring the resource-based chain. They only run when no resource
            // text matched, and they give the same image sets as the corresponding resource
            // branches.
            mainImageId = R.drawable.capsulenorm;
            topImageId = R.drawable.capsuletop;
            bottomImageId = R.drawable.capsulebottom;
        } else if (medicationForm.equalsIgnoreCase("syringe")) {
            mainImageId = R.drawable.syringetrans;
            topImageId = R.drawable.syringetop;
            bottomImageId = R.drawable.syringetop;
        } else if (medicationForm.equalsIgnoreCase("Intravenous")) {
            mainImageId = R.drawable.bb_trans;
            topImageId = R.drawable.bb_hard;
            bottomImageId = R.drawable.bb_hard;
        } else if (medicationForm.equalsIgnoreCase("dropper")) {
            mainImageId = R.drawable.droppertrans;
            topImageId = R.drawable.dropperfluid;
            bottomImageId = R.drawable.dropperfluid;
        } else if (medicationForm.equalsIgnoreCase("inhaler")) {
            mainImageId = R.drawable.inhalertrans;
            topImageId = R.drawable.inhalerbody;
            bottomImageId = R.drawable.inhalerbody;
        } else if (medicationForm.equalsIgnoreCase("powder")) {
            mainImageId = R.drawable.powdertrans;
            topImageId = R.drawable.powdertop;
            bottomImageId = R.drawable.powdertop;
        } else if (medicationForm.equalsIgnoreCase("pill")
                || medicationForm.equalsIgnoreCase("Tablet")) {
            mainImageId = R.drawable.pilltrans;
            topImageId = R.drawable.pilltop;
            bottomImageId = R.drawable.pilltop;
        } else if (medicationForm.equalsIgnoreCase("patch")) {
            mainImageId = R.drawable.patchtrans;
            topImageId = R.drawable.patchtop;
            bottomImageId = R.drawable.patchtop;
        } else if (medicationForm.equalsIgnoreCase("ointment")) {
            mainImageId = R.drawable.ointmenttrans;
            topImageId = R.drawable.ointmenttop;
            bottomImageId = R.drawable.ointmenttop;
        } else if (medicationForm.equalsIgnoreCase("lotion")) {
            mainImageId = R.drawable.lotiontrans;
            topImageId = R.drawable.lotiontop;
            bottomImageId = R.drawable.lotiontop;
        } else if (medicationForm.equalsIgnoreCase("liquid")
                || medicationForm.equalsIgnoreCase("solution")
                || (drugType != null && drugType.equalsIgnoreCase(appContext.getResources().getString(R.string.Solution)))) {
            mainImageId = R.drawable.droptrans;
            topImageId = R.drawable.droptop;
            bottomImageId = R.drawable.droptop;

        } else if (medicationForm.equalsIgnoreCase("suppository")) {
            mainImageId = R.drawable.suppositorytrans;
            topImageId = R.drawable.suppositorytop;
            bottomImageId = R.drawable.suppositorytop;
        } else if (medicationForm.equalsIgnoreCase("spaces")) {
            mainImageId = R.drawable.pill_box_frame0;
            topImageId = R.drawable.pill_box_frame0;
            bottomImageId = R.drawable.pill_box_frame0;
        } else if (medicationForm.equalsIgnoreCase("other")) {
            mainImageId = R.drawable.other_new_trans;
            topImageId = R.drawable.other_new_hard;
            bottomImageId = R.drawable.other_new_hard;
        } else if (medicationForm.equalsIgnoreCase("Pen Injector")) {
            // The English name includes a space, so this branch does not match "PenInjector"
            // written without it.
            mainImageId = R.drawable.injector_trans;
            topImageId = R.drawable.injector_hard;
            bottomImageId = R.drawable.injector_hard;
        } else {
            // unknown form: fall back to the image resolved by MedicationFormFactor
            mainImageId = resId;
            topImageId = resId;
            bottomImageId = resId;
        }

    }
}
