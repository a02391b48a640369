package com.urbanairship.push.notifications;

import com.urbanairship.push.PushMessage;

/**
 * Stand-in for Urban Airship's NotificationArguments (the Airship SDK is served by no registry).
 * Purpose: what a notification is built from: the push, its channel, tag and id.
 */
public class NotificationArguments {
    private final PushMessage message;
    private final String notificationChannelId;
    private final String notificationTag;
    private final int notificationId;

    private NotificationArguments(Builder builder) {
        message = builder.message;
        notificationChannelId = builder.notificationChannelId;
        notificationTag = builder.notificationTag;
        notificationId = builder.notificationId;
    }

    public static Builder newBuilder(PushMessage message) {
        return new Builder(message);
    }

    public PushMessage getMessage() {
        return message;
    }

    /** Purpose: collects the arguments. */
    public static class Builder {
        private final PushMessage message;
        private String notificationChannelId;
        private String notificationTag;
        private int notificationId;

        private Builder(PushMessage message) {
            this.message = message;
        }

        public Builder setNotificationChannelId(String channelId) {
            this.notificationChannelId = channelId;
            return this;
        }

        public Builder setNotificationId(String tag, int id) {
            this.notificationTag = tag;
            this.notificationId = id;
            return this;
        }

        public NotificationArguments build() {
            return new NotificationArguments(this);
        }
    }
}
