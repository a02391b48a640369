/*
 * Holds one module of a guided session, identified by a module key string, together with its
 * title, step data and flags that the session flow sets. The nested deserializer first fills the
 * plain fields with a default Gson. It then reads the JSON "step" element separately and stores it
 * as a Step subtype chosen by the module key: "healthcheck" gives an HTStep, "vitals" an
 * HTVitalStep, and "mymedication" a list wrapped in an HTMedicationStep. The isHTModule,
 * isVitalModule and isMedication checks use the same three keys, case-insensitively, so callers
 * can tell which subtype getModuleStep returns.
 */
package com.selbevan.guided.session.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.healthtracker.model.BaseHTmodule;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HTmodule extends BaseHTmodule {
    private String module;
    private String stepKey;
    private String title;
    private boolean stepCompleted;
    private String guidedSessionId;
    /**
     * Declared as Step; the deserializer sets the concrete subtype from the module key, and it
     * stays null for other keys or a missing step.
     */
    private Step moduleStep;
    private String stepId;
    private boolean visitingQuestionsRequired = false;
    private boolean isLastModule = false;
    private boolean firstModule;

    public HTmodule(String module, String title) {
        this.title = title;
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getStepKey() {
        return stepKey;
    }

    public void setStepKey(String stepKey) {
        this.stepKey = stepKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isStepCompleted() {
        return stepCompleted;
    }

    public void setStepCompleted(boolean stepCompleted) {
        this.stepCompleted = stepCompleted;
    }

    public Step getModuleStep() {
        return moduleStep;
    }

    public void setModuleStep(Step moduleStep) {
        this.moduleStep = moduleStep;
    }

    /**
     * Gson cannot pick a Step subtype from the declared field type, so this deserializer chooses
     * the subtype from the module key instead.
     */
    public static class HTModuleDeserializer implements JsonDeserializer<HTmodule> {

        @Override
        public HTmodule deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
                throws JsonParseException {
            // A fresh Gson has no adapter registered for HTmodule, so this call fills the plain
            // fields without invoking this deserializer again.
            HTmodule htModule = new Gson().fromJson(je, HTmodule.class);

            // This sits outside the try, so a JSON element that is not an object throws here
            // instead of being logged.
            JsonObject jo = je.getAsJsonObject();
            String module = htModule.getModule();
            // A null module key makes equalsIgnoreCase throw; that and any failure to parse the
            // step are logged, and the module is returned without a step.
            try {
                JsonElement stepJsonElement = jo.get("step");
                // Keys match case-insensitively, so "Vitals" takes the vitals branch; any other
                // key leaves moduleStep unset.
                if (module.equalsIgnoreCase("healthcheck")) {
                    setHTStep(stepJsonElement, htModule);
                } else if (module.equalsIgnoreCase("vitals")) {
                    setHTVitalStep(stepJsonElement, htModule);
                } else if (module.equalsIgnoreCase("mymedication")) {
                    setHTMedicationStep(stepJsonElement, htModule);
                }
            } catch (Exception ex) {
                LogUtils.LOGE("ERROR", ex.getMessage());
            }
            return htModule;
        }

        private void setHTStep(JsonElement stepJsonElement, HTmodule htModule) {

            // A missing or JSON-null step leaves moduleStep as it was.
            if (stepJsonElement != null && !stepJsonElement.isJsonNull()) {
                HTStep vitaleStep = new Gson().fromJson(stepJsonElement, new TypeToken<HTStep>() {
                }.getType());
                htModule.setModuleStep(vitaleStep);
            }
        }

        private void setHTVitalStep(JsonElement stepJsonElement, HTmodule htModule) {

            if (stepJsonElement != null && !stepJsonElement.isJsonNull()) {
                HTVitalStep vitaleStep = new Gson().fromJson(stepJsonElement, new TypeToken<HTVitalStep>() {
                }.getType());
                htModule.setModuleStep(vitaleStep);
            }
        }

        private void setHTMedicationStep(JsonElement stepJsonElement, HTmodule healthTrackerModule) {

            if (stepJsonElement != null && !stepJsonElement.isJsonNull()) {
                // Here the step element is a JSON array of medications rather than an object; it
                // is wrapped in a new HTMedicationStep so that moduleStep holds a single Step.
                ArrayList<HTMedication> medicationSteps = new Gson().fromJson(stepJsonElement, new TypeToken<ArrayList<HTMedication>>() {
                }.getType());

                HTMedicationStep htMedicationStep = new HTMedicationStep();
                htMedicationStep.setMedications(medicationSteps);
                healthTrackerModule.setModuleStep(htMedicationStep);
            }
        }
    }

    public String getGuidedSesionId() {
        return guidedSessionId;
    }

    public void setGuidedSesionId(String guided_session_id) {
        this.guidedSessionId = guided_session_id;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }


    /**
     * Throws NullPointerException if module is null; the same holds for isMedication and
     * isVitalModule.
     */
    public boolean isHTModule() {
        return module.equalsIgnoreCase("healthcheck");
    }


    public boolean isMedication() {
        return module.equalsIgnoreCase("mymedication");
    }

    public boolean isVitalModule() {
        return module.equalsIgnoreCase("vitals");
    }

    public void setVisitingQuestionsRequired(boolean visitingQuestionsRequired) {
        this.visitingQuestionsRequired = visitingQuestionsRequired;
    }

    public boolean isVisitingQuestionsRequired() {
        return visitingQuestionsRequired;
    }

    public void setLastModule(boolean lastModule) {
        isLastModule = lastModule;
    }

    public boolean isLastModule() {
        return isLastModule;
    }

    public ArrayList<HTMedicationStep> getMedicationSteps(ArrayList<HTMedicationStep> downloads) {
        return downloads;
    }

    public void setFirstModule(boolean firstModule) {
        this.firstModule = firstModule;
    }

    public boolean isFirstModule() {
        return firstModule;
    }
}
