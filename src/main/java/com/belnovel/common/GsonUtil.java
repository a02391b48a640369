package com.belnovel.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.Reader;

/**
 * One Gson for the SDK. Only fields marked @Expose are read, so transient state of the models is
 * never filled from JSON.
 */
public class GsonUtil {

    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public JsonReader newJsonReader(Reader reader) {
        return gson.newJsonReader(reader);
    }

    public <T> T fromJson(JsonReader reader, Class<T> type) {
        return gson.fromJson(reader, type);
    }
}
