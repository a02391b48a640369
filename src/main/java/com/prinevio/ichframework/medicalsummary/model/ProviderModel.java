/*
 * Groups one associated provider with a list of additional ones, both of type AdditionalProviders.
 * The list getter returns the stored list itself, so changes a caller makes show up here, and it
 * stays null until set.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProviderModel implements Serializable {
    private AdditionalProviders associatedProvider;
    private ArrayList<AdditionalProviders> additionalProviders;

    public AdditionalProviders getAssociatedProvider() {
        return associatedProvider;
    }

    public void setAssociatedProvider(AdditionalProviders associatedProvider) {
        this.associatedProvider = associatedProvider;
    }

    public ArrayList<AdditionalProviders> getAdditionalProviders() {
        return additionalProviders;
    }

    public void setAdditionalProviders(ArrayList<AdditionalProviders> additionalProviders) {
        this.additionalProviders = additionalProviders;
    }
}
