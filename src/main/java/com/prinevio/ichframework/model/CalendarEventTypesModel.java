/*
 * Gson mapping for a response that lists calendar event types. It holds a success code and a
 * message made of lists of lists of EventTypes, each with a name and inactive and active icon
 * strings.
 */
package com.prinevio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarEventTypesModel {
    /**
     * The value under "message" must be an array of arrays. A flat array of objects does not fit
     * this type, and Gson rejects it with a JsonSyntaxException.
     */
    @SerializedName("message")
    private List<List<EventTypes>> message;

    /**
     * A primitive int, so it stays 0 when the key is absent from the JSON.
     */
    @SerializedName("success")
    private int success;

    public List<List<EventTypes>> getMessage() {
        return message;
    }

    public void setMessage(List<List<EventTypes>> message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }


    public class EventTypes{

        @SerializedName("name")
        private String eventTypeName;

        @SerializedName("inactive")
        private String inactiveIcon;

        @SerializedName("active")
        private String activeIcon;

        public String getEventTypeName() {
            return eventTypeName;
        }

        public void setEventTypeName(String eventTypeName) {
            this.eventTypeName = eventTypeName;
        }

        public String getInactiveIcon() {
            return inactiveIcon;
        }

        public void setInactiveIcon(String inactiveIcon) {
            this.inactiveIcon = inactiveIcon;
        }

        public String getActiveIcon() {
            return activeIcon;
        }

        public void setActiveIcon(String activeIcon) {
            this.activeIcon = activeIcon;
        }
    }
}
