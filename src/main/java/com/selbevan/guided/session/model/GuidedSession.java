/*
 * Session model read from JSON. The default Gson mapping fills the scalar fields by name, while
 * SessionDeserializer parses the sessionSteps array into the module list through HTmodule's own
 * deserializer. getStepSProgress then marks the modules that match a step id as completed and
 * returns the share of completed modules as a whole percentage. It changes the modules it checks.
 */
package com.selbevan.guided.session.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

public class GuidedSession {


    private String sessionHeader;


    private int completedSteps = 0;

    private boolean showNavigation;
    private String welcomeMessage;
    private boolean showWelcomeMessage;
    private List<HTmodule> modules;
    private String dashboardMessage;

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public String getSessionHeader() {
        return sessionHeader;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isShowWelcomeMessage() {
        return showWelcomeMessage;
    }

    public List<HTmodule> getModules() {
        return modules;
    }

    public void setModules(List<HTmodule> modules) {
        this.modules = modules;
    }

    public String getDashboardMessage() {
        return dashboardMessage;
    }

    public void setDashboardMessage(String dashboardMessage) {
        this.dashboardMessage = dashboardMessage;
    }

    /**
     * An exact id match ignores case. Failing that, a case-sensitive substring test is tried, but
     * only for a non-blank stepId. Completion is never cleared here, so modules marked by earlier
     * calls keep counting. Example: with 3 modules, one already done, and a stepId matching
     * another, progress is 2 and 2 * 100 / 3 gives 66, because integer division drops the
     * fraction.
     */
    public int getStepSProgress(String stepId) {
        LogUtils.LOGD("GUIDANCE_FLOW", "StepId comming :: " + stepId);
        int progress = 0;
        // Returning 0 here also keeps the division below from ever dividing by zero.
        if (modules == null || modules.size() == 0) {
            return progress;
        }
        int totalSteps = modules.size();
        for (HTmodule module : modules) {
            if (module.getStepId().equalsIgnoreCase(stepId)) {
                module.setStepCompleted(true);
                LogUtils.LOGD("GUIDANCE_FLOW", "StepId from module  matched  :: " + module.getStepId() + " Title " + module.getTitle());
            } else {
                if (stepId.trim().length() > 0 && module.getStepId().contains(stepId)) {
                    module.setStepCompleted(true);
                    LogUtils.LOGD("GUIDANCE_FLOW", "Going to set step complete for " + module.getTitle());
                }
            }

            if (module.isStepCompleted()) {
                progress++;
            }
        }
        int percentage = progress * 100 / totalSteps;
        LogUtils.LOGE("GUIDANCE_FLOW", "No of Steps Completed :: " + progress);
        LogUtils.LOGE("GUIDANCE_FLOW", "No of Steps Incompleted :: " + (totalSteps - progress));
        LogUtils.LOGE("GUIDANCE_FLOW", "Steps Completed %  :: " + percentage);
        return percentage;
    }


    public static class SessionDeserializer implements JsonDeserializer<GuidedSession> {

        @Override
        public GuidedSession deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
            // Default Gson fills the scalar fields; the list set below replaces whatever it read
            // for modules.
            GuidedSession session = new Gson().fromJson(json, GuidedSession.class);
            // The step list is parsed separately so each module goes through its own deserializer
            JsonArray sesionSteps = json.getAsJsonObject().getAsJsonArray("sessionSteps");
            Type listType = new TypeToken<List<HTmodule>>() {
            }.getType();
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(HTmodule.class, new HTmodule.HTModuleDeserializer())
                    .create();
            // A missing sessionSteps key leaves sesionSteps null, so the toString call throws and
            // the whole parse fails.
            List<HTmodule> moduleList = gson.fromJson(sesionSteps.toString(), listType);

            session.setModules(moduleList);

            return session;
        }
    }
}
