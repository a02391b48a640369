package com.prinevio.ichframework.support.view.model;

/**
 * Answer of the tech support number call: {"success": 1, "message": {techSupportDoctor,
 * techSupportPatient}}.
 */
public class SupportNumberResponse {

    private SupportNumberModel message;

    public SupportNumberModel getMessage() {
        return message;
    }
}
