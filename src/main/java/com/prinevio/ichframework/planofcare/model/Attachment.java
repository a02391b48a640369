/*
 * Serializable attachment record holding a name, URL, language, id and a video-link flag. getType
 * builds a new AttachmentPeriority on each call, pairing a media-type name with a priority number
 * derived from the flag and from the URL's extension.
 */
package com.prinevio.ichframework.planofcare.model;

import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String name;
    private String url;
    private String language;
    private String _id;
    private boolean hasVideoLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The flag wins over the URL: with hasVideoLink set, the result is VIDEO with priority 1
     * whatever the URL is. Otherwise the type comes from CarePlanUtils.getExtension(url), and a
     * null URL gives an empty name with priority 4.
     */
    public AttachmentPeriority getType() {
        AttachmentPeriority attachmentPeriority = new AttachmentPeriority();
        if (hasVideoLink){
            attachmentPeriority.setPriority(1);
            attachmentPeriority.setName(CarePlanUtils.MediaType.VIDEO.name());
        }
        else if (url != null ) {
            if(url == null){
                attachmentPeriority.setName("");
                attachmentPeriority.setPriority(4);
            }else {
                // The label only names the switch; break extension and a plain break both leave it
                // the same way.
                extension:
                switch (CarePlanUtils.getExtension(url)) {
                    case VIDEO:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.VIDEO.name());
                        attachmentPeriority.setPriority(2);
                        break extension;
                    case IMAGE:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.IMAGE.name());
                        attachmentPeriority.setPriority(3);
                        break extension;
                    case AUDIO:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.AUDIO.name());
                        attachmentPeriority.setPriority(4);
                        break;
                    case PDF:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.PDF.name());
                        attachmentPeriority.setPriority(5);
                        break;
                    // CAF is reported under the VIDEO name but with priority 4, not the 2 that a
                    // video extension gets.
                    case CAF:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.VIDEO.name());
                        attachmentPeriority.setPriority(4);
                        break;
                    // Any other extension gets an empty name and priority 5, the same priority as
                    // PDF.
                    default:
                        attachmentPeriority.setName("");
                        attachmentPeriority.setPriority(5);
                        break;
                }
            }
        }else{
            attachmentPeriority.setName("");
            attachmentPeriority.setPriority(4);
        }
        return attachmentPeriority;
    }


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isHasVideoLink() {
        return hasVideoLink;
    }

    public void setHasVideoLink(boolean hasVideoLink) {
        this.hasVideoLink = hasVideoLink;
    }
}
