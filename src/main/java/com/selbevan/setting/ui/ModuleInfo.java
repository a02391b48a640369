/*
 * Serializable holder for a slide's resource ids. Both slider screens read moduleImage as a
 * drawable id for backgrounds and page images.
 */
package com.selbevan.setting.ui;

import java.io.Serializable;

public class ModuleInfo  implements Serializable {

    /**
     * Read as a drawable resource id by both slider screens.
     */
    private int moduleImage;
    private int moduleIcon;
    private int moduleName;
    private int moduleDescription;
    private String  mStrModuleDescription;
    private int moduleBackgroundColor;


    public ModuleInfo(){

    }

    /**
     * Sets only the image; every other int field keeps its default of 0.
     */
    public ModuleInfo( int moduleImage){
        this.moduleImage = moduleImage;
    }

    public void setModuleIcon(int moduleIcon) {
        this.moduleIcon = moduleIcon;
    }


    public int getModuleImage() {
        return moduleImage;
    }

    public void setModuleImage(int moduleImage) {
        this.moduleImage = moduleImage;
    }


    public int getModuleBackgroundColor() {
        return moduleBackgroundColor;
    }

    public void setModuleBackgroundColor(int moduleBackgroundColor) {
        this.moduleBackgroundColor = moduleBackgroundColor;
    }

}
