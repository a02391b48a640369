package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Urban Airship's NotificationIdGenerator (the Airship SDK is served by no registry).
 * Purpose: hands out notification ids one after another.
 */
public class NotificationIdGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    public static int nextID() {
        return nextId.getAndIncrement();
    }
}
