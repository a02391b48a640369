package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A problem coded in the EMR, with the code system and a link to the code description.
 */
public class EMRProblem implements Serializable {
    private String description;
    private String codeSystem;
    private String code;
    private String codeURL;

    public String getDescription() {
        return description;
    }

    public String getCodeSystem() {
        return codeSystem;
    }

    public String getCode() {
        return code;
    }

    public String getCodeURL() {
        return codeURL;
    }
}
