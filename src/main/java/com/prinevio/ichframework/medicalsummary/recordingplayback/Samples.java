package com.prinevio.ichframework.medicalsummary.recordingplayback;

import java.util.Locale;

/**
 * Media that PlayerActivity can play.
 */
public class Samples {

    /**
     * One playable stream: its name, the id and provider of its content, its uri and content type
     * (2: HLS).
     */
    public static class Sample {
        public final String name;
        public final String contentId;
        public final String provider;
        public final String uri;
        public final int type;

        public Sample(String name, String uri, int type) {
            this.name = name;
            this.contentId = name.toLowerCase(Locale.US).replaceAll("\\s", "");
            this.provider = "";
            this.uri = uri;
            this.type = type;
        }
    }
}
