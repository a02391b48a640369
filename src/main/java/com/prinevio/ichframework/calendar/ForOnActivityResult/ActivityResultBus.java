package com.prinevio.ichframework.calendar.ForOnActivityResult;

import com.squareup.otto.Bus;

/**
 * The app-wide Otto bus on which activity results are passed to fragments that subscribe to
 * {@link ActivityResultEvent}.
 */
public class ActivityResultBus extends Bus {
    private static ActivityResultBus instance;

    public static ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }
}
