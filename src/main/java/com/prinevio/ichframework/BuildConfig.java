package com.prinevio.ichframework;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.prinevio.ichframework";
  public static final String BUILD_TYPE = "debug";
  public static final String DeviceConnectionString = "Define Device Connection";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
