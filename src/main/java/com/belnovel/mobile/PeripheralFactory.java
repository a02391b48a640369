package com.belnovel.mobile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the builders that make a peripheral of one connection type from its ID.
 */
public class PeripheralFactory {

    public interface PeripheralBuilder {
        Peripheral build(int peripheralID);
    }

    private static final Map<String, PeripheralBuilder> builders = new ConcurrentHashMap<>();

    /**
     * A second builder for the same connection type replaces the first.
     */
    public static void addPeripheralBuilder(String connectionType, PeripheralBuilder builder) {
        builders.put(connectionType, builder);
    }
}
