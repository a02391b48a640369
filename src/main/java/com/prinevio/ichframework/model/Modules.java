package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * One module (feature) the user's account has, as the login response lists it. A dashboard tile
 * copies the module it shows, together with the tile's module tag; tiles sort by that tag.
 */
public class Modules implements Serializable, Comparable<Modules> {
    private String key;
    private String title;
    private String description;
    private String info;
    private String trainingVideo;
    private boolean dashboardTile;
    private int moduleTag;

    public Modules() {
    }

    public Modules(int moduleTag, Modules module) {
        this.moduleTag = moduleTag;
        this.key = module.key;
        this.title = module.title;
        this.description = module.description;
        this.info = module.info;
        this.trainingVideo = module.trainingVideo;
        this.dashboardTile = module.dashboardTile;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public String getTrainingVideo() {
        return trainingVideo;
    }

    public boolean isDashboardTile() {
        return dashboardTile;
    }

    @Override
    public int compareTo(Modules other) {
        return Integer.compare(moduleTag, other.moduleTag);
    }
}
