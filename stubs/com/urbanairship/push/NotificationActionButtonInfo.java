package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's NotificationActionButtonInfo (the Airship SDK is served by no
 * registry). Purpose: the action button a notification callback came from; the app reads nothing
 * of it.
 */
public class NotificationActionButtonInfo {
}
