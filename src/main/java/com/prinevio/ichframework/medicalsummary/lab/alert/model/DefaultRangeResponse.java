package com.prinevio.ichframework.medicalsummary.lab.alert.model;

/**
 * Response carrying a lab's reference range ("message.range").
 */
public class DefaultRangeResponse {
    private Message message;

    public Message getMessage() {
        return message;
    }

    /**
     * The "message" object of the response.
     */
    public static class Message {
        private Range range;

        public Range getRange() {
            return range;
        }
    }
}
