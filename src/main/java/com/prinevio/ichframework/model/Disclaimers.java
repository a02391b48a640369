/*
 * Groups nine named Disclaimer objects filled by Gson, each with a getter and setter, and collects
 * five of them into a list through getAllDiscalimers.
 */
package com.prinevio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Disclaimers implements Serializable {
    private Disclaimer disclaimer;
    private Disclaimer hipaaDisclaimer;
    /**
     * Gson reads the JSON key termsOfServiceDisclaimer into this field, whose Java name differs
     * from the key, so the annotation must stay for the key to match.
     */
    @SerializedName("termsOfServiceDisclaimer")
    private Disclaimer termsOfServiceeDisclaimer;
    private Disclaimer healthTrackerDisclaimer;
    private Disclaimer resourceDisclaimer;
    private Disclaimer ageDisclaimer;
    private Disclaimer personalAssistantDisclaimer;
    private Disclaimer exitDisclaimer;
    private Disclaimer providerToS;



    public Disclaimer getProviderToS() {
        return providerToS;
    }

    public void setProviderToS(Disclaimer providerToS) {
        this.providerToS = providerToS;
    }

    public Disclaimer getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(Disclaimer disclaimer) {
        this.disclaimer = disclaimer;
    }

    public Disclaimer getExitDisclaimer() {
        return exitDisclaimer;
    }

    public void setExitDisclaimer(Disclaimer exitDisclaimer) {
        this.exitDisclaimer = exitDisclaimer;
    }

    public Disclaimer getHealthTrackerDisclaimer() {
        return healthTrackerDisclaimer;
    }

    public void setHealthTrackerDisclaimer(Disclaimer healthTrackerDisclaimer) {
        this.healthTrackerDisclaimer = healthTrackerDisclaimer;
    }

    public Disclaimer getTermsOfServiceeDisclaimer() {
        return termsOfServiceeDisclaimer;
    }

    public void setTermsOfServiceeDisclaimer(Disclaimer termsOfServiceeDisclaimer) {
        this.termsOfServiceeDisclaimer = termsOfServiceeDisclaimer;
    }

    public Disclaimer getHipaaDisclaimer() {
        return hipaaDisclaimer;
    }

    public void setHipaaDisclaimer(Disclaimer hipaaDisclaimer) {
        this.hipaaDisclaimer = hipaaDisclaimer;
    }

    public Disclaimer getResourceDisclaimer() {
        return resourceDisclaimer;
    }

    public void setResourceDisclaimer(Disclaimer resourceDisclaimer) {
        this.resourceDisclaimer = resourceDisclaimer;
    }

    public Disclaimer getAgeDisclaimer() {
        return ageDisclaimer;
    }

    public void setAgeDisclaimer(Disclaimer ageDisclaimer) {
        this.ageDisclaimer = ageDisclaimer;
    }

    public Disclaimer getPersonalAssistantDisclaimer() {
        return personalAssistantDisclaimer;
    }

    public void setPersonalAssistantDisclaimer(Disclaimer personalAssistantDisclaimer) {
        this.personalAssistantDisclaimer = personalAssistantDisclaimer;
    }

    /**
     * Builds a new list on each call from five fields in a fixed order: age, terms of service,
     * health tracker, resource, then personal assistant. Null fields are skipped rather than
     * added, so the list holds between zero and five entries and later entries move up when one is
     * missing. For example, with only age and resource set, the result is [age, resource]. The
     * fields disclaimer, hipaaDisclaimer, exitDisclaimer and providerToS are never included.
     */
    public ArrayList<Disclaimer> getAllDiscalimers(){
        ArrayList<Disclaimer> disclaimers = new ArrayList<>();
        if(ageDisclaimer != null){
            disclaimers.add(ageDisclaimer);
        }
        if(termsOfServiceeDisclaimer != null){
            disclaimers.add(termsOfServiceeDisclaimer);
        }
        if(healthTrackerDisclaimer != null){
            disclaimers.add(healthTrackerDisclaimer);
        }
        if(resourceDisclaimer != null){
            disclaimers.add(resourceDisclaimer);
        }
        if(personalAssistantDisclaimer != null){
            disclaimers.add(personalAssistantDisclaimer);
        }
        return disclaimers;
    }

}
