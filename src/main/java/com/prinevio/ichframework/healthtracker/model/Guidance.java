package com.prinevio.ichframework.healthtracker.model;

import com.selbevan.guided.session.model.CignaGuidance;

/**
 * One guidance entry of the health tracker (title, text, video, image and attachment), as the
 * guided session's CignaGuidance, with the severity the guidance list is sorted by (highest
 * first; 0 when the server gives none).
 */
public class Guidance extends CignaGuidance {
    private int severity;

    public int getSeverity() {
        return severity;
    }
}
