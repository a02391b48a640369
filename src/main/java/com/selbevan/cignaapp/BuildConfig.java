package com.selbevan.cignaapp;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selbevan.cigna";
  public static final String BUILD_TYPE = "production";
  public static final String FLAVOR = "cignaPatient";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.19";
  public static final boolean IS_PRODUCTION = true;
  public static final String BASE_URL = "https://api.example/";
  public static final String SOCKET_URL = "https://socket.example?userid=";
  public static final boolean LOG = true;
}
