/*
 * Vital-sign guidance whose header, text, video URL, attachment URL and MIME type all come from a
 * nested Guidance object rather than from its own fields. Each overridden getter returns an empty
 * string while that object is absent. setVitalTitle creates the object on first use, so the title
 * setter is the shown way to populate it from code.
 */
package com.selbevan.guided.session.model;

public class CignaVitalsGuidance extends GuidanceBase {
    private String vital;
    private String value;
    private String unit;
    private String date;
    /**
     * When this is null, every overridden getter returns an empty string.
     */
    private Guidance guidance;


    public CignaVitalsGuidance() {

    }

    @Override
    public String getHeader() {
        // Both the nested object and its title must be non-null; if either is missing, the header
        // is an empty string.
        return guidance != null && guidance.getVitalTitle() != null ? guidance.getVitalTitle() : "";
    }

    public String getVital() {
        return vital == null ? "" : vital;
    }


    /**
     * Creates the nested Guidance lazily, so one call is enough for the other getters to start
     * delegating. After that, the URL and MIME getters can return null instead of an empty string.
     */
    public void setVitalTitle(String title) {
        if (guidance == null) {
            guidance = new Guidance();
        }
        guidance.setVitalTitle(title);
    }


    @Override
    public String getGuidanceText() {
        return guidance == null ? "" : guidance.getGuidanceText();
    }


    @Override
    public String getAttachmentUrl() {
        // The empty string appears only when the nested object is missing; a present object with
        // no URL passes null through.
        return guidance == null ? "" : guidance.getAttachmentUrl();
    }


    @Override
    public String getVideoUrl() {
        return guidance == null ? "" : guidance.getVideoUrl();
    }


    @Override
    public String getAttachmentMimeType() {
        return guidance == null ? "" : guidance.getAttachmentMimeType();
    }

    class Guidance {
        private String vital;
        private int severity;
        private boolean guidance;
        private boolean attachment;
        private boolean video;
        private String guidanceText;
        private String videoUrl;
        private String imageUrl;
        private String attachmentUrl;

        private String attachmentMimeType;

        public String getVitalTitle() {
            return vital;
        }

        public void setVitalTitle(String vital) {
            this.vital = vital;
        }

        /**
         * Null text reads as an empty string, which matches the outer getGuidanceText.
         */
        public String getGuidanceText() {
            return guidanceText == null ? "" : guidanceText;
        }


        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public String getAttachmentMimeType() {
            return attachmentMimeType;
        }

        public void setAttachmentMimeType(String attachmentMimeType) {
            this.attachmentMimeType = attachmentMimeType;
        }

        public boolean isVideo() {
            return video;
        }

        public boolean isGuidance() {
            return guidance;
        }
    }

}
