package org.linphone.core;

/**
 * Stand-in for the old Linphone SDK's VideoSize (liblinphone is served by no registry).
 * Purpose: a video frame size.
 */
public final class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toDisplayableString() {
        return width + "x" + height;
    }
}
