package com.selbevan.guided.session.model;

/**
 * Base of a guided-session module's step (health check, vitals or medications): its id, whether
 * it is done, and the session it belongs to (sent along when the step is posted).
 */
public class Step {
    private String stepId;
    private boolean stepCompleted;
    private String guidedSessionId;

    public Step() {
    }

    public Step(String stepId, boolean stepCompleted) {
        this.stepId = stepId;
        this.stepCompleted = stepCompleted;
    }

    public String getGuidedSessionId() {
        return guidedSessionId;
    }

    public void setGuidedSessionId(String guidedSessionId) {
        this.guidedSessionId = guidedSessionId;
    }
}
